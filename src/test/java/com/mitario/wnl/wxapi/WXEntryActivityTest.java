package com.mitario.wnl.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import com.mitario.wnl.Harness;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.welmetia.uzWx.UzWx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WeChat hands its responses and requests to WXEntryActivity. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private Application app;
    private final List<Intent> broadcasts = new ArrayList<>();
    private Harness.Callback miniToApp;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(app.getPackageName() + ".weixinshare"), Context.RECEIVER_NOT_EXPORTED);
        miniToApp = new Harness.Callback(null);
        UzWx.miniToApp = miniToApp;
    }

    /** What WeChat sends: the SDK's own MMessageActV2 intent, from com.tencent.mm, with WeChat's token. */
    private WXEntryActivity fromWeChat(Bundle bundle) {
        Context wechat = new android.content.ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + MMessageActV2.DEFAULT_ENTRY_CLASS_NAME;
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(wechat, args));
        Intent intent = shadowOf(app).getNextStartedActivity();
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void authResponseIsBroadcastWithItsCode() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "auth-code";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        WXEntryActivity activity = fromWeChat(bundle);

        assertEquals(1, broadcasts.size());
        Intent sent = broadcasts.get(0);
        assertEquals(BaseResp.ErrCode.ERR_OK, sent.getIntExtra("errCode", -1));
        assertEquals(ConstantsAPI.COMMAND_SENDAUTH, sent.getIntExtra("type", -1));
        assertEquals("auth-code", sent.getStringExtra("code"));
        assertTrue(miniToApp.results.isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void miniProgramLaunchIsBroadcastWithExtMsg() {
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.errStr = "cancel";
        resp.extMsg = "{\"from\":\"mp\"}";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        fromWeChat(bundle);

        Intent sent = broadcasts.get(0);
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, sent.getIntExtra("errCode", 0));
        assertEquals(ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM, sent.getIntExtra("type", -1));
        assertEquals("cancel", sent.getStringExtra("msg"));
        assertEquals("{\"from\":\"mp\"}", sent.getStringExtra("extMsg"));
        assertFalse(sent.hasExtra("code"));
    }

    @Test
    public void subscribeMessageResultGoesToMiniToApp() throws Exception {
        // WeChat returns a subscribe message as a ShowMessageFromWX request whose messageExt carries wx_internal_resptype
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage();
        req.message.messageExt = "weixin://subscribe?wx_internal_resptype=subscribemessage&ret=0&openid=open-1"
                + "&template_id=tmpl-1&scene=1000&action=confirm&reserved=r";
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        WXEntryActivity activity = fromWeChat(bundle);

        JSONObject result = miniToApp.json(0);
        assertEquals("tmpl-1", result.getString("templateId"));
        assertEquals("confirm", result.getString("action"));
        assertEquals("r", result.getString("reserved"));
        assertEquals(1000, result.getInt("scene"));
        assertEquals("open-1", result.getString("openId"));
        assertEquals(ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE, broadcasts.get(0).getIntExtra("type", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void miniProgramRequestHandsItsExtInfoToMiniToApp() throws Exception {
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage(new WXAppExtendObject("page=home", (String) null));
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        WXEntryActivity activity = fromWeChat(bundle);

        assertEquals("page=home", miniToApp.json(0).getString("app_params"));
        assertTrue(broadcasts.isEmpty());
        assertTrue(activity.isFinishing());
    }
}
