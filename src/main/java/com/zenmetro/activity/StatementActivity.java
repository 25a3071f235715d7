/*
 * Shows the statement screen. The server returns a URL in its content field, and that URL is
 * loaded into a WebView. Setup runs in initWidget: with a network connection it shows a progress
 * dialog and requests the statement, and without one it toasts and finishes at once. The request
 * callback only stores the content and posts code 1. The handler then attaches a WebViewClient and
 * loads the stored URL.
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
import com.zenmetro.procotol.GetStatementReq;
import com.zenmetro.procotol.GetStatementRes;
import com.zenmetro.views.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

public class StatementActivity extends BaseActivity {
	private TextView title;
	private ImageView back;
	private CustomProgressDialog customProgressDialog;
	private WebView statemenWebView;
	private String statementString;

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
		title.setText("声明");
		statemenWebView = (WebView) findViewById(R.id.statement_textview);
		// Returning true consumes every long press, so the WebView's default long-press handling
		// never runs.
		statemenWebView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		back.setOnClickListener(this);
		if (NetworkUtil.hasNetwork(mContext)) {
			customProgressDialog.show();
			getStatement();
		} else {
			Toast.makeText(this, "当前无网络，请连接网络！", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * On failure, the server's error message is shown. On success, the page loads only if resultId
	 * is "1" and content is non-null. If resultId is "1" but content is null, the dialog is
	 * dismissed and the page stays empty.
	 */
	private void getStatement() {
		getNetworkClient().request(
				new GetStatementReq("app.example", "mobile/2.0/user/declaration", initHttpHeaders()),
				new RequestCallBack() {

					@Override
					public void faild(int errorCode, String errorMsg) {
						customProgressDialog.dismiss();
						Toast.makeText(StatementActivity.this, errorMsg, Toast.LENGTH_LONG).show();
					}

					@Override
					public void success(BaseResponse baseResponse) {
						// Stored in a field because the handler, not this callback, loads it.
						statementString = ((GetStatementRes) baseResponse).content;
						customProgressDialog.dismiss();
						if (((GetStatementRes) baseResponse).resStatusData.resultId.equals("1")) {
							if (statementString != null) {
								handler.sendEmptyMessage(1);
							}
						} else {
							Toast.makeText(StatementActivity.this, "访问失败", Toast.LENGTH_LONG).show();
						}

					}
				});
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				customProgressDialog.dismiss();
				// Returning true after loadUrl keeps every followed link inside this WebView
				// instead of handing it to another app.
				statemenWebView.setWebViewClient(new WebViewClient() {
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						view.loadUrl(url);
						return true;
					}
				});
				statemenWebView.loadUrl(statementString);
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.base_title_back_img:
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * Paired with onHSNSPause to mark the start and end of each visible period for analytics.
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
