/*
 * Shows one native express ad from the com.qq.e SDK in a translucent dialog pinned to the bottom
 * of the screen, and reports failures, clicks and close to a Cordova callback. newInstance stores
 * the slot, size and interval in the arguments, and onCreateView builds a white container. showAd
 * requests one ad sized from the arguments, and onADLoaded renders it into that container,
 * replacing any earlier view. onDestroy releases the view that was placed last. Width and height
 * are read straight from the arguments rather than copied into fields.
 */
package com.mitario.sjon.adc.gdt;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class SJGDTNativeExpressAD extends SJGDTAdFragment{

    /**
     * Created in onCreateView; the load callback adds the ad to it, so the view must exist before
     * an ad arrives.
     */
    ViewGroup mContainer;

    NativeExpressAD nativeExpressAD;
    /**
     * The ad view currently shown, replaced on each load and destroyed in onDestroy.
     */
    NativeExpressADView nativeExpressADView;
    private int interval = 30;

    /**
     * Uses the same keys as the banner fragment; showAd reads width and height back from these
     * arguments to build the ad size.
     */
    public static SJGDTNativeExpressAD newInstance(String slotId, int width, int height,int interval) {

        Bundle args = new Bundle();
        args.putString("slotId", slotId);
        args.putInt("width", width);
        args.putInt("height", height);
        args.putInt("interval", interval);
        SJGDTNativeExpressAD fragment = new SJGDTNativeExpressAD();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Same dialog setup as the banner: translucent, untitled, full width, content height and
        // bottom gravity.
        Dialog dialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
        }

        // Swallow back and home keys so the ad can't be dismissed by them
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Consumes back and home by returning true; any other key falls through to default
                // handling.
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
                    return true;
                }
                return false;
            }
        });
        // Must come before the dialog's content is set, which is why it runs before the dialog is
        // returned.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setCancelable(true);
        // Outside taps do not dismiss the ad.
        dialog.setCanceledOnTouchOutside(false);


        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        FrameLayout frameLayout = new FrameLayout(mContext);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        mContainer = new FrameLayout(mContext);
        // The white background shows behind the ad view while it renders, or around it when it is
        // smaller than the container.
        mContainer.setBackgroundColor(Color.WHITE);
        frameLayout.addView(mContainer,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        return frameLayout;
    }

    @Override
    protected void showAd() {
        // A missing width or height key gives 0 for that dimension of the ADSize.
        nativeExpressAD=new NativeExpressAD(mContext, new ADSize(getArguments().getInt("width"), getArguments().getInt("height")), slotId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                sendFailed(adError.getErrorMsg());
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                // Any earlier ad view is destroyed before the new one replaces it, so only one
                // stays alive.
                if (nativeExpressADView != null) {
                    nativeExpressADView.destroy();
                }
                // Only the first entry is used, matching the single ad requested in loadAD(1).
                nativeExpressADView = adList.get(0);
                nativeExpressADView.getBoundData().getAdPatternType();
                // Rendering starts before the view is attached; success sends nothing, while
                // failure goes to onRenderFail.
                nativeExpressADView.render();

                // Clearing the container keeps it at one child, so a reload shows only the newest
                // ad.
                if (mContainer.getChildCount() > 0) {
                    mContainer.removeAllViews();
                }
                mContainer.addView(nativeExpressADView);
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                // This callback carries no error object, so failure is reported with a fixed
                // message.
                sendFailed("onRenderFail");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {

            }

            @Override
            public void onADExposure(NativeExpressADView adView) {

            }

            @Override
            public void onADClicked(NativeExpressADView adView) {

                JSONObject jo = new JSONObject();
                try {
                    jo.put("status", true);
                    jo.put("msg", "onAdClicked");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PluginResult result =  new PluginResult(PluginResult.Status.OK, jo);
                // Kept open so the same callback can still receive close after a click.
                result.setKeepCallback(true);
                if(callbackContext != null){
                    callbackContext.sendPluginResult(result);}
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {

                finish();

                JSONObject jo = new JSONObject();
                try {
                    jo.put("status", true);
                    jo.put("msg", "close");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PluginResult result = new PluginResult(PluginResult.Status.OK, jo);
                result.setKeepCallback(true);
                if(callbackContext != null) callbackContext.sendPluginResult(result);
            }

            // Leaving the app sends nothing here, unlike in the banner fragment, so click and
            // close are the only success results.
            @Override
            public void onADLeftApplication(NativeExpressADView adView) {

            }

            @Override
            public void onADOpenOverlay(NativeExpressADView adView) {

            }

            @Override
            public void onADCloseOverlay(NativeExpressADView adView) {

            }
        });
        // Video options are set before loadAD so that they apply to the ad being requested.
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)   // 自动播放时为静音
                .build());
        nativeExpressAD.loadAD(1);
    }


    @Override
    public void onDestroy() {

        super.onDestroy();

        // Null when no ad has loaded yet, in which case there is nothing to release.
        if(nativeExpressADView != null){
            nativeExpressADView.destroy();
        }
    }
}
