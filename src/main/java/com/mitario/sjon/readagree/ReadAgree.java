package com.mitario.sjon.readagree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 阅读并同意：隐私政策、用户协议等，同意结果保存在 SharedPreferences
 */
public class ReadAgree {
    private static final String SP_NAME = "read_agree";
    private static final String KEY_READ_AND_AGREE = "read_and_agree";
    private static ReadAgree sInstance;

    private Context mContext;
    private final List<BaseReadAgreeItem> mItems = new ArrayList<>();

    public interface OnResultListener {
        /**
         * @param agreed 是否同意
         * @return true 表示调用方已处理不同意的情况，否则退出应用
         */
        boolean onResult(boolean agreed);
    }

    public static class Config {
        private final Activity mActivity;
        private final List<BaseReadAgreeItem> mItems = new ArrayList<>();

        Config(Activity activity) {
            mActivity = activity;
        }

        public Config addReadAgreeItem(BaseReadAgreeItem item) {
            mItems.add(item);
            return this;
        }

        public void install() {
            ReadAgree readAgree = getInstance();
            readAgree.mContext = mActivity.getApplicationContext();
            readAgree.mItems.clear();
            readAgree.mItems.addAll(mItems);
            ReadAgreeUtils.track(mActivity);
        }
    }

    public static Config config(Activity activity) {
        return new Config(activity);
    }

    public static synchronized ReadAgree getInstance() {
        if (sInstance == null) {
            sInstance = new ReadAgree();
        }
        return sInstance;
    }

    private SharedPreferences preferences() {
        return mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isReadAndAgree() {
        return getInstance().preferences().getBoolean(KEY_READ_AND_AGREE, false);
    }

    public void setReadAndAgree(boolean agreed) {
        preferences().edit().putBoolean(KEY_READ_AND_AGREE, agreed).apply();
    }

    /**
     * 未同意时弹出协议对话框
     *
     * @return 是否弹出了对话框
     */
    public static boolean showReadAgreeDialogIfNeed(Activity activity, OnResultListener listener) {
        if (isReadAndAgree()) {
            return false;
        }
        ReadAgree readAgree = getInstance();
        SpannableStringBuilder text = new SpannableStringBuilder("请阅读并同意");
        Locale locale = Locale.getDefault();
        for (BaseReadAgreeItem item : readAgree.mItems) {
            final String url = item.getUrl(locale);
            int start = text.length();
            text.append("《").append(activity.getString(item.getTitleRes())).append("》");
            text.setSpan(new MyClickableSpan() {
                @Override
                public void onClick(View widget) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        text.append("，同意后开始使用。");
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("阅读并同意")
                .setMessage(text)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        readAgree.setReadAndAgree(true);
                        listener.onResult(true);
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (!listener.onResult(false)) {
                            ReadAgreeUtils.exitApp(activity);
                        }
                    }
                })
                .setCancelable(false)
                .create();
        dialog.show();
        TextView message = dialog.findViewById(android.R.id.message);
        if (message != null) {
            message.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return true;
    }
}
