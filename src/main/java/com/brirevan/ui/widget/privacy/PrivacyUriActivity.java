package com.brirevan.ui.widget.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 说明 ：显示隐私政策、用户协议等网页。标题为空时不显示标题栏。
 */
public class PrivacyUriActivity extends Activity {

    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_TITLE = "extra_title";

    /**
     * Starts with no title, so only the page is shown.
     */
    public static void start(Context context, String url) {
        start(context, url, null, 0);
    }

    /**
     * The page has a single way of showing, so mode is not read.
     */
    public static void start(Context context, String url, String title, int mode) {
        Intent intent = new Intent(context, PrivacyUriActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        // Starting an activity from a context that is not an activity needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = new TextView(this);
            tvTitle.setGravity(Gravity.CENTER);
            tvTitle.setText(title);
            root.addView(tvTitle, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        WebView webView = new WebView(this);
        // Height 0 with weight 1 lets the page fill whatever the title leaves.
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
