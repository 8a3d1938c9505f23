package com.welmetia.uzWx;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;

/**
 * 微信插件：WXEntryActivity 把订阅消息与小程序消息交给 miniToApp
 */
public class UzWx extends CordovaPlugin {
    public static CallbackContext miniToApp;
}
