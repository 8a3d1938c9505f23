/*
 * Base for rewarded ad types: subclasses implement load and show, and share buildUserData to build
 * the request's user data.
 */
package com.bytedance.pangrowthsdk.luckycat.repackage;

import android.content.Context;

import com.bytedance.pangrowthsdk.luckycat.impl.RedPackageManager;
import com.bytedance.ug.sdk.luckycat.api.callback.IExcitingVideoAdCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class RewardAdBase {
    /**
     * The slot id is accepted but not stored.
     */
    public RewardAdBase(String rit) {
    }


    /**
     * Builds a one-element JSON array. A valid userId 42 gives
     * [{"name":"external_uid","value":"42"}], an invalid one leaves the element as an empty
     * object, and a JSON exception yields an empty string.
     */
    public String buildUserData(long userId) {
        try {
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            if (RedPackageManager.getInstance().isValidUserId(userId)) {
                object.put("name", "external_uid");
                object.put("value", String.valueOf(userId));
            }
            array.put(object);
            return array.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public abstract void load(String rit, LoadCallback loadCallback, IExcitingVideoAdCallback verifyCallback);

    public abstract void show(String rit, Context context);


}
