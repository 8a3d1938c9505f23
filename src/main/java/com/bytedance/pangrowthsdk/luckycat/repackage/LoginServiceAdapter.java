/*
 * Adapts an AbsLoginService to the account IAccountConfig interface. Login state and the user ID
 * come from PangrowthManager rather than from the wrapped service. Login requests go to the
 * service together with a context stored by init, so init should run before login.
 */
package com.bytedance.pangrowthsdk.luckycat.repackage;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.pangrowthsdk.luckycat.api.basic.AbsLoginService;
import com.bytedance.pangrowthsdk.luckycat.api.mode.PangrowthLoginType;
import com.bytedance.ug.product.depend.account.api.IAccountConfig;
import com.bytedance.ug.product.depend.account.api.IAccountDepend;
import com.bytedance.ug.product.depend.account.api.callback.ILoginCallback;
import com.bytedance.ug.product.depend.account.api.model.LoginType;

public class LoginServiceAdapter implements IAccountConfig {
    public AbsLoginService loginService;
    public Context context;

    public LoginServiceAdapter(AbsLoginService loginService) {
        this.loginService = loginService;
    }

    @Override
    public void login(LoginType loginType, ILoginCallback iLoginCallback) {
        Logger.d("LoginServiceAdapter", "login()：" + loginType);
        if (loginService != null) {
            loginService.login(context, PangrowthLoginType.REDPACKAGE, null);
        }
    }

    @Override
    public boolean isLogin() {
        boolean isLogin = !TextUtils.isEmpty(PangrowthManager.getUserId());
        Logger.d("LoginServiceAdapter", "isLogin:" + isLogin);
        return isLogin;
    }

    @Override
    public void startLoginActivity(Activity activity) {

    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public String getUserId() {
        Logger.d("LoginServiceAdapter", "getUserId:" + PangrowthManager.getUserId());
        return PangrowthManager.getUserId();
    }

    @Override
    public void setAccountDepend(IAccountDepend iAccountDepend) {

    }


}
