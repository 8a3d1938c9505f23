/*
 * Cordova plugin that answers the JavaScript action "getSafearea" with the top and bottom insets,
 * in pixels, that the web page should keep clear. On API 28 and up it reads the display cutout
 * insets, and falls back to the platform status-bar height for the top when there is no cutout.
 * Below API 28 it reports zero for both. The answer is one JSON object with SafeInsetTop,
 * SafeInsetBottom and status true, sent through the callback; every other action returns false.
 */
package com.mitario.sjon.tool;

import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.widget.Toast;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SJSafeareaTool extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        if(args.length() < 0){
            Toast.makeText(this.cordova.getActivity(), "ssss", Toast.LENGTH_LONG).show();
            return true;
        }

        if ("getSafearea".equals(action)) {
            int safeInsetTop = 0;
            int safeInsetBottom = 0;
            // Below API 28 there is no cutout API, so both insets keep their initial value of 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                View rootView = this.cordova.getActivity().getWindow().getDecorView();
                DisplayCutout displayCutout = rootView.getRootWindowInsets().getDisplayCutout();
                if (displayCutout != null) {
                    safeInsetTop = displayCutout.getSafeInsetTop();
                    safeInsetBottom = displayCutout.getSafeInsetBottom();
                } else {
                    int statusBarHeight = 0;
                    // The status-bar height is looked up by name in the "android" package; a
                    // resourceId of 0 means it was not found and the top inset stays 0, while the
                    // bottom inset is always 0 on this branch.
                    int resourceId = this.cordova.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
                    if (resourceId > 0) {
                        statusBarHeight = this.cordova.getContext().getResources().getDimensionPixelSize(resourceId);
                    }
                    safeInsetTop = statusBarHeight;
                }
            }
            JSONObject jsonobj = new JSONObject();
            jsonobj.put("SafeInsetTop", safeInsetTop);
            jsonobj.put("SafeInsetBottom", safeInsetBottom);
            jsonobj.put("status", true);
            callbackContext.success(jsonobj);
            return true;
        }
        return false;
    }

}
