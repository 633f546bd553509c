package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the game engine's player activity: a plain view where the game would draw.
 */
public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("GAME");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x10, 0x20, 0x60));
        view.setGravity(Gravity.CENTER);
        setContentView(view);
    }
}
