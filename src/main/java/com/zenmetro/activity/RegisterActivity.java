/*
 * Runs a phone-number sign-up screen that requests an SMS code, registers the account, then logs
 * in with the returned credentials and saves the user record locally. Text watchers keep the
 * send-code and register buttons styled to match the inputs, and onClick checks the fields before
 * any network call. Each network callback only stores its message in a field and posts a numeric
 * code to handler, which does all dialog, toast and timer work. The chain is register (5 or 4),
 * then login (1 or 6), then SDK setup in the base class, which ends in loginSuccess returning the
 * user to the caller.
 */
package com.zenmetro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;
import cn.zenmetro.abl.uitl.NetworkUtil;

import com.zenmetro.MainActivity;
import com.zenmetro.R;
import com.zenmetro.base.BaseLoginActivity;
import com.zenmetro.bean.SickBean;
import com.zenmetro.fragment.SetFragment;
import com.zenmetro.im.tools.CCPConfig;
import com.zenmetro.im.tools.CCPUtil;
import com.zenmetro.procotol.GetRegisterReq;
import com.zenmetro.procotol.GetRegisterRes;
import com.zenmetro.procotol.GetVerificationReq;
import com.zenmetro.procotol.GetVerificationRes;
import com.zenmetro.procotol.UserLoginReq;
import com.zenmetro.procotol.UserLoginRes;
import com.zenmetro.provider.DatabaseUtil;
import com.zenmetro.uitls.AppLog;
import com.zenmetro.views.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

public class RegisterActivity extends BaseLoginActivity implements
		View.OnClickListener, BaseLoginActivity.OnLoginSuccessListener {
	private ImageView back;
	private TextView title;
	private Button registerButton, sendCode;
	private TextView statement_text;
	private EditText name;
	private String phoneNum;
	/**
	 * Padding of sendCode, captured in the phone watcher and reapplied by MyCount, because
	 * swapping a background drawable can replace a view's padding.
	 */
	private int top, bottom, left, right;
	private EditText password;
	private EditText codeEditText;
	private CustomProgressDialog customProgressDialog;
	/**
	 * Inputs read from the fields; the watchers write phoneNum, pwd and code, while onClick writes
	 * the trimmed phoneNum, userPwd and verifyCode.
	 */
	private String tmpLoginName, tmpLoginPwd, verifyCode, pwd, code, userPwd;
	/**
	 * Messages written by the network callbacks and read later by handler when it shows a toast;
	 * registerResultId is the register response's status id.
	 */
	private String resultMsg, registerResultMsg, loginResultMsg, registerResultId;
	private TextView loginButton;
	/**
	 * User returned by a successful login; handler case 1 reads its call credentials and
	 * loginSuccess passes it back as the result.
	 */
	private SickBean sickBean;
	/**
	 * Credentials echoed by the register response and used for the automatic login in handler case
	 * 5.
	 */
	private String username, passwordString;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initWidget();
	}

	/** 初始化界面控件 */
	public void initWidget() {
		// Registers this activity so the base class can call loginSuccess once its own login steps
		// finish.
		setOnLoginSuccessListener(this);
		customProgressDialog = CustomProgressDialog
				.createDialog(RegisterActivity.this);
		back = (ImageView) findViewById(R.id.base_title_back_img);
		back.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.base_title_name_text);
		title.setText(R.string.main_set_register);
		registerButton = (Button) findViewById(R.id.register_button);
		sendCode = (Button) findViewById(R.id.register_send_code_button);

		statement_text = (TextView) findViewById(R.id.register_statement_text);
		name = (EditText) findViewById(R.id.register_user_name_edit);
		password = (EditText) findViewById(R.id.register_user_password_edit);
		codeEditText = (EditText) findViewById(R.id.register_user_activation_code_edit);
		loginButton = (TextView) findViewById(R.id.accomplish_button);
		// The login link is hidden on this screen, so its click case in onClick runs only if
		// something else shows it.
		loginButton.setVisibility(View.GONE);
		back.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		sendCode.setOnClickListener(this);
		statement_text.setOnClickListener(this);

		// 监听手机号输入框
		name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				bottom = sendCode.getPaddingBottom();
				top = sendCode.getPaddingTop();
				right = sendCode.getPaddingRight();
				left = sendCode.getPaddingLeft();
				phoneNum = name.getText().toString();
				// Exactly 11 characters enables sending, and fewer disables it. A 12-character
				// entry matches neither branch, so the button keeps whatever state it had at 11.
				if (phoneNum.length() == 11) {
					sendCode.setEnabled(true);
					sendCode.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.register_button_bg));
					sendCode.setPadding(left, top, right, bottom);
				} else if (phoneNum.length() < 11) {
					sendCode.setEnabled(false);
					sendCode.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.login_button_bg));
					sendCode.setPadding(left, top, right, bottom);
				}

			}
		});

		// 监听密码输入框
		password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				phoneNum = name.getText().toString();
				pwd = password.getText().toString();
				code = codeEditText.getText().toString();
				int bottom = registerButton.getPaddingBottom();
				int top = registerButton.getPaddingTop();
				int right = registerButton.getPaddingRight();
				int left = registerButton.getPaddingLeft();
				// The register button looks active only when phone, password and code are all
				// non-empty. The code watcher below repeats this check, so editing either field
				// updates the button.
				if (phoneNum != null && !"".equals(phoneNum) && pwd != null
						&& !"".equals(pwd) && code != null && !"".equals(code)) {
					registerButton.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.register_button_bg));
					registerButton.setPadding(left, top, right, bottom);
				} else {
					registerButton.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.login_button_bg));
					registerButton.setPadding(left, top, right, bottom);
				}
			}
		});

		// 激活码的输入监听
		codeEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				phoneNum = name.getText().toString();
				pwd = password.getText().toString();
				code = codeEditText.getText().toString();
				int bottom = registerButton.getPaddingBottom();
				int top = registerButton.getPaddingTop();
				int right = registerButton.getPaddingRight();
				int left = registerButton.getPaddingLeft();
				if (phoneNum != null && !"".equals(phoneNum) && pwd != null
						&& !"".equals(pwd) && code != null && !"".equals(code)) {
					registerButton.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.register_button_bg));
					registerButton.setPadding(left, top, right, bottom);
				} else {
					registerButton.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.login_button_bg));
					registerButton.setPadding(left, top, right, bottom);
				}
			}
		});
	}

	/**
	 * 注册接口
	 * 
	 * @param userName
	 * @param userPwd
	 * @param tmpLoginName
	 * @param tmpLoginPwd
	 * @param verificationCode
	 */
	private void getRegister(String userName, String userPwd, String tmpLoginName,
			String tmpLoginPwd, String verificationCode) {

		getNetworkClient().requestPHP(
				new GetRegisterReq("app.example",
						"mobile/2.0/user/register", initHttpHeaders(),
						userName, userPwd, tmpLoginName, tmpLoginPwd, verificationCode),
				new RequestCallBack() {
					@Override
					public void success(BaseResponse baseResponse) {

						GetRegisterRes grr = ((GetRegisterRes) baseResponse);
						username = grr.userName;
						passwordString = grr.userPwd;
						registerResultId = grr.resStatusData.resultId;
						registerResultMsg = grr.resStatusData.resultMsg;
						// Status "1" continues to auto-login (message 5) and "-1" reports failure
						// (message 4). Any other id posts nothing, so the progress dialog stays
						// up.
						if (registerResultId.equals("1")) {
							handler.sendEmptyMessage(5);
						} else if (registerResultId.equals("-1")) {
							handler.sendEmptyMessage(4);
						}
					}

					@Override
					public void faild(int errorCode, String errorMsg) {
						registerResultMsg = errorMsg;
						// A transport failure reuses the register-failure path and shows the
						// client's error text.
						handler.sendEmptyMessage(4);
					}
				});
	}

	/**
	 * 发送验证码接口
	 * 
	 * @param uid
	 */
	private void getVerification(String uid) {

		getNetworkClient().requestPHP(
				new GetVerificationReq("app.example",
						"mobile/2.0/user/getVerifyCode", initHttpHeaders(),
						uid, "1"), new RequestCallBack() {
					@Override
					public void success(BaseResponse baseResponse) {
						String resultId = ((GetVerificationRes) baseResponse).resStatusData.resultId;
						resultMsg = ((GetVerificationRes) baseResponse).resStatusData.resultMsg;
						if (resultId.equals("-1")) {
							handler.sendEmptyMessage(3);
						} else if (resultId.equals("1")) {
							handler.sendEmptyMessage(2);
						}
					}

					@Override
					public void faild(int errorCode, String errorMsg) {
						resultMsg = errorMsg;
						handler.sendEmptyMessage(3);
					}
				});
	}

	/** 用户登陆 */
	private void userLogin(final String phoneNum, final String password) {

		getNetworkClient().requestPHP(
				new UserLoginReq("app.example",
						"mobile/2.0/user/login", initHttpHeaders(),
						phoneNum, password), new RequestCallBack() {

					@Override
					public void success(BaseResponse baseResponse) {
						UserLoginRes ulr = ((UserLoginRes) baseResponse);
						String resultId = ulr.resStatusData.resultId;
						loginResultMsg = ulr.resStatusData.resultMsg;
						// Uses a constant-first comparison, so a null resultId also counts as
						// failure and posts message 6.
						if (!"1".equals(resultId)) {
							handler.sendEmptyMessage(6);
						} else {
							sickBean = ulr.sick;
							sickBean.setUserName(phoneNum);
							sickBean.setPassword(password);
							int count = DatabaseUtil.getDatabaseUtil(
									RegisterActivity.this).updateSick(sickBean);
							if (count <= 0) {
								DatabaseUtil.getDatabaseUtil(
										RegisterActivity.this).insertSick(
										sickBean);
							}
							handler.sendEmptyMessage(1);
						}
					}

					@Override
					public void faild(int errorCode, String errorMsg) {
						loginResultMsg = errorMsg;
						handler.sendEmptyMessage(6);
					}
				});
	}

	/**
	 * Created on the activity's thread during construction, so every UI change requested by the
	 * network callbacks runs on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Resets the call SDK state, copies the four call credentials from the logged-in
				// user into the static CCPConfig fields, and then calls doSDKRegist from the base
				// class.
				CCPUtil.exitCCPDemo();
				CCPConfig.VoIP_ID = sickBean.getVoipNumber();
				CCPConfig.VoIP_PWD = sickBean.getVoipPassword();
				CCPConfig.Sub_Account = sickBean.getSonNumber();
				CCPConfig.Sub_Token = sickBean.getSonPassword();
				doSDKRegist();
				break;
			// 发送验证码
			case 2:
				// Counts down 60 seconds in 1-second ticks, during which sendCode stays disabled.
				MyCount mc = new MyCount(60000, 1000);
				mc.start();
				Toast.makeText(RegisterActivity.this, "验证码发送成功",
						Toast.LENGTH_SHORT).show();
				break;
			// 验证码发送失败的返回
			case 3:
				customProgressDialog.dismiss();
				Toast.makeText(RegisterActivity.this, resultMsg,
						Toast.LENGTH_SHORT).show();
				AppLog.e("发送验证码失败返回*********" + resultMsg);
				break;
			// 注册失败的返回
			case 4:
				customProgressDialog.dismiss();
				Toast.makeText(RegisterActivity.this, registerResultMsg,
						Toast.LENGTH_SHORT).show();
				AppLog.e("注册失败返回>>>>>>>>>>>>>>>>>>>>>>>" + registerResultMsg);
				break;
			// 注册成功后自动登陆
			case 5:
				// Logs in with the credentials from the register response rather than the typed
				// ones.
				userLogin(username, passwordString);
				break;
			case 6:
				customProgressDialog.dismiss();
				Toast.makeText(RegisterActivity.this, loginResultMsg,
						Toast.LENGTH_SHORT).show();
				AppLog.e("登陆失败返回######################" + loginResultMsg);
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 获取验证码
		case R.id.register_send_code_button:
			phoneNum = name.getText().toString();
			// An empty entry asks for a phone number, and any length other than 11 is rejected
			// before a code is requested.
			if (phoneNum != null && !"".equals(phoneNum)) {
				if (phoneNum.length() != 11) {
					Toast.makeText(RegisterActivity.this, "您输入的账号不存在",
							Toast.LENGTH_SHORT).show();
				} else if (phoneNum.length() == 11) {
					getVerification(phoneNum);
				}
			} else {
				Toast.makeText(RegisterActivity.this, "请输入您的手机号",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.register_statement_text:
			Intent statemetIntent = new Intent(RegisterActivity.this,
					StatementActivity.class);
			startActivity(statemetIntent);
			break;
		// 注册
		case R.id.register_button:
			// Trims the inputs before validating them. Checks run in this order: empty phone,
			// empty password, empty code, then phone length of exactly 11, then password length
			// from 6 to 20 inclusive. For example, a 5-character password gets "too short", 20
			// passes, and 21 gets "too long".
			phoneNum = name.getText().toString().trim();
			userPwd = password.getText().toString().trim();
			verifyCode = codeEditText.getText().toString().trim();
			if (!"".equals(phoneNum) && phoneNum != null) {
				if (!"".equals(userPwd) && userPwd != null) {
					if (!"".equals(verifyCode) && verifyCode != null) {
						if (phoneNum.length() != 11) {
							Toast.makeText(RegisterActivity.this, "您输入的账号不存在",
									Toast.LENGTH_SHORT).show();
						} else if (userPwd.length() < 6) {
							Toast.makeText(RegisterActivity.this, "密码长度过短",
									Toast.LENGTH_SHORT).show();
						} else if (userPwd.length() > 20) {
							Toast.makeText(RegisterActivity.this, "密码长度过长",
									Toast.LENGTH_SHORT).show();
						} else {
							// 点击按钮的时候隐藏键盘
							HideSoftKeyboard();
							// Shows the progress dialog only when a request is actually sent.
							// Without a network the activity closes after the toast.
							if (NetworkUtil.hasNetwork(RegisterActivity.this)) {
								customProgressDialog.show();
								getRegister(phoneNum, userPwd, "", "",
										verifyCode);
							} else {
								Toast.makeText(RegisterActivity.this,
										"当前无网络，请连接网络！", Toast.LENGTH_SHORT)
										.show();
								finish();
							}
						}
					} else {
						Toast.makeText(RegisterActivity.this, "请输入您的激活码",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(RegisterActivity.this, "请输入您的密码",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(RegisterActivity.this, "请输入您的账号",
						Toast.LENGTH_SHORT).show();
			}
			break;
		// 返回
		case R.id.base_title_back_img:
			// Records a cancel-registration analytics event before closing.
			MobclickAgent.onEvent(RegisterActivity.this,
					"umeng_event_cancel_register");
			finish();
			break;
		// 首次登陆
		case R.id.accomplish_button:
			Intent loginIntent = new Intent(RegisterActivity.this,
					LoginActivity.class);
			startActivity(loginIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void loginSuccess() {
		customProgressDialog.dismiss();
		Intent sickIntent = new Intent(RegisterActivity.this, MainActivity.class);
		sickIntent.putExtra("sick", sickBean);
		sickIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		RegisterActivity.this.setResult(SetFragment.LOGIN_RESULT_BACK_TAG, sickIntent);
		RegisterActivity.this.finish();
	}

	/** 自定义一个CountDownTimer */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			sendCode.setText("发送验证码");
			sendCode.setEnabled(true);
			sendCode.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.register_button_bg));
			sendCode.setPadding(left, top, right, bottom);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Uses integer division, so 59,980 ms remaining displays as 59.
			sendCode.setText((millisUntilFinished / 1000) + "秒后可重发");
			sendCode.setEnabled(false);
			sendCode.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.login_button_bg));
			sendCode.setPadding(left, top, right, bottom);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts page and session tracking; onPause ends them under the same page name, so the two
		// calls must stay paired.
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
}
