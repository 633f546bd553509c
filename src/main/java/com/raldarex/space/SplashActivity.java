/*
 * Runs the launch screen. Once the storage and phone-state permission request is settled, a
 * background thread sends the app's identifiers to the control server and keeps four
 * ad-probability values from the reply in static fields. Depending on that reply, the flow shows
 * the privacy dialog, requests a splash ad, or goes straight to MainActivity. Ad requests hand
 * mHandler to AdManager, and messages 100 and 101 on it either show the splash ad in
 * mSplashContainer or move on. Ad errors, close, skip and caught exceptions all end in
 * startNextActivity; refusing the privacy dialog exits the process instead.
 */
package com.raldarex.space;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ad.adcoresdk.manager.AdManager;
import com.ad.adcoresdk.manager.ReadAssetsConfig;
import com.ad.adcoresdk.module.AdCallBack;
import com.ad.adcoresdk.tools.PrivacyDialog;
import com.ad.adcoresdk.tools.PrivacyDialogCallback;
import com.ad.adcoresdk.tools.SharedPreferencesTools;
import com.raldarex.space.adv.AdvEvent;
import com.raldarex.space.adv.AdvEventType;
import com.raldarex.space.adv.AdvType;
import com.raldarex.space.utils.DeviceIdUtil;
import com.raldarex.space.utils.HttpUtils;
import com.raldarex.space.utils.MyEasyPermissions;
import com.raldarex.space.utils.PGSoulUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity implements MyEasyPermissions.PermissionCallbacks {
    // The control server's host; the system property control.host points it elsewhere.
    public static final String controlHost = System.getProperty("control.host", "https://control.example");
    /**
     * Built once when the class loads, so the control.host property must be set before
     * SplashActivity is first loaded; the fixed path is appended to whichever host is chosen.
     */
    public static final String controlUrl = controlHost + "/1.0/1.0.0/getcontrol_prd.php";
    private static final String TAG = "---SplashActivity";
    /**
     * These are filled from the reply's SwitchControl object on the worker thread and stay 0 until
     * a reply with result "0" parses fully. splashProbability is what requestSplashAdv passes to
     * PGSoulUtil.canPlayAdv.
     */
    public static int splashProbability = 0;
    public static int bannerProbability = 0;
    public static int interstitialProbability = 0;
    public static int rewardVideoProbability = 0;
    private FrameLayout mSplashContainer;

    /**
     * Bound to the main looper, so messages posted to it from any thread are handled on the UI
     * thread, where the ad container and activity transitions can be touched.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Log.e(TAG, "handleMessage: msg.what=" + msg.what);
            try {
                // Any other what value is only logged and passed on to the base handler.
                switch (msg.what) {
                    // GO_NEXT_PAGE
                    case 101:
                        Log.e(TAG, "handleMessage: AppHandlerMsg.GO_NEXT_PAGE");
                        startNextActivity();
                        break;
                    // SHOW_FULL_AD
                    case 100:
                        Log.e(TAG, "handleMessage: AppHandlerMsg.SHOW_FULL_AD");
                        // Shows ad type 3 inside mSplashContainer. onShow and onClick only report
                        // statistics, onLoaded only logs, and onError, onClose and onSkip each
                        // leave for MainActivity.
                        AdManager.getInstance().showAd(
                                3,
                                SplashActivity.this,
                                new AdCallBack() {
                                    @Override
                                    public void onClick(View view, int type) {
                                        Log.e(TAG, "AdCallBack: onClick");
                                        AdvEvent.sendAdvStatis(AdvType.SPLASH, AdvEventType.CLICK);
                                    }

                                    @Override
                                    public void onShow(View view, int type) {
                                        Log.e(TAG, "AdCallBack: onShow");
                                        AdvEvent.sendAdvStatis(AdvType.SPLASH, AdvEventType.SHOW);
                                    }

                                    @Override
                                    public void onError(int errorCode, String message) {
                                        Log.e(TAG, "AdCallBack: onError,code=" + errorCode + ",message="
                                                + message);
                                        startNextActivity();
                                    }

                                    @Override
                                    public void onLoaded() {
                                        Log.e(TAG, "AdCallBack: onLoaded");
                                    }

                                    @Override
                                    public void onClose() {
                                        Log.e(TAG, "AdCallBack: onClose");
                                        startNextActivity();
                                    }

                                    @Override
                                    public void onSkip() {
                                        Log.e(TAG, "AdCallBack: onSkip");
                                        startNextActivity();
                                    }
                                },
                                mSplashContainer,
                                0,
                                0);
                        break;
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                startNextActivity();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_ad);
        // Must be assigned before any ad message or startNextActivity call, since both use the
        // container.
        mSplashContainer = findViewById(R.id.splash_container);
        Log.e(TAG, "--- SplashActivity onCreate");
        PGSoulUtil.hideNavigationBar(this);
        // The SDK channel and product keys are set before the permission step, which is what can
        // lead to AdManager.init.
        setSDKChannelAndProduct();
        requestPermissions();
        // Sent right away with the device id, without waiting for the permission result, which
        // arrives later when a request has to be made.
        AdvEvent.sendLoginStatis(DeviceIdUtil.getDeviceId(this));
    }

    private void requestPermissions() {
        // The request is skipped only when both permissions are already held. Request code 10000
        // is matched again in the grant and deny callbacks.
        String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        if (MyEasyPermissions.hasPermissions(this, perms)) {
            Log.e(TAG, "-------have Permissions");
            getSplashAdvControl();
        } else {
            // Do not have permissions, request them now
            MyEasyPermissions.requestPermissions(this, "",10000, perms);
        }
    }

    /**
     * 设置SDK channel和product
     */
    void setSDKChannelAndProduct() {
        ReadAssetsConfig.setKeyChannel(BuildConfig.yehuo_sdk_channel);
        ReadAssetsConfig.setKeyProduct(BuildConfig.yehuo_sdk_product);
    }

    /**
     * The network call runs on a new thread. A result of "0" with PrivacyDialog "1" shows the
     * dialog, a result of "0" with any other PrivacyDialog value requests the splash ad directly,
     * any other result goes to MainActivity, and a parse failure falls back to the dialog.
     */
    private void getSplashAdvControl() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                //游戏标识格式为20200708
                map.put("idg", "20200708");
                //正式固定为PRD
                map.put("env", "PRD");
                //客户端版本号
                map.put("version", BuildConfig.VERSION_NAME);
                map.put("ch", BuildConfig.CH);
                //平台
                map.put("plf", "Android");

                // Blocks this worker thread until the POST returns. The reply goes straight into
                // JSONObject, so an empty reply raises JSONException.
                String result = HttpUtils.submitPostData(controlUrl, map, "utf-8");
                Log.e(TAG, "---------getSplashAdvControl:" + result);
                try {
                    // A non-JSON body, a missing key or a non-integer switch lands in the catch
                    // below, which still goes on to the privacy dialog.
                    JSONObject jsonObject = new JSONObject(result);
                    String errorCode = jsonObject.getString("result");
                    //服务正常
                    if ("0".equals(errorCode)) {
                        // getString returns the text of the nested value whether the server sends
                        // an object or a string holding JSON, and that text is parsed again here.
                        JSONObject switchControl = new JSONObject(jsonObject.getString("SwitchControl"));
                        // 开屏开关概率
                        splashProbability = Integer.parseInt(switchControl.getString("Splash"));
                        // 横幅开关概率
                        bannerProbability = Integer.parseInt(switchControl.getString("Banner"));
                        // 插页开关概率
                        interstitialProbability = Integer.parseInt(switchControl.getString("Interstitial"));
                        // 视频开关概率
                        rewardVideoProbability = Integer.parseInt(switchControl.getString("RewardVideo"));
                        //是否展示隐私条款
                        // 1开、其他关
                        if ("1".equals(switchControl.getString("PrivacyDialog"))) {
                            // This runs on the worker thread; enablePrivacyDialog moves the dialog
                            // onto the UI thread itself.
                            enablePrivacyDialog();
                            Log.i(TAG, "隐私政策开");
                        } else {
                            Log.i(TAG, "隐私政策关");
                            requestSplashAdv();
                        }
                    } else {
                        //服务异常
                        startNextActivity();
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    enablePrivacyDialog();
                }
            }
        }).start();
    }

    /**
     * 请求开屏广告
     */
    private void requestSplashAdv() {
        // canPlayAdv decides from splashProbability whether to request an ad at all; when it
        // declines, the splash ad is skipped. AdManager.init receives mHandler, the handler that
        // reacts to messages 100 and 101.
        if (PGSoulUtil.canPlayAdv(splashProbability)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, "requestSplashAdv: start");
                    AdManager.getInstance().init(SplashActivity.this, mHandler);
                    AdvEvent.sendAdvStatis(AdvType.SPLASH, AdvEventType.REQUEST);
                }
            });
        } else {
            startNextActivity();
        }
    }

    /**
     * 是否开启隐私政策弹窗
     */
    private void enablePrivacyDialog() {
        // getSplashAdvControl calls this from its worker thread, but the dialog needs this
        // activity on the UI thread, hence the hop.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showPrivacyDialog();
            }
        });
    }

    /**
     * 开始跳转下一个界面
     */
    private void startNextActivity() {
        // Clears any ad view left in the container before leaving.
        if (mSplashContainer.getChildCount() > 0) {
            mSplashContainer.removeAllViews();
        }
        Log.e(TAG, "startNextActivity");
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        // The fade animations are looked up by name at runtime; a missing name yields 0, which
        // overridePendingTransition treats as no animation.
        overridePendingTransition(getResourceId("alpha_in", "anim"), getResourceId("alpha_out", "anim"));
        //关闭当前开屏Activity
        Handler handler = new Handler(getMainLooper());
        // The splash activity is finished five seconds after MainActivity is started, not at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SplashActivity.this.finish();
                Log.e(TAG, "run:  SplashActivity.this.finish()");
            }
        }, 5000);
    }

    private void showPrivacyDialog() {
        Log.e(TAG, "showPrivacyDialog: AdManager.getInstance().hasAd()=" + AdManager.getInstance().hasAd());
        Log.e(TAG, "showPrivacyDialog: getIsShowPrivacyDialog=" + SharedPreferencesTools.getIsShowPrivacyDialog(getApplicationContext()));
        // The dialog appears only when AdManager reports no ad and the stored preference still
        // asks for it. Otherwise, and after the user agrees, the splash request goes ahead.
        if (!AdManager.getInstance().hasAd() && SharedPreferencesTools.getIsShowPrivacyDialog(getApplicationContext())) {
            Log.e(TAG, "showPrivacyDialog");
            PrivacyDialog.showPrivacyDialog(
                    getApplicationContext(),
                    this,
                    new PrivacyDialogCallback() { //隐私政策按钮点击事件回调
                        @Override
                        public void onAgree() { //同意按钮
                            requestSplashAdv();
                        }

                        @Override
                        public void onRefuse() { //拒绝按钮
                            // Refusing ends the whole process with status 0.
                            System.exit(0);
                        }
                    });
        } else {
            requestSplashAdv();
        }
    }

    private int getResourceId(String name, String type) {
        // Returns 0 when this package has no resource with that name and type.
        return getResources().getIdentifier(name, type, getPackageName());
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.e(TAG, "-------onPermissionsGranted:"+requestCode);
        // Only the request made in requestPermissions continues the flow.
        if (requestCode == 10000) {
            getSplashAdvControl();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.e(TAG, "-------onPermissionsDenied:"+requestCode);
        Toast.makeText(this, "获取权限失败", Toast.LENGTH_LONG).show();
        // Denial does not stop the launch: after the toast, the control request runs just as it
        // does when permissions are granted.
        if (requestCode == 10000) {
            getSplashAdvControl();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system result to MyEasyPermissions with this activity as the
        // PermissionCallbacks receiver.
        MyEasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
