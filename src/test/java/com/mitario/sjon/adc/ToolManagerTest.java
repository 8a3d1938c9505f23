package com.mitario.sjon.adc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.mitario.wnl.Harness;
import com.mitario.wnl.Harness.Callback;
import com.mitario.wnl.MainActivity;
import com.mitario.wnl.R;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** ToolManager's actions, run as the page runs them: cordova.exec through MainActivity's plugin. */
@RunWith(RobolectricTestRunner.class)
public class ToolManagerTest {
    private static final String SERVICE = "ToolManager";
    private static final String INIT = "{appId:'5001',appName:'wnl'}";
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // 初始化状态是静态的，跨测试保留：每个测试从未初始化开始
        Field init = TTAdManagerHolder.class.getDeclaredField("sInit");
        init.setAccessible(true);
        init.set(null, false);
        Field loaded = GMMediationAdSdk.class.getDeclaredField("sConfigLoaded");
        loaded.setAccessible(true);
        loaded.set(null, false);
        Field callbacks = GMMediationAdSdk.class.getDeclaredField("sConfigCallbacks");
        callbacks.setAccessible(true);
        ((List<?>) callbacks.get(null)).clear();
        activity = Harness.startAgreed();
    }

    private Callback exec(String action, String args) throws Exception {
        return Harness.exec(activity, SERVICE, action, args);
    }

    // init
    @Test
    public void initInitialisesTheAdSdkAndAnswersStatusTrue() throws Exception {
        Callback cb = exec("init", INIT);
        assertEquals(1, cb.results.size());
        assertTrue(cb.json(0).getBoolean("status"));
        assertTrue(GMMediationAdSdk.configLoadSuccess());
    }

    // initWithSplashAd, half screen, answers through its own callback
    @Test
    public void initWithSplashAdShowsTheHalfScreenSplashAndClosesBackToThePage() throws Exception {
        Callback cb = exec("initWithSplashAd", "{appId:'5001',appName:'wnl',setCodeId:'887',adnType:'pangle',halfScreen:true}");
        assertEquals(Arrays.asList("", "onAdLoaded"), cb.msgs());
        assertTrue(cb.json(0).getBoolean("status"));
        assertTrue(GMMediationAdSdk.configLoadSuccess());
        Activity splash = openSplash();
        FrameLayout container = splash.findViewById(R.id.splash_container);
        assertTrue(container.getParent() instanceof LinearLayout);
        assertEquals(1, container.getChildCount());
        Harness.settle();
        assertEquals(Arrays.asList("", "onAdLoaded", "onAdShow", "开屏广告倒计时结束", "close"), cb.msgs());
        assertTrue(splash.isFinishing());
        assertFalse(activity.isFinishing());
    }

    // showSplashAd, full screen, answers through splashAdCallbackContext
    @Test
    public void showSplashAdShowsTheFullScreenSplashAndClosesBackToThePage() throws Exception {
        exec("init", INIT);
        Callback cb = exec("showSplashAd", "{setCodeId:'887',adnType:'pangle'}");
        assertEquals(Arrays.asList("onAdLoaded"), cb.msgs());
        assertEquals(cb, ((ToolManager) Harness.plugin(activity, SERVICE)).splashAdCallbackContext);
        Activity splash = openSplash();
        FrameLayout container = splash.findViewById(R.id.splash_container);
        assertEquals(android.R.id.content, ((View) container.getParent()).getId());
        assertEquals(1, container.getChildCount());
        Harness.settle();
        assertEquals(Arrays.asList("onAdLoaded", "onAdShow", "开屏广告倒计时结束", "close"), cb.msgs());
        assertTrue(splash.isFinishing());
    }

    /** The splash the plugin started, run as Android runs it. */
    private Activity openSplash() throws Exception {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SJSplashActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SJSplashActivity.class, intent).setup().get();
    }

    // a loaded ad is shown on the next showRewardVideoAd
    @Test
    public void loadedRewardVideoShowsOnShowRewardVideoAd() throws Exception {
        exec("init", INIT);
        Callback load = exec("loadRewardVideoAd", "{userId:'u1',setCodeId:'945',extra:'x'}");
        assertEquals(Arrays.asList("onRewardVideoAdLoad", "onRewardVideoCached"), load.msgs());
        Callback show = exec("showRewardVideoAd", "{}");
        assertEquals(Arrays.asList("onRewardedAdShow", "onRewardVerify", "onVideoComplete", "close"), show.msgs());
        assertTrue(show.find("onRewardVerify").getBoolean("isVerify"));
        assertEquals("945", show.find("onRewardedAdShow").getString("ritId"));
    }

    // nothing loaded yet: showRewardVideoAd loads and shows
    @Test
    public void showRewardVideoAdWithoutPreloadLoadsThenShows() throws Exception {
        exec("init", INIT);
        Callback cb = exec("showRewardVideoAd", "{userId:'u1',setCodeId:'945',extra:'x'}");
        assertEquals(Arrays.asList("onRewardVideoAdLoad", "onRewardVideoCached", "onRewardedAdShow",
                "onRewardVerify", "onVideoComplete", "close"), cb.msgs());
    }

    // an ad asked for before the SDK's config has loaded waits for it (registerConfigCallback)
    @Test
    public void adRequestedBeforeInitLoadsOnceTheConfigHasLoaded() throws Exception {
        Callback cb = exec("loadRewardVideoAd", "{userId:'u1',setCodeId:'945',extra:'x'}");
        assertTrue(cb.results.isEmpty());
        exec("init", INIT);
        assertEquals(Arrays.asList("onRewardVideoAdLoad", "onRewardVideoCached"), cb.msgs());
    }

    // showFullScreenVideoAd
    @Test
    public void fullScreenVideoLoadsShowsAndCloses() throws Exception {
        exec("init", INIT);
        Callback cb = exec("showFullScreenVideoAd", "{setCodeId:'946'}");
        assertEquals(Arrays.asList("onFullVideoAdLoad", "onFullVideoCached", "onFullVideoAdShow",
                "onVideoComplete", "onFullVideoAdClosed"), cb.msgs());
    }

    // showInteractionAd
    @Test
    public void interstitialShowsInItsDialogOnceReadyThenCloses() throws Exception {
        exec("init", INIT);
        Callback cb = exec("showInteractionAd", "{setCodeId:'947',w:300,h:400}");
        assertEquals(Arrays.asList("onAdLoaded", "onAdShow", "close"), cb.msgs());
        assertNotNull(ShadowDialog.getLatestDialog());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(activity.getFragmentManager().findFragmentByTag(InterstitialAdFragment.class.getSimpleName()));
    }

    // an interstitial that fails to show reports status false
    @Test
    public void interstitialShowFailureReportsStatusFalse() throws Exception {
        InterstitialAdFragment fragment = InterstitialAdFragment.newInstance("947", 300, 400);
        Callback cb = new Callback(Harness.webView(activity));
        fragment.setCallbackContext(cb);
        fragment.interstitialListener.onInterstitialShowFail(new AdError(1, "render failed"));
        assertFalse(cb.find("onAdFailedToLoad").getBoolean("status"));
    }

    // a banner hidden before the SDK's config loaded loads nothing once it has
    @Test
    public void bannerHiddenBeforeTheConfigLoadedLoadsNothingAfterIt() throws Exception {
        Callback cb = exec("showBannerAd", "{setCodeId:'948',w:0,h:100,left:0,top:0,right:0,bottom:0}");
        exec("hideBannerAd", "{}");
        exec("init", INIT);
        assertTrue(cb.results.isEmpty());
    }

    // banner at the top, with margins; hideBannerAd removes it and answers close
    @Test
    public void bannerShowsAtTopWithMarginsAndHideRemovesIt() throws Exception {
        exec("init", INIT);
        Callback cb = exec("showBannerAd", "{setCodeId:'948',w:0,h:100,align:'top',left:10,top:20,right:30,bottom:40}");
        assertEquals(Arrays.asList("onAdLoaded", "onAdShow"), cb.msgs());
        ViewGroup banner = activity.findViewById(1);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_TOP));
        assertEquals(Arrays.asList(10, 20, 30, 40), Arrays.asList(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin));
        assertEquals(1, ((ViewGroup) ((ViewGroup) banner.getChildAt(0)).getChildAt(0)).getChildCount());

        Callback hide = exec("hideBannerAd", "{}");
        assertEquals(Arrays.asList("close"), hide.msgs());
        assertFalse(hide.results.get(0).getKeepCallback());
        assertNull(activity.findViewById(1));
    }

    // banner at the bottom, centred on middle; a new banner replaces the old one
    @Test
    public void bannerAtBottomIsCentredOnMiddleAndReplacesTheLastOne() throws Exception {
        exec("init", INIT);
        exec("showBannerAd", "{setCodeId:'948',w:0,h:100,align:'top',left:0,top:0,right:0,bottom:0}");
        exec("showBannerAd", "{setCodeId:'948',w:200,h:100,left:5,top:0,right:0,bottom:8,middle:true}");
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        View banner = activity.findViewById(1);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals((size.x - 200) / 2, params.leftMargin);
        assertEquals(8, params.bottomMargin);
        ViewGroup content = activity.findViewById(android.R.id.content);
        int banners = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            banners += content.getChildAt(i).findViewById(1) != null ? 1 : 0;
        }
        assertEquals(1, banners);
    }

    // requestPermission asks for what is missing, then answers what was granted
    @Test
    public void requestPermissionAsksForTheMissingOnesThenAnswersTheGranted() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Callback cb = exec("requestPermission", "{permission:'" + Manifest.permission.CAMERA + "," + Manifest.permission.RECORD_AUDIO + "'}");
        assertTrue(cb.results.isEmpty());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO), Arrays.asList(request.requestedPermissions));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        JSONObject answer = cb.json(0);
        assertEquals(0, answer.getInt("requestCode"));
        assertEquals(Manifest.permission.CAMERA + "," + Manifest.permission.RECORD_AUDIO, answer.getString("hasPermissions"));
    }

    // requestPermission, the first one refused, a later one granted: only the granted one, no leading comma
    @Test
    public void requestPermissionFirstRefusedAnswersOnlyTheGranted() throws Exception {
        Callback cb = exec("requestPermission", "{permission:'" + Manifest.permission.RECORD_AUDIO + "," + Manifest.permission.CAMERA + "'}");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals(Manifest.permission.CAMERA, cb.json(0).getString("hasPermissions"));
    }

    // requestPermission, all granted: answers at once, asks nothing
    @Test
    public void requestPermissionAllGrantedAnswersAtOnce() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Callback cb = exec("requestPermission", "{permission:'" + Manifest.permission.CAMERA + "'}");
        assertEquals(1, cb.json(0).getInt("requestCode"));
        assertEquals(Manifest.permission.CAMERA, cb.json(0).getString("hasPermissions"));
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    // getSDKVersion
    @Test
    public void getSDKVersionAnswersBothVersions() throws Exception {
        exec("init", INIT);
        JSONObject versions = exec("getSDKVersion", "{}").json(0);
        assertEquals(TTMediationAdSdk.getSdkVersion(), versions.getString("SdkVersion"));
        assertEquals(TTAdSdk.getAdManager().getSDKVersion(), versions.getString("TTAdSdkVersion"));
    }

    // notifyMsg
    @Test
    public void notifyMsgPostsAnOngoingNotification() throws Exception {
        Callback cb = exec("notifyMsg", "{title:'宜出行',content:'今日农历初八',id:7}");
        assertTrue(cb.json(0).getBoolean("status"));
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(7);
        assertEquals("宜出行", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("今日农历初八", notification.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    // getOaId: no cert is shipped: the SDK's no-cert answer
    @Test
    public void getOaIdWithoutCertAnswersCode1008616() throws Exception {
        JSONObject answer = exec("getOaId", "{}").json(0);
        assertFalse(answer.getBoolean("status"));
        assertEquals(1008616, answer.getInt("code"));
        assertEquals("证书未初始化或证书无效，SDK内部不会回调onSupport", answer.getString("msg"));
    }

    // an empty setCodeId reaches each ad's failure message
    @Test
    public void emptyCodeIdReachesTheFailureMessages() throws Exception {
        exec("init", INIT);
        JSONObject reward = exec("showRewardVideoAd", "{userId:'u1',setCodeId:'',extra:'x'}").find("onRewardVideoLoadFail");
        assertFalse(reward.getBoolean("status"));
        assertTrue(reward.toString().contains("slot id is empty"));
        JSONObject full = exec("showFullScreenVideoAd", "{setCodeId:''}").find("onFullVideoLoadFail");
        assertFalse(full.getBoolean("status"));
        assertTrue(full.getString("message").contains("slot id is empty"));
        assertFalse(exec("showInteractionAd", "{setCodeId:'',w:300,h:400}").find("onAdFailedToLoad").getBoolean("status"));
        assertNotNull(exec("showBannerAd", "{setCodeId:'',w:0,h:100,left:0,top:0,right:0,bottom:0}").find("onAdFailedToLoad"));
        Callback splash = exec("showSplashAd", "{setCodeId:'',adnType:'pangle'}");
        assertEquals(Arrays.asList("onAdFailedToLoad", "close"), splash.msgs());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
