/*
 * Shows a pull-to-refresh, paged list of answered questions for the doctor id and user state
 * passed in the intent. initWidget makes the first request for page 1. Pull gestures post messages
 * to the handler, which set the refresh/load-more mode and the page number before calling
 * getAnswerQuestion. On success the callback replaces or extends sickBeans and posts message 2, so
 * fillData binds or re-notifies the adapter on the handler's thread; on failure a load-more page
 * advance is undone. The mode flag, page number and last-page flag are shared state, read by both
 * the callback and fillData.
 */
package com.zenmetro.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.R;
import com.zenmetro.adapter.DoctorAnswerAdapter;
import com.zenmetro.base.BaseActivity;
import com.zenmetro.bean.SickBean;
import com.zenmetro.procotol.GetAnswerQuestionReq;
import com.zenmetro.procotol.GetAnswerQuestionRes;
import com.zenmetro.views.CustomProgressDialog;
import com.zenmetro.views.pulltorefresh.PullDownView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * @Description: 已解答的问题列表Activity
 */
public class UnsolvedCaseActivity extends BaseActivity {

    // 返回按钮
    private ImageView back;
    // 标题
    private TextView title;
    /**
     * Pull-to-refresh list whose header and footer visibility is set by fillData from the result
     * size and isLastPage.
     */
    private PullDownView unsolverListView;
    /**
     * Built once in initWidget, but only attached to the list after a non-empty refresh; a
     * load-more only calls notifyDataSetChanged on it.
     */
    private DoctorAnswerAdapter doctorAnswerAdapter;

    /**
     * Shown before the first request and dismissed either by message 2 or in the failure callback.
     */
    private CustomProgressDialog customProgressDialog;
    // 从上个页面传过来的docId
    private String drId;
    // 用于标记是刷新的操作还是加载更多的操作 默认是刷新操作
    // 0 代表是刷新 1 代表加载更多
    private int updataAppListDataAction = 0;
    /**
     * Replaced by the server list on a refresh and extended with addAll on a load-more; it stays
     * null if a refresh response carries no list.
     */
    private List<SickBean> sickBeans;
    // 标记是否为最后一页
    private boolean isLastPage = false;

    // 记录 页码
    private int pageNum = 1;
    /**
     * Read from the "userState" intent extra and sent unchanged with every request.
     */
    private String userState;
    private String resultMsg;

    /**
     * Created while the activity is being constructed, so messages run on that thread's looper.
     * Codes: 1 starts a refresh, 3 starts a load-more, and 2 is posted by the network callback to
     * render results.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:// 刷新
                    // A refresh resets all paging state: mode 0, page 1, and the last-page flag
                    // cleared so the footer logic starts over.
                    updataAppListDataAction = 0;
                    pageNum = 1;
                    isLastPage = false;
                    getAnswerQuestion(userState, drId, String.valueOf(pageNum));
                    break;
                case 2:// 加载完数据 刷新界面
                    customProgressDialog.dismiss();
                    fillData();
                    break;
                case 3:// 加载更多
                    updataAppListDataAction = 1;
                    // Pre-increment advances before sending, e.g. page 1 becomes 2 and "2" is
                    // requested; a failed request decrements it back.
                    getAnswerQuestion(userState, drId, String.valueOf(++pageNum));
                    break;
            }
        }

    };

    @Override
    public void setContentLayout() {
        setContentView(R.layout.unsolve_case_activity);
    }

    @Override
    public void initWidget() {
        // The extra is read under the key "docId" and used as the doctor id in every request.
        drId = getIntent().getStringExtra("docId");
        userState = getIntent().getStringExtra("userState");
        title = (TextView) findViewById(R.id.base_title_name_text);
        back = (ImageView) findViewById(R.id.base_title_back_img);
        unsolverListView = (PullDownView) findViewById(R.id.unsolved_case_listview);
        title.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        title.setText("已解答问题");
        back.setOnClickListener(this);
        customProgressDialog = CustomProgressDialog.createDialog(this);
        doctorAnswerAdapter = new DoctorAnswerAdapter(this);
        unsolverListView.getListView().setDividerHeight(1);
        unsolverListView.getListView().setVerticalScrollBarEnabled(false);
        unsolverListView.getListView().setFadingEdgeLength(0);
        unsolverListView.getListView().setCacheColorHint(Color.parseColor("#00000000"));
        unsolverListView.getListView().setSelector(R.color.transparent);
        // Both gestures go through the handler rather than calling getAnswerQuestion directly, so
        // the paging state is updated in one place.
        unsolverListView.setOnPullDownListener(new PullDownView.OnPullDownListener() {

            @Override
            public void onRefresh() {// 刷新请求
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onMore() {// 加载更多请求
                handler.sendEmptyMessage(3);
            }
        });
        // The first load leaves the mode at its default 0, so its success is handled as a refresh
        // of page 1.
        customProgressDialog.show();
        getAnswerQuestion(userState, drId, "1");
    }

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
     * @Description: 获取用户解答过的问题
     */
    private void getAnswerQuestion(String userState, String doctorId, String pageNum) {
        // Success and failure both end the header and footer loading states; only success posts
        // message 2, so the dialog is dismissed directly on failure.
        getNetworkClient().requestPHP(new GetAnswerQuestionReq("app.example", "mobile/2.0/user/successCases", initHttpHeaders(), userState, doctorId, pageNum), new RequestCallBack() {

            @Override
            public void success(BaseResponse baseResponse) {
                GetAnswerQuestionRes gsqr = (GetAnswerQuestionRes) baseResponse;
                resultMsg = gsqr.resStatusData.resultMsg;
                // The mode is read when the response arrives; 0 replaces the whole list, and 1
                // appends the new page.
                if (updataAppListDataAction == 0) {// 刷新
                    sickBeans = gsqr.sickBeans;
                } else if (updataAppListDataAction == 1) {// 加载更多
                    // A null or empty page adds nothing and marks the last page, and pageNum keeps
                    // its advanced value.
                    if (gsqr.sickBeans != null && gsqr.sickBeans.size() != 0) {
                        sickBeans.addAll(gsqr.sickBeans);
                    } else {
                        isLastPage = true;
                    }
                }
                // Message 2 dismisses the dialog and runs fillData; calling both RefreshComplete
                // and notifyDidMore ends whichever loading indicator is active.
                handler.sendEmptyMessage(2);
                unsolverListView.RefreshComplete();
                unsolverListView.notifyDidMore();
            }

            @Override
            public void faild(int errorCode, String errorMsg) {
                // A failed load-more asks for the same page again next time.
                if (updataAppListDataAction == 1) {
                    UnsolvedCaseActivity.this.pageNum--;
                }
                customProgressDialog.dismiss();
                unsolverListView.RefreshComplete();
                unsolverListView.notifyDidMore();
                Toast.makeText(UnsolvedCaseActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }

        });
    }

    private void fillData() {
        // After a non-empty refresh the footer is shown only for a full page of at least 10 items,
        // e.g. 7 results hide it and 10 show it; an empty or null result hides both header and
        // footer.
        if (updataAppListDataAction == 0) {
            if (sickBeans != null && sickBeans.size() > 0) {
                doctorAnswerAdapter.setList(sickBeans);
                unsolverListView.getListView().setAdapter(doctorAnswerAdapter);
                unsolverListView.enableAutoFetchMore(true, 1);
                if (sickBeans.size() < 10) {
                    unsolverListView.setHideFooter();
                    unsolverListView.setShowHeader();
                } else {
                    unsolverListView.setShowFooter();
                    unsolverListView.setShowHeader();
                }
            } else {
                unsolverListView.setHideHeader();
                unsolverListView.setHideFooter();
            }
        } else if (updataAppListDataAction == 1) {
            // In load-more mode, the footer is hidden once the last page has been flagged.
            if (isLastPage) {
                unsolverListView.setHideFooter();
            }
            doctorAnswerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHSNSResume() {
        // Page and session statistics, closed by the matching calls in onHSNSPause.
        MobclickAgent.onPageStart("SplashScreen"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onHSNSPause() {
        MobclickAgent.onPageEnd("SplashScreen"); // 在 onPause 之前调用 onPageEnd
        MobclickAgent.onPause(this);
    }
}
