package com.mitario.sjon.adc.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.bytedance.novel.pangolin.NovelPageActivity;
import com.mitario.wnl.Harness;
import com.mitario.wnl.MainActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

/** SJDrawVideo and the back key while a draw video is open, run as the page runs them through MainActivity's plugin. */
@RunWith(RobolectricTestRunner.class)
public class SJDrawVideoTest {
    private static final String SERVICE = "SJDrawVideo";
    private static final int DRAW_VIEW_ID = 561;
    private static final int NOVEL_VIEW_ID = 0x123;
    private static final String LAYER = "{webUrl:'https://localhost/layer.html',webParams:{w:100,h:50,x:10,y:20}}";

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // plugins keep static state across the tests of one JVM
        clearStatic(SJDrawVideo.class, "mCallbackContext");
        clearStatic(SJDrawVideo.class, "mIDPWidget");
        clearStatic(MYFragmentActivity.class, "novelFragment");
        MYFragmentActivity.myActivity = null;
        MYFragmentActivity.mCallbackContext = null;
        MYFragmentActivity.jsCallback = null;
        MYFragmentActivity.webArray = null;
        DPHolder.mCallback = null;
        activity = Harness.startAgreed();
    }

    @Test
    public void initAnswersThroughDPHolder() throws Exception {
        Harness.Callback init = exec("init", "{}");
        assertEquals(1, init.results.size());
        assertTrue(init.json(0).getBoolean("status"));
        assertEquals("init", init.json(0).getString("msg"));
        assertTrue(init.results.get(0).getKeepCallback());
    }

    @Test
    public void showWithWebLayerThenCloseRemovesAll() throws Exception {
        exec("init", "{}");
        Harness.Callback show = exec("show", "{videoWidth:300,videoHeight:400," + LAYER.substring(1));
        View bottom = activity.findViewById(DRAW_VIEW_ID);
        assertEquals(dp(300), bottom.getLayoutParams().width);
        assertEquals(dp(400), bottom.getLayoutParams().height);
        android.app.Fragment fragment = activity.getFragmentManager().findFragmentById(DRAW_VIEW_ID);
        assertTrue(fragment.isResumed());
        assertEquals(Arrays.asList("addWebView", "onDPRefreshFinish", "onDPPageChange", "onDPVideoPlay"), show.msgs());
        WebView web = webView(bottom, show.find("addWebView").getInt("webViewId"));
        assertEquals("https://localhost/layer.html", shadowOf(web).getLastLoadedUrl());

        Harness.Callback close = exec("close", "{}");
        assertEquals("onDPClose", close.json(0).getString("msg"));
        assertNull(activity.findViewById(DRAW_VIEW_ID));
        assertFalse(fragment.isAdded());
        assertNull(web.getParent());
    }

    @Test
    public void webLayersOnTheDrawVideo() throws Exception {
        exec("show", "{videoWidth:300,videoHeight:400}");
        Harness.Callback js = exec("jsCallback", "{}");
        assertEquals("jsCallback", js.json(0).getString("msg"));
        int id = exec("addWebView", LAYER).json(0).getInt("webViewId");
        WebView web = webView(activity.findViewById(DRAW_VIEW_ID), id);
        assertEquals(dp(100), web.getLayoutParams().width);

        assertEquals("success", exec("sendWebMsg", "{msg:'go()',webViewId:" + id + "}").json(0).getString("msg"));
        assertEquals("javascript:go()", shadowOf(web).getLastLoadedUrl());
        assertEquals("success", exec("webVisible", "{visible:false,webViewId:" + id + "}").json(0).getString("msg"));
        assertEquals(View.INVISIBLE, web.getVisibility());
        exec("changeWebParams", "{webParams:{w:200,h:80,x:0,y:0},webViewId:" + id + "}");
        assertEquals(dp(200), web.getLayoutParams().width);
        assertEquals(View.VISIBLE, web.getVisibility());

        // the layer page calls SJCallback.onCallback
        ((SJDrawVideo.JsBridge) shadowOf(web).getJavascriptInterface("SJCallback")).onCallback("fromPage");
        assertEquals("fromPage", js.json(1).getString("msg"));

        assertEquals("success", exec("rmWebView", "{webViewId:" + id + "}").json(0).getString("msg"));
        assertNull(web.getParent());
    }

    @Test
    public void unknownWebViewIdAnswersNotFound() throws Exception {
        exec("show", "{videoWidth:300,videoHeight:400}");
        exec("addWebView", LAYER);
        String[][] calls = {
                {"sendWebMsg", "{msg:'x',webViewId:7}"},
                {"webVisible", "{visible:true,webViewId:7}"},
                {"changeWebParams", "{webParams:{},webViewId:7}"},
                {"rmWebView", "{webViewId:7}"}};
        for (String[] call : calls) {
            assertEquals(call[0], "未找到 webView", exec(call[0], call[1]).json(0).getString("msg"));
        }
    }

    @Test
    public void backKeyGoesToThePageWhileADrawVideoIsOpen() throws Exception {
        Harness.Callback show = exec("show", "{videoWidth:300,videoHeight:400}");
        pressBack(activity);
        assertFalse(activity.isFinishing());
        assertNotNull(show.find("onBackPressed"));

        exec("close", "{}");
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void novelInitShowCloseAndReadingDuration() throws Exception {
        assertEquals("novelInit", exec("novelInit", "{normalFont:'M',readerFont:18}").json(0).getString("msg"));
        exec("novelShow", "{width:300,height:500,isFull:true}");
        assertEquals(NovelPageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        long before = readTime();
        Harness.Callback show = exec("novelShow", "{width:300,height:500}");
        assertEquals("novelShow", show.json(0).getString("msg"));
        ActivityController<MYFragmentActivity> novel = openNovel();
        View bottom = novel.get().findViewById(NOVEL_VIEW_ID);
        assertEquals(dp(300), bottom.getLayoutParams().width);
        assertEquals(dp(500), bottom.getLayoutParams().height);
        android.support.v4.app.Fragment fragment = novel.get().getSupportFragmentManager().findFragmentById(NOVEL_VIEW_ID);
        assertTrue(fragment.isResumed());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals("novelClose", exec("novelClose", "{}").json(0).getString("msg"));
        assertTrue(novel.get().isFinishing());
        novel.pause().stop().destroy();
        assertNotNull(show.find("onDPClose"));
        assertTrue(readTime() - before >= 3000);
        // opened again: the same novel fragment is reused
        exec("novelShow", "{width:300,height:500}");
        assertTrue(openNovel().get().getSupportFragmentManager().findFragmentById(NOVEL_VIEW_ID).isResumed());
    }

    @Test
    public void webLayersInTheNovelWindow() throws Exception {
        exec("novelInit", "{normalFont:'M',readerFont:18}");
        exec("novelShow", "{width:300,height:500}");
        ActivityController<MYFragmentActivity> novel = openNovel();
        Harness.Callback js = exec("novelJsCallback", "{}");
        int id = exec("novelAddWebView", LAYER).json(0).getInt("webViewId");
        WebView web = webView(novel.get().findViewById(NOVEL_VIEW_ID), id);
        assertEquals("https://localhost/layer.html", shadowOf(web).getLastLoadedUrl());

        assertEquals("success", exec("novelSendWebMsg", "{msg:'go()',webViewId:" + id + "}").json(0).getString("msg"));
        assertEquals("javascript:go()", shadowOf(web).getLastLoadedUrl());
        exec("novelWebVisible", "{visible:false,webViewId:" + id + "}");
        assertEquals(View.INVISIBLE, web.getVisibility());
        exec("novelChangeWebParams", "{webParams:{w:200,h:80,x:0,y:0},webViewId:" + id + "}");
        assertEquals(dp(200), web.getLayoutParams().width);
        ((MYFragmentActivity.JsBridge) shadowOf(web).getJavascriptInterface("SJCallback")).onCallback("fromPage");
        assertEquals("fromPage", js.json(1).getString("msg"));

        assertEquals("success", exec("novelRmWebView", "{webViewId:" + id + "}").json(0).getString("msg"));
        assertNull(web.getParent());
        assertEquals("未找到 webView", exec("novelSendWebMsg", "{msg:'x',webViewId:" + id + "}").json(0).getString("msg"));
        exec("novelClose", "{}");
        assertTrue(novel.get().isFinishing());
    }

    // novelShow on a dense screen: the novel window's offset is in pixels, so it sits at the top left
    @Test
    @Config(qualifiers = "xhdpi")
    public void novelWindowOffsetIsInPixels() throws Exception {
        exec("novelInit", "{normalFont:'M',readerFont:18}");
        exec("novelShow", "{width:300,height:500}");
        MYFragmentActivity novel = openNovel().get();
        Point size = new Point();
        novel.getWindowManager().getDefaultDisplay().getSize(size);
        WindowManager.LayoutParams lp = novel.getWindow().getAttributes();
        assertEquals(-(size.x - dp(300)) / 2, lp.x);
        assertEquals(-(size.y - dp(500)) / 2, lp.y);
        exec("novelClose", "{}");
    }

    private Harness.Callback exec(String action, String args) throws Exception {
        return Harness.exec(activity, SERVICE, action, args);
    }

    /** novelShow asked for MYFragmentActivity: the system starts it. */
    private ActivityController<MYFragmentActivity> openNovel() throws Exception {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MYFragmentActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MYFragmentActivity> controller = Robolectric.buildActivity(MYFragmentActivity.class, intent).setup();
        Harness.settle();
        return controller;
    }

    private long readTime() throws Exception {
        return exec("getNovelReadingDuration", "{}").json(0).getLong("readTime");
    }

    private int dp(int value) {
        return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The web layer with this id, beside the video view. */
    private static WebView webView(View videoView, int id) {
        ViewGroup content = (ViewGroup) videoView.getParent();
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof WebView && Integer.valueOf(id).equals(child.getTag())) {
                return (WebView) child;
            }
        }
        throw new AssertionError("no web view " + id);
    }

    private static void pressBack(Activity activity) throws Exception {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Harness.settle();
    }

    private static void clearStatic(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
