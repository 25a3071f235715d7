/*
 * Shows the profile tab: login and register buttons when logged out, or the user's name, age, sex
 * and head image when logged in. It also has menu rows that open other activities. Login state
 * comes from a SickBean in one of three ways. It is loaded from DatabaseUtil in onFragResume,
 * onResume and intents(). It is replaced by the "sick" extra in onActivityResult with result code
 * 100. Or it is reset to the logged-out layout by onActivityResult with code 101 or by any message
 * to handler, which is registered with IMBaseActivity. initWidget must run before any of these,
 * because they all use the view fields it assigns.
 */
package com.zenmetro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.uitl.ImageUtil;
import cn.zenmetro.abl.uitl.RuntimeUtil;

import com.zenmetro.MainActivity;
import com.zenmetro.R;
import com.zenmetro.activity.AppRecommendActivity;
import com.zenmetro.activity.AttentionActivity;
import com.zenmetro.activity.LoginActivity;
import com.zenmetro.activity.MyInqueryActivity;
import com.zenmetro.activity.RegisterActivity;
import com.zenmetro.activity.SettingsActivity;
import com.zenmetro.activity.SickCenterActivity;
import com.zenmetro.base.BaseFragment;
import com.zenmetro.bean.SickBean;
import com.zenmetro.im.base.IMBaseActivity;
import com.zenmetro.provider.DatabaseUtil;
import com.zenmetro.uitls.AppLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

/**
 * Implementing MainActivity.OnIntent lets MainActivity call intents() once initWidget has
 * registered this fragment through setOnIntent.
 */
public class SetFragment extends BaseFragment implements MainActivity.OnIntent {
	private View rootView;


	/** 我的问诊 **/
	private RelativeLayout my_inqueryLayout;
	/** 我的医生 **/
	private RelativeLayout my_doctorLayout;
	/** 我的医院 **/
	private RelativeLayout my_hospitaLayout;
	/** 我的诊所 **/
	private RelativeLayout my_clinic_layout;
	/** 我的设置 **/
	private RelativeLayout my_settingLayout;
	/** 我的推荐 **/
	private RelativeLayout my_recommend_layout;

	/** 更新信息button **/
	private ImageButton updateInfo;

	/** 用户头像控件 **/
	private ImageView headImageView;

	/** 头部中间显示的文字 **/
	private TextView title;
	/** 登录操作按钮 **/
	private RelativeLayout login_button;
	/** 点击注册 **/
	private RelativeLayout register_text;

	/** 用户名控件 **/
	private TextView name;
	/** 用户年龄控件 **/
	private TextView age;
	/** 用户性别控件 **/
	private TextView sex;

	/** 登陆显示布局 **/
	private LinearLayout login_layout;
	/** 退出显示布局 **/
	private LinearLayout unLogin_layout;

	/**
	 * Null until the first load. The display code and widgetClick both read it, and the
	 * update-info and my-doctor clicks dereference it.
	 */
	private SickBean sickBean;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * These four hold a copy of the shown profile texts and head URL, which is sent to
	 * SickCenterActivity.
	 */
	private String username;
	private String userage;
	private String usersex;
	private String userIcon;

	@Override
	public View setContentLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.main_set_fragment_layout, container, false);

		return rootView;
	}

	@Override
	public void initWidget() {
		// Registers this fragment so that intents() can be called back from MainActivity.
		MainActivity.setOnIntent(this);
		// After this, any message IMBaseActivity sends to handler switches the screen to the
		// logged-out layout.
		IMBaseActivity.setLoginoutHandler(handler);
		// Configures the shared ImageLoader before any displayImage call in this class.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		title = (TextView) rootView.findViewById(R.id.base_title_name_text);
		title.setText(mContext.getString(R.string.main_set_tab_text));
		my_inqueryLayout = (RelativeLayout) rootView.findViewById(R.id.my_inquery_layout);
		my_doctorLayout = (RelativeLayout) rootView.findViewById(R.id.my_doctor_layout);
		my_hospitaLayout = (RelativeLayout) rootView.findViewById(R.id.my_hospital_layout);
		my_clinic_layout = (RelativeLayout) rootView.findViewById(R.id.my_clinic_layout);
		my_settingLayout = (RelativeLayout) rootView.findViewById(R.id.my_setting_layout);
		my_recommend_layout = (RelativeLayout) rootView.findViewById(R.id.my_recommend_layout);
		headImageView = (ImageView) rootView.findViewById(R.id.user_head_image);
		updateInfo = (ImageButton) rootView.findViewById(R.id.my_update_user_info_btn);
		login_button = (RelativeLayout) rootView.findViewById(R.id.main_set_login_button);
		register_text = (RelativeLayout) rootView.findViewById(R.id.main_set_register_text);

		name = (TextView) rootView.findViewById(R.id.user_nick_name_text);
		age = (TextView) rootView.findViewById(R.id.user_age_text);
		sex = (TextView) rootView.findViewById(R.id.user_sex_text);

		// Going by the code, login_layout holds the login buttons and is hidden once logged in.
		// unLogin_layout is the layout made visible for a logged-in user.
		login_layout = (LinearLayout) rootView.findViewById(R.id.main_set_login_layoout);
		unLogin_layout = (LinearLayout) rootView.findViewById(R.id.main_set_logined_layoout);

		// The fragment itself is the click listener for all nine views. widgetClick switches on
		// these same view ids.
		my_inqueryLayout.setOnClickListener(this);
		my_doctorLayout.setOnClickListener(this);
		my_hospitaLayout.setOnClickListener(this);
		my_clinic_layout.setOnClickListener(this);
		my_settingLayout.setOnClickListener(this);
		my_recommend_layout.setOnClickListener(this);
		updateInfo.setOnClickListener(this);
		login_button.setOnClickListener(this);
		register_text.setOnClickListener(this);

	}

	@Override
	public void onFragResume() {
		MobclickAgent.onPageStart("MainScreen");
		// Only the first resume with no cached bean loads from the database. Later resumes keep
		// the bean, so changes after that arrive through onActivityResult, the handlers or
		// intents().
		if (null == sickBean) {
			// Reads the record keyed "1", then switches to the one keyed "2" when hasRecord() returns
			// false. The layouts change only when hasRecord() is true and the login type is "1".
			sickBean = DatabaseUtil.getDatabaseUtil(getActivity()).querySick("1");
			if (!sickBean.hasRecord()) {
				sickBean = DatabaseUtil.getDatabaseUtil(getActivity()).querySick("2");
			}
			if (sickBean.hasRecord()) {
				// Only login type "1" switches to the logged-in layout. Any other type leaves the
				// layouts as they were.
				if (sickBean.getLoginType().equals("1")) {
					login_layout.setVisibility(View.GONE);
					unLogin_layout.setVisibility(View.VISIBLE);
					updateInfo.setVisibility(View.VISIBLE);

					name.setText(sickBean.getNickName());
					age.setText(sickBean.getAge());
					imageLoader.displayImage(sickBean.getHeadUrl(), headImageView, ImageUtil.getImageLoaderOptions());

					// The sex code maps "1" to 男, "2" to 女 and "0" to empty text. Any other code
					// leaves the earlier text unchanged.
					if ("1".equals(sickBean.getSex())) {
						sex.setText("男");
					} else if ("2".equals(sickBean.getSex())) {
						sex.setText("女");
					} else if ("0".equals(sickBean.getSex())) {
						sex.setText("");
					}
				}
			}
		}
	}

	@Override
	public void onFragPause() {
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public void onFragDestory() {
		
	}

	@Override
	public void widgetClick(View v) {

		// When RuntimeUtil reports a fast repeat click, the click is dropped.
		if (!RuntimeUtil.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.main_set_register_text:
				MobclickAgent.onEvent(mContext, "umeng_event_view_register");
				Intent registerIntent = new Intent(mContext, RegisterActivity.class);
				// Every launch here uses request code 0. onActivityResult tells results apart only
				// by resultCode, 100 or 101.
				startActivityForResult(registerIntent, 0);
				break;
			case R.id.main_set_login_button:
				Intent loginIntent = new Intent(mContext, LoginActivity.class);
				// The login screen gets action "2" here and in the my-doctor branch for login type
				// "2". The branch for a null or empty login type sets no action.
				loginIntent.setAction("" + 2);
				startActivityForResult(loginIntent, 0);
				break;
			case R.id.my_update_user_info_btn:
				// These values come from the displayed text, so usersex is the label rather than
				// the code. It is empty for code "0".
				username = name.getText().toString();
				userage = age.getText().toString();
				usersex = sex.getText().toString();
				// Needs sickBean to be set. updateInfo is made visible only by the paths that also
				// assign sickBean.
				userIcon=sickBean.getHeadUrl();

				Intent intent = new Intent();
				intent.putExtra("username", username);
				intent.putExtra("userage", userage);
				intent.putExtra("usersex", usersex);
		        intent.putExtra("userIcon", userIcon);
				intent.setClass(mContext, SickCenterActivity.class);
				startActivityForResult(intent, 0);
				break;
			case R.id.my_inquery_layout:
				MobclickAgent.onEvent(mContext, "umeng_event_view_consult_hist");
				Intent inquiry_record_intent = new Intent(getActivity(), MyInqueryActivity.class);
				startActivity(inquiry_record_intent);
				break;
			case R.id.my_doctor_layout:
				// Login type "2" opens LoginActivity with action "2". Type "1" opens
				// AttentionActivity. A null or empty type opens LoginActivity with no action, and
				// any other value does nothing.
				if (sickBean.getLoginType() != null && !"".equals(sickBean.getLoginType())) {
					if (sickBean.getLoginType().equals("2")) {
						Intent loginIntent1 = new Intent(mContext, LoginActivity.class);
						loginIntent1.setAction("" + 2);
						startActivityForResult(loginIntent1, 0);

					}else if (sickBean.getLoginType().equals("1")) {
						Intent attentiondoctorIntent = new Intent(mContext, AttentionActivity.class);
						startActivityForResult(attentiondoctorIntent, 0);
					}
					
				
				}else {
					if (sickBean.getLoginType() == null || "".equals(sickBean.getLoginType())) {
						Intent loginIntent1 = new Intent(mContext, LoginActivity.class);
						startActivityForResult(loginIntent1, 0);
					}
				}
				break;
			case R.id.my_hospital_layout:
				// The hospital and clinic rows both show the same short toast and open nothing.
				Toast.makeText(mContext, "暂未开通", Toast.LENGTH_SHORT).show();
				break;
			case R.id.my_clinic_layout:
				Toast.makeText(mContext, "暂未开通", Toast.LENGTH_SHORT).show();
				break;
			case R.id.my_setting_layout:
				Intent settingsIntent = new Intent(mContext, SettingsActivity.class);
				startActivityForResult(settingsIntent, 0);
				break;
			case R.id.my_recommend_layout:
				Intent recommendIntent = new Intent(mContext,AppRecommendActivity.class);
				startActivityForResult(recommendIntent, 0);
				break;
			}
		}
	}
	@Override
	public void onPause() {
		super.onPause();

	}

	/**
	 * Runs the same load as onFragResume. Whichever of the two runs first while sickBean is null
	 * does the load, and the other skips it. This one also logs the head URL.
	 */
	@Override
	public void onResume() {
		super.onResume();


		if (null == sickBean) {
		sickBean = DatabaseUtil.getDatabaseUtil(getActivity()).querySick("1");
		if (!sickBean.hasRecord()) {
			sickBean = DatabaseUtil.getDatabaseUtil(getActivity()).querySick("2");
		}
		if (sickBean.hasRecord()) {
			if (sickBean.getLoginType().equals("1")) {
				login_layout.setVisibility(View.GONE);
				unLogin_layout.setVisibility(View.VISIBLE);
				updateInfo.setVisibility(View.VISIBLE);

				name.setText(sickBean.getNickName());
				age.setText(sickBean.getAge());
				imageLoader.displayImage(sickBean.getHeadUrl(), headImageView, ImageUtil.getImageLoaderOptions());
				AppLog.e(sickBean.getHeadUrl());

				if ("1".equals(sickBean.getSex())) {
					sex.setText("男");
				} else if ("2".equals(sickBean.getSex())) {
					sex.setText("女");
				} else if ("0".equals(sickBean.getSex())) {
					sex.setText("");
				}
			}
		}
		}
	}



	/**
	 * requestCode is not checked, so any launched activity that returns 100 or 101 changes the
	 * layout.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppLog.e("onActivityResult             ------------");
		if (resultCode == LOGIN_RESULT_BACK_TAG) {// 登录

			// For code 100, data must carry a "sick" SickBean. It replaces the cached bean, even
			// when its login type is not "1".
			sickBean = (SickBean) data.getSerializableExtra("sick");
			if (sickBean.getLoginType().equals("1")) {
				login_layout.setVisibility(View.GONE);
				unLogin_layout.setVisibility(View.VISIBLE);
				updateInfo.setVisibility(View.VISIBLE);
				
				// When the nickname is null or empty, the user name is stored as the nickname on
				// the bean and shown instead.
				if (sickBean.getNickName() == null || "".equals(sickBean.getNickName())) {
					sickBean.setNickName(sickBean.getUserName());
				}
				
				name.setText(sickBean.getNickName());
				age.setText(sickBean.getAge());
				// The head image is loaded through mHandler message 1. It reads sickBean when the
				// message is handled, not when it is sent.
				mHandler.sendEmptyMessage(1);

				if ("1".equals(sickBean.getSex())) {
					sex.setText("男");
				} else if ("2".equals(sickBean.getSex())) {
					sex.setText("女");
				} else if ("0".equals(sickBean.getSex())) {
					sex.setText("");
				}
			} else {
				// A returned bean whose login type is not "1" switches back to the logged-out
				// layout.
				login_layout.setVisibility(View.VISIBLE);
				unLogin_layout.setVisibility(View.GONE);
				updateInfo.setVisibility(View.GONE);
			}

		} else if (resultCode == LOGIN_OUT_RESULT_BACK_TAG) { // 退出登录
			// Only the layouts change here. sickBean keeps its value, so the resume methods will
			// not reload it.
			login_layout.setVisibility(View.VISIBLE);
			unLogin_layout.setVisibility(View.GONE);
			updateInfo.setVisibility(View.GONE);  
		}
	}

	/** 退出登录,清除数据 **/
	private void clearData() {
		// Setting the cache to null makes the next onFragResume or onResume load the bean from the
		// database again.
		if (sickBean != null) {
			sickBean = null;
		}
	}
	/**
	 * Ignores msg.what: every message shows the logged-out layout and leaves sickBean as it is.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			login_layout.setVisibility(View.VISIBLE);
			unLogin_layout.setVisibility(View.GONE);
			updateInfo.setVisibility(View.GONE);
		}

	};
	
	/**
	 * Message 1 displays and logs the head image of the current sickBean. Other values are
	 * ignored.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				imageLoader.displayImage(sickBean.getHeadUrl(),headImageView,ImageUtil.getImageLoaderOptions());
				AppLog.e(sickBean.getHeadUrl());
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void intents() {
		// Unlike the resume methods, this always reloads from the database. It only ever switches
		// to the logged-in layout and never back to the logged-out one.
		sickBean = DatabaseUtil.getDatabaseUtil(getActivity()).querySick("1");
		if (!sickBean.hasRecord()) {
			sickBean = DatabaseUtil.getDatabaseUtil(getActivity()).querySick("2");
		}
		if (sickBean.hasRecord()) {
			if (sickBean.getLoginType().equals("1")) {
				login_layout.setVisibility(View.GONE);
				unLogin_layout.setVisibility(View.VISIBLE);
				updateInfo.setVisibility(View.VISIBLE);

				name.setText(sickBean.getNickName());
				age.setText(sickBean.getAge());
				imageLoader.displayImage(sickBean.getHeadUrl(), headImageView, ImageUtil.getImageLoaderOptions());
				AppLog.e(sickBean.getHeadUrl());

				if ("1".equals(sickBean.getSex())) {
					sex.setText("男");
				} else if ("2".equals(sickBean.getSex())) {
					sex.setText("女");
				} else if ("0".equals(sickBean.getSex())) {
					sex.setText("");
				}
			}
		}
	}
	
	/**
	 * onActivityResult compares resultCode against these two values: 100 means logged in, 101
	 * means logged out.
	 */
	public static final int LOGIN_RESULT_BACK_TAG = 100;
	public static final int LOGIN_OUT_RESULT_BACK_TAG = 101;

}
