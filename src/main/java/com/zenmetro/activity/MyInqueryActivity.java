/*
 * Shows the user's inquiry history as a paged list. On start it reads a sick record from the local
 * database and uses that record's state to request page 1 from the server. Pull-down and pull-up
 * gestures post messages 1 and 3 to the Handler, which set the mode flag and page number and then
 * send the request. The network callback replaces or extends the shared record list, then posts
 * message 2 so fillData updates the adapter, message 4 for the empty state, or message 5 to show
 * the list. The mode flag, page number and last-page flag are shared by the handler, the callback
 * and fillData, so each request must set them before it is sent.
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
import com.zenmetro.adapter.InquiryRecordAdapter;
import com.zenmetro.base.BaseActivity;
import com.zenmetro.bean.InquiryBean;
import com.zenmetro.bean.SickBean;
import com.zenmetro.procotol.GetInquiryReq;
import com.zenmetro.procotol.GetInquiryRes;
import com.zenmetro.provider.DatabaseUtil;
import com.zenmetro.views.CustomProgressDialog;
import com.zenmetro.views.pulltorefresh.PullDownView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MyInqueryActivity extends BaseActivity{

    private TextView title;
    private ImageView back;
    private CustomProgressDialog customProgressDialog;
    private SickBean sickBean;
    private String userState; 
    /**
     * shown when there are no inquiry records
     */
    private TextView searchToast;
    private ImageView searchImage;
    /**
     * 刷新的Action.
     */
    private int updataAppListDataAction = 0;
    private List<InquiryBean> inquiryBeans;
    private InquiryRecordAdapter inquiryRecordAdapter;
    /**
     * Set when a load-more page is empty or has fewer than 10 rows, so fillData hides the footer;
     * only a pull-down refresh resets it.
     */
    private boolean isLastPage = false;
    /**
     * Page number sent to the server, starting at 1; it is raised before a load-more and lowered
     * again when that load-more fails.
     */
    private int pageNum=1;
    private PullDownView pullDownView;
    private String resultMsg;
    /**
     * Handler() with no arguments binds to the looper of the thread that creates the activity, so
     * the view changes below run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:// 下拉刷新
                // A refresh restarts at page 1 and clears the last-page flag, so the footer can
                // come back.
                updataAppListDataAction = 0;
                pageNum=1;
                isLastPage = false;
                getInquery(userState,String.valueOf(pageNum));
                break;
            case 2:
                customProgressDialog.dismiss();
                fillData();
                break;
            // After pages 1 and 2 are loaded, pageNum goes from 2 to 3 and the request asks for
            // "3".
            case 3:// 上拉加载更多
                updataAppListDataAction = 1;
                pageNum=pageNum+1;
                getInquery(userState,String.valueOf(pageNum));
                break;
            case 4:
                // Empty state: shows the placeholder image and text and hides the list.
                searchToast.setVisibility(View.VISIBLE);
                searchImage.setVisibility(View.VISIBLE);
                pullDownView.setVisibility(View.GONE);
                searchImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.set_un_inquiry_record_left_icon));
                customProgressDialog.dismiss();
                searchToast.setText("暂无问诊记录");
                break;
            case 5:
                // The reverse of message 4, used once the list has at least one record.
                searchToast.setVisibility(View.GONE);
                searchImage.setVisibility(View.GONE);
                pullDownView.setVisibility(View.VISIBLE);
                customProgressDialog.dismiss();
                break;
            default:
                break;
            }
        }
    };
    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_inquiry_record_layout);
    }
    
    @Override
    public void initWidget() {
        customProgressDialog = CustomProgressDialog.createDialog(this);

        back=(ImageView) findViewById(R.id.base_title_back_img);
        title=(TextView) findViewById(R.id.base_title_name_text);
        title.setText("问诊记录");
        back.setVisibility(View.VISIBLE);
        
        searchToast = (TextView) findViewById(R.id.search_detail_info_null);
        searchImage = (ImageView) findViewById(R.id.search_detail_image_null);
        pullDownView = (PullDownView) findViewById(R.id.no_record_listview);
        pullDownView.getListView().setDividerHeight(0);
        pullDownView.getListView().setFadingEdgeLength(0);
        pullDownView.getListView().setCacheColorHint(Color.parseColor("#00000000"));
        pullDownView.getListView().setSelector(R.color.transparent);// 去掉listView点击后的颜色
        // Both callbacks only post messages, so the page and mode fields change inside
        // handleMessage.
        pullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {
            @Override
            public void onRefresh() {
                handler.sendEmptyMessage(1);
            }
            @Override
            public void onMore() {
                handler.sendEmptyMessage(3);
            }
        });

        back.setOnClickListener(this);
        // Prefers sick record "1" and falls back to "2" when "1" has no record; the chosen
        // record's state then filters every page request.
        sickBean = DatabaseUtil.getDatabaseUtil(this).querySick("1");
        if(!sickBean.hasRecord()){
            sickBean = DatabaseUtil.getDatabaseUtil(this).querySick("2");
        }
        userState = sickBean.getState();
       // The first load runs in mode 0 because the field starts at 0, so its response replaces the
       // list.
       getInquery(userState,"1");
    }

    private void getInquery(String state, String pageNum) {
        getNetworkClient().requestPHP(
                new GetInquiryReq("app.example", "mobile/2.0/user/recordList", initHttpHeaders(),state,pageNum),
                new RequestCallBack() {
                    @Override
                    public void success(BaseResponse baseRes) {
                        GetInquiryRes res = (GetInquiryRes) baseRes;
                        // Only resultId "1" is treated as success; any other value shows the empty
                        // state through message 4.
                        if (res.resStatusData.resultId.equals("1")) {
                            if (updataAppListDataAction == 0) {
                                // The old list is cleared before the reference is replaced with
                                // the response list; an empty first page posts message 4.
                                if (inquiryBeans != null && inquiryBeans.size() > 0) {
                                    inquiryBeans.clear();
                                }
                                inquiryBeans = res.inquiryBeans;
                                if (inquiryBeans == null || inquiryBeans.size() <= 0) {
                                    handler.sendEmptyMessage(4);
                                }

                            } else if (updataAppListDataAction == 1) {
                                // For example, a page of 7 rows is appended and marks the last
                                // page because 7 < 10, while a full page of 10 leaves more pages
                                // possible.
                                if (res.inquiryBeans == null
                                        || res.inquiryBeans.size() == 0) {
                                    isLastPage = true;
                                } else {
                                    inquiryBeans.addAll(res.inquiryBeans);
                                    if(res.inquiryBeans.size()<10){
                                        isLastPage=true;
                                    }
                                }
                            }
                            // The dialog is dismissed and the list rebuilt before the list view is
                            // made visible; a list with no records keeps the empty state of message 4.
                            handler.sendEmptyMessage(2);
                            if (inquiryBeans != null && inquiryBeans.size() > 0) {
                                handler.sendEmptyMessage(5);
                            }
                            // Both pull indicators are reset on success, whichever mode ran.
                            pullDownView.RefreshComplete();
                            pullDownView.notifyDidMore();
                        }else{ 
                            handler.sendEmptyMessage(4);
                        }
                    }
                    
                    @Override
                    public void faild(int errorCode, String errorMsg) {
                        // A failed load-more asks for the same page again next time.
                        if (updataAppListDataAction == 1) {
                            // For example, a failed request for page 3 sets pageNum back to 2, so
                            // the next pull-up asks for 3 again.
                            MyInqueryActivity.this.pageNum--;
                        }
                        pullDownView.RefreshComplete();
                        pullDownView.notifyDidMore();
                        Toast.makeText(MyInqueryActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }
    
    /**
     * In mode 0 it builds a new adapter and shows the footer only when the first page has 10 or
     * more rows; a list with no records hides both header and footer. In mode 1 it relies on the
     * adapter built by an earlier mode-0 fill and only refreshes it.
     */
    private void fillData() {
        if (updataAppListDataAction == 0) {
            if (inquiryBeans != null && inquiryBeans.size() > 0) {
                inquiryRecordAdapter = new InquiryRecordAdapter(this, inquiryBeans);
                pullDownView.getListView().setAdapter(inquiryRecordAdapter);
                pullDownView.enableAutoFetchMore(true, 1);
                if (inquiryBeans.size() < 10) {
                    pullDownView.setShowHeader();
                    pullDownView.setHideFooter();
                } else {
                    pullDownView.setShowFooter();
                    pullDownView.setShowHeader();
                }
            } else {
                pullDownView.setHideHeader();
                pullDownView.setHideFooter();
            }
        } else if (updataAppListDataAction == 1) {
            // The footer is hidden here but not shown again until a refresh runs fillData in mode
            // 0.
            if (isLastPage) {
                pullDownView.setHideFooter();
            }
            inquiryRecordAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void widgetClick(View v) {
        // The back arrow in the title bar closes the activity.
        switch(v.getId())
        {
        case R.id.base_title_back_img:
            finish();
            break;
            
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list is released when the activity is destroyed.
        if(inquiryBeans!=null){
            inquiryBeans.clear();
            inquiryBeans=null;
        }
        
    }
    
    @Override
    public void onHSNSResume() {
        // Reports page start and session resume to the Umeng analytics agent; onHSNSPause sends
        // the matching end and pause calls.
        MobclickAgent.onPageStart("SplashScreen"); //统计页面
        MobclickAgent.onResume(MyInqueryActivity.this);
    }
    @Override
    public void onHSNSPause() {
        MobclickAgent.onPageEnd("SplashScreen"); //统计页面
        MobclickAgent.onPause(MyInqueryActivity.this);
    }
}
