/*
 * Shows a pull-down list of 15 clinic entries built in memory by getNetQuestions, with no network
 * request. Tapping an entry starts ClinicCenterActivity with that clinic as the "clinic" extra,
 * and the title back image closes the screen.
 */
package com.zenmetro.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmetro.R;
import com.zenmetro.adapter.ClinicListAdapter;
import com.zenmetro.base.BaseActivity;
import com.zenmetro.bean.ClinicBean;
import com.zenmetro.views.pulltorefresh.PullDownView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FindClinicActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private ImageButton searchBtn;
    private PullDownView listView;
    private ClinicListAdapter clinicListAdapter;
    /**
     * Replaced with a new list on each getNetQuestions call; the adapter gets the same list
     * instance.
     */
    private List<ClinicBean> clinicBeans;
    private ImageView back;
    private TextView title;



    @Override
    public void setContentLayout() {
        // Reuses the find-doctor layout, which supplies the find_doctor_listview list used below.
        setContentView(R.layout.activity_find_doctor);
    }

    @Override
    public void initWidget() {
        title = (TextView)findViewById(R.id.base_title_name_text);
        title.setText("诊所");
        back = (ImageView)findViewById(R.id.base_title_back_img);
        back.setVisibility(View.VISIBLE);
        listView = (PullDownView)findViewById(R.id.find_doctor_listview);
        clinicListAdapter = new ClinicListAdapter(this,getNetQuestions());
        listView.getListView().setAdapter(clinicListAdapter);
        listView.getListView().setDividerHeight(0);
        listView.getListView().setFadingEdgeLength(0);
        // Zero divider height, zero fading edge and a fully transparent cache colour hint remove
        // the separators and edge shading while scrolling.
        listView.getListView().setCacheColorHint(Color.parseColor("#00000000"));
        listView.getListView().setSelector(R.color.transparent);
        listView.getListView().setOnItemClickListener(this);
        back.setOnClickListener(this);

    }
    private List<ClinicBean> getNetQuestions() {
        clinicBeans = new ArrayList<ClinicBean>();
        // For example, i = 3 gives the name suffix "3 号" and the distance "2.3km", and i = 12
        // gives "2.12km", because the index is joined as text rather than added as a decimal.
        for (int i=0;i<15;i++){
            ClinicBean clinicBean = new ClinicBean();
            clinicBean.setName("万达诊所"+i+" 号");
            clinicBean.setGrade("一甲诊所");
            clinicBean.setMajor("医技精湛、医德高尚、专病专治");
            clinicBean.setDistance("2."+i+"km");
            clinicBeans.add(clinicBean);

        }
        return clinicBeans;
    }
    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.base_title_back_img:
                finish();
                break;
        }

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

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The entry is taken from the clicked view's own adapter at the tapped position.
        ClinicBean clinicBean = (ClinicBean)adapterView.getAdapter().getItem(position);
        Intent intent = new Intent(mContext,ClinicCenterActivity.class);
        // This putExtra call compiles only because ClinicBean is Serializable or Parcelable, so
        // the bean reaches the next screen inside the intent.
        intent.putExtra("clinic",clinicBean);
        startActivity(intent);
    }
}
