/*
 * Receives the WeChat Open SDK callbacks for this app and hands their results to the rest of it.
 * onCreate and onNewIntent both pass the incoming intent to the SDK, which calls back onReq for
 * requests sent from WeChat or onResp for replies to earlier calls. Results go to the static
 * UzWx.miniToApp callback when it is set, and replies are also broadcast to this app's own
 * package. Both handlers finish the activity when they are done.
 */
package com.mitario.wnl.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.welmetia.uzWx.UzWx;
import com.welmetia.uzWx.utils.Util;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The third argument turns off the SDK's signature check. The app id comes from Util, so
        // it must match the id used when the request was sent.
        api = WXAPIFactory.createWXAPI(this, Util.getAppId(getApplicationContext()), false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent() in step with the newest delivery when an
        // existing instance is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.e("jsmethod_auth","onReq1");
        try {
            if (baseReq != null) {
                // The cast assumes every request is ShowMessageFromWX.Req. Any other type throws
                // ClassCastException, which the empty catch absorbs before the activity finishes.
                ShowMessageFromWX.Req req = (ShowMessageFromWX.Req) baseReq;
                if (req != null) {
                    WXAppExtendObject extendObject = (WXAppExtendObject) req.message.mediaObject;
                    String extInfo = extendObject.extInfo;
                    JSONObject resultObj = new JSONObject();
                    // For example, an extInfo of "a=1" yields {"app_params":"a=1"}.
                    resultObj.put("app_params", extInfo);
                    if (UzWx.miniToApp != null) {
                        UzWx.miniToApp.success(resultObj);
                    }
                }
            }
        } catch (Exception e) {
        }
        // Runs on every path, including after a failed cast, so the activity never stays on
        // screen.
        this.finish();
    }


    @Override
    public void onResp(BaseResp baseResp) {
        Log.e("jsmethod_auth","onReq12");
        // Error code, command type and message are set for every reply. Only the branches below
        // add fields that depend on the type.
        Intent intent = new Intent();
        intent.putExtra("errCode", baseResp.errCode);
        intent.putExtra("type", baseResp.getType());
        intent.putExtra("msg", baseResp.errStr);
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // Only login replies carry the authorization code. The receiver must exchange it
            // elsewhere.
            String code = ((SendAuth.Resp) baseResp).code;
            intent.putExtra("code", code);
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp)baseResp;
            String extMsg = launchMiniProgramResp.extMsg;
            intent.putExtra("extMsg", extMsg);
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE) {
            SubscribeMessage.Resp subscribeMsgResp = (SubscribeMessage.Resp) baseResp;
            JSONObject resultObj = new JSONObject();
            try {
                resultObj.put("templateId", subscribeMsgResp.templateID);//本次订阅的消息模板id
                resultObj.put("action", subscribeMsgResp.action);       //用户操作行为
                resultObj.put("reserved", subscribeMsgResp.reserved);    //开发者需要携带的信息
                resultObj.put("scene", subscribeMsgResp.scene);         //本次通信渠道
                // openId is written only when present, so receivers must allow for the key being
                // missing.
                if (subscribeMsgResp.openId != null) {
                    resultObj.put("openId", subscribeMsgResp.openId);    //用户授权得到的openId
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (UzWx.miniToApp != null) {
                UzWx.miniToApp.success(resultObj);
            }
        }
        //通过广播传递结果
        intent.setAction(this.getPackageName() + ".weixinshare");
        intent.setPackage(this.getPackageName());
        sendBroadcast(intent);

        // Only logs the outcome; the receiver gets the same errCode in the broadcast.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Log.v(TAG, "发送成功");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.v(TAG, "发送取消");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Log.v(TAG, "发送被拒绝");
                break;
            default:
                Log.v(TAG, "发送返回");
                break;
        }
        // Finishes after the broadcast, so no result is lost.
        this.finish();

    }
}
