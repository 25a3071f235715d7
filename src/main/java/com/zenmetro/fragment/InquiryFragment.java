/*
 * Collects a consultation question (detail text, age, sex and a department), checks it, then lets
 * the user pick voice, video or text consultation from a bottom popup and sends the question to
 * the server. On success the question is stored locally and a Handler-driven countdown keeps a
 * waiting panel visible in that popup for about two minutes, after which a "waited too long" panel
 * offers to wait again. A second popup lists departments read from the local database.
 * ChatFragment calls back through dissPopwoind when a conversation arrives, which may close the
 * waiting popup and open ChatActivity. The click handler, the network callbacks and the Handler
 * share state through fields such as community_type, questionId, userState and recLen.
 */
package com.zenmetro.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;
import cn.zenmetro.abl.uitl.NetworkUtil;
import cn.zenmetro.abl.uitl.RuntimeUtil;

import com.zenmetro.MainActivity;
import com.zenmetro.R;
import com.zenmetro.adapter.DeskWorkGridAdapter;
import com.zenmetro.base.BaseFragment;
import com.zenmetro.bean.Department;
import com.zenmetro.bean.DoctorBean;
import com.zenmetro.bean.QuestionBean;
import com.zenmetro.bean.SickBean;
import com.zenmetro.im.activity.ChatActivity;
import com.zenmetro.im.model.IMConversation;
import com.zenmetro.im.sqlite.CCPSqliteManager;
import com.zenmetro.procotol.GetSendQuestionReq;
import com.zenmetro.procotol.GetSendQuestionRes;
import com.zenmetro.procotol.UpdataQuestionTypeReq;
import com.zenmetro.provider.DatabaseUtil;
import com.zenmetro.uitls.AppLog;
import com.zenmetro.views.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 咨询页面Fragment（科室选择）
 */
public class InquiryFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener,ChatFragment.OnDissPopwoindListener {

	/**
	 * Inflated in setContentLayout; initWidget looks up every form view through it, so it must
	 * already exist when initWidget runs.
	 */
	private View rootView;
	private Button sendButton;
	private RelativeLayout deskworkButton;
	private TextView deskworkText;
	private EditText questionDetail;
	/**
	 * Captured in startCase and later sent by sendCase, so it holds the text as it was when submit
	 * was tapped, not the current edit content.
	 */
	private String textDetail = "";
	private RelativeLayout mainRelativeLayout;
	/**
	 * Content views of the two popups. Each is inflated only when its popup is built; the child
	 * views below are looked up from them again on every show.
	 */
	private View selectDeskWorkView;
	private View uploadImageView;
	private GridView deskWorkGridView;
	private DeskWorkGridAdapter gridAdapter;
	/**
	 * A null value makes the next showUploadWindow build a new department popup; the back paths
	 * set it to null after dismissing.
	 */
	private PopupWindow selectPop;
	/**
	 * Consultation-type popup, which also holds the waiting panels driven by the countdown.
	 */
	private PopupWindow uploadPop;
	private List<Department> deskworks;
	private Button deskwork_back;
	private LinearLayout videochat;
	private LinearLayout voicechat;
	private LinearLayout imagetextchat;
	// 无人回复上下按钮
	private LinearLayout select_type;
	/**
	 * Set only once showUploadWindow has built the consultation popup; the Handler's tick toggles
	 * these panels.
	 */
	private LinearLayout wait_doctor;
	private LinearLayout too_wait_doctor;
	private Button inquiry_type_back;
	private Button too_wait_button;
	private EditText ageEditText;
	private RadioGroup radioGroup;
	private RadioButton boyButton, girlButton;
	/**
	 * sex is "1" for the male button and "2" for the female one, set in onCheckedChanged;
	 * departmentCode stays empty until a grid item is picked and is sent as it is.
	 */
	private String age = "";
	private String sex = "";
	private String departmentCode = "";
	private CustomProgressDialog customProgressDialog;
	// 是否处于评价
	private boolean isEvaluate;
	private ScrollView mScrollView;
	private Handler scorrHandler = new Handler();
	/**
	 * The activity window's attributes; alpha is lowered to 0.3 while a popup shows and set back
	 * to 1.0 by dissPopWindow.
	 */
	private WindowManager.LayoutParams lp;
	/**
	 * Copied from the sick record in sendCase and reused by updataQuestionType, so the conversion
	 * call carries the same state as the original question.
	 */
	private String userState = "";
	/**
	 * "1" voice, "2" video, "3" text, "" when nothing is pending; cleared after a conversion
	 * succeeds or when a conversation arrives.
	 */
	private String community_type = "";
	/**
	 * Id returned by the send request; used when converting the question type and compared with
	 * the QID of an incoming conversation.
	 */
	private String questionId;
	// 等待计时器
	private int recLen = 120;
	// 暂停时停下的等待计时，恢复时接着走
	private boolean isWaitPaused;
	/**
	 * Server message from the last send, shown as a toast by message 3.
	 */
	private String resultMsg;
	private SickBean sickBean;

	private RelativeLayout inquiryRelativeLayout;

	@Override
	public View setContentLayout(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the returned view is attached by the caller.
		rootView = inflater.inflate(R.layout.main_inquiry_fragment_layout,
				container, false);
		return rootView;
	}

	@Override
	public void initWidget() {
		// The cast requires mContext to be a MainActivity; any other host throws
		// ClassCastException here.
		mainRelativeLayout = (RelativeLayout) ((MainActivity) mContext)
				.findViewById(R.id.main_base_relativeLayout);
		customProgressDialog = CustomProgressDialog.createDialog(mContext);
		mScrollView = (ScrollView) rootView
				.findViewById(R.id.inquiry_base_scroll_layout);
		// The listener is registered through a static method on ChatFragment and registered again
		// in onFragResume.
		ChatFragment.setOnDissPopwoindListener(this);
		
		// The same two-step lookup appears in sendCase and onFragResume. If the first result's
		// hasRecord() is false, record "2" is read instead.
		sickBean = DatabaseUtil.getDatabaseUtil(getActivity()).querySick("1");
		if(!sickBean.hasRecord()){
			sickBean = DatabaseUtil.getDatabaseUtil(getActivity()).querySick("2");
		}
		sendButton = (Button) rootView.findViewById(R.id.send_question_button);
		deskworkButton = (RelativeLayout) rootView
				.findViewById(R.id.send_question_select_deskwork_button);
		deskworkText = (TextView) rootView
				.findViewById(R.id.send_question_select_deskwork_textview);
		questionDetail = (EditText) rootView
				.findViewById(R.id.send_question_detail_edit);
		//年龄输入框
		ageEditText = (EditText) rootView.findViewById(R.id.send_question_age_edit);
		//性别radiogroup
		radioGroup = (RadioGroup) rootView
				.findViewById(R.id.send_question_radiogroup);
		//性别男
		boyButton = (RadioButton) rootView.findViewById(R.id.send_question_boy_radio);
		//性别女
		girlButton = (RadioButton) rootView.findViewById(R.id.send_question_girl_radio);
		sendButton.setOnClickListener(this);
		deskworkButton.setOnClickListener(this);
		questionDetail.setOnClickListener(this);
		mScrollView.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);

		// lp is kept so later alpha changes can be applied with setAttributes.
		lp = getActivity().getWindow().getAttributes();
		
	}

	@Override
	public void widgetClick(View v) {
		// Clicks that isFastDoubleClick reports as too quick are dropped entirely.
		if(!RuntimeUtil.isFastDoubleClick()){
			switch (v.getId()) {
			// Tapping the scroll area outside the fields hides the soft keyboard.
			case R.id.inquiry_base_scroll_layout:
				InputMethodManager imm = (InputMethodManager) ((mContext))
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				break;

			case R.id.send_question_detail_edit:
				mScrollView.setFillViewport(false);
				break;

			case R.id.send_question_select_deskwork_button:
				showUploadWindow(
						R.id.send_question_select_deskwork_button,
						selectPop);
				break;

			case R.id.send_question_button:
				// 友盟提交提问
				MobclickAgent.onEvent(mContext,
						"umeng_event_submit_question");
				// startCase validates the form and, only if it passes, shows the consultation-type
				// popup.
				startCase();
				break;

			case R.id.select_deskwork_back_button:
				dissPopWindow(selectPop);
				selectPop = null;
				break;
			// 语音咨询
			case R.id.voice_chat:
				// community_type must be set before sendCase so the request carries it. The popup
				// is dismissed but uploadPop is not cleared, so the first countdown tick shows the
				// same popup again with its waiting panel.
				community_type = "1";
				MobclickAgent.onEvent(mContext, "umeng_event_consult_voice");
				sendCase();
				dissPopWindow(uploadPop);
				break;
				//视频咨询
			case R.id.video_chat:
				community_type = "2";
				MobclickAgent.onEvent(mContext, "umeng_event_consult_video");
				sendCase();
				dissPopWindow(uploadPop);
				break;
			//图文咨询
			case R.id.image_text_chat:
				community_type = "3";
				MobclickAgent.onEvent(mContext, "umeng_event_consult_text");
				sendCase();
				dissPopWindow(uploadPop);
				break;
			//重新等待
			case R.id.inquiry_too_wait_doctor_button:
				MobclickAgent.onEvent(mContext, "umeng_event_waiting_again");
				// The counter is reset and the next tick posted, so the countdown runs again.
				recLen = 120;
				too_wait_doctor.setVisibility(View.GONE);
				select_type.setVisibility(View.GONE);
				wait_doctor.setVisibility(View.VISIBLE);
				mHandler.sendEmptyMessageDelayed(1, 1000);
				break;
			//返回事件，非图文方式的问题转为图文
			case R.id.inquiry_select_back_button:
				// Setting recLen to 0 stops the countdown from posting itself again at its next
				// tick.
				recLen = 0;
				if (too_wait_doctor.getVisibility() == View.VISIBLE) {
					MobclickAgent.onEvent(mContext, "umeng_event_rewaiting_return");
				}else if(wait_doctor.getVisibility() == View.VISIBLE){
					MobclickAgent.onEvent(mContext, "umeng_event_waiting_return");
				}
				too_wait_doctor.setVisibility(View.GONE);
				select_type.setVisibility(View.GONE);
				wait_doctor.setVisibility(View.GONE);
				// Only a pending voice or video question is converted to text; isShow 0 makes a
				// successful conversion post message 2, which shows a toast.
				if (!community_type.equals("3") && !"".equals(community_type)) {
					updataQuestionType(userState, questionId, "3",0);
				}
				dissPopWindow(uploadPop);
				uploadPop = null;
				break;
			default:
				break;
			}
		}
	}
	
	public Handler getHandler(){
		return mHandler;
	}

	private void startCase() {
		age = ageEditText.getText().toString();
		textDetail = questionDetail.getText().toString();
		int ageInt = 0;
		// An empty age skips parsing and leaves ageInt at 0, which the check below rejects through
		// the empty test.
		if(age !=null && !"".equals(age)){
			ageInt = Integer.parseInt(age);
		}
		// Example: detail "headache since yesterday", age "35", sex "1" passes, and the popup
		// opens. Detail "pain" passes this test but fails the length test below (4 < 6). Age "121"
		// fails here and reaches the over-120 toast.
		if (textDetail != null && !"".equals(textDetail) && age != null
				&& !"".equals(age) && !"0".equals(age) && sex != null
				&& !"".equals(sex) && ageInt <= 120) {
			if (textDetail.length() < 6) {
				Toast.makeText(getActivity(),
						R.string.send_question_msg_detail_edit_toast, Toast.LENGTH_SHORT)
						.show();
			} else {
					showUploadWindow(R.id.send_question_button,
							uploadPop);
			}
		} else {
			// The else branch reports only the first failing check, in this order: detail, empty
			// age, age "0", age over 120, sex.
			if (textDetail == null || "".equals(textDetail)) {
				Toast.makeText(getActivity(), "请输入相关内容",
						Toast.LENGTH_SHORT).show();
			} else if (age == null || "".equals(age)) {
				Toast.makeText(getActivity(), "请输入年龄",
						Toast.LENGTH_SHORT).show();
			} else if (age.equals("0")) {
				Toast.makeText(getActivity(), "年龄不能为0", Toast.LENGTH_SHORT)
						.show();
			} else if (ageInt > 120) {
				Toast.makeText(getActivity(), "输入的年龄不能超过100岁",
						Toast.LENGTH_SHORT).show();
			} else if (sex == null || "".equals(sex)) {
				Toast.makeText(getActivity(), "请选择性别", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	private void sendCase() {
		// A new question gets the full 120-tick wait, and the sick record is read again because it
		// may have changed since initWidget.
		recLen = 120;
		sickBean = DatabaseUtil.getDatabaseUtil(getActivity()).querySick("1");
		if(!sickBean.hasRecord()){
			sickBean = DatabaseUtil.getDatabaseUtil(getActivity()).querySick("2");
		}
		// The request is sent only when isFastDoubleClick() returns true at this point.
		if(RuntimeUtil.isFastDoubleClick()){
			userState = sickBean.getState();
			if (NetworkUtil.hasNetwork(mContext)) {
				// The dialog is dismissed by the first countdown tick, by message 3, or in the
				// failure callback.
				customProgressDialog.show();
				sendQuestions(textDetail, age, sex, departmentCode, userState,
						community_type);
			} else {
				Toast.makeText(getActivity(), "当前无网络，请连接网络！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 提问接口
	private void sendQuestions(final String detail, String age, String sex,
			String codeNumber, String userState, String type) {
		// The success callback branches on resultId. "1" stores the question locally with state
		// "1" and the user's VoIP number, then starts the countdown with message 1. "-1" posts
		// message 3, which shows the server's message and the panel for choosing another type.
		getNetworkClient().requestPHP(
				new GetSendQuestionReq("api.example",
						"mobile/2.0/user/sendCase", initHttpHeaders(), detail,
						age, sex, codeNumber, userState, type),
				new RequestCallBack() {

					@Override
					public void success(BaseResponse baseResponse) {

						final String resultId = ((GetSendQuestionRes) baseResponse).resStatusData.resultId;
						resultMsg = ((GetSendQuestionRes) baseResponse).resStatusData.resultMsg;
						questionId = ((GetSendQuestionRes) baseResponse).questtionId;
						if ("1".equals(resultId)) {
							CCPSqliteManager.getInstance().insertQuestion(questionId, "1",
									detail,sickBean.getVoipNumber(),null);
							// UI changes go through mHandler instead of being made directly in the
							// callback.
							mHandler.sendEmptyMessage(1);
						} else if (resultId.equals("-1")) {
							mHandler.sendEmptyMessage(3);
						}
					}

					@Override
					public void faild(int errorCode, String errorMsg) {
						customProgressDialog.dismiss();
						Toast.makeText(getActivity(), "网络连接异常，请稍后重试",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Messages: 1 is a countdown tick, 2 follows a visible conversion to text, 3 follows a send
	 * rejected by the server. getHandler exposes this Handler to other classes.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Countdown tick. Each tick lowers recLen and, while it stays above zero, posts itself
			// again after 1000 ms, so the starting value of 120 gives about two minutes of
			// waiting. Setting recLen to 0 elsewhere ends the chain at the next tick. Once it
			// reaches zero, the "waited too long" panel is shown instead. While the fragment is
			// not resumed the chain stops, and onFragResume starts it again.
			case 1:
				if (!isResumed()) {
					isWaitPaused = true;
					break;
				}
				recLen--;
				customProgressDialog.dismiss();
				// The progress dialog shown in sendCase is dismissed here, by message 3 or on failure.
				questionDetail.setText("");
				if (recLen > 0) {
					// uploadPop is already set by now, so each tick reuses the same popup and
					// rebinds its views and listeners; only the first tick after a pause builds
					// a new one.
					showUploadWindow(R.id.send_question_button, uploadPop);
					Message messageToo = mHandler.obtainMessage(1);
					mHandler.sendMessageDelayed(messageToo, 1000);
					too_wait_doctor.setVisibility(View.GONE);
					select_type.setVisibility(View.GONE);
					wait_doctor.setVisibility(View.VISIBLE);

				} else {
					too_wait_doctor.setVisibility(View.VISIBLE);
					select_type.setVisibility(View.GONE);
					wait_doctor.setVisibility(View.GONE);

				}
				break;

			case 2:
				// Posted only by updataQuestionType when isShow is 0, after the server has
				// accepted the conversion.
				community_type = "";
				dissPopWindow(uploadPop);
				uploadPop = null;
				Toast.makeText(getActivity(), "问题已转为图文方式", Toast.LENGTH_SHORT)
						.show();
				break;
			case 3:
				customProgressDialog.dismiss();
				select_type.setVisibility(View.VISIBLE);
				wait_doctor.setVisibility(View.GONE);
				Toast.makeText(getActivity(), resultMsg, Toast.LENGTH_SHORT)
						.show();
				break;
			}
		};
	};

	/**
	 * Alpha is restored only when a showing popup was actually dismissed; a null or hidden popup
	 * leaves the window as it is. Callers clear their popup field themselves.
	 */
	private void dissPopWindow(PopupWindow pop) {
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
			lp.alpha = 1.0f;
			getActivity().getWindow().setAttributes(lp);
		}
	}

	private void showUploadWindow(int viewID, PopupWindow pop) {

		// The window is dimmed before either popup is shown.
		lp.alpha = 0.3f;
		getActivity().getWindow().setAttributes(lp);
		switch (viewID) {
		case R.id.send_question_select_deskwork_button:
			// pop is a local parameter, so a newly built popup is also stored in selectPop; later
			// shows reuse it until a back path sets the field to null.
			if (pop == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				selectDeskWorkView = inflater.inflate(
						R.layout.select_deskwork_pop_layout, null);
				pop = new PopupWindow(selectDeskWorkView,
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
						true);
				selectPop = pop;
			}
			selectDeskWorkView.setFocusable(true);
			selectDeskWorkView.setFocusableInTouchMode(true);
			deskWorkGridView = (GridView) selectDeskWorkView
					.findViewById(R.id.select_deskwork_gridview);
			deskwork_back = (Button) selectDeskWorkView
					.findViewById(R.id.select_deskwork_back_button);

			// Departments are queried again and a new adapter is set on each show, so the grid
			// reflects the current database.
			deskworks = DatabaseUtil.getDatabaseUtil(mContext)
					.queryDepartments();
			gridAdapter = new DeskWorkGridAdapter(mContext, deskworks);
			deskWorkGridView.setAdapter(gridAdapter);
			deskWorkGridView.setOnItemClickListener(this);
			deskwork_back.setOnClickListener(this);
			// The background changes on press and release; returning false lets the click still
			// reach widgetClick.
			deskwork_back.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Button upStepBtn = (Button) v;
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						upStepBtn.setBackgroundColor(Color
								.parseColor("#27b7b7"));
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						upStepBtn.setBackgroundColor(Color
								.parseColor("#2fc2c2"));
					}
					return false;
				}
			});

			// The back key dismisses the popup and sets selectPop to null, so the next show
			// rebuilds it; returning true consumes the key.
			selectDeskWorkView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {

					boolean isBackKey = false;
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dissPopWindow(selectPop);
						selectPop = null;
						isBackKey = true;
					}
					return isBackKey;
				}
			});

			break;

		// 弹出咨询方式选择
		case R.id.send_question_button:
			// Same reuse rule as the department popup, with uploadPop holding the built instance.
			if (pop == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				uploadImageView = inflater.inflate(R.layout.select_pop_layout,
						null);
				pop = new PopupWindow(uploadImageView,
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
						true);
				uploadPop = pop;
			}
			uploadImageView.setFocusable(true);
			uploadImageView.setFocusableInTouchMode(true);

			uploadImageView.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean isBackKey = false;
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dissPopWindow(uploadPop);
						uploadPop = null;
						// Removing pending ticks stops the countdown, and the question type is
						// left unconverted.
						mHandler.removeMessages(1);
						isBackKey = true;
					}
					return isBackKey;
				}
			});


			//视频咨询
			videochat = (LinearLayout) uploadImageView
					.findViewById(R.id.video_chat);
			//语音咨询
			voicechat = ((LinearLayout) uploadImageView
					.findViewById(R.id.voice_chat));
			//图文咨询
			imagetextchat = (LinearLayout) uploadImageView
					.findViewById(R.id.image_text_chat);

			// 等待回复
			wait_doctor = (LinearLayout) uploadImageView
					.findViewById(R.id.inquiry_wait_doctor_layout);
			// 重新选择咨询方式
			select_type = (LinearLayout) uploadImageView
					.findViewById(R.id.inquiry_select_type);
			// 太久无人回复
			too_wait_doctor = (LinearLayout) uploadImageView
					.findViewById(R.id.inquiry_too_wait_doctor_layout);
			//太久无人回复，再等等
			too_wait_button = (Button) uploadImageView
					.findViewById(R.id.inquiry_too_wait_doctor_button);
			//选择其他咨询方式，再考虑考虑
			inquiry_type_back = (Button) uploadImageView
					.findViewById(R.id.inquiry_select_back_button);
			// All of these clicks are handled in widgetClick by view id.
			videochat.setOnClickListener(this);
			inquiry_type_back.setOnClickListener(this);
			voicechat.setOnClickListener(this);
			imagetextchat.setOnClickListener(this);
			too_wait_button.setOnClickListener(this);

			inquiry_type_back.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Button upStepBtn = (Button) v;
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						upStepBtn.setBackgroundColor(Color
								.parseColor("#27b7b7"));
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						upStepBtn.setBackgroundColor(Color
								.parseColor("#2fc2c2"));
					}
					return false;
				}
			});

			break;
		default:
			break;
		}
		// The popup is anchored to the bottom of the decor view; update() applies any size or
		// position change to the popup already showing.
		pop.setAnimationStyle(R.style.view_animation);
		pop.showAtLocation(getActivity().getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
		pop.update();
	}

	@Override
	public void onFragResume() {
		MobclickAgent.onPageStart("SplashScreen");
		ChatFragment.setOnDissPopwoindListener(this);
		// This local record shadows the field, so the field keeps the value read earlier.
		SickBean sickBean = DatabaseUtil.getDatabaseUtil(getActivity()).querySick("1");
		if(!sickBean.hasRecord()){
			sickBean = DatabaseUtil.getDatabaseUtil(getActivity()).querySick("2");
		}
			if(sickBean.hasRecord()){
				AppLog.e(sickBean.toString());
				// Age and sex are filled in only when both are stored. Checking a button fires
				// onCheckedChanged, which also sets the sex field.
				if(sickBean.getSex()!=null&&!"".equals(sickBean.getSex())&&sickBean.getAge()!=null&&!"".equals(sickBean.getAge())){
					ageEditText.setText(sickBean.getAge());
					if(sickBean.getSex().equals("1")||"".equals(sickBean.getSex())){
						boyButton.setChecked(true);
						girlButton.setChecked(false);
					}else if(sickBean.getSex().equals("2")){
						boyButton.setChecked(false);
						girlButton.setChecked(true);
					}
				}
				// A login type of "2" checks the male button whatever sex is stored.
				if(sickBean.getLoginType().equals("2")){
						boyButton.setChecked(true);
						girlButton.setChecked(false);
				}
				}
			else{
				// With no stored record, the form is reset to empty.
				boyButton.setChecked(false);
				girlButton.setChecked(false);
				ageEditText.setText("");
			}
			// A tick that arrived while the fragment was paused set this flag; posting message 1
			// restarts the chain with the remaining recLen.
			if (isWaitPaused) {
				isWaitPaused = false;
				mHandler.sendEmptyMessage(1);
			}
		}

	@Override
	public void onFragPause() {
		MobclickAgent.onPageEnd("MainScreen");
		// uploadPop is set to null, so the first tick after resuming builds a new popup.
		dissPopWindow(uploadPop);
		uploadPop = null;
	}

	@Override
	public void onFragDestory() {
		// Pending ticks and other messages are dropped, so none runs after the fragment is
		// destroyed.
		mHandler.removeCallbacksAndMessages(null);
	}

	// gridview条目的点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The name goes to the button's tag and label and the code to departmentCode for the
		// request. selectPop is dismissed but kept, so the next show reuses it.
		Department department = (Department) parent.getAdapter()
				.getItem(position);
		deskworkButton.setTag(department.getDepartmentName());
		dissPopWindow(selectPop);
		deskworkText.setText(department.getDepartmentName());
		departmentCode = department.getDepartmentCode();

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other id leaves sex unchanged.
		switch (checkedId) {
		case R.id.send_question_boy_radio:
			sex = "1";
			break;
		case R.id.send_question_girl_radio:
			sex = "2";
			break;
		default:
			break;
		}
	}

	/**
	 * isShow 0 reports success with a toast through message 2; 1 converts silently. A failed
	 * request changes nothing, so community_type keeps its value.
	 */
	private void updataQuestionType(String state, String questionId,
			String questionType, final int isShow) {
		getNetworkClient().requestPHP(
				new UpdataQuestionTypeReq("api.example",
						"mobile/2.0/user/updateQuestionType", state,
						questionId, questionType, initHttpHeaders()),
				new RequestCallBack() {

					@Override
					public void success(BaseResponse baseResponse) {
						community_type = "";
						if (isShow == 0) {
							mHandler.sendEmptyMessage(2);
						}
					}

					@Override
					public void faild(int errorCode, String errorMsg) {

					}
				});
	}

	@Override
	public void dissPopwoind(IMConversation imConversation,DoctorBean doctorBean) {
		// The conversation's user data is read as JSON with optional "Type" and "QID" keys; a
		// missing key leaves the value empty.
		if(imConversation!=null&&imConversation.getUserData()!=null&&!"".equals(imConversation.getUserData())){
			try {
				JSONObject jsonObject = new JSONObject(imConversation.getUserData());
				String caseType = "";
				String caseId = "";
				if(jsonObject.has("Type")){
					caseType = jsonObject.getString("Type");
				}
				if(jsonObject.has("QID")){
					caseId = jsonObject.getString("QID");
				}
				if (caseId != null && !"".equals(caseId)){
					// When the conversation belongs to a different question and this fragment's
					// pending question is voice or video, that question is converted to text
					// without a toast.
					if(!caseId.equals(questionId)&&!community_type.equals("3") && !"".equals(community_type)){
						updataQuestionType(userState, questionId, "3",1);
					}
				}
				community_type = "";
				// Type "0", "1" or "2" stops the wait and opens the chat. Any other type only
				// clears community_type.
				if(caseType.equals("0")||caseType.equals("1")||caseType.equals("2")){
					dissPopWindow(uploadPop);
					uploadPop = null;
					recLen = 0;
					Intent intent = new Intent(getActivity(),ChatActivity.class);
					// The locally stored detail for the conversation's QID is passed along when
					// there is one.
					QuestionBean question = CCPSqliteManager.getInstance().queryQuestionById(caseId);
					if(question!=null&&question.getQuestionDetail()!=null&&!"".equals(question.getQuestionDetail())){
						intent.putExtra("questionDetail", question.getQuestionDetail());
					}
					intent.putExtra("user", imConversation);
					intent.setAction("998");
					getActivity().startActivity(intent);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
