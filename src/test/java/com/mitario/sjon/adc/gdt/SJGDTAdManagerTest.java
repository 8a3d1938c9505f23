package com.mitario.sjon.adc.gdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.graphics.Point;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mitario.wnl.Harness;
import com.mitario.wnl.MainActivity;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.managers.status.SDKStatus;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The GDT ads, run as the page runs them through MainActivity's "SJGDTAdManager". */
@RunWith(RobolectricTestRunner.class)
public class SJGDTAdManagerTest {
    private static final String GDT = "SJGDTAdManager";

    private MainActivity activity;
    private Harness.Callback init;

    @Before
    public void setUp() throws Exception {
        activity = Harness.startAgreed();
        // 页面先初始化 SDK，再展示广告
        init = Harness.exec(activity, GDT, "gdtAdInit", "{appId:'1200000000',channel:3}");
    }

    @Test
    public void initAnswersStatus() throws Exception {
        assertEquals(1, init.results.size());
        assertTrue(init.json(0).getBoolean("status"));
    }

    @Test
    public void splashShowsFullScreenThenRemovesItself() throws Exception {
        Harness.Callback cb = start("gdtShowSplashAd", "{setCodeId:'splash1'}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(fragment(SJGDTSplashAdFragment.class));
        Harness.settle();
        assertEquals(Arrays.asList("onAdLoaded", "onAdShow", "close"), cb.msgs());
        assertFalse(dialog.isShowing());
        assertNull(fragment(SJGDTSplashAdFragment.class));
    }

    @Test
    public void rewardLoadsShowsRewardsAndCloses() throws Exception {
        Harness.Callback cb = Harness.exec(activity, GDT, "gdtShowRewardVideoAd", "{setCodeId:'reward1',userId:'u1',extra:'x'}");
        assertEquals(Arrays.asList("onAdLoaded", "onAdShow", "onReward", "onVideoComplete", "close"), cb.msgs());
        assertFalse(cb.find("onReward").getString("transId").isEmpty());
        assertTrue(cb.results.get(4).getKeepCallback());
    }

    @Test
    public void interstitialAsPopupOrInFragment() throws Exception {
        Harness.Callback popup = start("gdtShowInteractionAd", "{setCodeId:'inter1',showAsPopupWindow:true}");
        assertNull(fragment(SJGDTAdInterstitialAdFragment.class));
        Harness.settle();
        assertEquals(Arrays.asList("onAdLoaded", "onAdOpened", "close"), popup.msgs());

        Harness.Callback inFragment = start("gdtShowInteractionAd", "{setCodeId:'inter1'}");
        assertNotNull(fragment(SJGDTAdInterstitialAdFragment.class));
        // 广告自己弹出，Fragment 不再盖一个空对话框
        assertNull(ShadowDialog.getLatestDialog());
        Harness.settle();
        assertEquals(Arrays.asList("onAdLoaded", "onAdOpened", "close"), inFragment.msgs());
        assertNull(fragment(SJGDTAdInterstitialAdFragment.class));
    }

    @Test
    public void bannerShownAtItsPlaceAndHidden() throws Exception {
        Harness.Callback cb = Harness.exec(activity, GDT, "gdtShowBannerAd", "{setCodeId:'banner1',w:300,h:50,align:'top',left:0,top:20,right:0,bottom:0}");
        assertEquals(Arrays.asList("onAdShow"), cb.msgs());
        View banner = find(UnifiedBannerView.class);
        RelativeLayout.LayoutParams lp = place(banner);
        assertEquals(RelativeLayout.TRUE, lp.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(20, lp.topMargin);

        Harness.Callback hide = Harness.exec(activity, GDT, "gdtHideBannerAd", "{}");
        assertEquals(Arrays.asList("close"), hide.msgs());
        assertNull(find(UnifiedBannerView.class));
    }

    @Test
    public void bannerAndNativeExpressShownAgainReplaceTheLastAndHideLeavesNoLayer() throws Exception {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int layers = content.getChildCount();
        String place = ",w:300,h:50,align:'top',left:0,top:0,right:0,bottom:0}";
        Harness.exec(activity, GDT, "gdtShowBannerAd", "{setCodeId:'banner1'" + place);
        Harness.exec(activity, GDT, "gdtShowBannerAd", "{setCodeId:'banner2'" + place);
        Harness.exec(activity, GDT, "gdtShowNativeExpressAD", "{setCodeId:'native1'" + place);
        Harness.exec(activity, GDT, "gdtShowNativeExpressAD", "{setCodeId:'native2'" + place);
        assertEquals(layers + 2, content.getChildCount());
        Harness.exec(activity, GDT, "gdtHideBannerAd", "{}");
        Harness.exec(activity, GDT, "gdtHideNativeExpressAD", "{}");
        assertEquals(layers, content.getChildCount());
    }

    @Test
    public void nativeExpressBesideABannerTakesItsOwnPlace() throws Exception {
        Harness.exec(activity, GDT, "gdtShowBannerAd", "{setCodeId:'banner1',w:300,h:50,align:'top',left:0,top:20,right:0,bottom:0}");
        Harness.exec(activity, GDT, "gdtShowNativeExpressAD", "{setCodeId:'native1',w:0,h:200,align:'bottom',left:0,top:0,right:0,bottom:30}");
        assertEquals(30, place(find(NativeExpressADView.class)).bottomMargin);
        assertEquals(20, place(find(UnifiedBannerView.class)).topMargin);
    }

    @Test
    public void nativeExpressShownAtItsPlaceAndHidden() throws Exception {
        Harness.exec(activity, GDT, "gdtShowNativeExpressAD", "{setCodeId:'native1',w:0,h:200,align:'bottom',left:0,top:0,right:0,bottom:30}");
        View ad = find(NativeExpressADView.class);
        RelativeLayout.LayoutParams lp = place(ad);
        assertEquals(RelativeLayout.TRUE, lp.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(30, lp.bottomMargin);

        Harness.Callback hide = Harness.exec(activity, GDT, "gdtHideNativeExpressAD", "{}");
        assertEquals(Arrays.asList("close"), hide.msgs());
        assertNull(find(NativeExpressADView.class));
    }

    @Test
    public void versionsAnswersSdkVersion() throws Exception {
        Harness.Callback cb = Harness.exec(activity, GDT, "gdtGetVersions", "{}");
        JSONObject answer = cb.json(0);
        assertTrue(answer.getBoolean("status"));
        assertEquals(SDKStatus.getIntegrationSDKVersion(), answer.getString("version"));
    }

    @Test
    public void fullScreenVideoShowsWithInterstitialMessages() throws Exception {
        Harness.Callback cb = Harness.exec(activity, GDT, "gdtShowFullScreenVideoAd", "{setCodeId:'full1'}");
        assertEquals(Arrays.asList("onAdLoaded", "onAdShow", "onAdOpened", "close"), cb.msgs());
        // 之后的弹窗插屏仍按弹窗展示
        Harness.Callback popup = Harness.exec(activity, GDT, "gdtShowInteractionAd", "{setCodeId:'inter1',showAsPopupWindow:true}");
        assertEquals(Arrays.asList("onAdLoaded", "onAdOpened", "close"), popup.msgs());
    }

    @Test
    public void emptyCodeIdReachesOnAdFailedToLoad() throws Exception {
        String[][] calls = {
                {"gdtShowSplashAd", "{setCodeId:''}"},
                {"gdtShowRewardVideoAd", "{setCodeId:'',userId:'u1',extra:''}"},
                {"gdtShowInteractionAd", "{setCodeId:'',showAsPopupWindow:true}"},
                {"gdtShowInteractionAd", "{setCodeId:''}"},
                {"gdtShowBannerAd", "{setCodeId:'',w:300,h:50,align:'top',left:0,top:0,right:0,bottom:0}"},
                {"gdtShowNativeExpressAD", "{setCodeId:'',w:300,h:200,align:'top',left:0,top:0,right:0,bottom:0}"},
                {"gdtShowFullScreenVideoAd", "{setCodeId:''}"}};
        for (String[] call : calls) {
            Harness.Callback cb = Harness.exec(activity, GDT, call[0], call[1]);
            assertEquals(call[0], Arrays.asList("onAdFailedToLoad"), cb.msgs());
            assertFalse(cb.json(0).getBoolean("status"));
            assertFalse(cb.json(0).getString("message").isEmpty());
        }
        assertNull(fragment(SJGDTSplashAdFragment.class));
        assertNull(fragment(SJGDTAdInterstitialAdFragment.class));
        assertNull(fragment(SJGDTBannerAdFragment.class));
        assertNull(fragment(SJGDTNativeExpressAD.class));
    }

    @Test
    public void middleCentresTheBannerOfTheGivenSizeAndRefresh() throws Exception {
        Harness.exec(activity, GDT, "gdtShowBannerAd", "{setCodeId:'banner1',w:300,h:50,align:'bottom',left:0,top:0,right:0,bottom:0,middle:true,interval:60}");
        View banner = find(UnifiedBannerView.class);
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        assertEquals((size.x - 300) / 2, place(banner).leftMargin);
        assertEquals(300, banner.getLayoutParams().width);
        assertEquals(50, banner.getLayoutParams().height);
        Field refresh = UnifiedBannerView.class.getDeclaredField("refresh");
        refresh.setAccessible(true);
        assertEquals(60, refresh.get(banner));
    }

    /** Calls the action and runs only what is due now, so the ad is seen while it shows. */
    private Harness.Callback start(String action, String args) throws Exception {
        Harness.Callback cb = new Harness.Callback(Harness.webView(activity));
        assertTrue(Harness.plugin(activity, GDT).execute(action, new JSONArray("[" + args + "]"), cb));
        shadowOf(Looper.getMainLooper()).idle();
        return cb;
    }

    private Fragment fragment(Class<?> type) {
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    /** The layout params of the box the plugin placed the ad in (under its own layer over the page): align and margins. */
    private static RelativeLayout.LayoutParams place(View ad) {
        View v = ad;
        while (((View) v.getParent().getParent()).getId() != android.R.id.content) {
            v = (View) v.getParent();
        }
        return (RelativeLayout.LayoutParams) v.getLayoutParams();
    }

    private View find(Class<? extends View> type) {
        return find(activity.findViewById(android.R.id.content), type);
    }

    private static View find(View view, Class<? extends View> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
