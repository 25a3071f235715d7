/*
 * Binds ClinicBean items to rows from question_list_item_layout, reusing inflated rows through a
 * ViewHolder. A clinic's name, grade, distance and major fill the row's name, position, time and
 * detail text views. The list is given once in the constructor and must not be null, because
 * getCount and getItem read it directly.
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
import com.zenmetro.bean.ClinicBean;

import java.util.List;

public class ClinicListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<ClinicBean> clinicBeans;
    /**
     * Bean for the row currently being bound, replaced on every getView call.
     */
    private ClinicBean clinicBean;

    public ClinicListAdapter(Context mContext, List<ClinicBean> clinicBeans) {
        super();
        this.mContext = mContext;
        this.clinicBeans = clinicBeans;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return clinicBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return clinicBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder mHolder;
        // The bean is fetched before inflating so the same item fills both new and recycled rows.
        clinicBean = clinicBeans.get(position);
        if (convertView == null) {

            mHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.question_list_item_layout, null);
            mHolder.headImageView = (ImageView) convertView.findViewById(R.id.question_doctor_head_imgview);
            mHolder.nameTextView = (TextView) convertView.findViewById(R.id.question_doctor_name_text);
            mHolder.positionTextView = (TextView) convertView.findViewById(R.id.question_doctor_position_text);
            mHolder.timeTextView = (TextView) convertView.findViewById(R.id.question_doctor_solve_question_time_text);
            mHolder.detailTextView = (TextView) convertView.findViewById(R.id.question_detial_text);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // Each bind sets all four texts, so a recycled row shows no leftover clinic data.
        mHolder.nameTextView.setText(clinicBean.getName());
        mHolder.positionTextView.setText(clinicBean.getGrade());
        mHolder.timeTextView.setText(clinicBean.getDistance());
        mHolder.detailTextView.setText(clinicBean.getMajor());
        return convertView;
    }

    class ViewHolder {
        private ImageView headImageView;
        private TextView nameTextView;
        private TextView positionTextView;
        private TextView timeTextView;
        private TextView detailTextView;
    }
}
