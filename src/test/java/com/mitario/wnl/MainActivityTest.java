package com.mitario.wnl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.mitario.sjon.readagree.ReadAgree;
import com.mitario.sjon.readagree.impl.PrivacyPolicy;
import com.mitario.stub.VersionServer;

import java.util.Collections;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** Start, version check and privacy consent. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private VersionServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private MainActivity start(String body) throws Exception {
        server = new VersionServer(body);
        MainActivity activity = Harness.launch(server.url()).get();
        Harness.waitFor(() -> ShadowDialog.getLatestDialog() != null || url(activity) != null);
        return activity;
    }

    private static String url(MainActivity activity) {
        try {
            return Harness.loadedUrl(activity);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static CharSequence message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText();
    }

    private static void click(int which) throws Exception {
        dialog().getButton(which).performClick();
        Harness.settle();
    }

    @Test
    public void consentDialogAgreedLoadsPageAndIsNotAskedAgain() throws Exception {
        MainActivity activity = start("{\"is_open_license\":true}");
        assertEquals("app_version=1.0.2&channel=huawei&platform=android&app_id=8", server.lastQuery());
        assertTrue(dialog().isShowing());
        String text = message(dialog()).toString();
        assertTrue(text, text.contains("《隐私政策》") && text.contains("《用户协议》"));
        assertNull(url(activity));

        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Harness.START_PAGE, url(activity));
        assertTrue(ReadAgree.isReadAndAgree());

        ShadowDialog.reset();
        MainActivity second = Harness.launch(server.url()).get();
        assertEquals(Harness.START_PAGE, url(second));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusingShowsReminderWhoseContinueAgrees() throws Exception {
        MainActivity activity = start("{\"is_open_license\":true}");
        click(DialogInterface.BUTTON_NEGATIVE);
        AlertDialog reminder = dialog();
        assertTrue(reminder.isShowing());
        assertEquals("温馨提示", ((TextView) shadowOf(reminder).getCustomTitleView()).getText().toString());
        assertTrue(message(reminder).toString().startsWith("进入吉兆万年历app前，需先同意《个人信息保护指引》否则将退出应用"));
        assertEquals("同意并继续", reminder.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Harness.START_PAGE, url(activity));
        assertTrue(ReadAgree.isReadAndAgree());
    }

    @Test
    public void reminderExitQuitsTheApp() throws Exception {
        MainActivity activity = start("{\"is_open_license\":true}");
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("退出应用", dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(url(activity));
        assertFalse(ReadAgree.isReadAndAgree());
    }

    @Test
    public void licenseSwitchOffOrServerDownLoadsPageAtOnce() throws Exception {
        MainActivity off = start("{\"is_open_license\":false}");
        assertEquals(Harness.START_PAGE, url(off));
        assertNull(ShadowDialog.getLatestDialog());

        MainActivity down = Harness.launch("http://127.0.0.1:9/open/lb/comm/getVersion?").get();
        Harness.waitFor(() -> url(down) != null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void unreadableAnswerStillAsksForConsent() throws Exception {
        MainActivity activity = start("<html>busy</html>");
        assertTrue(dialog().isShowing());
        assertNull(url(activity));
    }

    @Test
    public void itemLinkOpensUrlOfCurrentLocale() throws Exception {
        MainActivity activity = start("{\"is_open_license\":false}");
        ReadAgree.config(activity)
                .addReadAgreeItem(new PrivacyPolicy(R.string.privacy_policy, "https://docs.example/p.html",
                        Collections.singletonMap(Locale.getDefault(), "https://docs.example/local.html")))
                .install();
        assertTrue(ReadAgree.showReadAgreeDialogIfNeed(activity, agreed -> true));
        Spanned text = (Spanned) message(dialog());
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(null);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://docs.example/local.html", opened.getDataString());
    }

    @Test
    public void refusalNotHandledByCallerExitsTheApp() throws Exception {
        MainActivity activity = start("{\"is_open_license\":false}");
        assertTrue(ReadAgree.showReadAgreeDialogIfNeed(activity, agreed -> false));
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(activity.isFinishing());

        ReadAgree.getInstance().setReadAndAgree(true);
        assertFalse(ReadAgree.showReadAgreeDialogIfNeed(activity, agreed -> false));
    }
}
