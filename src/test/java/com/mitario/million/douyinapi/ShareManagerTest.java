package com.mitario.million.douyinapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;

import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.kwai.opensdk.sdk.openapi.KwaiOpenAPI;
import com.mitario.wnl.Harness;
import com.mitario.wnl.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** Sharing to Douyin and Kuaishou, run as the page runs them: cordova.exec through MainActivity's ShareManager. */
@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {
    private static final byte[] VIDEO = "video bytes from the server".getBytes(StandardCharsets.UTF_8);
    private static final byte[] THUMB = "thumb bytes from the server".getBytes(StandardCharsets.UTF_8);
    private static final String PICKED = "/sdcard/Movies/picked.mp4";

    private HttpServer server;
    private String base;
    private Application app;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/video.mp4", exchange -> {
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, VIDEO.length);
            exchange.getResponseBody().write(VIDEO);
            exchange.close();
        });
        server.createContext("/thumb.png", exchange -> {
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, THUMB.length);
            exchange.getResponseBody().write(THUMB);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        app = RuntimeEnvironment.getApplication();
        ShareManager.miniToApp = null;
        // FileProvider caches its roots statically; each test has its own cache dir
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        activity = Harness.startAgreed();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private Harness.Callback exec(String action, String args) throws Exception {
        return Harness.exec(activity, "ShareManager", action, args);
    }

    /** The gallery answers the picked content URI with the file's path. */
    private void pickVideo() {
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() {
                return true;
            }

            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media.DATA});
                cursor.addRow(new Object[]{PICKED});
                return cursor;
            }

            public String getType(Uri uri) {
                return "video/mp4";
            }

            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("video/*", pick.intent.getType());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/video/media/7")));
    }

    /** The activity started for target (a package, or an activity class), looked for among those started since the last look. */
    private Intent started(String target) {
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (target.equals(i.getComponent() != null ? i.getComponent().getClassName() : i.getPackage())) {
                return i;
            }
        }
        return null;
    }

    private File shareFile() {
        return new File(app.getExternalCacheDir(), "shareData/share.mp4");
    }

    @Test
    public void douyinSharesPickedVideoAndAnswers() throws Exception {
        install(DouYinOpenApiFactory.DOUYIN_PACKAGE);
        assertTrue(exec("initDouyinAppID", "{\"appid\":\"aw-key\"}").json(0).getBoolean("init"));
        JSONObject version = exec("getDouYinVersion", "{}").json(0);
        assertTrue(version.getBoolean("status"));

        Harness.Callback share = exec("shareDouYinMedia", "{\"url\":\"\",\"type\":1,\"tag\":\"calendar\"}");
        assertTrue(share.results.isEmpty());
        pickVideo();
        Harness.settle();

        JSONObject answer = share.json(0);
        assertTrue(answer.getBoolean("status"));
        assertEquals("Share Succeed", answer.getString("message"));
        Intent douyin = started(DouYinOpenApiFactory.DOUYIN_PACKAGE);
        assertEquals(Arrays.asList(PICKED), douyin.getStringArrayListExtra(DouYinOpenApiFactory.EXTRA_VIDEO_PATHS));
        assertEquals(Arrays.asList("calendar"), douyin.getStringArrayListExtra(DouYinOpenApiFactory.EXTRA_HASHTAGS));
    }

    @Test
    public void douyinAbsentPickedVideoAnswersShareFailed() throws Exception {
        Harness.Callback share = exec("shareDouYinMedia", "{\"url\":\"\",\"type\":1}");
        pickVideo();
        Harness.settle();

        assertFalse(share.json(0).getBoolean("status"));
        assertEquals("Share failed", share.json(0).getString("message"));
        assertNull(started(DouYinOpenApiFactory.DOUYIN_PACKAGE));
    }

    @Test
    public void douyinType2SavesTheDownloadToTheGallery() throws Exception {
        Harness.Callback share = exec("shareDouYinMedia", "{\"url\":\"" + base + "/video.mp4\",\"type\":2}");

        assertArrayEquals(VIDEO, Files.readAllBytes(shareFile().toPath()));
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("video/mp4", cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE)));
            Uri saved = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID)));
            try (InputStream in = app.getContentResolver().openInputStream(saved)) {
                assertArrayEquals(VIDEO, in.readAllBytes());
            }
        }
        assertTrue(share.json(0).getBoolean("status"));
        assertEquals("Save Succeed", share.json(0).getString("message"));
    }

    @Test
    public void douyinType3SharesTheDownloadThroughTheFileProvider() throws Exception {
        install(DouYinOpenApiFactory.DOUYIN_PACKAGE);
        Harness.Callback share = exec("shareDouYinMedia", "{\"url\":\"" + base + "/video.mp4\",\"type\":3,"
                + "\"mpInfo\":{\"title\":\"t\",\"desc\":\"d\",\"identifier\":\"mp1\",\"startPageURL\":\"p\"}}");

        Intent douyin = started(DouYinOpenApiFactory.DOUYIN_PACKAGE);
        ArrayList<String> paths = douyin.getStringArrayListExtra(DouYinOpenApiFactory.EXTRA_VIDEO_PATHS);
        Uri uri = Uri.parse(paths.get(0));
        assertEquals("content://com.mitario.wnl.fileprovider/shareData/share.mp4", uri.toString());
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(VIDEO.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
        assertTrue(douyin.getBooleanExtra(DouYinOpenApiFactory.EXTRA_SHARE_TO_PUBLISH, false));
        assertTrue(share.results.isEmpty());
    }

    @Test
    public void failedDownloadAnswersFalseAndSharesNoEarlierVideo() throws Exception {
        install(DouYinOpenApiFactory.DOUYIN_PACKAGE);
        install(KwaiOpenAPI.KWAI_PACKAGE);
        exec("initKuaiShouAppID", "{\"appid\":\"ks-app\"}");
        exec("shareDouYinMedia", "{\"url\":\"" + base + "/video.mp4\",\"type\":3}");
        assertTrue(shareFile().exists());
        started(DouYinOpenApiFactory.DOUYIN_PACKAGE);

        String missing = "{\"url\":\"" + base + "/missing.mp4\"";
        String[][] calls = {{"shareDouYinMedia", missing + ",\"type\":2}"}, {"shareDouYinMedia", missing + ",\"type\":3}"},
                {"kuaiShouShareMedia", missing + "}"}};
        for (String[] call : calls) {
            JSONObject answer = exec(call[0], call[1]).json(0);
            assertFalse(answer.getBoolean("status"));
            assertEquals("download failed", answer.getString("message"));
        }
        assertNull(started(DouYinOpenApiFactory.DOUYIN_PACKAGE));
        assertNull(started(KwaiOpenAPI.KWAI_PACKAGE));
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void douyinAbsentType3AnswersFalse() throws Exception {
        Harness.Callback share = exec("shareDouYinMedia", "{\"url\":\"" + base + "/video.mp4\",\"type\":3}");

        assertFalse(share.json(0).getBoolean("status"));
        assertEquals("调起 app false", share.json(0).getString("message"));
        assertNull(started(DouYinOpenApiFactory.DOUYIN_PACKAGE));
    }

    @Test
    public void douyinAnswerReachesTheCallbackThroughDouYinEntryActivity() throws Exception {
        install(DouYinOpenApiFactory.DOUYIN_PACKAGE);
        Harness.Callback share = exec("shareDouYinMedia", "{\"url\":\"\",\"type\":1}");
        // type 3 without FileProvider support (before Android N) names DouYinEntryActivity as callerLocalEntry;
        // that request, as ShareManager builds it: Douyin answers to the activity it names
        Share.Request request = new Share.Request();
        request.callerLocalEntry = DouYinEntryActivity.class.getName();
        request.mMediaContent = new MediaContent();
        request.mMediaContent.mMediaObject = new VideoObject();
        assertTrue(DouYinOpenApiFactory.create(activity).share(request));
        Harness.settle();
        Intent answer = started(DouYinEntryActivity.class.getName());

        DouYinEntryActivity entry = Robolectric.buildActivity(DouYinEntryActivity.class, answer).setup().get();
        assertTrue(share.json(0).getBoolean("status"));
        assertEquals(0, share.json(0).getInt("errorCode"));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void kuaiShouSharesTheDownloadAndAnswersThroughItsListener() throws Exception {
        install(KwaiOpenAPI.KWAI_PACKAGE);
        assertTrue(exec("initKuaiShouAppID", "{\"appid\":\"ks-app\"}").json(0).getBoolean("init"));
        assertTrue(exec("getKuaiShouVersion", "{}").json(0).getBoolean("status"));

        Harness.Callback share = exec("kuaiShouShareMedia", "{\"url\":\"" + base + "/video.mp4\",\"tag\":\"calendar\"}");

        Intent kwai = started(KwaiOpenAPI.KWAI_PACKAGE);
        assertEquals(Arrays.asList("content://com.mitario.wnl.fileprovider/shareData/share.mp4"),
                kwai.getStringArrayListExtra(KwaiOpenAPI.EXTRA_MEDIA_ASSETS));
        assertEquals("calendar", kwai.getStringExtra(KwaiOpenAPI.EXTRA_TAG));
        assertArrayEquals(VIDEO, Files.readAllBytes(shareFile().toPath()));
        JSONObject answer = share.json(0);
        assertTrue(answer.getBoolean("status"));
        assertTrue(answer.getString("message"), answer.getString("message").startsWith("errorCode=1,"));
        assertTrue(answer.getString("message").contains("transaction=SingleVideoPublish"));
    }

    @Test
    public void kuaiShouAbsentAnswersFalse() throws Exception {
        exec("initKuaiShouAppID", "{\"appid\":\"ks-app\"}");
        Harness.Callback media = exec("kuaiShouShareMedia", "{\"url\":\"" + base + "/video.mp4\"}");
        Harness.Callback web = exec("kuaiShouShareWebUrl", "{\"url\":\"https://example.org\",\"title\":\"t\",\"desc\":\"d\"}");

        for (Harness.Callback callback : new Harness.Callback[]{media, web}) {
            assertEquals(1, callback.results.size());
            assertFalse(callback.json(0).getBoolean("status"));
            assertEquals("调起 app false", callback.json(0).getString("message"));
        }
        assertNull(started(KwaiOpenAPI.KWAI_PACKAGE));
    }

    @Test
    public void kuaiShouWebUrlThumbIsTheLauncherIconOrTheDownloadedImage() throws Exception {
        install(KwaiOpenAPI.KWAI_PACKAGE);
        exec("initKuaiShouAppID", "{\"appid\":\"ks-app\"}");
        Harness.Callback icon = exec("kuaiShouShareWebUrl", "{\"url\":\"https://example.org/a\",\"title\":\"t\",\"desc\":\"d\"}");
        Intent kwai = started(KwaiOpenAPI.KWAI_PACKAGE);
        assertEquals("https://example.org/a", kwai.getStringExtra(KwaiOpenAPI.EXTRA_WEBPAGE_URL));
        assertEquals("t", kwai.getStringExtra(KwaiOpenAPI.EXTRA_TITLE));
        byte[] png = kwai.getByteArrayExtra(KwaiOpenAPI.EXTRA_THUMB);
        assertEquals("PNG", new String(png, 1, 3, StandardCharsets.US_ASCII));
        assertTrue(icon.json(0).getBoolean("status"));

        Harness.Callback downloaded = exec("kuaiShouShareWebUrl", "{\"url\":\"https://example.org/b\",\"title\":\"t\",\"desc\":\"d\","
                + "\"thumbImage\":\"" + base + "/thumb.png\"}");
        Harness.waitFor(() -> !downloaded.results.isEmpty());
        kwai = started(KwaiOpenAPI.KWAI_PACKAGE);
        assertArrayEquals(THUMB, kwai.getByteArrayExtra(KwaiOpenAPI.EXTRA_THUMB));
        assertTrue(downloaded.json(0).getString("message").contains("transaction=sharemessage"));
    }

    @Test
    public void emptyArgsShowTheToastAndAnswerNothing() throws Exception {
        Harness.Callback callback = exec("shareDouYinMedia", "[]");
        assertEquals("ssss", ShadowToast.getTextOfLatestToast());
        assertTrue(callback.results.isEmpty());
    }
}
