/*
 * Exposes the live-streaming service through a shared instance that forwards every call to a
 * LiveBridge built reflectively from DPLiveInnerBridge. The delegate is created once, in the
 * static initializer, with a no-argument constructor. Every method checks the delegate first. When
 * it is absent, void methods do nothing, boolean queries return false, and methods returning a
 * view, widget or LiveData return null, so callers must handle those defaults.
 */
package com.bytedance.sdk.dp.proguard.bridge;

import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.view.View;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.IDPLiveService;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.proguard.live.LiveBridge;
import com.bytedance.sdk.dp.proguard.live.LiveListener;
import com.bytedance.sdk.dp.proguard.live.LiveWidget;
import com.bytedance.sdk.dp.proguard.utils.Logger2;
import com.bytedance.sdk.dp.proguard.utils.ReflectUtils;

public class LiveServiceProxy implements IDPLiveService, LiveBridge {

    // stays null when the live module is not bundled
    private static LiveBridge delegate;

    /**
     * The class declares no constructor, so other code may create more instances, but all of them
     * share the static delegate.
     */
    public static LiveServiceProxy instance = new LiveServiceProxy();

    static {
        // Only ReflectUtils.ReflectException is caught here; on it the delegate keeps its null
        // default and the service reports itself as not initialised.
        try {
            delegate = (LiveBridge) ReflectUtils
                    .forClass("com.bytedance.sdk.dp.DPLiveInnerBridge")
                    .constructor(new Class[0])
                    .newInstance(new Object[0]);
        } catch (ReflectUtils.ReflectException e) {
        }
    }

    @Override
    public boolean isLiveInited() {
        // Gives the same answer as isLiveInitialized below, but without the debug log.
        if (delegate == null) return false;
        return delegate.isLiveInitialized();
    }

    @Override
    public void initLive(DPSdkConfig.LiveConfig liveConfig, Context context) {
        if (delegate == null) return;
        delegate.initLive(liveConfig, context);
    }

    @Override
    public void setLiveListener(LiveListener listener) {
        if (delegate == null) return;
        delegate.setLiveListener(listener);
    }

    @Override
    public boolean isLiveInitialized() {
        if (delegate == null) return false;
        boolean result = delegate.isLiveInitialized();
        // Logs every result under the RLiveHelper tag, so frequent polling through this method
        // fills the debug log.
        Logger2.debug("RLiveHelper", "isLiveInitialized: " + result);
        return result;
    }

    @Override
    public void loadLiveEntrance(Context context, IDPWidgetFactory.ILiveEntranceCallback callback) {
        if (delegate == null) return;
        delegate.loadLiveEntrance(context, callback);
    }

    @Override
    public View createLiveView(Context context, String params, int defWidth, int defHeight, int radius) {
        // A null return means there is no delegate, so the view-based calls that follow (attach,
        // bind, visibility, release) will have nothing to act on.
        if (delegate == null) return null;
        return delegate.createLiveView(context, params, defWidth, defHeight, radius);
    }

    @Override
    public void attachLiveView(View view) {
        if (delegate == null) return;
        delegate.attachLiveView(view);
    }

    @Override
    public LiveData<Boolean> getLiveStatus(View view) {
        // This returns null rather than an empty LiveData, so observers must null-check before
        // subscribing.
        if (delegate == null) return null;
        return delegate.getLiveStatus(view);
    }

    @Override
    public LiveData<Boolean> getLiveAlert(View view) {
        if (delegate == null) return null;
        return delegate.getLiveAlert(view);
    }

    @Override
    public View createLiveBanner(Context context, int defWidth, int defHeight) {
        if (delegate == null) return null;
        return delegate.createLiveBanner(context, defWidth, defHeight);
    }

    @Override
    public void bindLiveRoom(View view, String roomId, String logId, String userInfo, String enterFrom, boolean isPreview, boolean enableRoomView, boolean enableLiveSlide) {
        if (delegate == null) return;
        delegate.bindLiveRoom(view, roomId, logId, userInfo, enterFrom, isPreview, enableRoomView, enableLiveSlide);
    }

    @Override
    public void releaseLiveView(View view) {
        if (delegate == null) return;
        delegate.releaseLiveView(view);
    }

    @Override
    public void setLiveVisible(View view, boolean visible) {
        if (delegate == null) return;
        delegate.setLiveVisible(view, visible);
    }

    @Override
    public LiveWidget createLiveWidget(Context context, String param, String scene) {
        if (delegate == null) return null;
        return delegate.createLiveWidget(context, param, scene);
    }
}
