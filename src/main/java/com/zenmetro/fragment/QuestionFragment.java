/*
 * Shows a pull-down list of doctor entries and a promotion banner, and opens DoctorCenterActivity
 * for a tapped entry. initWidget finds the views and creates the PromotionView. It then queues
 * message 1 so the handler adds the banner after initWidget returns. Next it fills the adapter
 * with 15 entries built in memory by getNetQuestions. onItemClick reads the tapped entry back from
 * the adapter and passes it along as the "doctor" extra. Resume and pause report page timing to
 * MobclickAgent under "MainScreen".
 */
package com.zenmetro.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmetro.R;
import com.zenmetro.activity.DoctorCenterActivity;
import com.zenmetro.adapter.QuestionListAdapter;
import com.zenmetro.base.BaseFragment;
import com.zenmetro.bean.Banner;
import com.zenmetro.bean.DoctorBean;
import com.zenmetro.views.PromotionView;
import com.zenmetro.views.pulltorefresh.PullDownView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题列表
 */
public class QuestionFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	
	private View rootView;
	private PullDownView listView;
	private QuestionListAdapter questionListAdapter;
	private PromotionView promotionView;
	private TextView title;
	private LinearLayout bannerLayout;

	private List<Banner> banners;
	private List<DoctorBean> doctors;

	/**
	 * Messages 1 and 2 have the same effect: each adds the one PromotionView to bannerLayout. Any
	 * other what value is ignored.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				bannerLayout.addView(promotionView);
				break;

			case 2:
				bannerLayout.addView(promotionView);
				break;

			default:
				break;
			}
		}

	};

	@Override
	public View setContentLayout(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.main_question_fragment_layout,
				container, false);

		return rootView;
	}

	@Override
	public void initWidget() {
		title = (TextView) rootView.findViewById(R.id.base_title_name_text);
		bannerLayout = (LinearLayout) rootView
				.findViewById(R.id.fragment_inquiry_promotionView);
		listView = (PullDownView) rootView
				.findViewById(R.id.question_fragment_listview);
		title.setText(mContext.getString(R.string.main_question_tab_text));

		promotionView = new PromotionView(mContext);
		// The add is queued rather than done directly, so it runs on the handler's looper after
		// initWidget has finished.
		handler.sendEmptyMessage(1);

		// getNetQuestions also keeps its list in the doctors field, so the adapter and that field
		// refer to the same list.
		questionListAdapter = new QuestionListAdapter(mContext,
				getNetQuestions());
		listView.getListView().setAdapter(questionListAdapter);
		listView.getListView().setDividerHeight(0);
		listView.getListView().setFadingEdgeLength(0);
		listView.getListView().setCacheColorHint(Color.parseColor("#00000000"));

		listView.getListView().setSelector(R.color.transparent);
		listView.getListView().setOnItemClickListener(this);

	}

	/**
	 * Builds 15 entries, for i from 0 to 14, and replaces the doctors field on each call. Each
	 * entry's name embeds its index, for example index 3 gives a name containing " 3 ". Position,
	 * question text and time are the same for every entry.
	 */
	private List<DoctorBean> getNetQuestions() {
		doctors = new ArrayList<DoctorBean>();
		for (int i = 0; i < 15; i++) {
			DoctorBean doctorBean = new DoctorBean();

			doctorBean.setDocName("华国锋 "+i+" 号");
			doctorBean.setDocPosition("主治医师");
			doctorBean.setSolveQuestionDetail("皮肤有红斑，经常微痒，偶尔有红疙瘩，外敷什么药好？内服什么要好？");
			doctorBean.setSolveQuestionTime("昨天 12:22");

			doctors.add(doctorBean);
		}
		return doctors;
	}

	@Override
	public void onFragResume() {
		// Paired with onPageEnd in onFragPause. SetFragment reports under the same "MainScreen"
		// page name.
		MobclickAgent.onPageStart("MainScreen");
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

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The entry is taken from the adapter at the clicked position. It is not taken from the
		// doctors list.
		DoctorBean doctorBean = (DoctorBean) parent.getAdapter()
				.getItem(position);
		Intent intent = new Intent(mContext, DoctorCenterActivity.class);
		intent.putExtra("doctor", doctorBean);
		startActivity(intent);
	}

}
