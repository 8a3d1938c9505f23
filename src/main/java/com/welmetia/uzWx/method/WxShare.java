/*
 * Connects a Cordova plugin to the WeChat open SDK and to WeChat's share screens. share(scene)
 * first builds and registers an IWXAPI handle in registerApi. sendShare then picks a builder by
 * number, and each builder reads keys from mOptions, directly or through JsParamsUtil, wraps them
 * in an SDK message or request and passes it to sendReq or mWXAPI.sendReq. Results and failures go
 * back through mModuleContext, so setModuleContext must run before share. Images and thumbnails
 * given as http URLs are downloaded on a new thread, and the send then continues on the Cordova
 * thread pool. ShareSave is a separate path that saves an image file and fires an explicit share
 * intent at WeChat's share activities.
 */
package com.welmetia.uzWx.method;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.welmetia.share.WXConfige;
import com.welmetia.share.WXapiPackageName;
import com.welmetia.uzWx.utils.JsParamsUtil;
import com.welmetia.uzWx.utils.Util;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.SubscribeMiniProgramMsg;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;
import org.json.JSONObject;

public class WxShare {
    private static final int THUMB_SIZE = 100;
    /**
     * Receives every callback of the share path. Only setModuleContext sets it, so it stays null
     * after construction until that call.
     */
    private CallbackContext mModuleContext;

    /**
     * registerApi creates a new handle on every share() call, and each builder reached from
     * sendShare depends on it being set.
     */
    private IWXAPI mWXAPI;
    /**
     * Option bag read by every builder. setModuleContext replaces it.
     */
    private JSONObject mOptions;
    private CordovaPlugin mModule;
    private JsParamsUtil mJsParamsUtil;
    private Context mContext;
    /**
     * Image chosen by the last ShareSave call. Both intent helpers insert this file into
     * MediaStore instead of reading the URIs they are passed.
     */
    private File imgFile = null;
    /**
     * Captured by ShareSave so its download thread can still reach the context after the call
     * returns. A later ShareSave call overwrites it.
     */
    public Context shareContext;

    /**
     * createStableImageFile increments this on each call. The file name itself comes from the
     * clock.
     */
    public static int imageCount;
    public static String IMAGE_NAME = "iv_share_";

    /**
     * Leaves mModuleContext and mWXAPI unset; setModuleContext and share fill them in later.
     */
    public WxShare(JSONObject options, CordovaPlugin moduleObj, Context context) {
        mModule = moduleObj;
        mContext = context;
        mJsParamsUtil = JsParamsUtil.getInstance();
        mOptions = options;
    }

    //把图片下载保存到sdcard
    public static final File saveImageToSdCard(Context context, String url) {
        Bitmap bitmap;
        Boolean result = false;
        File file = null;
        try {
            // Any failure here lands in the catch and leaves result false, so the method returns
            // null instead of throwing. That covers the download, a null bitmap from the decode,
            // or the write. Util.httpGet runs on the calling thread, which is why ShareSave calls
            // this method from a worker thread.
            file = createStableImageFile(context);
            byte[] temp = Util.httpGet(url);
            bitmap = BitmapFactory.decodeByteArray(temp, 0, temp.length);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result) {
            // Asks the media scanner to index the new file so gallery apps can see it.
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            context.sendBroadcast(intent);
            return file;
        } else {
            return null;
        }

    }


    public static File createStableImageFile(Context context) throws IOException {
        // Create an image file name
        imageCount ++;
        // The name is the prefix plus the current time in milliseconds plus .jpg. Two calls within
        // the same millisecond produce the same name.
        String imageFileName = IMAGE_NAME+ Calendar.getInstance().getTimeInMillis()+ ".jpg";
        // The path is the external cache dir path string with shareImg appended directly.
        // deleteShareImg builds the same string, so it removes exactly this directory.
        File storageDir = new File(context.getExternalCacheDir()+"shareImg");
        Log.i("info", "=======保存路径===="+storageDir.getAbsolutePath());
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        // Only the path is built here; the file itself is created later when saveImageToSdCard
        // opens it for writing.
        File tempFile = new File(storageDir, imageFileName);
        return tempFile;
    }

    //判断手机是否安装指定包名的应用
    public static boolean isAppAvailable(Context context, String name) {
        // Scans every installed package for an exact package-name match. Returns false when the
        // list is null or nothing matches.
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    // 通过递归删除文件
    public static void deletePic(File file) {
        // Children are deleted before their directory because File.delete only removes empty
        // directories.
        if (file.isDirectory()) {
            File files[] = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                deletePic(files[i]);
            }
            file.delete();
        } else {
            file.delete();
        }
    }

    // 删除生成的微信分享图片
    public void deleteShareImg(Context context) {
        // Removes the whole share-image directory, including every file that saveImageToSdCard
        // wrote.
        deletePic(new File(context.getExternalCacheDir()+"shareImg"));
    }


    //分享单张图片（网络图片先下载，本地图片直接使用）
    public void ShareSave(String url, Context context, String type) {
        shareContext = context;
        // Any URL starting with http, https included, is downloaded on a new thread because
        // saveImageToSdCard does network I/O. Everything else is treated as a local file path.
        if (url.startsWith("http")) {
            new Thread(new Runnable() {
                ArrayList<Uri> imageUris = new ArrayList<Uri>(); // 保存下载后的uri

                public void run() {
                    imgFile = saveImageToSdCard(shareContext, url);
                    // Download or decode failed, so nothing is shared and no callback is sent.
                    if (imgFile == null) {
                        return;
                    }
                    imageUris.add(Uri.fromFile(imgFile)); // 添加到uri集合
                    // The value timeline goes to the Moments screen. Any other value, including an
                    // unexpected one, goes to the chat share screen.
                    if (type.equals("timeline")) {
                        shareweipyqSomeImg(shareContext, imageUris);
                    } else {
                        shareWXSomeImg(shareContext, imageUris);
                    }
                }
            }).start();
        } else {
            ArrayList<Uri> imageUris = new ArrayList<Uri>();
            File file = new File(url);
            // Rescans the local file so MediaStore knows it before insertImage copies it.
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            context.sendBroadcast(intent);
            // Must be set before the helpers run, since they read imgFile rather than the URI
            // list.
            imgFile = file;
            imageUris.add(Uri.fromFile(file)); // 添加到uri集合
            if (type.equals("timeline")) {
                shareweipyqSomeImg(shareContext, imageUris);
            } else {
                shareWXSomeImg(shareContext, imageUris);
            }
        }
    }


    //分享到朋友圈
    private void shareweipyqSomeImg(Context context, ArrayList<Uri> imageUri) {
        Intent shareIntent = new Intent();
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Makes one MediaStore entry per URI in the list, but every insert copies imgFile. The
        // list therefore only controls how many entries are made.
        ArrayList<Uri> imageList = new ArrayList<Uri>();
        for (int i = 0; i < imageUri.size(); i++) {
            Uri uri = null;
            try {
                // insertImage copies the file into the media store and returns a content URI
                // string for the new entry.
                uri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(),
                        imgFile.getAbsolutePath(), imgFile.getName(), null));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            imageList.add(uri);
        }
        shareIntent.setAction(Intent.ACTION_SEND);
        // ACTION_SEND carries a single stream, so only imageList.get(0) reaches WeChat. An empty
        // input list makes get(0) throw.
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageList.get(0));
        shareIntent.setType("image/*");
        // An explicit component sends the share straight to WeChat's Moments share activity.
        shareIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
        context.startActivity(Intent.createChooser(shareIntent, "分享图片"));
    }

    //分享到微信好友
    private void shareWXSomeImg(Context context, ArrayList<Uri> imageUri) {
        Intent shareIntent = new Intent();
        // ACTION_SEND_MULTIPLE with a list in EXTRA_STREAM lets the chat share screen receive
        // every entry of imageList.
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ArrayList<Uri> imageList = new ArrayList<Uri>();
        for (int i = 0; i < imageUri.size(); i++) {
            Uri uri = null;
            try {
                uri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(),
                        imgFile.getAbsolutePath(), imgFile.getName(), null));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            imageList.add(uri);
        }
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageList);
        shareIntent.setType("image/*");
        shareIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
        context.startActivity(Intent.createChooser(shareIntent, "分享图片"));
    }

    /**
     * Must run before share(), because every callback path writes to mModuleContext. It also
     * replaces the options given to the constructor.
     */
    public void setModuleContext(JSONObject options, CallbackContext moduleContext) {
        mModuleContext = moduleContext;
        mOptions = options;
    }

    /**
     * Registration runs first on every call. If registerApi throws because the apiKey is empty,
     * sendShare is skipped and the exception is only printed. JSONExceptions from builders that
     * read required keys with getString or getBoolean also end here, with no callback.
     */
    public void share(int scene) {

        try {
            registerApi();
            sendShare(scene);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void sendShare(int scene) throws JSONException {
        // Scene numbers map to actions: 0 text, 1 image, 2 music, 3 video, 4 web page, 5 mini
        // program card, 6 launch mini program, 7 open URL, 8 Base64 image, 9 one-time subscribe,
        // 10 mini program subscribe. Any other number does nothing.
        switch (scene) {
            case 0: {
                shareText();
                break;
            }
            case 1: {
                shareImage();
                break;
            }
            case 2: {
                shareMusic();
                break;
            }
            case 3: {
                shareVideo();
                break;
            }
            case 4: {
                shareWebPage();
                break;
            }
            case 5: {
                shareMiniProgram();
                break;
            }
            //启动小程序
            case 6: {
                launchProgram();
                break;
            }
            //打开网页
            case 7: {
                openUrl();
                break;
            }
            //分享base64图片
            case 8: {
                shareBase64Image();
                break;
            }
            //一次性订阅消息
            case 9:
                subscribeMessage();
                break;
            //订阅小程序消息
            case 10:
                subscribeMiniProgramMessage();
            default:
                break;
        }
    }

    private void shareBase64Image() {
        String contentUrl;
        try {
            // A missing contentUrl reports code 3 through callBack and stops before any decoding.
            contentUrl = mOptions.getString("contentUrl");
        } catch (JSONException e) {
            contentUrl = null;
            e.printStackTrace();
            callBack(3);
            return;
        }
        // contentUrl holds Base64 text, not a URL. The java.util.Base64 basic decoder throws
        // IllegalArgumentException for characters outside its alphabet, such as a data-URI prefix
        // or line breaks.
        byte[] bytes = java.util.Base64.getDecoder().decode(contentUrl);

        WXImageObject imageObject = new WXImageObject();
        // The decoded bytes go to WeChat as they are, with no re-encoding or size reduction.
        imageObject.imageData = bytes;

        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = imageObject;
        sendReq(mediaMessage, "img");
    }

    private void openUrl() {
        String url = "http://m.qq.com";
        try {
            // If the url option cannot be read, the exception is only printed and the preset URL
            // above is opened.
            url = mOptions.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpenWebview.Req req = new OpenWebview.Req();
        req.url = url;
        // Sends directly rather than through sendReq(msg, type), so the boolean result is not
        // examined and no callback is made.
        mWXAPI.sendReq(req);
    }

    private void sendReq(WXMediaMessage msg, String type) {
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction(type);
        req.message = msg;
        try {
            // If the scene option cannot be read, the request keeps its default scene and is still
            // sent.
            req.scene = mJsParamsUtil.scene(mOptions);//场景分享0为朋友
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            req.getType();
            // A false return or any thrown exception reports code 3. A true return produces no
            // callback in this class.
            boolean sendReq = mWXAPI.sendReq(req);
            if (!sendReq) {
                callBack(3);
            }
        } catch (Exception ex) {
            callBack(3);
        }
    }

    private void shareText() {
        String jsonText = null;
        try {
            // On failure the text becomes null, and a message with null text is still sent.
            jsonText = mJsParamsUtil.shareText(mOptions);
        } catch (JSONException e) {
        	jsonText=null;
            e.printStackTrace();
        }
        WXMediaMessage msg = createShareTextMsg(jsonText);
        sendReq(msg, "text");
    }

    private void shareMiniProgram() throws JSONException {
        WXMiniProgramObject miniObject = new WXMiniProgramObject();

        // getString and getBoolean throw for missing keys. That makes webpageUrl, userName, path,
        // withShareTicket, miniProgramType, title and description all required, and the exception
        // propagates to share().
        String webpageUrl = mOptions.getString("webpageUrl");
        miniObject.webpageUrl = webpageUrl;
        String userName = mOptions.getString("userName");
        miniObject.userName = userName;
        String path = mOptions.getString("path");
        miniObject.path = path;
        // withShareTicket is only assigned when true; false leaves the SDK object's default.
        if (mOptions.getBoolean("withShareTicket")) {
            miniObject.withShareTicket = mOptions.getBoolean("withShareTicket");
        }
        if (mOptions.getString("miniProgramType") != null) {
            String miniProgramType = mOptions.getString("miniProgramType");
            // Only release, test and preview are recognised. Any other value leaves
            // miniprogramType at the SDK default.
            if (TextUtils.equals(miniProgramType, "release")) {
                miniObject.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
            } else if (TextUtils.equals(miniProgramType, "test")) {
                miniObject.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_TEST;
            } else if (TextUtils.equals(miniProgramType, "preview")) {
                miniObject.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW;
            }
        }

        WXMediaMessage msg = new WXMediaMessage(miniObject);
        String title = mOptions.getString("title");
        msg.title = title;
        String description = mOptions.getString("description");
        msg.description = description;

        String thumbUrl = mJsParamsUtil.shareThumb(mOptions);
        // http(s) thumbnails are fetched on a new thread, and msg is then completed and sent on
        // the Cordova thread pool. The downloaded bytes become thumbData without resizing.
        if (thumbUrl.startsWith("http")) {
            new Thread(new Runnable() {

                public void run() {
                    byte[] thumbData = Util.httpGet(thumbUrl);

                    mModule.cordova.getThreadPool().execute(new Runnable() {

                        public void run() {
                            msg.thumbData = thumbData;
                            sendReq(msg, "webpage");
                        }
                    });
                }
            }).start();
        } else {
            // Local thumbnails are loaded through JsParamsUtil, and the card is sent without a
            // thumbnail if loading fails. The file extension chooses JPEG or PNG encoding in
            // bmpToByteArray.
            Bitmap img = mJsParamsUtil.getBitmap(thumbUrl);
            String type = getImageType(thumbUrl);
            if (img != null) {
                msg.thumbData = bmpToByteArray(img, type, false);
            }
            sendReq(msg, "webpage");

        }
    }


    private void launchProgram() {

        try {
            WXLaunchMiniProgram.Req reqLaunchWeapp = new WXLaunchMiniProgram.Req();
            // A missing userName, path or miniProgramType makes getString throw, which the catch
            // below reports as code 3.
            String userName = mOptions.getString("userName");
            String path = mOptions.getString("path");
            String miniProgramType = mOptions.getString("miniProgramType");
            reqLaunchWeapp.userName = userName;
            reqLaunchWeapp.path = path;
            // 拉起开发版还是正式版
            if (TextUtils.equals(miniProgramType, "test")) {
                reqLaunchWeapp.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST;
            } else if (TextUtils.equals(miniProgramType, "preview")) {
                reqLaunchWeapp.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;
            } else if (TextUtils.equals(miniProgramType, "release")) {
                reqLaunchWeapp.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;

            }
            // Results here differ from the other builders: success carries eventType launch, while
            // failure goes through error() with only code 3.
            boolean isReqSuccess = mWXAPI.sendReq(reqLaunchWeapp);

            JSONObject ret = new JSONObject();
            JSONObject err = new JSONObject();
            if (isReqSuccess) {
                ret.put("status", true);
                ret.put("eventType", "launch");
                mModuleContext.success(ret);
            } else {
                ret.put("status", false);
                err.put("code", 3);
                mModuleContext.error(err);
            }
        } catch (Exception ex) {
            callBack(3);
        }
    }


    //一次性订阅消息
    private void subscribeMessage() {
        // Each option is read in its own try, so a missing scene still lets templateID and
        // reserved be read. A missing templateID also skips reserved.
        SubscribeMessage.Req req = new SubscribeMessage.Req();
        try {
            req.scene = mOptions.getInt("scene");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            req.templateID = mOptions.getString("templateID");
            req.reserved = mOptions.getString("reserved");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The result always goes through success(), with status false and code 3 when sendReq
        // returns false.
        boolean isReqSuccess = mWXAPI.sendReq(req);

        JSONObject jsonObject = new JSONObject();
        if (isReqSuccess) {
            try {
                jsonObject.put("status", true);
                jsonObject.put("eventType", "subscribeMessage");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                jsonObject.put("status", false);
                jsonObject.put("code", 3);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        mModuleContext.success(jsonObject);

    }


    private void subscribeMiniProgramMessage() {
        SubscribeMiniProgramMsg.Req req = new SubscribeMiniProgramMsg.Req();
        try {
            // A missing miniProgramAppId is only printed, and the request is sent with the field
            // unset.
            req.miniProgramAppId = mOptions.getString("miniProgramAppId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        boolean isReqSuccess = mWXAPI.sendReq(req);
        JSONObject jsonObject = new JSONObject();
        if (isReqSuccess) {
            try {
                jsonObject.put("status", true);
                jsonObject.put("eventType", "subscribeMiniProgramMessage");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                jsonObject.put("status", false);
                jsonObject.put("code", 3);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        mModuleContext.success(jsonObject);

    }

    private void shareImage() throws JSONException {
        // The prefix of the content URL chooses the source: widget for a bundled resource, http
        // for a download, / for a file path, and anything else for Base64 image data.
        String imageUrl = mJsParamsUtil.shareContentUrl(mOptions);
        if (imageUrl.startsWith("widget")) {
            WXImageObject imageObj = createShareImageObj(imageUrl);
            WXMediaMessage msg = createShareMsg(imageObj);

            String imagePath = mJsParamsUtil.shareThumb(mOptions);
            Bitmap scaleBmp = mJsParamsUtil.getBitmap(imagePath);
            getImageType1(imagePath);
            if (scaleBmp != null) {
                getImageType(imagePath);
            }
            sendReq(msg, "img");

        } else if (imageUrl.startsWith("http")) {
            // Final objects let the inner Runnable fill imageData and send once Util.httpGet
            // returns on the download thread.
            final WXImageObject imgObj = new WXImageObject();
            final WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            new Thread(new Runnable() {

                public void run() {
                    byte[] imageData = Util.httpGet(imageUrl);
                    mModule.cordova.getThreadPool().execute(new Runnable() {

                        public void run() {
                            imgObj.imageData = imageData;
                            msg.mediaObject = imgObj;
                            sendReq(msg, "img");
                        }
                    });
                }
            }).start();
        } else if (imageUrl.startsWith("/")) {
            File file = new File(imageUrl);
            // An existing file is passed by path for WeChat to read. A missing one falls through
            // to Base64 decoding, since Base64 text can itself begin with /.
            if (file.exists()) {
                final WXImageObject imgObj = new WXImageObject();
                imgObj.setImagePath(imageUrl);
                final WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;
                String imagePath = mJsParamsUtil.shareThumb(mOptions);
                Bitmap scaleBmp = mJsParamsUtil.getBitmap(imagePath);
                getImageType1(imagePath);
                if (scaleBmp != null) {
                    getImageType(imagePath);
                }
                sendReq(msg, "img");
            } else {
                byte[] bytes = java.util.Base64.getDecoder().decode(imageUrl);
                Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                final int imgSize = 500000;
                int bsize = 1190646;
                // Integer division happens before widening, so v is a whole number. For example,
                // 300000 bytes gives (300000 + 1190646) / 500000 = 2, logged as 2.0; the value is
                // only logged.
                double v = (bytes.length + bsize) / imgSize;
                Log.d("image quality ", String.valueOf(v));
                byte[] compressedBytes = new byte[0];
                try {
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    // Re-encodes as JPEG at quality 96. If decoding gave a null bitmap or
                    // compression throws, compressedBytes stays empty and an empty image is sent.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 96, outputStream);
                    compressedBytes = outputStream.toByteArray();
                    outputStream.close();
                } catch (Exception e) {

                }

                WXImageObject imageObject = new WXImageObject();
                imageObject.imageData = compressedBytes;
                Log.d("image length ", String.valueOf(bytes.length));
                Log.d("image length ", String.valueOf(compressedBytes.length));
                final WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imageObject;

                sendReq(msg, "img");
            }
        } else {
            // Same decode and JPEG re-encode as the missing-file branch above.
            byte[] bytes = java.util.Base64.getDecoder().decode(imageUrl);
            Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            final int imgSize = 500000;
            int bsize = 1190646;
            double v = (bytes.length + bsize) / imgSize;
            Log.d("image quality ", String.valueOf(v));
            byte[] compressedBytes = new byte[0];
            try {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 96, outputStream);
                compressedBytes = outputStream.toByteArray();
                outputStream.close();
            } catch (Exception e) {

            }

            WXImageObject imageObject = new WXImageObject();
            imageObject.imageData = compressedBytes;
            Log.d("image length ", String.valueOf(bytes.length));
            Log.d("image length ", String.valueOf(compressedBytes.length));
            final WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObject;

            sendReq(msg, "img");
        }
    }

    private byte[] imgCompress(byte[] src) {
        Bitmap bmp = BitmapFactory.decodeByteArray(src, 0, src.length);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
        byte[] bytes = os.toByteArray();

        // bytes.length / 1024 is integer division, so the size is in whole KB. Above 500 KB, each
        // side is divided by sqrt(size / 500): 2000 KB gives sqrt(4) = 2, which halves width and
        // height and quarters the pixel count.
        double fileSize = bytes.length / 1024;
        Bitmap newbitmap;
        if (fileSize > 500) {
            newbitmap = zoomImage(bmp, bmp.getWidth() / Math.sqrt(fileSize / 500), bmp.getHeight() / Math.sqrt(fileSize / 500));
        } else
            newbitmap = bmp;

        byte[] newbuf = newbitmap.getNinePatchChunk();

        return newbuf;
    }

    public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
                                   double newHeight)
    {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        // createBitmap applies the matrix to the full source rectangle with filtering on. Scale
        // factors are target over current size, so 1000x800 toward 500x400 gives 0.5 and 0.5.
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
                (int) height, matrix, true);
        return bitmap;
    }


    private void shareMusic() throws JSONException {
        // The content URL becomes the music page URL and musicDataUrl becomes the stream URL.
        // createShareMsg adds title and description.
        String musicUrl = mJsParamsUtil.shareContentUrl(mOptions);
        String musicDataUrl = mJsParamsUtil.musicDataUrl(mOptions);
        WXMusicObject musicObj = new WXMusicObject();
        musicObj.musicUrl = musicUrl;
        musicObj.musicDataUrl = musicDataUrl;
        final WXMediaMessage msg = createShareMsg(musicObj);
        String thumbUrl = mJsParamsUtil.shareThumb(mOptions);
        // Thumbnail handling matches shareMiniProgram: http(s) sources are downloaded, anything
        // else is loaded as a local bitmap and encoded by its extension.
        if (thumbUrl.startsWith("http")) {
            new Thread(new Runnable() {

                public void run() {
                    byte[] thumbData = Util.httpGet(thumbUrl);
                    mModule.cordova.getThreadPool().execute(new Runnable() {

                        public void run() {
                            msg.thumbData = thumbData;
                            sendReq(msg, "music");
                        }
                    });
                }
            }).start();
        } else {
            Bitmap img = mJsParamsUtil.getBitmap(thumbUrl);
            // getImageType runs even when the bitmap is null, since it only slices the string.
            String type = getImageType(thumbUrl);
            if (img != null) {
                msg.thumbData = bmpToByteArray(img, type, false);
            }
            sendReq(msg, "music");
        }

    }

    private void shareVideo() throws JSONException {
        // Only a video page URL is set. The thumbnail follows the same two paths as the other
        // media builders.
        String videoUrl = mJsParamsUtil.shareContentUrl(mOptions);
        WXVideoObject videoObj = new WXVideoObject();
        videoObj.videoUrl = videoUrl;
        final WXMediaMessage msg = createShareMsg(videoObj);
        String thumbUrl = mJsParamsUtil.shareThumb(mOptions);
        if (thumbUrl.startsWith("http")) {
            new Thread(new Runnable() {

                public void run() {
                    byte[] thumbData = Util.httpGet(thumbUrl);
                    mModule.cordova.getThreadPool().execute(new Runnable() {

                        public void run() {
                            msg.thumbData = thumbData;
                            sendReq(msg, "video");
                        }
                    });
                }
            }).start();
        } else {
            Bitmap thumb = mJsParamsUtil.getBitmap(thumbUrl);
            String type = null;
            // type is only computed when a thumbnail loaded, and bmpToByteArray is only reached in
            // that case, so it never receives a null type here.
            if (thumb != null) {
                type = getImageType(thumbUrl);
            }
            if (thumb != null) {
                msg.thumbData = bmpToByteArray(thumb, type, false);
            }
            sendReq(msg, "video");

        }
    }

    private void shareWebPage() throws JSONException {
        String webPageUrl = mJsParamsUtil.shareContentUrl(mOptions);
        // canvasPageXml is optional; any failure reading it leaves an empty string.
        String canvasPageXml = "";
        try {
            canvasPageXml = mOptions.getString("canvasPageXml");
        } catch (Exception e) {
            canvasPageXml = "";
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webPageUrl;
        webpage.canvasPageXml = canvasPageXml;
        final WXMediaMessage msg = createShareMsg(webpage);
        String thumbUrl = mJsParamsUtil.shareThumb(mOptions);
        Log.d("UZMAP", thumbUrl);
        if (thumbUrl.startsWith("http")) {
            new Thread(new Runnable() {

                public void run() {
                    byte[] thumbData = Util.httpGet(thumbUrl);
                    mModule.cordova.getThreadPool().execute(new Runnable() {

                        public void run() {
                            msg.thumbData = thumbData;
                            sendReq(msg, "webpage");
                        }
                    });
                }
            }).start();
        } else {
            Bitmap thumb = mJsParamsUtil.getBitmap(thumbUrl);
            String type = null;
            if (thumb != null) {
                type = getImageType(thumbUrl);
            }

            if (thumb != null) {
                msg.thumbData = bmpToByteArray(thumb, type, false);
            }
            sendReq(msg, "webpage");
        }
    }


    private void getImageType1(String localpath) {
        // inJustDecodeBounds reads only the header, so outMimeType (such as image/png) is filled
        // without allocating pixels. substring(6) strips the image/ prefix to leave png. Any
        // error, including a missing file, is swallowed, and the method only logs.
        try (FileInputStream in = new FileInputStream(localpath)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            String imageType = options.outMimeType;
            if (!TextUtils.isEmpty(imageType)) {
                imageType = imageType.substring(6, imageType.length());
            } else {
                imageType = "未能识别的图片";
            }
            Log.d("image type -> ", imageType);
        } catch (Exception e) {

        }
    }

    public String getImageType(String imagePath) {

        // Returns the text after the last dot, so path/a.JPG gives JPG. With no dot, lastIndexOf
        // gives -1, so the whole string comes back.
        String type = imagePath.substring(imagePath.lastIndexOf(".") + 1);
        return type;
    }

    private WXMediaMessage createShareMsg(WXMediaMessage.IMediaObject mediaObj) throws JSONException {
        // Title and description come from JsParamsUtil; thumbData is left for the caller to set.
        String title = mJsParamsUtil.shareTitle(mOptions);
        String description = mJsParamsUtil.shareDescription(mOptions);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = mediaObj;
        msg.title = title;
        msg.description = description;
        return msg;
    }


    private void setThumb(final WXMediaMessage msg) throws JSONException {
        String thumbUrl = mJsParamsUtil.shareThumb(mOptions);
        // widget and fs sources load synchronously, are scaled to 150x150 and stored as PNG bytes.
        // The original bitmap is recycled once the scaled copy exists.
        if (thumbUrl.startsWith("widget") || thumbUrl.startsWith("fs")) {
            Bitmap thumb = mJsParamsUtil.getBitmap(thumbUrl);
            mJsParamsUtil.getBitmap(thumbUrl);

            if (thumb != null) {
                Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 150, 150,
                        true);
                thumb.recycle();
                msg.thumbData = bmpToByteArray1(thumbBmp, true);
            }
        } else {
            // Any other source is downloaded on a new thread, and thumbData is set later on the
            // Cordova pool without sending. msg therefore has no thumbnail yet when this method
            // returns.
            new Thread(new Runnable() {

                public void run() {
                    byte[] thumbData = Util.httpGet(thumbUrl);
                    mModule.cordova.getThreadPool().execute(new Runnable() {

                        public void run() {
                            msg.thumbData = thumbData;
                        }
                    });

                }
            }).start();
        }
    }

    public byte[] bmpToByteArray1(final Bitmap bmp, final boolean needRecycle) {
        // Always writes PNG at quality 100. With needRecycle true the bitmap is recycled, so
        // callers must not use it again.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private WXImageObject createShareImageObj(String imagePath) {
        WXImageObject img = null;
        // widget paths are loaded into a bitmap, returning null if loading fails. fs paths are
        // passed as imagePath for WeChat to read, and anything else yields an empty image object.
        if (imagePath.startsWith("widget")) {
            Bitmap bmp = mJsParamsUtil.getBitmap(imagePath);
            if (bmp == null) {
                return null;
            }
            img = new WXImageObject(bmp);
        } else if (imagePath.startsWith("fs")) {
            img = new WXImageObject();
            img.imagePath = imagePath;
        } else {
            img = new WXImageObject();
        }

        return img;
    }

    private WXMediaMessage createShareTextMsg(String jsonText) {
        WXTextObject textObj = new WXTextObject();
        // The same text fills both the text object and the message description.
        textObj.text = jsonText;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = jsonText;
        return msg;
    }

    private String buildTransaction(final String type) {
        // Produces ids such as text followed by the digits of System.currentTimeMillis(); a null
        // type yields only the digits. Two requests of one type in the same millisecond share an
        // id.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void registerApi() throws JSONException {
        // A stored key pair takes precedence. Element 0 builds a WXapiPackageName, and element 1
        // is passed to createWXAPI and registerApp.
        String[] existAppkey = WXConfige.getExistAppkey(mContext);
        if (existAppkey != null) {
            WXapiPackageName packageName = new WXapiPackageName(mContext, existAppkey[0]);
            mWXAPI = WXAPIFactory.createWXAPI(packageName, existAppkey[1], false);
            mWXAPI.registerApp(existAppkey[1]);
        } else {
            String apiKey = mJsParamsUtil.apiKey(mOptions, mModule);
            // With no key, code 1 is reported and the exception makes share() skip sending.
            if (apiKey == null || apiKey.length() == 0) {
                callBack(1);
                throw new JSONException("apiKey is empty");
            }
            mWXAPI = WXAPIFactory.createWXAPI(mContext, apiKey, true);
            boolean result = mWXAPI.registerApp(apiKey);
            // A failed registerApp reports code 7, but share() still goes on to sendShare with
            // this handle.
            if (!result) {
                callBack(7);
            }
        }

    }

    /**
     * Failures go through success() with status false and the given code, so the JS side sees them
     * in its success handler. In this class, code 1 follows an empty apiKey, 7 a failed
     * registerApp, and 3 a failed send or a missing option.
     */
    private void callBack(int code) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", false);
            ret.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mModuleContext.success(ret);
    }

    public byte[] bmpToByteArray(final Bitmap bmp, String type, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // An extension of jpg or jpeg, in any case, selects JPEG at quality 80. Any other value,
        // including png or an unknown extension, gives lossless PNG. A null type throws on
        // toLowerCase.
        if (TextUtils.equals(type.toLowerCase(), "jpg") || TextUtils.equals(type.toLowerCase(), "jpeg")) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, output);
        } else {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        }
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


}
