/*
 * Stand-in for the novel SDK's own reading page, opened by NovelSDK.openNovelPage. No registry
 * serves the SDK. A plain view, counted as reading while it is resumed; declared in the app's
 * manifest, since library manifests are not merged here.
 */
package com.bytedance.novel.pangolin;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class NovelPageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        NovelSDK.INSTANCE.readingStarted();
    }

    @Override
    protected void onPause() {
        super.onPause();
        NovelSDK.INSTANCE.readingStopped();
    }
}
