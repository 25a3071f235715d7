/*
 * Shows the user's consultation records. Each row gives the doctor's image, name, title,
 * department and hospital, the end time, the illness and the diagnosis. Depending on the record's
 * appraisal state, a row shows either the submitted rating and review or an area to start one.
 * Clicking that area opens EvaluateActivity with the row's doctor, case id and doctor id. The list
 * is given in the constructor and read directly, and the context must be a MyInqueryActivity
 * because the constructor reads its window attributes.
 */
package com.zenmetro.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zenmetro.abl.uitl.ImageUtil;

import com.zenmetro.R;
import com.zenmetro.activity.EvaluateActivity;
import com.zenmetro.activity.MyInqueryActivity;
import com.zenmetro.bean.DoctorBean;
import com.zenmetro.bean.InquiryBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * @ClassName   : InquiryRecordAdapter.java
 * @ProjectName : zenmetro
 * @PackageName : com.zenmetro.adapter
 * @Description : 问诊记录显示
 */
public class InquiryRecordAdapter extends BaseAdapter {
    /**
     * These are the appraisal state codes compared with the bean's string: "1" means reviewed and
     * "2" means not yet reviewed.
     */
    private static final String EVALUATE_TRUE = "1";
    private static final String EVALUATE_FALSE = "2";
    private List<InquiryBean> inquiryBeans;
    /**
     * inquiryBean, doctorBean and ratingNum are overwritten at the start of every getView call, so
     * they only describe the row currently being bound.
     */
    private InquiryBean inquiryBean;
    private LayoutInflater inflater;
    private Context mContext;
    private DoctorBean doctorBean;
    private WindowManager.LayoutParams lp;
    private PopupWindow evaluatePop;
    private View evaluateView;
    private Float ratingNum;
    private Handler mHandler = new Handler();
    private ImageLoader imageLoader = ImageLoader.getInstance();
    public InquiryRecordAdapter(Context context, List<InquiryBean> inquiryBeans) {
        super();
        this.mContext = context;
        this.inquiryBeans = inquiryBeans;
        inflater = LayoutInflater.from(mContext);
        // The cast throws ClassCastException unless the adapter is created with a
        // MyInqueryActivity as its context.
        lp = ((MyInqueryActivity) context).getWindow().getAttributes();
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
    }

    @Override
    public int getCount() {
        // The constructor's list is used as is, so a null list throws here.
        return inquiryBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return inquiryBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    static class ViewHolder {
        private ImageView drHeadImage;
        private TextView drPositionText;
        private TextView drNameText;
        private TextView drDepartmentText;
        private TextView drFromHospitalText;
        private TextView endTimeText;
        private TextView illnessText;
        private TextView diagnosticResultText;
        private LinearLayout evaluateLayout;
        private RatingBar ratingBar;
        private TextView ratingContent;
        private LinearLayout unEvaluateLayout;
        private RatingBar evaluatBar;
        private EditText evaluatEditText;
        private ScrollView mScrollView;
        private Button submitButton;
    }

    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        inquiryBean = inquiryBeans.get(position);
        doctorBean = inquiryBean.getDoctorBean();
        // getDrRating must hold a number string: "4.5" becomes 4.5, while other text makes
        // parseFloat throw NumberFormatException and null makes it throw NullPointerException.
        ratingNum = Float.parseFloat(inquiryBean.getDrRating());
        ViewHolder mHolder = null;
        if (convertView == null) {
            mHolder = new ViewHolder();
            // Only the views this method binds are looked up here, and the holder is stored as the
            // tag for recycling.
            convertView = inflater.inflate(R.layout.inquiry_record_list_item_layout, null);
            mHolder.drHeadImage = (ImageView) convertView.findViewById(R.id.inquiry_record_item_head_img);
            mHolder.drNameText = (TextView) convertView.findViewById(R.id.inquiry_record_item_name_text);
            mHolder.drPositionText = (TextView) convertView.findViewById(R.id.inquiry_record_item_position_text);
            mHolder.drDepartmentText = (TextView) convertView.findViewById(R.id.inquiry_record_item_deskWork_text);
            mHolder.drFromHospitalText = (TextView) convertView.findViewById(R.id.inquiry_record_item_hosptial_text);
            mHolder.endTimeText = (TextView) convertView.findViewById(R.id.inquiry_record_endtime_text);
            mHolder.illnessText = (TextView) convertView.findViewById(R.id.inquiry_record_illness);
            mHolder.diagnosticResultText = (TextView) convertView.findViewById(R.id.inquiry_record_diagnosticResult);
            mHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.inquiry_record_rating_bar);
            mHolder.ratingContent = (TextView) convertView.findViewById(R.id.inquity_record_ratingContent_text);
            mHolder.evaluateLayout = (LinearLayout) convertView.findViewById(R.id.inquiry_record_evaluate_info_layout);
            mHolder.unEvaluateLayout = (LinearLayout) convertView.findViewById(R.id.inquiry_record_un_evaluate_layout);
            convertView.setTag(mHolder);
        } else {
			mHolder = (ViewHolder) convertView.getTag();
		}
        
        // A state other than "1" or "2" changes neither layout, so a recycled row keeps the
        // visibility set for its previous item.
        if (EVALUATE_TRUE.equals(inquiryBean.getAppraisalState())) {
			mHolder.evaluateLayout.setVisibility(View.VISIBLE);
			mHolder.unEvaluateLayout.setVisibility(View.GONE);
		} else if (EVALUATE_FALSE.equals(inquiryBean.getAppraisalState())) {
			mHolder.evaluateLayout.setVisibility(View.GONE);
			mHolder.unEvaluateLayout.setVisibility(View.VISIBLE);
		}
        
        
        // Doctor details come from the bean nested in the record, so a record without a DoctorBean
        // throws here.
        imageLoader.displayImage(doctorBean.getDocHeadUrl(), mHolder.drHeadImage, ImageUtil.getImageLoaderOptions());
        mHolder.drNameText.setText(doctorBean.getDocName());
        mHolder.drPositionText.setText(doctorBean.getDocPosition());
        mHolder.drDepartmentText.setText(doctorBean.getDeskWork());
        mHolder.drFromHospitalText.setText(doctorBean.getHospitalName());
        mHolder.endTimeText.setText(inquiryBean.getEndTime());
        mHolder.illnessText.setText(inquiryBean.getIllness());
        mHolder.diagnosticResultText.setText(inquiryBean.getDiagnosticResult());
        // setIsIndicator makes the bar display-only, so the user cannot change the shown rating.
        mHolder.ratingBar.setIsIndicator(true);
        // The star count is the whole part of the rating, so "4.5" gives setNumStars(4) with a
        // rating of 4.5.
        mHolder.ratingBar.setNumStars(ratingNum.intValue());
        mHolder.ratingBar.setRating(ratingNum);
        mHolder.ratingContent.setText(inquiryBean.getRatingContent());

        // The listener is set on every bind, so a recycled row opens the evaluation for the record
        // it now shows.
        mHolder.unEvaluateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the doctor of the clicked row, not of the row bound last
                DoctorBean doctor = inquiryBeans.get(position).getDoctorBean();
                Intent intent = new Intent(mContext, EvaluateActivity.class);
                intent.putExtra("doctor", doctor);
                // The case id and doctor id travel as separate extras next to the doctor bean.
                intent.putExtra("caseId", inquiryBeans.get(position).getId());
                intent.putExtra("DrId", doctor.getId());
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }
}
