/*
 * Lets the user rate a doctor for a case with stars and optional text, then submits the rating.
 * initWidget reads the doctor, caseId and DrId from the launching intent. Each rating change
 * stores a whole-star count in num and restyles the submit button. A submit click needs a rating
 * above zero, loads the user state from local sick record "1" (or "2" if "1" has none) and calls
 * getEvaluate. The network callbacks post to the handler, which shows a toast and, on success,
 * returns to MainActivity.
 */
package com.zenmetro.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.MainActivity;
import com.zenmetro.R;
import com.zenmetro.base.BaseActivity;
import com.zenmetro.bean.DoctorBean;
import com.zenmetro.bean.SickBean;
import com.zenmetro.procotol.GetEvaluateReq;
import com.zenmetro.procotol.GetEvaluateRes;
import com.zenmetro.provider.DatabaseUtil;
import com.zenmetro.views.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

public class EvaluateActivity extends BaseActivity implements RatingBar.OnRatingBarChangeListener {
    /**
     * Sent as the "tag" extra to MainActivity after a successful rating.
     */
    public static final int NO_SHOW_UPDATA_DIALOG = -1;
    private TextView title;
    private Button submitButton;
    private EditText evaluatEditText;
    private RatingBar evaluatBar;
    /**
     * Whole-star count from the last rating change, cut down toward zero, e.g. 3.5 becomes 3;
     * stays 0 until the bar is touched.
     */
    private int num;
    private String ratingContent,evaluatrating,DrId;
    private String userState;
    private SickBean sickBean;
    private DoctorBean doctorBean;
    private CustomProgressDialog customProgressDialog;
    private ImageView back;
    /**
     * Written by the network callbacks before they post message 2, so the handler reads the reason
     * that goes with that message.
     */
    private String resultMsg,caseId;
    @Override
    public void setContentLayout() {
        setContentView(R.layout.evaluate_doctor_pop_layout);
    }

    @Override
    public void initWidget() {
        customProgressDialog = CustomProgressDialog.createDialog(this);
        // The intent must carry a "doctor" extra: if it is missing, doctorBean is null and
        // getDocName below throws NullPointerException.
        doctorBean = (DoctorBean)getIntent().getSerializableExtra("doctor");
        caseId=getIntent().getStringExtra("caseId");
        DrId=getIntent().getStringExtra("DrId");
        title = (TextView)findViewById(R.id.base_title_name_text);
        back = (ImageView)findViewById(R.id.base_title_back_img);
        title.setText(doctorBean.getDocName());
        back.setVisibility(View.VISIBLE);
        evaluatEditText = (EditText)findViewById(R.id.evaluate_pop_edittext);
        evaluatBar = (RatingBar) findViewById(R.id.evaluate_pop_rating_bar);
        submitButton = (Button)findViewById(R.id.evaluate_pop_button);
        // The activity itself listens for clicks on both the submit button and the back image.
        submitButton.setOnClickListener(this);
        back.setOnClickListener(this);
        // Rating changes drive num and the submit button's background.
        evaluatBar.setOnRatingBarChangeListener(this);

    }

    /**
     * Network callbacks post to this handler so that toasts and navigation run on the thread that
     * created the activity. Message 1 means the server accepted the rating. Message 2 means it
     * refused or the request failed, and resultMsg holds the reason.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    customProgressDialog.dismiss();
                    Toast.makeText(EvaluateActivity.this, "评价成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(EvaluateActivity.this, MainActivity.class);
                    // CLEAR_TOP removes any activities above an existing MainActivity in the task,
                    // and finish() then ends this screen as well.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("tag", NO_SHOW_UPDATA_DIALOG);
                    startActivity(intent);
                    finish();
                    break;

                case 2:
                    customProgressDialog.dismiss();
                    Toast.makeText(EvaluateActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * Only result ids "1" and "-1" are forwarded to the handler; any other id posts nothing. The
     * failure callback posts message 2 with its message.
     */
    private void getEvaluate(String userState, String caseId, String DrId,String rating,String ratingContent) {
        // Sends the user state, case id, doctor id, star count and comment text, with the headers
        // from initHttpHeaders.
        GetEvaluateReq getEvaluateReq = new GetEvaluateReq("app.service.example",
                "mobile/2.0/user/rating", initHttpHeaders(),userState,caseId,
                 DrId,rating,ratingContent);

        //异步处理请求
        getNetworkClient().requestPHP(getEvaluateReq, new RequestCallBack() {
            @Override
            public void success(BaseResponse baseResponse) {
                String resultId = ((GetEvaluateRes) baseResponse).resStatusData.resultId;
                // resultMsg is set before any message is posted, so handler case 2 always finds it
                // ready.
                resultMsg = ((GetEvaluateRes) baseResponse).resStatusData.resultMsg;
                if (resultId.equals("1")) {
                    // 评价成功
                    handler.sendEmptyMessage(1);
                } else if (resultId.equals("-1")) {
                    handler.sendEmptyMessage(2);
                }
            }
            @Override
            public void faild(int code, String msg) {
                // The transport error text is reused as the toast text.
                resultMsg = msg;
                handler.sendEmptyMessage(2);
            }
        });
    }
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.base_title_back_img:
                // Logs a cancel event first, then starts MainActivity without CLEAR_TOP, unlike
                // the success path.
                MobclickAgent.onEvent(this, "umeng_event_cancel_comment");
                Intent intent = new Intent(this,MainActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.evaluate_pop_button:
                // A rating of zero means no star was chosen, so only a prompt is shown and no
                // request is sent.
                if (evaluatBar.getRating()<=0){
                    Toast.makeText(this,"请给医生满意度",Toast.LENGTH_SHORT).show();
                    break;
                }
                // Record "1" is tried first, and record "2" only when "1" reports no record; the
                // state comes from whichever bean is kept.
                sickBean = DatabaseUtil.getDatabaseUtil(this).querySick("1");
                if (!sickBean.hasRecord()) {
                    sickBean = DatabaseUtil.getDatabaseUtil(this).querySick("2");
                }
                userState = sickBean.getState();
                ratingContent = evaluatEditText.getText().toString();
                // The star count goes to the server as text, e.g. a rating of 4.0 gives num 4 and
                // then "4".
                evaluatrating = Integer.toString(num);
                hideSoft(this);
                getEvaluate(userState,  caseId,DrId,evaluatrating,ratingContent);
                break;
        }
    }

    @Override
    public void onHSNSResume() {
        // Page start and end are paired with onResume and onPause and reported under the name
        // "SplashScreen".
        MobclickAgent.onPageStart("SplashScreen"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onHSNSPause() {
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }


    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean b) {
        // The padding is read before the background changes because setting a background drawable
        // can replace the view's padding with the drawable's own padding.
        int botton = submitButton.getPaddingBottom();
        int top = submitButton.getPaddingTop();
        int right = submitButton.getPaddingRight();
        int left = submitButton.getPaddingLeft();
        num = (int) rating;
        // Only the look changes here; the button stays clickable at zero stars, and widgetClick is
        // what blocks submitting.
        if (rating>0 ){
            submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.register_button_bg));
            submitButton.setPadding(left,top,right,botton);
        }else {
            submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_button_bg));
            submitButton.setPadding(left,top,right,botton);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of Back is handled, and it just closes this screen without starting
        // MainActivity; returning true consumes it, and repeats from a held key go to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
