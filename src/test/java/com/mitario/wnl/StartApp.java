package com.mitario.wnl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.widget.Button;
import android.widget.TextView;

import com.mitario.stub.VersionServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * Starts the app in its Android host (README): not part of the test run, picked with -Dtest=StartApp.
 * Settings (system properties):
 *   license  true | false | none — what the version server stand-in answers (none: no server);
 *   clicks   agree / refuse, comma separated — buttons pressed on the dialogs, in order;
 *   calls    a file of lines "SERVICE ACTION [json args]", run through MainActivity's plugins.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String license = System.getProperty("license", "true");
        VersionServer server = "none".equals(license) ? null : new VersionServer(Boolean.parseBoolean(license));
        String address = server == null ? "http://127.0.0.1:9/open/lb/comm/getVersion?" : server.url();
        System.out.println("version server: " + address + " (is_open_license " + license + ")");
        MainActivity activity = Harness.launch(address).get();
        Harness.waitFor(() -> ShadowDialog.getLatestDialog() != null || url(activity) != null);
        print(activity);
        String clicks = System.getProperty("clicks", "");
        for (String click : clicks.split(",")) {
            if (click.trim().isEmpty()) {
                continue;
            }
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            Button button = dialog.getButton("agree".equals(click.trim()) ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
            System.out.println("click: " + button.getText());
            button.performClick();
            Harness.settle();
            print(activity);
        }
        String calls = System.getProperty("calls");
        if (calls != null) {
            for (String line : Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8)) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] parts = line.split("\\s+", 3);
                System.out.println("call: " + line);
                Harness.Callback callback = Harness.exec(activity, parts[0], parts[1], parts.length > 2 ? parts[2] : null);
                openStarted(activity);
                for (PluginResult result : callback.results) {
                    System.out.println("  result: " + PluginResult.StatusMessages[result.getStatus()] + " " + result.getMessage()
                            + (result.getKeepCallback() ? " (keepCallback)" : ""));
                }
            }
        }
        if (server != null) {
            server.stop();
        }
    }

    /** Opens, as Android would, the app's own activities that an activity started, and prints them. */
    private static void openStarted(Activity from) throws Exception {
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() == null || !from.getPackageName().equals(intent.getComponent().getPackageName())) {
                System.out.println("screen: started " + intent);
                continue;
            }
            Activity opened = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            System.out.println("screen: activity " + opened.getLocalClassName());
            Harness.settle();
            openStarted(opened);
            if (opened.isFinishing()) {
                System.out.println("screen: activity " + opened.getLocalClassName() + " closed");
            }
        }
    }

    private static String url(MainActivity activity) {
        try {
            return Harness.loadedUrl(activity);
        } catch (Exception e) {
            return null;
        }
    }

    private static void print(MainActivity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            TextView message = dialog.findViewById(android.R.id.message);
            CharSequence title = shadowOf(dialog).getTitle();
            if (dialog instanceof AlertDialog && shadowOf((AlertDialog) dialog).getCustomTitleView() instanceof TextView) {
                title = ((TextView) shadowOf((AlertDialog) dialog).getCustomTitleView()).getText();
            }
            StringBuilder buttons = new StringBuilder();
            for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
                Button button = ((AlertDialog) dialog).getButton(which);
                if (button != null && button.getText().length() > 0) {
                    buttons.append(" [").append(button.getText()).append("]");
                }
            }
            System.out.println("screen: dialog \"" + title + "\": " + (message == null ? "" : message.getText()) + buttons);
        }
        System.out.println("screen: page " + url(activity));
        if (ShadowProcess.wasKilled(Process.myPid()) || activity.isFinishing()) {
            System.out.println("screen: app exited");
        }
    }
}
