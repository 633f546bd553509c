package com.raldarex.space;

import com.unity3d.player.UnityPlayerActivity;

// The game's screen, drawn by the engine.
public class MainActivity extends UnityPlayerActivity {
}
