/*
 * Shares videos and web pages from a Cordova app to the Douyin and Kwai apps through their open
 * SDKs, and saves downloaded videos to the device gallery. Each JavaScript call arrives in
 * execute, which branches on the action name and the first argument object. Media URLs are first
 * downloaded by httpget into one fixed cache file, and that file is then exposed through a
 * FileProvider URI or a plain path. The Douyin pick-from-gallery flow is split in two: execute
 * starts a picker, and onActivityResult finishes the share using the hashtag and mpInfo fields
 * saved by execute. The Kwai share actions need initKuaiShouAppID to have run first, since that
 * call creates mKwaiOpenAPI and registers the listener that reports results.
 */
package com.mitario.million.douyinapi;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.MicroAppInfo;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.kwai.opensdk.sdk.model.base.BaseResp;
import com.kwai.opensdk.sdk.model.base.OpenSdkConfig;
import com.kwai.opensdk.sdk.model.postshare.PostShareMediaInfo;
import com.kwai.opensdk.sdk.model.postshare.SingleVideoPublish;
import com.kwai.opensdk.sdk.model.socialshare.KwaiMediaMessage;
import com.kwai.opensdk.sdk.model.socialshare.KwaiWebpageObject;
import com.kwai.opensdk.sdk.model.socialshare.ShareMessage;
import com.kwai.opensdk.sdk.openapi.IKwaiAPIEventListener;
import com.kwai.opensdk.sdk.openapi.IKwaiOpenAPI;
import com.kwai.opensdk.sdk.openapi.KwaiOpenAPI;
import com.welmetia.uzWx.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova plugin; all actions return true once handled, so Cordova does not report them as
 * unknown.
 */
public class ShareManager extends CordovaPlugin {
    /**
     * Callback for the latest Kwai share call. The Kwai response listener reports the result here,
     * so a newer share replaces the target of an older pending one.
     */
    CallbackContext mCallbackContext;
    /**
     * Created only by initKuaiShouAppID; each Kwai share action dereferences it.
     */
    private IKwaiOpenAPI mKwaiOpenAPI;
    /**
     * Optional share options from the latest shareDouYinMedia call, kept in fields so that
     * onActivityResult can reuse them after the picker returns.
     */
    String hashtag = null;
    JSONObject mpInfo = null;
    /**
     * Static callback for the latest shareDouYinMedia call; onActivityResult answers through it
     * because the original callbackContext is out of scope there.
     */
    public static CallbackContext miniToApp;

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // With no arguments, only a toast is shown and no callback is sent.
        if (args.length() <= 0) {
            Toast.makeText(cordova.getActivity(), "ssss", Toast.LENGTH_LONG).show();
            return true;
        } else {
            // Every action reads its options from the first argument object.
            JSONObject messageObj = args.getJSONObject(0);
            if ("initDouyinAppID".equals(action)) {
                // A missing appid makes getString throw JSONException, which propagates out of
                // execute.
                String appid = messageObj.getString("appid");
                //初始化
                boolean init = DouYinOpenApiFactory.init(new DouYinOpenConfig(appid));
                JSONObject json = new JSONObject();
                json.put("init", init);
                callbackContext.success(json);
                return true;
            } else if ("shareDouYinMedia".equals(action)) {
                String mediaUrl = messageObj.getString("url");
                // Type 1 picks a gallery video to publish, type 2 downloads and saves to the
                // gallery, type 3 downloads and shares directly; any other value falls through to
                // the final return with no callback.
                final int type = messageObj.getInt("type");// 1. 要发布的视频 2.要缓存的视频
                // Reset first so that options from an earlier call do not leak into this one when
                // the keys are absent.
                hashtag = null;
                mpInfo = null;
                miniToApp = callbackContext;

                // tag and mpInfo are optional: getString or getJSONObject throws on a missing key,
                // and the catch leaves the field null.
                try {
                    hashtag = messageObj.getString("tag");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    mpInfo = messageObj.getJSONObject("mpInfo");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Download, then copy into the media store; the reply carries status and message
                // in both outcomes.
                if (type == 2) {
                    String videoPath = httpget(mediaUrl);
                    if (videoPath == null) {
                        sendDownloadFailed(callbackContext);
                        return true;
                    }
                    File video = new File(videoPath);
                    boolean saved = saveVideo(cordova.getContext(), video);
                    JSONObject json = new JSONObject();
                    json.put("status", saved);
                    json.put("message", saved ? "Save Succeed" : "Save failed");
                    callbackContext.success(json);
                    return true;
                }

                if (type == 1) {
                    // Lets the user choose a video; the share itself happens in onActivityResult
                    // under request code 10.
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("video/*");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    cordova.startActivityForResult(null, intent, 10);
                    // Registers this plugin to receive the picker result; no callback is sent
                    // here, so miniToApp is answered later.
                    cordova.setActivityResultCallback(this);
                    return true;
                } else if (type == 3) {
                    // Shares the downloaded cache file directly without user selection.
                    String videoPath = httpget(mediaUrl);
                    if (videoPath == null) {
                        sendDownloadFailed(callbackContext);
                        return true;
                    }
                    // The local path has no scheme, so convertUriToPath returns it unchanged; for
                    // example ".../shareData/share.mp4" parses to a URI whose getPath is that same
                    // string.
                    Uri uri = Uri.parse(videoPath);
                    DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create(cordova.getActivity());
                    Share.Request request = new Share.Request();
                    // Opens the publish page only when the installed app reports support for it.
                    if (douYinOpenApi.isAppSupportShareToPublish()) {
                        request.shareToPublish = true;
                    }
                    if (hashtag != null) {
                        ArrayList<String> hashtagList = new ArrayList<>();
                        hashtagList.add(hashtag);
                        request.mHashTagList = hashtagList;
                    }

                    if (mpInfo != null) {
                        MicroAppInfo microAppInfo = new MicroAppInfo();
                        microAppInfo.setAppTitle(mpInfo.getString("title"));
                        microAppInfo.setDescription(mpInfo.getString("desc"));
                        // Any missing key in mpInfo throws JSONException out of execute before the
                        // share is sent.
                        microAppInfo.setAppId(mpInfo.getString("identifier"));
                        microAppInfo.setAppUrl(mpInfo.getString("startPageURL"));
                        request.mMicroAppInfo = microAppInfo;
                    }

                    // On Android N and later, when the SDK supports FileProvider, the file is
                    // passed as a content URI with a read grant; otherwise a raw file path is
                    // passed.
                    if (douYinOpenApi.isShareSupportFileProvider() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        //这里要获取包名，并加上“.fileprovider”，
                        String authority = cordova.getContext().getPackageName();
                        ArrayList<String> mVideoList = new ArrayList<>();
                        // 文件需要存放在固定的目录中， 比如 shareData 表示固定的目录
                        File video = new File(videoPath);
                        // The authority is the app's package plus ".fileprovider", e.g.
                        // "com.example.app" becomes "com.example.app.fileprovider"; a matching
                        // provider covering this cache directory must be declared, or
                        // getUriForFile throws IllegalArgumentException.
                        Uri fileUri = FileProvider.getUriForFile(cordova.getContext(), authority + ".fileprovider", video);
                        // 临时授权
                        cordova.getContext().grantUriPermission(
                                // 授权给颁发抖音分享模块
                                "com.ss.android.ugc.aweme",
                                // 要分享的文件的
                                fileUri,
                                // 授权标志
                                Intent.FLAG_GRANT_READ_URI_PERMISSION
                        );
                        // 添加到数组中
                        mVideoList.add(fileUri.toString());
                        VideoObject videoObj = new VideoObject();
                        videoObj.mVideoPaths = mVideoList;
                        MediaContent mediaContent = new MediaContent();
                        mediaContent.mMediaObject = videoObj;
                        request.mMediaContent = mediaContent;
                        // A callback is sent only when the app cannot be launched; on success this
                        // method sends nothing.
                        boolean ret = douYinOpenApi.share(request);
                        if (!ret) {

                            JSONObject json = new JSONObject();
                            json.put("status", ret);
                            json.put("message", "调起 app false");
                            callbackContext.success(json);
                        }


                        return true;
                    } else {
                        // Names the activity that the Douyin SDK should return to after sharing.
                        request.callerLocalEntry = "com.mitario.million.douyinapi.DouYinEntryActivity";
                        ArrayList<String> mVideoList = new ArrayList<>();
                        // Passes the plain file path.
                        mVideoList.add(UriUtil.convertUriToPath(cordova.getContext(), uri));
                        VideoObject videoObj = new VideoObject();
                        videoObj.mVideoPaths = mVideoList;
                        MediaContent mediaContent = new MediaContent();
                        mediaContent.mMediaObject = videoObj;
                        request.mMediaContent = mediaContent;
                        boolean ret = douYinOpenApi.share(request);

                        if (!ret) {

                            JSONObject json = new JSONObject();
                            json.put("status", ret);
                            json.put("message", "调起 app false");
                            callbackContext.success(json);
                        }

                    }
                }
                // Reached by type 3 and by unknown types; neither sends a callback here.
                return true;
            } else if ("initKuaiShouAppID".equals(action)) {
                String appid = messageObj.getString("appid");
                // Replaces any earlier instance, so calling init again also registers a new
                // listener on the new instance.
                mKwaiOpenAPI = new KwaiOpenAPI(cordova.getContext());
                // Options for the Kwai SDK: open the app market when Kwai is missing or too old,
                // launch with new-task and clear-task flags, and hide the SDK's default loading
                // view.
                OpenSdkConfig sdkConfig = new OpenSdkConfig.Builder()
                        .setGoToMargetAppNotInstall(true)
                        .setGoToMargetAppVersionNotSupport(true)
                        .setSetNewTaskFlag(true)
                        .setSetClearTaskFlag(true)
                        .setShowDefaultLoading(false)
                        .build();
                mKwaiOpenAPI.setOpenSdkConfig(sdkConfig);
                mKwaiOpenAPI.updateKwaiAppId(appid);
                // Single listener for every Kwai request; it forwards each response to whichever
                // share call last set mCallbackContext.
                mKwaiOpenAPI.addKwaiAPIEventListerer(new IKwaiAPIEventListener() {

                    @Override
                    public void onRespResult(BaseResp data) {
                        if (data != null) {
                            JSONObject json = new JSONObject();
                            try {

                                // An errorCode of 1 is reported as success; any other code, e.g.
                                // -1, gives status false.
                                if (data.errorCode == 1) {
                                    json.put("status", true);
                                } else {
                                    json.put("status", false);
                                }

                                json.put("message",
                                        "errorCode=" + data.errorCode +
                                                ", errorMsg=" + data.errorMsg +
                                                ", cmd=" + data.getCommand() +
                                                ", transaction=" + data.transaction +
                                                ", platform="
                                );
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Sent even when the JSON build failed, in which case the object may
                            // lack some keys.
                            mCallbackContext.success(json);
                        }
                    }
                });
                JSONObject json = new JSONObject();
                json.put("init", true);
                callbackContext.success(json);
                return true;

            } else if ("kuaiShouShareMedia".equals(action)) {
                // Stored so that the listener can answer this call when Kwai responds.
                mCallbackContext = callbackContext;
                String mediaUrl = messageObj.getString("url");
                // Default transaction label when mediaFeature is absent; the value is echoed back
                // in the response's transaction field.
                String feature = "SingleVideoPublish";
                try {
                    feature = messageObj.getString("mediaFeature");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String hashTag = null;
                try {
                    hashTag = messageObj.getString("tag");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Downloads into the same shared cache file that the Douyin actions use, replacing
                // any earlier content.
                String videoPath = httpget(mediaUrl);
                if (videoPath == null) {
                    sendDownloadFailed(callbackContext);
                    return true;
                }
                File video = new File(videoPath);

                String authority = cordova.getContext().getPackageName();
                // Same FileProvider authority rule as in the Douyin branch.
                Uri fileUri = FileProvider.getUriForFile(cordova.getContext(), authority + ".fileprovider", video);
                // 临时授权
                cordova.getContext().grantUriPermission(
                        // 授权给快手
                        "com.smile.gifmaker",
                        // 要分享的文件的
                        fileUri,
                        // 授权标志
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                );
                SingleVideoPublish.Req req = new SingleVideoPublish.Req();
                // Session id obtained from the SDK instance created by initKuaiShouAppID.
                req.sessionId = mKwaiOpenAPI.getOpenAPISessionId();
                req.transaction = feature;
                req.mediaInfo = new PostShareMediaInfo();
                // 添加到数组中
                ArrayList<String> assets = new ArrayList<>();
                assets.add(fileUri.toString());
                req.mediaInfo.mMultiMediaAssets = assets;
                // 声明话题标签
                if (hashTag != null) {
                    req.mediaInfo.mTag = hashTag;
                }

                // Only a launch failure is answered here; the outcome of the share arrives later
                // through the listener.
                boolean ret = mKwaiOpenAPI.sendReq(req, cordova.getActivity());

                if (!ret) {

                    JSONObject json = new JSONObject();
                    json.put("status", ret);
                    json.put("message", "调起 app false");
                    callbackContext.success(json);
                }

                return true;
            } else if ("kuaiShouShareWebUrl".equals(action)) {
                // Web-page share; url, title and desc are required, and a missing one throws
                // JSONException out of execute.
                mCallbackContext = callbackContext;
                String webUrl = messageObj.getString("url");
                String title = messageObj.getString("title");
                String desc = messageObj.getString("desc");
                String thumbImage = null;

                try {
                    thumbImage = messageObj.getString("thumbImage");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ShareMessage.Req req = new ShareMessage.Req();
                req.sessionId = mKwaiOpenAPI.getOpenAPISessionId();
                req.transaction = "sharemessage";
                // Lets the SDK target either of the two listed Kwai app variants.
                req.setPlatformArray(new String[]{"kwai_app", "nebula_app"});
                // 分享网页类型
                req.message = new KwaiMediaMessage();
                req.message.mediaObject = new KwaiWebpageObject();
                ((KwaiWebpageObject) req.message.mediaObject).webpageUrl = webUrl;
                req.message.title = title;
                req.message.description = desc;
                // Without a thumbImage URL, the app's ic_launcher mipmap is used as the thumbnail,
                // encoded as PNG bytes.
                if (thumbImage == null) {
                    String packageName = cordova.getActivity().getPackageName();
                    int resourceId = cordova.getActivity().getResources().getIdentifier("ic_launcher", "mipmap", packageName);
                    Bitmap bitmap = BitmapFactory.decodeResource(cordova.getContext().getResources(), resourceId);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value of 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    req.message.thumbData = baos.toByteArray();

                    Boolean ret = mKwaiOpenAPI.sendReq(req, cordova.getActivity());

                    if (!ret) {

                        JSONObject json = new JSONObject();
                        json.put("status", ret);
                        json.put("message", "调起 app false");
                        callbackContext.success(json);
                    }
                } else {
                    String finalThumbImage = thumbImage;
                    // The thumbnail download runs on a new thread so that execute can return at
                    // once.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {

                            final byte[] thumbData = Util.httpGet(finalThumbImage);

                            // After the download, sending is handed to Cordova's thread pool; req
                            // is reused, with only thumbData filled in.
                            cordova.getThreadPool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    req.message.thumbData = thumbData;
                                    Boolean ret = mKwaiOpenAPI.sendReq(req, cordova.getActivity());

                                    if (!ret) {

                                        JSONObject json = new JSONObject();
                                        try {
                                            json.put("status", ret);
                                            json.put("message", "调起 app false");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        callbackContext.success(json);
                                    }
                                }
                            });

                        }
                    });
                    thread.start();
                }

                return true;
            } else if ("getDouYinVersion".equals(action)) {

                // Fixed reply: both status and version are the boolean true, with no version
                // lookup.
                JSONObject json = new JSONObject();
                json.put("status", true);
                json.put("version", true);
                callbackContext.success(json);
                return true;
            } else if ("getKuaiShouVersion".equals(action)) {

                JSONObject json = new JSONObject();
                json.put("status", true);
                json.put("version", true);
                callbackContext.success(json);
                return true;
            }

        }
        // Unknown actions return false, which Cordova treats as an invalid action.
        return false;

    }


    // 下载失败：不拿旧文件去分享
    private static void sendDownloadFailed(CallbackContext callbackContext) throws JSONException {
        // Reported through success with status false, so JavaScript reads failures from the
        // payload rather than an error callback.
        JSONObject json = new JSONObject();
        json.put("status", false);
        json.put("message", "download failed");
        callbackContext.success(json);
    }

    // 保存视频到相册，写入成功时返回 true
    public static boolean saveVideo(Context context, File file) {
        // Creates a media-store video entry, then streams the file's bytes into it; the result is
        // true only when the whole copy finishes without an IOException.
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = getVideoContentValues(context, file, System.currentTimeMillis());
        // The new entry's values come from getVideoContentValues, stamped with the current time in
        // milliseconds.
        Uri uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        // 媒体库不接受写入 _data：把视频内容写进新建的条目
        boolean saved = false;
        // Both streams are closed by try-with-resources, even when the copy fails partway.
        try (InputStream in = new FileInputStream(file); OutputStream out = contentResolver.openOutputStream(uri)) {
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            saved = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Broadcast sent whether or not the copy succeeded, asking the media scanner to pick up
        // the entry.
        context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
        return saved;
    }

    // 组装各个字段，设置在这里修改保存的本地视频信息，如视频名称
    public static ContentValues getVideoContentValues(Context context, File file, long time) {
        // The display name and title both come from the file name; with the download path this is
        // "share.mp4".
        ContentValues values = new ContentValues();
        values.put("title", file.getName());
        values.put("_display_name", file.getName());
        values.put("mime_type", "video/mp4");
        values.put("datetaken", time);
        values.put("date_modified", time);
        values.put("date_added", time);
        // Size is read from the file at call time.
        values.put("_size", file.length());
        return values;
    }

    // 下载到 shareData/share.mp4，失败时返回 null
    public String httpget(String mediaUrl) {
        // Fixed target: every download overwrites the same share.mp4 under the external cache
        // directory.
        String path = cordova.getContext().getExternalCacheDir()+"/shareData/share.mp4";
        // 1.将网络的URL地址封装成URL对象
        // 2.获得连接对象
        HttpURLConnection conn = null;
        FileOutputStream ops = null;
        try {
            // Creates every missing directory level before the file is opened.
            String sdcard = cordova.getContext().getExternalCacheDir()+"/shareData";
            File dir = new File(sdcard);
            if (!dir.exists()) {
                dir.mkdirs();// 这个方法可以一次性建立多层目录
            }

            File file = new File(dir.toString(), "share.mp4");

            if (!file.exists()) {
                if (file.isFile()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A malformed URL or failed connection is caught below and returns null.
            URL url = new URL(mediaUrl);
            conn = (HttpURLConnection) url.openConnection();
            // 3.设置一些属性
            conn.setConnectTimeout(3000);

            // Only a connect timeout of 3000 ms is set before this header is added.
            conn.setRequestProperty("Charset", "UTF-8");
            InputStream ips;
            // 4.判断一下，请求的连接是否成功
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // The body is copied in 1024-byte chunks; FileOutputStream creates the file if it
                // does not exist and truncates it if it does.
                ips = conn.getInputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                ops = new FileOutputStream(file);
                while ((len = ips.read(buffer)) != -1) {
                    // 写入本地文件
                    ops.write(buffer, 0, len);
                }
                ops.flush();

            } else {
                // Any status other than 200, including redirects, returns null.
                path = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // On an exception the file may hold a partial download, but null is returned so that
            // callers skip it.
            path = null;
        } finally {
            // The connection and output stream are released on every path; the input stream is not
            // closed here.
            if (conn != null) {
                conn.disconnect();
            }

            if (ops != null) {
                try {
                    ops.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return path;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Handles only the video picker started by shareDouYinMedia type 1; a cancelled pick sends
        // no callback.
        if (resultCode == Activity.RESULT_OK && requestCode == 10) {
            Uri uri = intent.getData();
            DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create(cordova.getActivity());

            Share.Request request = new Share.Request();
            // 设置分享的类型，图片/视频类型 可以直接分享
            // ArrayList<String>串中存放分享媒体的路径
            ArrayList<String> mVideoList = new ArrayList<>();
            // Turns the picked content URI into a file path through the media store.
            mVideoList.add(UriUtil.convertUriToPath(cordova.getContext(), uri)
            );


            if (hashtag != null) {
                ArrayList<String> hashtagList = new ArrayList<>();
                hashtagList.add(hashtag);
                request.mHashTagList = hashtagList;
            }

            // Unlike execute, a missing mpInfo key here is caught, leaving the remaining fields
            // unset and still attaching the object.
            if (mpInfo != null) {
                MicroAppInfo microAppInfo = new MicroAppInfo();

                try {
                    microAppInfo.setAppTitle(mpInfo.getString("title"));
                    microAppInfo.setDescription(mpInfo.getString("desc"));
                    microAppInfo.setAppId(mpInfo.getString("identifier"));
                    microAppInfo.setAppUrl(mpInfo.getString("startPageURL"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                request.mMicroAppInfo = microAppInfo;
            }


            VideoObject videoObj = new VideoObject();
            videoObj.mVideoPaths = mVideoList;
            MediaContent mediaContent = new MediaContent();
            mediaContent.mMediaObject = videoObj;
            request.mMediaContent = mediaContent;

            // 分享到发布页
            if (douYinOpenApi.isAppSupportShareToPublish()) {
                // Set after the media content; the order does not affect the request.
                request.shareToPublish = true;
            }


            // Here both outcomes are reported, unlike the type 3 path, which reports only launch
            // failure.
            boolean ret = douYinOpenApi.share(request);

            JSONObject json = new JSONObject();
            try {
                json.put("status", ret);
                if (ret) {
                    json.put("message", "Share Succeed");
                } else {
                    json.put("message", "Share failed");

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Answers the call saved in execute; it must have been set by shareDouYinMedia before
            // the picker returned.
            miniToApp.success(json);
        }

    }
}
