package com.mitario.sjon.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.mitario.wnl.Harness;
import com.mitario.wnl.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The page asks SJSafeareaTool for the safe area. */
@RunWith(RobolectricTestRunner.class)
public class SJSafeareaToolTest {

    @Test
    public void safeAreaTopIsTheStatusBarWithoutACutout() throws Exception {
        MainActivity activity = Harness.startAgreed();
        Harness.Callback callback = Harness.exec(activity, "SJSafeareaTool", "getSafearea", "{}");

        Resources res = activity.getResources();
        int statusBar = res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"));
        JSONObject area = callback.json(0);
        assertTrue(area.getBoolean("status"));
        assertTrue(statusBar > 0);
        assertEquals(statusBar, area.getInt("SafeInsetTop"));
        assertEquals(0, area.getInt("SafeInsetBottom"));
    }
}
