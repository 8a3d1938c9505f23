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

        args.optJSONObject(0);

        if ("getSafearea".equals(action)) {
            int SafeInsetTop = 0;
            int SafeInsetBottom = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                View rootView = this.cordova.getActivity().getWindow().getDecorView();
                DisplayCutout displayCutout = rootView.getRootWindowInsets().getDisplayCutout();
                if (displayCutout != null) {
                    SafeInsetTop = displayCutout.getSafeInsetTop();
                    SafeInsetBottom = displayCutout.getSafeInsetBottom();
                } else {
                    int statusBarHeight = 0;
                    int resourceId = this.cordova.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
                    if (resourceId > 0) {
                        statusBarHeight = this.cordova.getContext().getResources().getDimensionPixelSize(resourceId);
                    }
                    SafeInsetTop = statusBarHeight;
                }
            }
            JSONObject jsonobj = new JSONObject();
            jsonobj.put("SafeInsetTop", SafeInsetTop);
            jsonobj.put("SafeInsetBottom", SafeInsetBottom);
            jsonobj.put("status", true);
            callbackContext.success(jsonobj);
            return true;
        }
        return false;
    }

}
