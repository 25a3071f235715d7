/*
 * Signs a patient in with phone number and password, filling both fields in advance from the
 * locally stored patient record. Tapping login checks that neither field is empty, shows a
 * progress dialog that cannot be cancelled, and sends the login request; the callback posts code 1
 * on success or 3 on failure to handler. Code 1 copies the patient's VoIP credentials into
 * CCPConfig and starts SDK registration. Code 3 closes the dialog and shows resultMsg. When the
 * base class then calls loginSuccess, the intent action picks what happens next: "2" returns the
 * patient as a result, "1" opens the doctor center for drId.
 */
package com.zenmetro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.MainActivity;
import com.zenmetro.R;
import com.zenmetro.base.BaseLoginActivity;
import com.zenmetro.bean.DoctorBean;
import com.zenmetro.bean.SickBean;
import com.zenmetro.fragment.SetFragment;
import com.zenmetro.im.tools.CCPConfig;
import com.zenmetro.im.tools.CCPUtil;
import com.zenmetro.procotol.UserLoginReq;
import com.zenmetro.procotol.UserLoginRes;
import com.zenmetro.provider.DatabaseUtil;
import com.zenmetro.views.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 登录界面
 */
public class LoginActivity extends BaseLoginActivity implements View.OnClickListener,BaseLoginActivity.OnLoginSuccessListener,TextWatcher{

	private TextView title;
	private Button loginButton;
	private TextView registerButton;
	private EditText userNameEditText;
	private EditText passwordEditText;
	private RelativeLayout qq_button;
	private RelativeLayout sina_button;
	private ImageView back;
	/**
	 * Overwritten from the intent action in loginSuccess, so this initial value is never compared.
	 */
	private String action="";
	private TextView register;
	private TextView forget_password;
	/**
	 * Set only for intent action "1"; loginSuccess forwards it to DoctorCenterActivity.
	 */
	private String drId;
	private SickBean sickBean;
	private DoctorBean doctorBean;
	private CustomProgressDialog customProgressDialog;
	/**
	 * Written by the request callback before it posts code 3, so the handler's toast shows the
	 * server's or the error's message.
	 */
	private String resultMsg;
	private SickBean dbSickBean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initWidget();

	}

	public void initWidget() {
		this.setOnLoginSuccessListener(this);
	     
        Intent intent = getIntent();
        // Only action "1" carries a doctor id, and it is the only action for which loginSuccess
        // opens DoctorCenterActivity.
        if("1".equals(intent.getAction())){
        	drId = intent.getStringExtra("drId");
        }
		customProgressDialog = CustomProgressDialog.createDialog(this);
		back = (ImageView)findViewById(R.id.base_title_back_img);
		back.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.base_title_name_text);
		title.setText(R.string.main_set_login);
		
		registerButton = (TextView)findViewById(R.id.accomplish_button);
	    registerButton.setText("注册");
	    registerButton.setVisibility(View.VISIBLE);
	    forget_password = (TextView) findViewById(R.id.login_forget_password_text);
	    userNameEditText = (EditText)findViewById(R.id.login_user_name_edit);
	    passwordEditText = (EditText)findViewById(R.id.login_user_password_edit);
	    register = (TextView)findViewById(R.id.login_mobile_register_text);
	    loginButton = (Button) findViewById(R.id.login_button);
		qq_button = (RelativeLayout) findViewById(R.id.login_qq_button);
		sina_button = (RelativeLayout) findViewById(R.id.login_sina_button);

		userNameEditText.addTextChangedListener(this);
		passwordEditText.addTextChangedListener(this);
		back.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		forget_password.setOnClickListener(this);
		register.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		qq_button.setOnClickListener(this);
		sina_button.setOnClickListener(this);
		
		//如果本地存有登录用户的数据，设置用户名和密码
		dbSickBean = DatabaseUtil.getDatabaseUtil(this).querySick("1");
		if(dbSickBean.hasRecord()){
			userNameEditText.setText(dbSickBean.getUserName());
			passwordEditText.setText(dbSickBean.getPassword());
		}
		
		// While the request runs the user cannot close the dialog; only handler case 3 or
		// loginSuccess dismisses it.
		customProgressDialog.setCancelable(false);
		customProgressDialog.setCanceledOnTouchOutside(false);
	}
	/**
	 * 登录
	 * @param phoneNum
	 * @param password
	 */
	private void userLogin(final String phoneNum,final String password){
		
		getNetworkClient().requestPHP(new UserLoginReq("api.medclinic.example", "mobile/2.0/user/login", initHttpHeaders(), phoneNum, password), new RequestCallBack() {
			
			@Override
			public void success(BaseResponse baseResponse) {
				
				UserLoginRes ulr = (UserLoginRes)baseResponse;
				
				String resultId = ulr.resStatusData.resultId;
				resultMsg = ulr.resStatusData.resultMsg;
				
				// Any resultId other than "1" counts as a rejected login and shows resultMsg.
				if(!"1".equals(resultId)){
					handler.sendEmptyMessage(3);
				}else{
					sickBean = ulr.sick;
					// The typed name and password are stored on the bean so that the inserted
					// record can refill the fields on the next visit.
					sickBean.setUserName(phoneNum);
					sickBean.setPassword(password);
					String dbUserStr = DatabaseUtil.getDatabaseUtil(LoginActivity.this).querySick("1").getUserName();
					// The record is inserted only when the number differs from the stored user
					// name; a repeat login with the same number leaves the stored record,
					// including its password, unchanged.
					if(!phoneNum.equals(dbUserStr)){
						DatabaseUtil.getDatabaseUtil(LoginActivity.this).insertSick(sickBean);
					}
					handler.sendEmptyMessage(1);
				}

			}

			@Override
			public void faild(int errorCode, String errorMsg) {
				// 关闭进度框并提示错误，否则不可取消的进度框会一直显示
				resultMsg = errorMsg;
				handler.sendEmptyMessage(3);
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_forget_password_text:
			Intent forgetPasswordIntent = new Intent(LoginActivity.this,ForgetPasswordPhoneAcitivity.class);
			startActivity(forgetPasswordIntent);
			break;
		case R.id.login_button:
			String userName = userNameEditText.getText().toString();
			String password = passwordEditText.getText().toString();
			// The account is checked before the password, so an empty account shows only the
			// account prompt.
			if("".equals(userName) || userName ==null){
				Toast.makeText(this, "请输入您的账号", Toast.LENGTH_SHORT).show();
				return;
			}
			if("".equals(password) || password==null){
				Toast.makeText(this, "请输入您的密码", Toast.LENGTH_SHORT).show();
				return;
			}
			// The keyboard is hidden before the blocking dialog appears and the request is sent.
			HideSoftKeyboard();
			customProgressDialog.setMessage("正在登录...");
			customProgressDialog.show();
			userLogin(userName, password);
			break;
		// Both social-login buttons only show a toast; no request is made.
		case R.id.login_sina_button:
			Toast.makeText(this, "新浪微博登陆", Toast.LENGTH_SHORT).show();
			break;
		case R.id.login_qq_button:
			Toast.makeText(this, "QQ登陆", Toast.LENGTH_SHORT).show();
			break;
		case R.id.base_title_back_img:
			finish();
			break;
		case R.id.accomplish_button:
			Intent registerIntent = new Intent(LoginActivity.this,RegisterActivity.class);
			// The result comes back in onActivityResult, which passes a completed registration on
			// to this screen's caller.
			startActivityForResult(registerIntent, 0);
			break;
		default:
			break;
		}
	}
	/** 注册后已自动登录：把注册结果交给打开登录界面的页面 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code is ignored, and the login screen stays open.
		if (resultCode == SetFragment.LOGIN_RESULT_BACK_TAG) {
			setResult(resultCode, data);
			finish();
		}
	}
	@Override
	public void loginSuccess() {
		customProgressDialog.dismiss();
		// The action is read when login succeeds, not cached from onCreate, so the field's initial
		// value plays no part.
		action = getIntent().getAction();
		Intent sickIntent = new Intent(this,MainActivity.class);
		sickIntent.putExtra("sick", sickBean);
		sickIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// For action "2" the patient goes back to the caller as a result; for "1" the doctor
		// center opens with the user's state, drId and patient; any other action just closes this
		// screen.
		if("2".equals(action)){
			LoginActivity.this.setResult(SetFragment.LOGIN_RESULT_BACK_TAG, sickIntent);
		}else{
			if("1".equals(action)){
				Intent intent = new Intent(this,DoctorCenterActivity.class);
				intent.setAction(action);
				intent.putExtra("userState", sickBean.getState());
				intent.putExtra("drId",drId);
				intent.putExtra("sick", sickBean);
				startActivity(intent);
			}
		}
		finish();
		
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	@Override
	public void afterTextChanged(Editable s) {
		// Both fields are read on every edit, whichever one changed, so the button's look always
		// reflects the two current values.
		String userName = userNameEditText.getText().toString();
		String userPwd = passwordEditText.getText().toString();
		
		// Padding is saved first because setting a background drawable can replace the view's
		// padding with the drawable's own; it is restored after each swap.
		int bottom = loginButton.getPaddingBottom();
		int top = loginButton.getPaddingTop();
		int right = loginButton.getPaddingRight();
		int left = loginButton.getPaddingLeft();
		
		// Both fields filled gives register_button_bg; either one empty falls through to
		// login_button_bg.
		if(userName!=null && !"".equals(userName) ){
			if(userPwd !=null && !"".equals(userPwd)){
				
				loginButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.register_button_bg));
				loginButton.setPadding(left, top, right, bottom);
				
				
				return;
			}
		}
		loginButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_button_bg));
		loginButton.setPadding(left, top, right, bottom);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Bound to the UI thread's looper like GuideActivity's handler, so the dialog and toast calls
	 * run on the UI thread.
	 */
	private Handler handler = new Handler(){  
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					CCPUtil.exitCCPDemo();
					
					// The static CCPConfig fields must hold this patient's credentials before
					// doSDKRegist is called.
					CCPConfig.VoIP_ID = sickBean.getVoipNumber();
					CCPConfig.VoIP_PWD = sickBean.getVoipPassword();
					CCPConfig.Sub_Account = sickBean.getSonNumber();
					CCPConfig.Sub_Token = sickBean.getSonPassword();
					doSDKRegist();
					break;
				case 3:
					// The dialog is closed before the toast so the message is not left under the
					// blocking dialog.
					customProgressDialog.dismiss();
					Toast.makeText(LoginActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
		}
	};
}
