/*
 * Opens the URL passed in the intent's "url" extra in a WebView titled with the "name" extra.
 * Followed links stay inside the view and long presses are ignored. The back arrow closes the
 * screen.
 */
package com.zenmetro.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmetro.R;
import com.zenmetro.base.BaseActivity;
import com.zenmetro.uitls.AppLog;
import com.umeng.analytics.MobclickAgent;

public class AppDownloadActivity extends BaseActivity {

    private WebView statemenWebView;

    private ImageView back;

    private TextView title;

    private String about;

    private String name;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_statement);

    }

    @Override
    public void initWidget() {
        // Both extras are read as Serializable and cast to String, and both are logged before use.
        about = (String) getIntent().getSerializableExtra("url");
        name = (String) getIntent().getSerializableExtra("name");
        AppLog.e("about   >>>>" + about);
        AppLog.e("name   >>>>" + name);
        back = (ImageView) findViewById(R.id.base_title_back_img);
        back.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.base_title_name_text);
        title.setText(name);
        statemenWebView = (WebView) findViewById(R.id.statement_textview);
        statemenWebView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                //屏蔽长按选择文字
                return true;
            }
        });
        back.setOnClickListener(this);
        // The client is installed before loadUrl, so links on the first page already stay in this
        // WebView.
        statemenWebView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        statemenWebView.loadUrl(about);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.base_title_back_img:
                this.finish();
                break;

            default:
                break;
        }
    }

    /**
     * Tracks this page under the same "SplashScreen" name as the other screens; onHSNSPause ends
     * it.
     */
    @Override
    public void onHSNSResume() {
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onHSNSPause() {
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

}
