/*
 * Runs the forgot-password screen: the user types an 11-digit phone number, asks for a
 * verification code, then submits the code with a new password. initWidget finds the views,
 * registers click handling and adds three TextWatchers that switch button backgrounds as the
 * fields change. The two request methods post a `what` code (1–4) to the shared handler, and all
 * UI reactions happen in handleMessage. Those reactions are the toast, closing the dialog, a local
 * database update and the 60-second MyCount resend countdown. The network callbacks and the
 * handler communicate only through the phoneNum, newPwd, resultMsg and forgetResultMsg fields.
 */
package com.zenmetro.activity;

import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;
import cn.zenmetro.abl.uitl.NetworkUtil;

import com.zenmetro.R;
import com.zenmetro.base.BaseActivity;
import com.zenmetro.bean.SickBean;
import com.zenmetro.procotol.GetForgetPasswordReq;
import com.zenmetro.procotol.GetForgetPasswordRes;
import com.zenmetro.procotol.GetVerificationReq;
import com.zenmetro.procotol.GetVerificationRes;
import com.zenmetro.provider.DatabaseUtil;
import com.zenmetro.views.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 忘记密码页面
 */
public class ForgetPasswordPhoneAcitivity extends BaseActivity implements OnClickListener {

    private ImageView back;
    private TextView title;
    private EditText phoneNumber;
    private EditText codeNamber;
    private EditText firstEditText;
    private Button sendCodeButton;
    private Button sureButton;
    /**
     * phoneNum is rewritten by every watcher and click, while newPwd is set only on a valid
     * submit; handler case 1 reads both when it writes the local record, so they must still hold
     * the submitted values when the reply arrives.
     */
    private String phoneNum;
    private String verifyCode;
    private String newPwd;
    private String pwd;
    private String code;
    private SickBean sickBean;
    private CustomProgressDialog customProgressDialog;
    /**
     * These four fields are written only by the phone-number watcher; the other padding saves use
     * locals.
     */
    private int bottom;
    private int top;
    private int right;
    private int left;
    /**
     * resultMsg is set by the verification-code callbacks and shown by handler case 3;
     * forgetResultMsg is set by the reset callbacks and shown by case 4.
     */
    private String resultMsg;
    private String forgetResultMsg;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_forget_password_phone_number);
    }

    @Override
    public void initWidget() {
    	// The dialog is shown only on submit, but every handler branch dismisses it, including the
    	// code-sending ones.
    	customProgressDialog = CustomProgressDialog.createDialog(this);
        back = (ImageView) findViewById(R.id.base_title_back_img);
        back.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.base_title_name_text);
        title.setText("找回密码");
        phoneNumber = (EditText) findViewById(R.id.forget_password_phone_edit);
        codeNamber = (EditText) findViewById(R.id.forget_code_edit);
        firstEditText = (EditText) findViewById(R.id.update_password_first_edit);
        sendCodeButton = (Button) findViewById(R.id.forget_password_send_code_button);
        sureButton = (Button) findViewById(R.id.forget_password_ensure_button);

        back.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);

        // Enables the send-code button only when the phone field holds exactly 11 characters.
        phoneNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Drawable drawable;
                // setBackgroundDrawable replaces the view's padding with the drawable's own
                // padding, so the current padding is read first and put back after each background
                // swap.
                bottom = sendCodeButton.getPaddingBottom();
                top = sendCodeButton.getPaddingTop();
                right = sendCodeButton.getPaddingRight();
                left = sendCodeButton.getPaddingLeft();
                phoneNum = phoneNumber.getText().toString();
                // A length above 11 matches neither branch, so the button keeps whatever state it
                // had. During a countdown, typing can re-enable the button early, because each
                // keystroke reruns this check.
                if (phoneNum.length() == 11) {
                    sendCodeButton.setEnabled(true);
                    drawable = getResources().getDrawable(R.drawable.register_button_bg);
                    sendCodeButton.setBackgroundDrawable(drawable);
                    sendCodeButton.setPadding(left, top, right, bottom);
                } else if (phoneNum.length() < 11) {
                    sendCodeButton.setEnabled(false);
                    drawable = getResources().getDrawable(R.drawable.login_button_bg);
                    sendCodeButton.setBackgroundDrawable(drawable);
                    sendCodeButton.setPadding(left, top, right, bottom);
                }

            }
        });

        // This watcher and the one on firstEditText apply the same rule. The confirm button only
        // changes background and is never disabled, so widgetClick still has to validate.
        codeNamber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Drawable drawable;
                phoneNum = phoneNumber.getText().toString();
                pwd = firstEditText.getText().toString();
                code = codeNamber.getText().toString();
                int bottom = sureButton.getPaddingBottom();
                int top = sureButton.getPaddingTop();
                int right = sureButton.getPaddingRight();
                int left = sureButton.getPaddingLeft();
                // All three of phone, password and code must be non-empty for the highlighted
                // background. The password is checked untrimmed here, but trimmed on submit.
                if (phoneNum != null && !"".equals(phoneNum) && pwd != null && !"".equals(pwd) && code != null && !"".equals(code)) {
                    drawable = getResources().getDrawable(R.drawable.register_button_bg);
                    sureButton.setBackgroundDrawable(drawable);
                    sureButton.setPadding(left, top, right, bottom);
                } else {
                    drawable = getResources().getDrawable(R.drawable.login_button_bg);
                    sureButton.setBackgroundDrawable(drawable);
                    sureButton.setPadding(left, top, right, bottom);
                }

            }
        });

        firstEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Drawable drawable;
                phoneNum = phoneNumber.getText().toString();
                pwd = firstEditText.getText().toString();
                code = codeNamber.getText().toString();
                int bottom = sureButton.getPaddingBottom();
                int top = sureButton.getPaddingTop();
                int right = sureButton.getPaddingRight();
                int left = sureButton.getPaddingLeft();
                if (phoneNum != null && !"".equals(phoneNum) && pwd != null && !"".equals(pwd) && code != null && !"".equals(code)) {
                    drawable = getResources().getDrawable(R.drawable.register_button_bg);
                    sureButton.setBackgroundDrawable(drawable);
                    sureButton.setPadding(left, top, right, bottom);
                } else {
                    drawable = getResources().getDrawable(R.drawable.login_button_bg);
                    sureButton.setBackgroundDrawable(drawable);
                    sureButton.setPadding(left, top, right, bottom);
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            //点击返回键
            case R.id.base_title_back_img:
                finish();
                break;
            //点击发送验证码
            case R.id.forget_password_send_code_button:
                // Empty input gets one toast, any length other than 11 gets another, and only an
                // 11-character value sends a request. No network check is made on this path.
                phoneNum = phoneNumber.getText().toString();
                if (phoneNum == null || "".equals(phoneNum)) {
                    Toast.makeText(this, "请输入您的手机号", Toast.LENGTH_SHORT).show();
                } else if (phoneNum.length() != 11) {
                    Toast.makeText(this, "您输入的账号不存在", Toast.LENGTH_SHORT).show();

                } else if (phoneNum.length() == 11) {
                    getVerification(phoneNum);
                }
                break;

            //点击完成
            case R.id.forget_password_ensure_button:
                //点击时判断
                phoneNum = phoneNumber.getText().toString();
                verifyCode = codeNamber.getText().toString();
                // firstpwd and newPwd are the same trimmed text. firstpwd drives the checks and
                // newPwd is kept in a field for the handler.
                String firstpwd = firstEditText.getText().toString().trim();
                newPwd = firstEditText.getText().toString().trim();
                // Checks run in a fixed order and stop at the first failure: phone, code,
                // non-empty password, then length 6–20. For example, a 5-character password gets
                // the too-short toast, and a 21-character one gets the too-long toast.
                if ("".equals(phoneNum) || phoneNum == null) {
                    Toast.makeText(this, "请输入您的账号", Toast.LENGTH_SHORT).show();
                } else if ("".equals(verifyCode) || verifyCode == null) {
                    Toast.makeText(this, "请输入您的验证码", Toast.LENGTH_SHORT).show();
                } else if ("".equals(firstpwd) || firstpwd == null) {
                    Toast.makeText(this, "请输入您的新密码", Toast.LENGTH_SHORT).show();
                } else if (firstpwd.length() < 6) {
                    Toast.makeText(this, "密码长度过短", Toast.LENGTH_SHORT).show();
                } else if (firstpwd.length() > 20) {
                    Toast.makeText(this, "密码长度过长", Toast.LENGTH_SHORT).show();
                } else {
                    // With a network, the dialog is shown before the request so the handler can
                    // dismiss it. Without a network, the toast is shown and the screen is closed.
                    if (NetworkUtil.hasNetwork(mContext)) {
                        customProgressDialog.show();
                        getForget(phoneNum, verifyCode, newPwd);
                    } else {
                        Toast.makeText(this, "当前无网络，请连接网络！", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                }
                break;

        }
    }

    /**
     * 找回密码请求
     * @param newPwd2 新密码
     * @param verifyCode2 验证码
     */
    private void getForget(String phoneNum, String verifyCode2, String newPwd2) {
        // Sends the phone number, code and new password to the getPwd endpoint using the headers
        // from initHttpHeaders.
        GetForgetPasswordReq request = new GetForgetPasswordReq("api.example", "mobile/2.0/user/getPwd", initHttpHeaders(), phoneNum, verifyCode2, newPwd2);
        getNetworkClient().requestPHP(request, new RequestCallBack() {

            @Override
            public void success(BaseResponse response) {
                GetForgetPasswordRes forgetPasswordRes = (GetForgetPasswordRes) response;
                String resultId = forgetPasswordRes.resStatusData.resultId;
                forgetResultMsg = forgetPasswordRes.resStatusData.resultMsg;
                // A resultId of "1" posts what 1 (success) and "-1" posts what 4 (show message).
                // Any other value posts nothing, so the progress dialog stays up.
                if (resultId.equals("1")) {
                    handler.sendEmptyMessage(1);
                } else if (resultId.equals("-1")) {
                    handler.sendEmptyMessage(4);
                }
            }

            @Override
            public void faild(int errorCode, String errorMsg) {
                // Transport failures reuse what 4, so the error text is toasted the same way as a
                // "-1" result.
                forgetResultMsg = errorMsg;
                handler.sendEmptyMessage(4);
            }

        });
    }

    /**
     * 获取验证码请求
     */
    private void getVerification(String phoneNum) {
        // Asks the server to send a code to the given number; the constant "2" is passed as given
        // to GetVerificationReq.
        GetVerificationReq request = new GetVerificationReq("api.example", "mobile/2.0/user/getVerifyCode", initHttpHeaders(), phoneNum, "2");
        getNetworkClient().requestPHP(request, new RequestCallBack() {

            @Override
            public void success(BaseResponse response) {
                String resultId = ((GetVerificationRes) response).resStatusData.resultId;
                resultMsg = ((GetVerificationRes) response).resStatusData.resultMsg;
                // "-1" maps to what 3 (toast resultMsg) and "1" to what 2 (start countdown). Other
                // values post nothing, and the failure callback also maps to 3.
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

    /**
     * The handler runs on the Looper of the thread that creates the activity, so the callbacks
     * never touch views directly; they only store text and post a code.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Writes the new password for phoneNum through DatabaseUtil.updateSick. Then
                    // it closes the dialog and the screen, and shows the toast with the activity
                    // as context.
                    DatabaseUtil.getDatabaseUtil(ForgetPasswordPhoneAcitivity.this).updateSick("1", phoneNum, newPwd);
                    customProgressDialog.dismiss();
                    finish();
                    
                    Toast.makeText(ForgetPasswordPhoneAcitivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                	customProgressDialog.dismiss();
                    // Each successful code request starts a new 60,000 ms countdown with 1,000 ms
                    // ticks; earlier instances are not cancelled.
                    MyCount myCount = new MyCount(60000, 1000);
                    myCount.start();
                    Toast.makeText(ForgetPasswordPhoneAcitivity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                	customProgressDialog.dismiss();
                    Toast.makeText(ForgetPasswordPhoneAcitivity.this, resultMsg, Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                	customProgressDialog.dismiss();
                    Toast.makeText(ForgetPasswordPhoneAcitivity.this, forgetResultMsg, Toast.LENGTH_SHORT).show();
                    break;
            }
        };
    };

    @Override
    public void onHSNSResume() {
        // Page start/end and resume/pause are paired across onHSNSResume and onHSNSPause for
        // MobclickAgent's page and duration tracking.
        MobclickAgent.onPageStart("SplashScreen"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onHSNSPause() {
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    /***
     * 计时器
     */
    class MyCount extends CountDownTimer {
        /**
         * Passes the total duration and tick interval straight to CountDownTimer.
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * When the countdown ends, restores the button label, enables it and reapplies the
         * highlighted background, keeping the padding.
         */
        @Override
        public void onFinish() {
            Drawable drawable;
            int bottom = sendCodeButton.getPaddingBottom();
            int top = sendCodeButton.getPaddingTop();
            int right = sendCodeButton.getPaddingRight();
            int left = sendCodeButton.getPaddingLeft();

            sendCodeButton.setText("发送验证码");
            sendCodeButton.setEnabled(true);
            drawable = getResources().getDrawable(R.drawable.register_button_bg);
            sendCodeButton.setBackgroundDrawable(drawable);
            sendCodeButton.setPadding(left, top, right, bottom);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Drawable drawable;
            int bottom = sendCodeButton.getPaddingBottom();
            int top = sendCodeButton.getPaddingTop();
            int right = sendCodeButton.getPaddingRight();
            int left = sendCodeButton.getPaddingLeft();
            // The label uses integer division of the remaining time. For example, 59,999 ms
            // becomes 59 and 1,500 ms becomes 1, and each tick also keeps the button disabled with
            // the dimmed background.
            sendCodeButton.setText(millisUntilFinished / 1000 + "秒后可重发");
            sendCodeButton.setEnabled(false);
            drawable = getResources().getDrawable(R.drawable.login_button_bg);
            sendCodeButton.setBackgroundDrawable(drawable);
            sendCodeButton.setPadding(left, top, right, bottom);
        }
    }

}
