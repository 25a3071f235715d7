/*
 * Builds the settings screen, shows or hides the logout button based on the stored user record,
 * and sends taps on its rows to feedback, statement, about, the version check or logout. Network
 * callbacks do no UI work themselves: they post numeric codes to the handler, which runs the
 * dialog, toast, database and re-registration steps. The version check keeps the server's version
 * and download URL in fields. The update dialog later reads them to choose between reusing a
 * downloaded APK and starting DownloadService. A successful login returns the reloaded record to
 * the caller through setResult and then finishes.
 */
package com.zenmetro.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;
import cn.zenmetro.abl.uitl.DeviceUtil;
import cn.zenmetro.abl.uitl.NetworkUtil;
import cn.zenmetro.abl.uitl.RuntimeUtil;

import com.zenmetro.MainActivity;
import com.zenmetro.R;
import com.zenmetro.base.BaseLoginActivity;
import com.zenmetro.bean.SickBean;
import com.zenmetro.fragment.SetFragment;
import com.zenmetro.im.tools.CCPConfig;
import com.zenmetro.im.tools.CCPUtil;
import com.zenmetro.procotol.GetLogoutReq;
import com.zenmetro.procotol.GetLogoutRes;
import com.zenmetro.procotol.GetUpdateVersionReq;
import com.zenmetro.procotol.GetUpdateVersionRes;
import com.zenmetro.provider.DatabaseUtil;
import com.zenmetro.service.DownloadService;
import com.zenmetro.uitls.AppLog;
import com.zenmetro.views.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class SettingsActivity extends BaseLoginActivity implements View.OnClickListener,BaseLoginActivity.OnLoginSuccessListener{
	/**
	 * Fixed location of the downloaded package. The update dialog parses the archive here to see
	 * whether it already holds the server's version.
	 */
	private static final String APK_URL=Environment.getExternalStorageDirectory()+"/download/zenmetro.apk";
	private TextView title;
	private ImageView back;
	private RelativeLayout feedback_layout;
	private RelativeLayout statement_layout;
	private RelativeLayout about_layout;
	private RelativeLayout version_layout;
	private Button exit_layout;
	private TextView versionTextView;
	private String userState;
	/**
	 * Static, so the listener set through setClearListViewInterface is shared by every instance of
	 * this activity.
	 */
	private static ClearListViewInterface clearListViewInterface;
	private SickBean sickBean;
	private CustomProgressDialog customProgressDialog;
	/**
	 * downLoadUrl and versionInfo are written by the version-check callback before it posts code
	 * 2. The update dialog reads them when its confirm button is pressed.
	 */
	String downLoadUrl;
	String versionInfo;
	String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		initWidget();

	}

	/**
	 * Must run after setContentView, because every view lookup here depends on the inflated
	 * layout. The record keyed "1" is tried first and "2" is the fallback. Login type "2" hides
	 * logout. Type "1" shows it and caches the state. Any other non-empty type leaves the layout's
	 * default visibility.
	 */
	public void initWidget(){
	    setOnLoginSuccessListener(this);
		customProgressDialog = CustomProgressDialog.createDialog(this);
		back = (ImageView) findViewById(R.id.base_title_back_img);
		back.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.base_title_name_text);
		versionTextView = (TextView) findViewById(R.id.main_set_item_version_name);
		title.setText("设置");
		versionTextView.setText("版本更新(" + DeviceUtil.getVersionName(SettingsActivity.this)+")");
		feedback_layout = (RelativeLayout) findViewById(R.id.main_set_item_feedback_layout);
		statement_layout = (RelativeLayout) findViewById(R.id.main_set_item_statement_layout);
		about_layout = (RelativeLayout) findViewById(R.id.main_set_item_about_layout);
		version_layout = (RelativeLayout) findViewById(R.id.main_set_item_select_version_layout);
		exit_layout = (Button) findViewById(R.id.main_set_item_exit_layout);
		back.setOnClickListener(this);
		feedback_layout.setOnClickListener(this);
		statement_layout.setOnClickListener(this);
		about_layout.setOnClickListener(this);
		version_layout.setOnClickListener(this);
		exit_layout.setOnClickListener(this);
		sickBean = DatabaseUtil.getDatabaseUtil(this).querySick("1");
		if (!sickBean.hasRecord()) {
			sickBean = DatabaseUtil.getDatabaseUtil(this).querySick("2");
		}
		// With no record, the logout button is hidden.
		if (sickBean == null) {
			exit_layout.setVisibility(View.GONE);
		} else if (sickBean.getLoginType() != null
				&& !"".equals(sickBean.getLoginType())) {
			if (sickBean.getLoginType().equals("2")) {
				exit_layout.setVisibility(View.GONE);
			} else if (sickBean.getLoginType().equals("1")) {
				exit_layout.setVisibility(View.VISIBLE);
				userState = sickBean.getState();
			}
		}
		// The progress dialog can't be dismissed by the user, so it stays up while logout is in
		// progress.
		customProgressDialog.setCancelable(false);
		customProgressDialog.setCanceledOnTouchOutside(false);

	}

	/**
	 * Sends the cached user state to the logout endpoint. A result id of "1" posts code 1, which
	 * deletes record "1". Any other id posts code 4, the network-error toast. The failure callback
	 * posts nothing.
	 */
	private void getLogout(String userState) {
		getNetworkClient()
				.requestPHP(new GetLogoutReq("app.example", "mobile/2.0/user/logout", initHttpHeaders(),
						userState), new RequestCallBack() {

					@Override
					public void faild(int errorCode, String errorMsg) {
					}

					@Override
					public void success(BaseResponse baseResponse) {
						GetLogoutRes glr = (GetLogoutRes) baseResponse;
						if (glr.resStatusData.resultId.equals("1")) {
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(4);
						}

					}
				});
	}

    public static interface ClearListViewInterface {
		void clearChatList();
	}

	/**
	 * The handler is created while the activity is constructed, so it runs on that thread's
	 * looper. Network callbacks post codes here to touch the UI and the database.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				DatabaseUtil.getDatabaseUtil(SettingsActivity.this)
						.deleteSick("1");
				break;
			case 2:
				showNoticeDialog();
				break;
			case 3:
				Toast.makeText(SettingsActivity.this, "当前已是最新版本",
						Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(SettingsActivity.this, "网络连接异常，请稍后重试",
						Toast.LENGTH_SHORT).show();
				break;
			// Code 5 reloads record "2", leaves the CCP session, and only then overwrites the
			// CCPConfig VoIP and sub-account values before registering again. That way the new
			// registration uses the freshly loaded credentials.
			case 5:
				SickBean sickBean = DatabaseUtil.getDatabaseUtil(SettingsActivity.this).querySick("2");
				CCPUtil.exitCCPDemo();
				AppLog.e(sickBean.toString());
				CCPConfig.VoIP_ID = sickBean.getVoipNumber();
				CCPConfig.VoIP_PWD = sickBean.getVoipPassword();
				CCPConfig.Sub_Account = sickBean.getSonNumber();
				CCPConfig.Sub_Token = sickBean.getSonPassword();
				doSDKRegist();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Compares the installed version code with the server's version as plain strings. A null or
	 * empty server value posts 3, a different value posts 2, and an equal value posts 3. A request
	 * failure posts 4. Example: installed "12", server "13" opens the update dialog, while server
	 * "12" only shows the toast.
	 */
	public void isUpdate() {

		final String oldVersionCode = DeviceUtil
				.getVersionCode(SettingsActivity.this);
		getNetworkClient()
				.requestPHP(new GetUpdateVersionReq("app.example", "mobile/2.0/user/updateVersion", initHttpHeaders(),
						oldVersionCode), new RequestCallBack() {

					@Override
					public void faild(int errorCode, String errorMsg) {
						handler.sendEmptyMessage(4);
					}

					@Override
					public void success(BaseResponse baseResponse) {
							GetUpdateVersionRes guvr = (GetUpdateVersionRes) baseResponse;
							if (guvr.versionInfo == null || guvr.versionInfo.equals("")) {
							//服务器返回的版本号为空
								handler.sendEmptyMessage(3);
							}else{
								// Stored before code 2 is posted, so the dialog's confirm button
								// sees the current values.
								downLoadUrl = guvr.downloadUrl;
								versionInfo = guvr.versionInfo;
								if (!guvr.versionInfo.equals(oldVersionCode)) {
									handler.sendEmptyMessage(2);
								} else if (guvr.versionInfo.equals(oldVersionCode)) {
									handler.sendEmptyMessage(3);
								}
							}
					}
				});

	}
	/**
	 * 这里可能是服务器返回的版本号与当前版本号不一致弹出对话框
	 */
	public void showNoticeDialog() {
		// The window's content is replaced after show(). The buttons and texts are looked up only
		// after setContentView, so they come from the custom update layout.
		final AlertDialog alertDialog;
		alertDialog = new AlertDialog.Builder(SettingsActivity.this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.update_app_version_dialog_layout);
		Button sureButton = (Button) window.findViewById(R.id.update_sure_button);
		Button cancleButton=(Button) window.findViewById(R.id.update_cancle_button);
		TextView title = (TextView) window.findViewById(R.id.update_dialog_title);
		TextView info = (TextView) window.findViewById(R.id.update_text_info_detail);
		title.setText("有新的版本需要更新");
		info.setText("更新内容：\n 1:带着感情下病房，想着病人开处方;\n 2:您的健康就是我们的心愿;\n 3:一点微笑，您能赢得一份真情;\n 4:请您不要着急，经过治疗你的病会好的;\n 5:给我一份信任还您一身健康;");
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				// A fresh download starts when the file is missing, cannot be parsed as a package,
				// or its versionCode differs from versionInfo. Example: server "13" and a local
				// archive with versionCode 12 start DownloadService with downLoadUrl. Only an
				// exact match offers to install the existing file.
				File file =new File(APK_URL);
				PackageInfo apk = getPackageManager().getPackageArchiveInfo(APK_URL, 0);
				if (!file.exists() || apk == null || !String.valueOf(apk.versionCode).equals(versionInfo)) {	//判断本地是否已经存在新版本的安装包
					Intent intent = new Intent(SettingsActivity.this,DownloadService.class);
					intent.putExtra("downloadUrl", downLoadUrl);
					startService(intent);
				}else{
					showNoticeDialog(file);
				}
			}
		});
		cancleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

	}
	/**
	 * 安装包已存在时询问是否安装
	 * @param file
	 */
	public void showNoticeDialog(final File file) {
		final AlertDialog alertDialog;
		alertDialog = new AlertDialog.Builder(SettingsActivity.this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.update_app_version_dialog_layout);
		Button sureButton = (Button) window.findViewById(R.id.update_sure_button);
		Button cancleButton=(Button) window.findViewById(R.id.update_cancle_button);
		TextView title = (TextView) window.findViewById(R.id.update_dialog_title);
		TextView info = (TextView) window.findViewById(R.id.update_text_info_detail);
		title.setText("友情提示：");
		info.setText("安装包已存在，是否要安装？");
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				install(file);
			}
		});
		cancleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		
	}
     /**
      *点击确定后跳转到安装界面
      */
	public void install(File file){
		// ACTION_VIEW with the APK MIME type hands the file Uri to whichever app handles package
		// archives.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		// Rapid repeated taps are dropped before any branch runs.
		if (RuntimeUtil.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.main_set_item_feedback_layout:
			// Feedback needs a stored user record. Without one, the user is prompted and sent to
			// LoginActivity.
			if (sickBean != null) {
				Intent feedBackIntent = new Intent(this, FeedBackActivity.class);
				startActivity(feedBackIntent);
			} else {
				Toast.makeText(this, "请您优先登录", Toast.LENGTH_SHORT).show();
				Intent loginIntent=new Intent(SettingsActivity.this,LoginActivity.class);
				startActivity(loginIntent);
			}

			break;
		case R.id.main_set_item_statement_layout:
			Intent statementIntent = new Intent(this, StatementActivity.class);
			startActivity(statementIntent);

			break;
		case R.id.main_set_item_about_layout:
			Intent aboutIntent = new Intent(this, AboutActivity.class);
			startActivity(aboutIntent);
			break;
		case R.id.main_set_item_select_version_layout:
			// Both branches reach the same break, so the early break only skips the else.
			if (NetworkUtil.hasNetwork(this)) {
				isUpdate();
				break;
			} else {
				Toast.makeText(this, "当前无网络，请连接网络！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.main_set_item_exit_layout:
			// State is re-read from the record at tap time. Code 5 is posted right after the
			// logout request is sent, so re-registration runs without waiting for the logout
			// response.
			userState = sickBean.getState();
			customProgressDialog.setMessage("正在退出");
			if (NetworkUtil.hasNetwork(this)) {
				customProgressDialog.show();
				getLogout(userState);
				handler.sendEmptyMessage(5);
			} else {
				Toast.makeText(this, "当前无网络，请连接网络！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.base_title_back_img:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Static setter, so it can be called before any instance exists.
	 */
	public static void setClearListViewInterface(
			ClearListViewInterface clvi) {
		clearListViewInterface = clvi;
	}

	@Override
	public void loginSuccess() {
        customProgressDialog.dismiss();
		sickBean = DatabaseUtil.getDatabaseUtil(SettingsActivity.this).querySick("2");
		Intent sickIntent = new Intent(SettingsActivity.this, MainActivity.class);
		sickIntent.putExtra("sick", sickBean);
		sickIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		setResult(SetFragment.LOGIN_RESULT_BACK_TAG, sickIntent);
		finish();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause, so each visible period is recorded once.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
}
