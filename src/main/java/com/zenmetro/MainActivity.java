package com.zenmetro;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;
import cn.zenmetro.abl.uitl.DeviceUtil;

import com.zenmetro.activity.EvaluateActivity;
import com.zenmetro.base.BaseLoginActivity;
import com.zenmetro.fragment.ChatFragment;
import com.zenmetro.fragment.FindFragment;
import com.zenmetro.fragment.InquiryFragment;
import com.zenmetro.fragment.SetFragment;
import com.zenmetro.im.model.IMConversation;
import com.zenmetro.im.sqlite.CCPSqliteManager;
import com.zenmetro.procotol.GetUpdateVersionReq;
import com.zenmetro.procotol.GetUpdateVersionRes;
import com.zenmetro.service.DownloadService;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

/**
 * 主界面：问诊、聊天、发现、我的 four tabs. All four fragments are created at start and shown or
 * hidden. It polls the IM store every second and, on a new message, refreshes the conversation
 * lists, the chat tab's unread badge and tells ChatFragment (selectImInfo). Unless the int extra
 * "tag" is EvaluateActivity.NO_SHOW_UPDATA_DIALOG (-1), it checks for a new version at start.
 */
public class MainActivity extends BaseLoginActivity implements View.OnClickListener {

	/** Told when the "me" tab should reload the account. */
	public interface OnIntent {
		void intents();
	}

	/** ChatFragment: new IM messages, and whether the doctor list has rows. */
	public interface OnShowImInfoListener {
		void selectImInfo();

		void reminderGone();

		void reminderShow();
	}

	private static final String APK_URL = Environment.getExternalStorageDirectory() + "/download/zenmetro.apk";
	private static final long POLL_INTERVAL_MS = 1000;

	private static final int[] TAB_LAYOUTS = { R.id.main_inquiry_tab_layout, R.id.main_tab_chat_layout,
			R.id.main_tab_find_layout, R.id.main_tab_set_layout };
	private static final int[] TAB_IMAGES = { R.id.image_inquiry, R.id.image_chat, R.id.image_find, R.id.image_set };
	private static final int[] TAB_TEXTS = { R.id.tv_inquiry, R.id.tv_chat, R.id.tv_find, R.id.tv_set };
	private static final int[] ICONS_UP = { R.drawable.main_tab_inquiry_icon_up, R.drawable.main_tab_chat_icon_up,
			R.drawable.main_tab_find_icon_up, R.drawable.main_tab_user_icon_up };
	private static final int[] ICONS_DOWN = { R.drawable.main_tab_inquiry_icon_down, R.drawable.main_tab_chat_icon_down,
			R.drawable.main_tab_find_icon_down, R.drawable.main_tab_user_icon_down };
	private static final int TAB_SET = 3;

	private static OnIntent onIntent;
	private static OnShowImInfoListener onShowImInfoListener;

	/** One conversation per IM contact (CCPSqliteManager.queryIMConversation). */
	public List<IMConversation> imConversations;
	/** The stored doctors (queryDoctorListIMMessage); null when there is none. */
	public List<IMConversation> doctorConversations;

	private Fragment[] fragments;
	private View unreadLayout;
	private TextView unreadText;
	private long lastMessageId;
	private String downLoadUrl;
	private String versionInfo;
	private final Handler handler = new Handler();

	private final Runnable pollTask = new Runnable() {
		@Override
		public void run() {
			checkNewMessages();
			handler.postDelayed(this, POLL_INTERVAL_MS);
		}
	};

	/** ChatListAdapter sends "im_msg_isreader" when nothing is unread. */
	private final BroadcastReceiver readReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			unreadLayout.setVisibility(View.GONE);
		}
	};

	public static void setOnIntent(OnIntent listener) {
		onIntent = listener;
	}

	public static void setOnShowImInfoListene(OnShowImInfoListener listener) {
		onShowImInfoListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		for (int id : TAB_LAYOUTS) {
			findViewById(id).setOnClickListener(this);
		}
		unreadLayout = findViewById(R.id.main_unread_msg_count_layout);
		unreadText = (TextView) findViewById(R.id.main_unread_msg_count_text);

		CCPSqliteManager store = CCPSqliteManager.getInstance();
		imConversations = store.queryIMConversation();
		doctorConversations = store.queryDoctorListIMMessage();
		lastMessageId = store.queryLastIMMessageId();
		showUnread();

		fragments = new Fragment[] { new InquiryFragment(), new ChatFragment(), new FindFragment(), new SetFragment() };
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (Fragment fragment : fragments) {
			transaction.add(R.id.main_viewpager, fragment);
		}
		transaction.commit();
		selectTab(0);

		registerReceiver(readReceiver, new IntentFilter("im_msg_isreader"));
		handler.postDelayed(pollTask, POLL_INTERVAL_MS);
		if (getIntent().getIntExtra("tag", 0) != EvaluateActivity.NO_SHOW_UPDATA_DIALOG) {
			isUpdate();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(pollTask);
		unregisterReceiver(readReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_LAYOUTS.length; i++) {
			if (v.getId() == TAB_LAYOUTS[i]) {
				selectTab(i);
				if (i == TAB_SET && onIntent != null) {
					onIntent.intents();
				}
			}
		}
	}

	// 显示第 index 个 tab，其余隐藏
	private void selectTab(int index) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i == index) {
				transaction.show(fragments[i]);
			} else {
				transaction.hide(fragments[i]);
			}
			((ImageView) findViewById(TAB_IMAGES[i])).setImageResource(i == index ? ICONS_DOWN[i] : ICONS_UP[i]);
			((TextView) findViewById(TAB_TEXTS[i])).setTextColor(getResources().getColor(
					i == index ? R.color.teal : R.color.dimgray));
		}
		transaction.commit();
	}

	/**
	 * On a message newer than the last one seen, or a doctor newly stored (ChatFragment stores a
	 * new contact's doctor without telling it): reload the lists and tell ChatFragment.
	 */
	private void checkNewMessages() {
		CCPSqliteManager store = CCPSqliteManager.getInstance();
		long id = store.queryLastIMMessageId();
		List<IMConversation> doctors = store.queryDoctorListIMMessage();
		if (id == lastMessageId && (doctors == null ? 0 : doctors.size())
				== (doctorConversations == null ? 0 : doctorConversations.size())) {
			return;
		}
		lastMessageId = id;
		imConversations = store.queryIMConversation();
		doctorConversations = doctors;
		showUnread();
		if (onShowImInfoListener != null) {
			onShowImInfoListener.selectImInfo();
		}
	}

	// 聊天 tab 上的未读数
	private void showUnread() {
		int count = 0;
		for (IMConversation conversation : imConversations) {
			count += Integer.parseInt(conversation.getUnReadNum());
		}
		unreadText.setText(count > 99 ? "99+" : String.valueOf(count));
		unreadLayout.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	// ---- version check, as in SettingsActivity ----

	private void isUpdate() {
		final String oldVersionCode = DeviceUtil.getVersionCode(this);
		getNetworkClient().requestPHP(new GetUpdateVersionReq("app.example", "mobile/2.0/user/updateVersion",
				initHttpHeaders(), oldVersionCode), new RequestCallBack() {

			@Override
			public void success(BaseResponse baseResponse) {
				GetUpdateVersionRes guvr = (GetUpdateVersionRes) baseResponse;
				// An empty version or the current one means there is nothing to offer.
				if (guvr.versionInfo != null && !"".equals(guvr.versionInfo)
						&& !guvr.versionInfo.equals(oldVersionCode) && !isFinishing()) {
					downLoadUrl = guvr.downloadUrl;
					versionInfo = guvr.versionInfo;
					showNoticeDialog();
				}
			}

			@Override
			public void faild(int errorCode, String errorMsg) {
			}
		});
	}

	private void showNoticeDialog() {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.update_app_version_dialog_layout);
		((TextView) window.findViewById(R.id.update_dialog_title)).setText("有新的版本需要更新");
		((TextView) window.findViewById(R.id.update_text_info_detail)).setText("是否下载新版本？");
		((Button) window.findViewById(R.id.update_sure_button)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				File file = new File(APK_URL);
				PackageInfo apk = getPackageManager().getPackageArchiveInfo(APK_URL, 0);
				// 新版本的安装包已在本地则直接安装
				if (file.exists() && apk != null && String.valueOf(apk.versionCode).equals(versionInfo)) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					startActivity(intent);
				} else {
					Intent intent = new Intent(MainActivity.this, DownloadService.class);
					intent.putExtra("downloadUrl", downLoadUrl);
					startService(intent);
				}
			}
		});
		((Button) window.findViewById(R.id.update_cancle_button)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}
}
