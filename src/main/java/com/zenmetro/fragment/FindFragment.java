/*
 * Fragment for a "find" screen with four tappable rows. setContentLayout inflates the layout and
 * keeps its root, then initWidget sets the title, looks up the rows in that root and registers the
 * fragment as each row's click listener. widgetClick branches on the clicked view's id: it opens
 * the doctor or hospital search activity, or shows a short toast for the clinic and question rows.
 * Resume and pause send matching page start and end events to Umeng analytics.
 */
package com.zenmetro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmetro.R;
import com.zenmetro.activity.FindDoctorActivity;
import com.zenmetro.activity.FindHospitalActivity;
import com.zenmetro.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 查找fragment
 */
public class FindFragment extends BaseFragment{
	private TextView title;
	private RelativeLayout find_doctorLayout;
	private RelativeLayout find_hospitaLayout;
	private RelativeLayout find_clinicLayout;
	private RelativeLayout find_caseLayout;
	/**
	 * Set only in setContentLayout; initWidget reads it, so it must run afterwards or the lookups
	 * fail on null.
	 */
	private View rootView;
	@Override
	public View setContentLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false: the container only supplies layout parameters, and the caller
		// attaches the returned view.
		rootView = inflater.inflate(R.layout.main_find_fragment_layout, container, false);
		return rootView;
	}

	@Override
	public void initWidget() {
		title = (TextView)rootView.findViewById(R.id.base_title_name_text);
		title.setText(mContext.getString(R.string.main_find_tab_text));
		find_doctorLayout = (RelativeLayout)rootView.findViewById(R.id.find_doctor_layout);
		find_hospitaLayout = (RelativeLayout)rootView.findViewById(R.id.find_hospital_layout);
		find_clinicLayout = (RelativeLayout)rootView.findViewById(R.id.find_clinic_layout);
		find_caseLayout = (RelativeLayout)rootView.findViewById(R.id.find_all_question_layout);
		
		// Passing this compiles only because BaseFragment is an OnClickListener.
		find_doctorLayout.setOnClickListener(this);
		find_hospitaLayout.setOnClickListener(this);
		find_clinicLayout.setOnClickListener(this);
		find_caseLayout.setOnClickListener(this);
		
	}

	@Override
	public void onFragResume() {
		// Uses the same page name as onFragPause so Umeng can pair the start and end events.
		MobclickAgent.onPageStart("SplashScreen"); 
	}

	@Override
	public void onFragPause() {
		MobclickAgent.onPageEnd("SplashScreen");
	}

	@Override
	public void onFragDestory() {
		
	}

	@Override
	public void widgetClick(View v) {
		// Ids outside these four cases reach default and do nothing.
		switch (v.getId()) {
		case R.id.find_doctor_layout:
			Intent findDoctorIntent = new Intent(mContext,FindDoctorActivity.class);
			startActivity(findDoctorIntent);
			break;
		case R.id.find_hospital_layout:
			Intent findHospitalIntent = new Intent(mContext,FindHospitalActivity.class);
			startActivity(findHospitalIntent);
			break;
		case R.id.find_clinic_layout:
			// The clinic and question rows only show a short notice and never navigate.
			Toast.makeText(mContext, "暂未开通", Toast.LENGTH_SHORT).show();
			break;
		case R.id.find_all_question_layout:
			Toast.makeText(mContext, "暂未开通", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

}
