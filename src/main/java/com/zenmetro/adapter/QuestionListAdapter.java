/*
 * Binds a list of DoctorBean to ListView rows using the view-holder pattern. getView inflates a
 * row only when the list offers no recycled view, looks up its five child views once, and stores
 * them in a ViewHolder through setTag. A recycled row gets its holder back through getTag. Name,
 * position, time and detail text are then bound for the row's bean. The head image is looked up
 * but not bound. Count and items are read straight from the list passed in, so that list must not
 * be null.
 */
package com.zenmetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmetro.R;
import com.zenmetro.bean.DoctorBean;

import java.util.List;

public class QuestionListAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private DoctorBean doctorBean;
	private Context mContext;
	private List<DoctorBean> doctors;

	public QuestionListAdapter(Context mContext,
			List<DoctorBean> doctors) {
		super();
		this.mContext = mContext;
		this.doctors = doctors;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return doctors.size();
	}

	@Override
	public Object getItem(int position) {
		return doctors.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it is not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		// The field is overwritten on every call and holds only the bean of the row being bound.
		doctorBean = doctors.get(position);
		// A null convertView means there is no recycled row to reuse, so a new one is inflated and
		// its holder is built.
		if(null == convertView){
			mHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.question_list_item_layout, null);
			
			mHolder.headImageView = (ImageView) convertView.findViewById(R.id.question_doctor_head_imgview);
			mHolder.nameTextView = (TextView) convertView.findViewById(R.id.question_doctor_name_text);
			mHolder.positionTextView = (TextView) convertView.findViewById(R.id.question_doctor_position_text);
			mHolder.timeTextView = (TextView) convertView.findViewById(R.id.question_doctor_solve_question_time_text);
			mHolder.detailTextView = (TextView) convertView.findViewById(R.id.question_detial_text);
			
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder) convertView.getTag();
		}
		mHolder.nameTextView.setText(doctorBean.getDocName());
		mHolder.positionTextView.setText(doctorBean.getDocPosition());
		mHolder.timeTextView.setText(doctorBean.getSolveQuestionTime());
		// The detail text always gets a fixed prefix before the solution text.
		mHolder.detailTextView.setText("解答：" + doctorBean.getSolveQuestionDetail());
		return convertView;
	}
	
	/**
	 * Caches the child views of one row so that recycled rows skip findViewById.
	 */
	class ViewHolder{
		private ImageView headImageView;
		private TextView nameTextView;
		private TextView positionTextView;
		private TextView timeTextView;
		private TextView detailTextView;
	}
}
