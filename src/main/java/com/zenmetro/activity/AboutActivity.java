/*
 * Shows the app's about page. With a network, initWidget fetches the page URL from the server, and
 * the handler loads it into a WebView that swallows long presses. Without a network the screen
 * closes at once with a toast. The back arrow also closes it.
 */
package com.zenmetro.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;
import cn.zenmetro.abl.uitl.NetworkUtil;

import com.zenmetro.R;
import com.zenmetro.base.BaseActivity;
import com.zenmetro.procotol.GetAboutReq;
import com.zenmetro.procotol.GetAboutRes;
import com.zenmetro.views.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

public class AboutActivity extends BaseActivity {

    private WebView statemenWebView;

    private ImageView back;

    private TextView title;

    /**
     * URL returned by the server, written in the network callback and read when message 1 is
     * handled.
     */
    private String about;

    /**
     * Shown from the start of the request until message 1 or a failure path dismisses it.
     */
    private CustomProgressDialog customProgressDialog;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_statement);
    }

    @Override
    public void initWidget() {
        customProgressDialog = CustomProgressDialog.createDialog(this);
        back = (ImageView) findViewById(R.id.base_title_back_img);
        back.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.base_title_name_text);
        title.setText("关于彩带医生");
        statemenWebView = (WebView) findViewById(R.id.statement_textview);
        // Returning true consumes the long press, so the WebView never starts its own handling of
        // it.
        statemenWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //屏蔽长按选择文字
                return true;
            }
        });
        back.setOnClickListener(this);
        if (NetworkUtil.hasNetwork(mContext)) {
            customProgressDialog.show();
            getAbout();
        } else {
            Toast.makeText(this, "当前无网络，请连接网络！", Toast.LENGTH_SHORT).show();
            // Closing right after the toast means no request is sent and the dialog is never
            // shown.
            this.finish();
        }
    }

    /**
     * Only a non-null URL is handed to the handler. On a null URL or a failure the progress dialog
     * closes and a message says so.
     */
    private void getAbout() {
        getNetworkClient().request(
                new GetAboutReq("app.service.example"
                        , "mobile/2.0/user/about"
                        , initHttpHeaders())
                , new RequestCallBack() {
                    @Override
                    public void success(BaseResponse baseResponse) {
                        about = ((GetAboutRes) baseResponse).about;
                        if (about != null) {
                            handler.sendEmptyMessage(1);
                        } else {
                            customProgressDialog.dismiss();
                            Toast.makeText(AboutActivity.this, "访问失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void faild(int errorCode, String errorMsg) {
                        customProgressDialog.dismiss();
                        Toast.makeText(AboutActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Bound to the main thread's looper, so the WebView work runs there whatever thread delivered
     * the response.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    customProgressDialog.dismiss();
                    // Returning true after loadUrl keeps every followed link inside this WebView.
                    statemenWebView.setWebViewClient(new WebViewClient() {
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            view.loadUrl(url);
                            return true;
                        }
                    });
                    statemenWebView.loadUrl(about);

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.base_title_back_img:
                this.finish();
                break;
        }
    }

    /**
     * Uses the same "SplashScreen" page name as WelcomeActivity; onHSNSPause ends it.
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
