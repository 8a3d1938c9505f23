/*
 * Shows a banner ad from the com.qq.e ad SDK in a translucent dialog pinned to the bottom of the
 * screen, and reports the ad's events to a Cordova callback. newInstance stores the slot, size and
 * refresh interval in the fragment arguments, and retrieveData copies them into fields.
 * onCreateView builds the container that showAd fills with a UnifiedBannerView, and onDestroy
 * releases that view. Each success event is sent as a JSON object with status and msg, and the
 * callback is kept open so later events reach the same callback.
 */
package com.mitario.sjon.adc.gdt;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class SJGDTBannerAdFragment extends SJGDTAdFragment{

    /**
     * Set in onCreateView and filled by showAd, so showAd must run after the view exists or
     * addView fails on null.
     */
    ViewGroup bannerContainer;

    private int width;
    private int height;

    /**
     * Packs all four values into the arguments Bundle, which Android keeps when the fragment is
     * recreated; retrieveData reads them back under the same keys.
     */
    public static SJGDTBannerAdFragment newInstance(String slotId, int width, int height,int interval) {

        Bundle args = new Bundle();
        args.putString("slotId", slotId);
        args.putInt("width", width);
        args.putInt("height", height);
        args.putInt("interval", interval);
        SJGDTBannerAdFragment fragment = new SJGDTBannerAdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Refresh period handed to setRefresh; 30 applies only when the arguments lack an "interval"
     * key, and newInstance always sets one.
     */
    private int interval =30;

    @Override
    protected boolean retrieveData(Bundle args) {
        // Bundle.getInt returns 0 for a missing key, which would add the banner with zero size;
        // the method reports the data as valid in every case.
        width = args.getInt("width");
        height = args.getInt("height");
        interval = args.getInt("interval", interval);
        return true;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Translucent, untitled theme so only the banner shows over the page; the window
        // attributes ask for full width, content height and bottom gravity.
        Dialog dialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
        }

        // Swallow back and home keys so the banner can't be dismissed by them
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Returning true consumes the event; every other key returns false and gets the
                // dialog's normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
                    return true;
                }
                return false;
            }
        });
        // Window features must be requested before any content is set, so this runs here, before
        // the dialog is returned and filled.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setCancelable(true);
        // Taps outside the banner leave the dialog open.
        dialog.setCanceledOnTouchOutside(false);


        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The outer frame is what the dialog shows; the inner bannerContainer is kept in a field
        // so that showAd can add the banner to it.
        FrameLayout frameLayout = new FrameLayout(mContext);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        bannerContainer = new FrameLayout(mContext);
        frameLayout.addView(bannerContainer,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        return frameLayout;
    }

    UnifiedBannerView bannerView;

    @Override
    protected void showAd() {

        // The cast requires mContext to be an Activity, otherwise a ClassCastException is thrown
        // here.
        bannerView = new UnifiedBannerView((Activity) mContext, slotId, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                // When no ad is available, the SDK's error message goes to sendFailed instead of a
                // success result.
                sendFailed(adError.getErrorMsg());
            }

            @Override
            public void onADReceive() {

                JSONObject jo = new JSONObject();
                try {
                    jo.put("status", true);
                    // Reported as onAdShow as soon as the ad is received; onADExposure sends
                    // nothing.
                    jo.put("msg", "onAdShow");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PluginResult result =  new PluginResult(PluginResult.Status.OK, jo);
                // Keeping the callback lets the same Cordova callback receive the later click,
                // leave and close events.
                result.setKeepCallback(true);

                if(callbackContext != null) callbackContext.sendPluginResult(result);
            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADClosed() {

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

            @Override
            public void onADClicked() {
                JSONObject jo = new JSONObject();
                try {
                    jo.put("status", true);
                    jo.put("msg", "onAdClicked");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PluginResult result =  new PluginResult(PluginResult.Status.OK, jo);
                result.setKeepCallback(true);
                if(callbackContext != null) callbackContext.sendPluginResult(result);
            }

            @Override
            public void onADLeftApplication() {
                JSONObject jo = new JSONObject();
                try {
                    jo.put("status", true);
                    jo.put("msg", "onAdLeftApplication");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PluginResult result =  new PluginResult(PluginResult.Status.OK, jo);
                result.setKeepCallback(true);
                if(callbackContext != null) callbackContext.sendPluginResult(result);
            }

            @Override
            public void onADOpenOverlay() {

            }

            @Override
            public void onADCloseOverlay() {

            }
        });

        bannerView.setRefresh(interval);

        // Width and height are raw layout sizes in pixels, so newInstance(id, 600, 100, 30) adds a
        // 600 by 100 pixel slot; -1 and -2 would act as MATCH_PARENT and WRAP_CONTENT.
        bannerContainer.addView(bannerView, width, height);

        // Loading starts only after refresh is set and the view is attached, so the received ad
        // already has a place in the container.
        bannerView.loadAD();

    }


    @Override
    public void onDestroy() {

        super.onDestroy();


        // Null when showAd never ran; otherwise destroy releases the SDK's banner.
        if(bannerView != null){
            bannerView.destroy();
        }
    }
}
