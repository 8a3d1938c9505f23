/*
 * Implements the widget factory by forwarding to a DPWidgetFactoryProxy instance built by
 * reflection. Methods take one of two routes. Some call the delegate directly through the
 * interface. Others look the method up on DPWidgetFactoryProxy by name and parameter types on
 * every call and invoke it on the delegate; they catch any Throwable, log it under
 * RWidgetFactoryHelper and return null or nothing. The delegate is a static field set by the
 * private constructor, which runs when the class initialises the instance field, so all calls
 * share that one delegate.
 */
package com.bytedance.sdk.dp.proguard.bridge;

import android.content.Context;

import com.bytedance.sdk.dp.DPApiScene;
import com.bytedance.sdk.dp.DPUser;
import com.bytedance.sdk.dp.DPWidgetBannerParams;
import com.bytedance.sdk.dp.DPWidgetBubbleParams;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.DPWidgetInnerPushParams;
import com.bytedance.sdk.dp.DPWidgetLiveCardParams;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.DPWidgetTextChainParams;
import com.bytedance.sdk.dp.DPWidgetUniversalParams;
import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.DPWidgetVideoParams;
import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.proguard.utils.Logger2;
import com.bytedance.sdk.dp.proguard.utils.ReflectUtils;

import org.json.JSONObject;

public class WidgetFactoryProxy implements IDPWidgetFactory {

    /**
     * Left null when the reflective construction throws, because the constructor swallows the
     * error without logging.
     */
    private static IDPWidgetFactory delegate;

    /**
     * Assigned here at class initialisation, which is also when the constructor fills the shared
     * delegate.
     */
    public static volatile WidgetFactoryProxy instance = new WidgetFactoryProxy();

    /**
     * Writes the shared static delegate; the constructor is private, and within this class only
     * the instance field calls it.
     */
    private WidgetFactoryProxy() {
        try {
            delegate = (IDPWidgetFactory) ReflectUtils.forClass("com.bytedance.sdk.dp.DPWidgetFactoryProxy")
                    .constructor(new Class[0])
                    .newInstance(new Object[0]);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public IDPWidget createDraw(DPWidgetDrawParams params) {
        // Direct interface calls like this one require the delegate to exist and have no catch, so
        // any exception from the delegate reaches the caller.
        return delegate.createDraw(params);
    }

    @Override
    public IDPWidget createGrid(DPWidgetGridParams params) {
        return delegate.createGrid(params);
    }

    @Override
    public IDPWidget createDoubleFeed(DPWidgetGridParams params) {
        // Each call repeats the class and method lookup, and the Class array must match the
        // target's declared parameter list, or the lookup fails and null is returned.
        try {
            return (IDPWidget) ReflectUtils.forClass("com.bytedance.sdk.dp.DPWidgetFactoryProxy")
                    .method("createDoubleFeed", new Class[]{DPWidgetGridParams.class})
                    .invoke(delegate, new Object[]{params});
        } catch (Throwable e) {
            Logger2.debug("RWidgetFactoryHelper", "createDoubleFeed reflect error: ", e);
            // Callers get null both when the call fails and when the target itself returns null,
            // so the two cases cannot be told apart here.
            return null;
        }
    }

    @Override
    public IDPWidget createNewsTabs(DPWidgetNewsParams params) {
        return delegate.createNewsTabs(params);
    }

    @Override
    public IDPWidget createNewsOneTab(DPWidgetNewsParams params) {
        try {
            return (IDPWidget) ReflectUtils.forClass("com.bytedance.sdk.dp.DPWidgetFactoryProxy")
                    .method("createNewsOneTab", new Class[]{DPWidgetNewsParams.class})
                    .invoke(delegate, new Object[]{params});
        } catch (Throwable e) {
            Logger2.debug("RWidgetFactoryHelper", "createNewsOneTab reflect error: ", e);
            return null;
        }
    }


    @Override
    public IDPWidget createLiveCard(DPWidgetLiveCardParams params) {
        try {
            // Live cards take the reflective route, so a missing target method yields null rather
            // than an error.
            return (IDPWidget) ReflectUtils.forClass("com.bytedance.sdk.dp.DPWidgetFactoryProxy")
                    .method("createLiveCard", new Class[]{DPWidgetLiveCardParams.class})
                    .invoke(delegate, new Object[]{params});
        } catch (Throwable e) {
            Logger2.debug("RWidgetFactoryHelper", "createLiveCard reflect error: ", e);
            return null;
        }
    }

    @Override
    public void pushNews(DPWidgetNewsParams params) {
        delegate.pushNews(params);
    }

    @Override
    public void loadVideoCard(DPWidgetVideoCardParams params, Callback callback) {
        // The callback goes straight to the delegate, and this proxy adds no error handling for
        // the direct load methods.
        delegate.loadVideoCard(params, callback);
    }

    @Override
    public void loadSmallVideoCard(DPWidgetVideoCardParams params, Callback callback) {
        delegate.loadSmallVideoCard(params, callback);
    }

    @Override
    public void loadCustomVideoCard(DPWidgetVideoCardParams params, Callback callback) {
        try {
            // Void reflective calls log and drop failures; if the lookup or invoke fails, the
            // callback never reaches the target, so it is never called back.
            ReflectUtils.forClass("com.bytedance.sdk.dp.DPWidgetFactoryProxy")
                    .method("loadCustomVideoCard", new Class[]{DPWidgetVideoCardParams.class, Callback.class})
                    .invoke(delegate, new Object[]{params, callback});
        } catch (Throwable e) {
            Logger2.debug("RWidgetFactoryHelper", "loadCustomVideoCard reflect error: ", e);
        }
    }

    @Override
    public void loadVideoSingleCard(DPWidgetVideoSingleCardParams params, Callback callback) {
        delegate.loadVideoSingleCard(params, callback);
    }

    @Override
    public void loadVideoSingleCard4News(DPWidgetVideoSingleCardParams params, Callback callback) {
        delegate.loadVideoSingleCard4News(params, callback);
    }

    @Override
    public void loadTextChain(DPWidgetTextChainParams params, Callback callback) {
        try {
            ReflectUtils.forClass("com.bytedance.sdk.dp.DPWidgetFactoryProxy")
                    .method("loadTextChain", new Class[]{DPWidgetTextChainParams.class, Callback.class})
                    .invoke(delegate, new Object[]{params, callback});
        } catch (Throwable e) {
            Logger2.debug("RWidgetFactoryHelper", "loadTextChain reflect error: ", e);
        }
    }

    @Override
    public void loadBubble(DPWidgetBubbleParams params, Callback callback) {
        try {
            ReflectUtils.forClass("com.bytedance.sdk.dp.DPWidgetFactoryProxy")
                    .method("loadBubble", new Class[]{DPWidgetBubbleParams.class, Callback.class})
                    .invoke(delegate, new Object[]{params, callback});
        } catch (Throwable e) {
            Logger2.debug("RWidgetFactoryHelper", "loadBubble reflect error: ", e);
        }
    }

    @Override
    public void loadBanner(DPWidgetBannerParams params, Callback callback) {
        try {
            ReflectUtils.forClass("com.bytedance.sdk.dp.DPWidgetFactoryProxy")
                    .method("loadBanner", new Class[]{DPWidgetBannerParams.class, Callback.class})
                    .invoke(delegate, new Object[]{params, callback});
        } catch (Throwable e) {
            Logger2.debug("RWidgetFactoryHelper", "loadBanner reflect error: ", e);
        }
    }

    @Override
    public void loadInnerPush(DPWidgetInnerPushParams params, Callback callback) {
        try {
            ReflectUtils.forClass("com.bytedance.sdk.dp.DPWidgetFactoryProxy")
                    .method("loadInnerPush", new Class[]{DPWidgetInnerPushParams.class, Callback.class})
                    .invoke(delegate, new Object[]{params, callback});
        } catch (Throwable e) {
            Logger2.debug("RWidgetFactoryHelper", "loadInnerPush reflect error: ", e);
        }
    }

    @Override
    public void loadUniversalVideo(DPWidgetUniversalParams params, Callback callback) {
        try {
            ReflectUtils.forClass("com.bytedance.sdk.dp.DPWidgetFactoryProxy")
                    .method("loadUniversalVideo", new Class[]{DPWidgetUniversalParams.class, Callback.class})
                    .invoke(delegate, new Object[]{params, callback});
        } catch (Throwable e) {
            Logger2.debug("RWidgetFactoryHelper", "loadUniversalVideo reflect error: ", e);
        }
    }

    @Override
    public void loadNativeVideo(DPWidgetVideoParams params, IDPNativeData.DPNativeDataListener callback) {
        try {
            ReflectUtils.forClass("com.bytedance.sdk.dp.DPWidgetFactoryProxy")
                    .method("loadNativeVideo", new Class[]{DPWidgetVideoParams.class, IDPNativeData.DPNativeDataListener.class})
                    .invoke(delegate, new Object[]{params, callback});
        } catch (Throwable e) {
            Logger2.debug("RWidgetFactoryHelper", "loadNativeVideo reflect error: ", e);
        }
    }

    @Override
    public void enterVideoDetail(DPWidgetVideoParams params, long dramaId, String dramaTitle) {
        try {
            // The long dramaId is boxed into the argument array while the lookup uses long.class,
            // which matches a method with a primitive long parameter.
            ReflectUtils.forClass("com.bytedance.sdk.dp.DPWidgetFactoryProxy")
                    .method("enterVideoDetail", new Class[]{DPWidgetVideoParams.class, long.class, String.class})
                    .invoke(delegate, new Object[]{params, dramaId, dramaTitle});
        } catch (Throwable e) {
            Logger2.debug("RWidgetFactoryHelper", "enterVideoDetail reflect error: ", e);
        }
    }

    @Override
    public void loadNativeNews(DPWidgetNewsParams params, IDPNativeData.DPNativeDataListener callback) {
        // This is a direct call, unlike loadNativeVideo above, which goes through reflection.
        delegate.loadNativeNews(params, callback);
    }

    @Override
    public void enterNewsDetail(DPWidgetNewsParams dpWidgetNewsParams, long l, String s) {
        // Direct counterpart of the reflective enterVideoDetail; the long and String arguments
        // pass through unchanged.
        delegate.enterNewsDetail(dpWidgetNewsParams, l, s);
    }

    @Override
    public void uploadLog(String event, String currentTab, JSONObject ext) {
        // The ext object is passed on as given; any handling of a null value is left to the
        // delegate.
        delegate.uploadLog(event, currentTab, ext);
    }

    @Override
    public void notifyUserInfo(DPUser user) {
        delegate.notifyUserInfo(user);
    }

    @Override
    public void createLiveEntrance(Context context, IDPWidgetFactory.ILiveEntranceCallback callback) {
        // Direct call, unlike LiveServiceProxy.loadLiveEntrance, which takes the same callback
        // type but first checks for a missing delegate.
        delegate.createLiveEntrance(context, callback);
    }

    @Override
    public String getApiParams() {
        try {
            // Both getApiParams overloads use the same target name, and only the parameter-type
            // array selects which overload is found.
            return (String) ReflectUtils.forClass("com.bytedance.sdk.dp.DPWidgetFactoryProxy")
                    .method("getApiParams", new Class[0])
                    .invoke(delegate, new Object[0]);
        } catch (Throwable e) {
            Logger2.debug("RWidgetFactoryHelper", "getApiParams reflect error: ", e);
            return null;
        }
    }

    @Override
    public String getApiParams(DPApiScene scene) {
        try {
            return (String) ReflectUtils.forClass("com.bytedance.sdk.dp.DPWidgetFactoryProxy")
                    .method("getApiParams", new Class[]{DPApiScene.class})
                    .invoke(delegate, new Object[]{scene});
        } catch (Throwable e) {
            // The getApiParams2 text in this log only tells this overload's failures apart from
            // those of the no-argument one.
            Logger2.debug("RWidgetFactoryHelper", "getApiParams2 reflect error: ", e);
            return null;
        }
    }

    @Override
    public void enterByApi(DPWidgetNewsParams params, String holder, IDPWidgetFactory.IEnterListener enterListener) {
        try {
            ReflectUtils.forClass("com.bytedance.sdk.dp.DPWidgetFactoryProxy")
                    .method("enterByApi", new Class[]{DPWidgetNewsParams.class, String.class, IDPWidgetFactory.IEnterListener.class})
                    .invoke(delegate, new Object[]{params, holder, enterListener});
        } catch (Throwable e) {
            // As with the other void calls, a failure is only logged at debug level, so the caller
            // sees no error and the listener gets no signal from here.
            Logger2.debug("RWidgetFactoryHelper", "enterByApi reflect error: ", e);
        }
    }
}
