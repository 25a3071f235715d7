/*
 * Collects written feedback and sends it to the server together with the user state from the local
 * sick record. While the user types, afterTextChanged enables the submit button and restyles it
 * once the text reaches 10 characters. On submit the text must be 10 to 250 characters, and a
 * network must be available; then the progress dialog is shown and getFeedBack sends the request.
 * The callbacks store resultMsg and post to the handler, which dismisses the dialog and shows a
 * toast.
 */
package com.zenmetro.activity;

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

import com.zenmetro.R;
import com.zenmetro.base.BaseActivity;
import com.zenmetro.bean.SickBean;
import com.zenmetro.procotol.GetFeedbackReq;
import com.zenmetro.procotol.GetFeedbackRes;
import com.zenmetro.provider.DatabaseUtil;
import com.zenmetro.views.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener,TextWatcher{

    private ImageView back;
    private TextView title;
    private EditText feedbackEditText;
    private Button submitBtn;
    /**
     * Both are captured on each submit click just before the request is built.
     */
    private String feedback,userState;
    private SickBean sickBean;
    private CustomProgressDialog customProgressDialog;
    private String resultMsg;
    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    public void initWidget() {
        customProgressDialog = CustomProgressDialog.createDialog(this);
        back = (ImageView)findViewById(R.id.base_title_back_img);
        back.setVisibility(View.VISIBLE);
        title = (TextView)findViewById(R.id.base_title_name_text);
        title.setText("反馈");
        feedbackEditText = (EditText)findViewById(R.id.feedback_edit);
        submitBtn = (Button)findViewById(R.id.feedback_submit_button);
        back.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        // The text watcher keeps the submit button's enabled state in step with the text length.
        feedbackEditText.addTextChangedListener(this);
    }

    /**
     * Network callbacks post here. Message 1 means the server accepted the feedback. Message 2
     * shows resultMsg: the server's reason, or why the request failed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:

                    customProgressDialog.dismiss();
                    Toast.makeText(FeedBackActivity.this,"反馈成功",Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    customProgressDialog.dismiss();
                    Toast.makeText(FeedBackActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.base_title_back_img:
                finish();
                break;
            case R.id.feedback_submit_button:
                    feedback = feedbackEditText.getText().toString();
                // The user state is looked up before the length checks, so the lookup also runs
                // when the text is rejected.
                sickBean = DatabaseUtil.getDatabaseUtil(this).querySick("1");
                if (!sickBean.hasRecord()) {
                    sickBean = DatabaseUtil.getDatabaseUtil(this).querySick("2");
                }
                userState = sickBean.getState();
              // Lengths from 10 to 250 inclusive pass: 9 characters is too short, 250 is accepted
              // and 251 is too long. length() counts UTF-16 units, so each Chinese character
              // counts as one.
              if (feedback.length() < 10) {
                    Toast.makeText(FeedBackActivity.this, "输入内容太少", Toast.LENGTH_SHORT).show();
                    break;
                }else if (feedback.length() > 250) {
                    Toast.makeText(FeedBackActivity.this, "输入的内容太长", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Only with a network is the dialog shown and the request sent; without one, a
                // toast is shown and the screen is finished.
                if (NetworkUtil.hasNetwork(mContext)){
                    // The dialog is shown before the request so that either handler message can
                    // dismiss it.
                    customProgressDialog.show();
                    getFeedBack(userState, feedback);
                }else {
                    Toast.makeText(FeedBackActivity.this,"当前无网络，请连接网络！",Toast.LENGTH_SHORT).show();
                    finish();
                }
                finish();
                feedbackEditText.setText("");
                break;
        }

    }
    /**
     * Only result ids "1" and "-1" post to the handler; any other id posts nothing. The failure
     * callback always posts message 2.
     */
    private void getFeedBack(String userState ,String feedback) {
        GetFeedbackReq getFeedbackReq = new GetFeedbackReq("app.service.example",
                "mobile/2.0/user/feedback", initHttpHeaders(),userState,feedback);

        //异步处理请求
        getNetworkClient().requestPHP(getFeedbackReq, new RequestCallBack() {
            @Override
            public void success(BaseResponse baseResponse) {
                String resultId = ((GetFeedbackRes) baseResponse).resStatusData.resultId;
                // Stored before posting so message 2 can show it; on id "1" it is set but not
                // shown.
                resultMsg = ((GetFeedbackRes) baseResponse).resStatusData.resultMsg;

                if (resultId.equals("1")) {
                    // 反馈成功
                    handler.sendEmptyMessage(1);
                } else if (resultId.equals("-1")) {
                    handler.sendEmptyMessage(2);
                }

            }

            @Override
            public void faild(int errorCode, String errorMsg) {
                // The error text becomes the toast text for message 2.
                resultMsg = errorMsg;
                handler.sendEmptyMessage(2);
            }
        });
    }

    @Override
    public void onHSNSResume() {
        MobclickAgent.onPageStart("SplashScreen"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onHSNSPause() {
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }


    /**
     * Required by TextWatcher; the button state is updated only in afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Reads the field itself rather than the editable argument, which holds the same text.
        String info = feedbackEditText.getText().toString();
        // Padding is saved so it can be put back after the background drawable is replaced.
        int paddBot = submitBtn.getPaddingBottom();
        int paddTop = submitBtn.getPaddingTop();
        int paddRight = submitBtn.getPaddingRight();
        int paddLeft = submitBtn.getPaddingLeft();

        // The threshold of 10 matches the submit check, but the upper limit of 250 is not checked
        // here, so 251 characters still enable the button and are then rejected on click.
        if (info.length() >= 10) {
            submitBtn.setEnabled(true);
            submitBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.register_button_bg));
            submitBtn.setPadding(paddLeft,paddTop,paddRight,paddBot);
        } else if (info.length() < 10) {
            submitBtn.setEnabled(false);
            submitBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_button_bg));
            submitBtn.setPadding(paddLeft,paddTop,paddRight,paddBot);
        }
    }
}
