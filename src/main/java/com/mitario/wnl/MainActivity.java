/*
 * Hosts the Cordova web app and holds back the first page load until the privacy-agreement step is
 * settled. onCreate registers the two agreement pages. If the user has not yet agreed, doGet asks
 * a version server on a background thread whether the prompt is switched on, and loadYinSi then
 * runs on the UI thread to either show the prompt or load launchUrl at once. Once the user has
 * agreed, later launches skip the request. Focus handling keeps the navigation bar hidden and the
 * system bars translucent, and back presses go first to SJDrawVideo.
 */
package com.mitario.wnl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitario.sjon.adc.video.SJDrawVideo;
import com.mitario.sjon.readagree.MyClickableSpan;
import com.mitario.sjon.readagree.ReadAgree;
import com.mitario.sjon.readagree.ReadAgreeUtils;
import com.mitario.sjon.readagree.impl.PrivacyPolicy;
import com.mitario.sjon.readagree.impl.TermsConditions;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CordovaActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends CordovaActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // enable Cordova apps to be started in the background
        Bundle extras = getIntent().getExtras();
        // The task is only moved behind other tasks; start-up carries on, so the agreement check
        // and the page load still run.
        if (extras != null && extras.getBoolean("cdvStartInBackground", false)) {
            moveTaskToBack(true);
        }

        // 配置参数并安装Library
        ReadAgree.config(MainActivity.this)
                .addReadAgreeItem(new PrivacyPolicy(R.string.privacy_policy,"https://docs.example/xy/wnlyszc.html"))
                .addReadAgreeItem(new TermsConditions(R.string.user_agreement, "https://docs.example/xy/wnlyhxy.html"))
                .install();

        // 版本服务地址：config.xml 的 preference VersionServer，启动时可由同名 intent extra 指定
        String versionServer = preferences.getString("VersionServer", "https://api.example/open/lb/comm/getVersion?");
        if (extras != null) {
            versionServer = extras.getString("VersionServer", versionServer);
        }
        // The query is appended as is, so the server address must already end in "?" or "&"; the
        // built-in default ends in "?".
        String url = versionServer + "app_version=1.0.2&channel=huawei&platform=android&app_id=8";

        // Only a user who has not yet agreed triggers the network request; after agreement the
        // server is never contacted and launchUrl loads straight away.
        if (!ReadAgree.isReadAndAgree()){
            doGet(url);
        }else {
            loadUrl(launchUrl);
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flags are reapplied on every focus gain rather than once in onCreate, so each return
        // to the window hides the navigation bar again.
        if (hasFocus) {
            hideBottomUIMenu();

            if (Build.VERSION.SDK_INT >= 19) {

                // On API 21 and up only the navigation bar uses the translucent flag and the
                // status bar gets a transparent colour; API 19–20 have no setStatusBarColor, so
                // both bars use the translucent flags instead.
                if (Build.VERSION.SDK_INT >= 21) {
                    Window window = this.getWindow();
                    WindowManager.LayoutParams winParams = window.getAttributes();
                    winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
                    window.setAttributes(winParams);
                    this.getWindow().setStatusBarColor(Color.TRANSPARENT);

                } else {
                    //4.4 透明状态栏和导航栏
                    Window window = this.getWindow();
                    WindowManager.LayoutParams winParams = window.getAttributes();
                    int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
                    winParams.flags |= bits;
                    window.setAttributes(winParams);

                }
            }
        }
    }

    /**
     * 隐藏虚拟按键
     */
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            // API 12–18 support only plain hiding of the navigation bar, which comes back on the
            // next touch.
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // IMMERSIVE_STICKY lets a swipe show the bars only briefly, and LAYOUT_STABLE with
            // LAYOUT_HIDE_NAVIGATION lays content out as if the bar were absent, so content does
            // not shift when the bar shows or hides.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * On API 21 and up this lets content draw under a transparent status bar.
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and the translucent flags cleared for
     * setStatusBarColor to take effect. On older versions the call does nothing.
     */
    private static void setTransparent(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            int option =  View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

            window.getDecorView().setSystemUiVisibility(option);

            window.setStatusBarColor(Color.TRANSPARENT);
        }

    }

    /**
     * On API 28 and up, SHORT_EDGES lets the window extend into a display cutout on the short
     * edges; on earlier versions the window attributes are left unchanged.
     */
    private static void adaptAndroidP(Window window) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }

    /**
     * With yinSi true, ReadAgree is asked to show its dialog if needed; with false, launchUrl
     * loads at once and no prompt is shown.
     */
    public void loadYinSi(boolean yinSi){


        if(yinSi){

            // 弹出阅读并同意
            boolean isShow = ReadAgree.showReadAgreeDialogIfNeed(MainActivity.this, result -> {
                // A false result leads to a second, non-cancelable dialog whose only choices are
                // to agree or to leave the app; a true result loads launchUrl.
                if (result == false){


                    TextView textView = new TextView(MainActivity.this);
                    textView.setGravity(Gravity.CENTER);
                    textView.setText("温馨提示");
                    textView.setTextSize(19);
                    textView.setTextColor(Color.BLACK);
                    textView.setPadding(0, 19, 0, 0);
                    AlertDialog mDialog = new AlertDialog.Builder(this)
                            .setCustomTitle(textView)
                            .setMessage("content")
                            .setPositiveButton("同意并继续", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    // Agreeing here stores the agreement, so the isReadAndAgree
                                    // check in onCreate skips the whole flow on later launches.
                                    // The start page is then loaded.
                                    ReadAgree.getInstance().setReadAndAgree(true);
                                    MainActivity.this.loadUrl(launchUrl);
                                }
                            })
                            .setNegativeButton("退出应用", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // The exit is posted to the main looper to run 800 ms later,
                                    // not inside the click handler.
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            ReadAgreeUtils.exitApp(getApplicationContext());
                                        }
                                    }, 800);

                                }
                            })
                            .setCancelable(false)
                            .create();

                    // The buttons and the message view can be styled only after show(), because
                    // getButton returns null before the dialog is created; all styling below
                    // depends on this order.
                    mDialog.show();

                    //获取对话框上面的 取消按钮
                    Button negative = mDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    negative.setTextColor(Color.parseColor("#666666"));
                    negative.setTextSize(16);

                    //获取对话框上面的 确认按钮
                    Button positive = mDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    // Both background drawables are looked up by name in the app package at run
                    // time, and an identifier of 0 clears the background.
                    negative.setBackgroundResource(getResources().getIdentifier("white", "drawable", getApplicationContext().getPackageName()));
                    positive.setBackgroundResource(getResources().getIdentifier("yellow", "drawable", getApplicationContext().getPackageName()));
                    positive.setTextSize(16);
                    positive.setTextColor(Color.BLACK);

                    // The cast requires the buttons' parent to be a LinearLayout. Both buttons
                    // receive this one LayoutParams object, so they share weight 10 and the same
                    // margins and therefore get equal widths; any later change to it affects both.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) positive.getLayoutParams();
                    //设置两个按钮的间距
                    layoutParams.weight = 10;
                    layoutParams.leftMargin = 10;
                    layoutParams.rightMargin = 10;
                    layoutParams.bottomMargin = 5;
                    negative.setLayoutParams(layoutParams);
                    positive.setLayoutParams(layoutParams);

                    //设置可点击的文字
                    TextView dialogText = mDialog.findViewById(android.R.id.message);
                    // LinkMovementMethod is what lets the clickable span below respond to taps.
                    dialogText.setMovementMethod(LinkMovementMethod.getInstance());
                    dialogText.setTextColor(Color.BLACK);

                    String str = "进入吉兆万年历app前，需先同意《个人信息保护指引》否则将退出应用\n\n";
                    SpannableString spanableInfo = new SpannableString(str);
                    // Worked numbers: "同意" starts at index 14 of str, so the clickable span covers
                    // indices 14–23, ten characters. "《" is at 16 and "》" at 25, so the blue
                    // colour covers 16–25 inclusive. If the text is edited, the indexOf results
                    // move but the length of 10 stays fixed.
                    int termsStart = str.indexOf("同意");
                    int termsEnd = termsStart + 10;
                    spanableInfo.setSpan(new MyClickableSpan() {
                        @Override
                        public void onClick(View tv) {
                            // hide() keeps the dialog object rather than dismissing it. Calling
                            // loadYinSi(true) then offers the ReadAgree dialog again.
                            mDialog.hide();

                            loadYinSi(true);
                        }
                    }, termsStart, termsEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    int titleStart = str.indexOf("《");
                    int titleEnd = str.indexOf("》");
                    spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#0087FF")), titleStart, titleEnd + 1,

                            0);

                    dialogText.setText(spanableInfo);
                    dialogText.setTextSize(16);

                    // android.R.id.content is the dialog window's content root; painting it white
                    // and clipping it to a 10 px radius rounds the dialog's corners.
                    View contentView = mDialog.findViewById(android.R.id.content);
                    contentView.setBackgroundColor(Color.WHITE);
                    setClipViewCornerRadius(contentView, 10);
                    // The callback returns true after the fallback dialog is shown and false after
                    // the agreed path has loaded the page.
                    return true;
                }else {
                    loadUrl(launchUrl);
                }
                return false;
            });

            // When ReadAgree shows no dialog, the page is loaded here, so the start page is still
            // reached when no prompt appears.
            if (!isShow){
                loadUrl(launchUrl);
            }
        }else {

            loadUrl(launchUrl);
        }
    }

    public void doGet(String httpUrl){

        // The request runs on a new thread because Android forbids network access on the main
        // thread. The outcome goes back through runOnUiThread because loadYinSi builds dialogs and
        // loads the page.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //链接
                    URL url = new URL(httpUrl);
                    URLConnection connection = url.openConnection();
                    //设置通用属性
                    connection.setRequestProperty("accept", "*/*");
                    connection.setRequestProperty("connection", "Keep-Alive");
                    connection.connect();
                    //获取所有响应头字段
                    Map<String, List<String>> map = connection.getHeaderFields();
                    //遍历获取响应头
                    for (String key : map.keySet()) {
                        // Headers are only printed to standard output; they do not affect the
                        // outcome.
                        System.out.println(key + "-->" + map.get(key));
                    }

                    String result = "";
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                        String temp;
                        while ((temp = reader.readLine()) != null) {
                            // readLine strips line endings, so the body is joined into one line,
                            // which JSON parsing accepts.
                            result += temp;
                        }
                    }

                    // The default is true, so a body that is not JSON or lacks a boolean
                    // is_open_license still shows the prompt. For example, "{}" makes getBoolean
                    // throw, is_ stays true and loadYinSi(true) runs, while
                    // {"is_open_license":false} leads to loadYinSi(false).
                    boolean is_ = true;
                    try {
                        JSONObject jsonObject= new JSONObject(result);
                        is_ = jsonObject.getBoolean("is_open_license");
                    } catch (JSONException e) {
                    }

                    // A final copy is needed because the anonymous Runnable can capture only
                    // effectively final locals.
                    boolean finalIs_ = is_;
                    MainActivity.this.cordovaInterface.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (finalIs_ == true){
                                loadYinSi(true);
                            }else {
                                loadYinSi(false);
                            }
                        }
                    });

                } catch (Exception e) {

                    // A bad URL or a connect or read failure skips the prompt entirely:
                    // loadYinSi(false) loads launchUrl directly.
                    MainActivity.this.cordovaInterface.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadYinSi(false);
                        }
                    });

                }
            }
        }).start();
    }

    /**
     * Returns without doing anything below API 21, for a null view, or for a radius of zero or
     * less; otherwise it clips the view to a rounded rectangle with the given radius in pixels.
     */
    public static void setClipViewCornerRadius(View view, final int radius) {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }

        if (view == null) {
            return;
        }

        if (radius <= 0) {
            return;
        }

        ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The rectangle is built from the view's width and height at the moment the
                // outline is requested, not from a size fixed when the provider is created.
                Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
                // 调整圆角大小，数值越大，圆角越大
                outline.setRoundRect(rect, radius);
            }
        };

        view.setOutlineProvider(viewOutlineProvider);
        view.setClipToOutline(true);
    }

    @Override
    public void onBackPressed() {
        // The default back action runs only when SJDrawVideo.onBackPressed() returns true; when it
        // returns false, the press ends here.
        if (SJDrawVideo.onBackPressed()) {
            super.onBackPressed();
        }
    }

}
