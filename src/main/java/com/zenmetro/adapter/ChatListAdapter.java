/*
 * Lists IM conversations from the local SQLite store, one row per contact. selectData loads
 * conversations, sorts them newest first and removes duplicate contacts with removeDuplicate1. It
 * then sums the unread counts and broadcasts "im_msg_isreader" when the total is zero, before
 * notifying the list. getView shows doctor details when a conversation carries a DoctorBean and
 * the last recent message otherwise, with an unread badge and a relative time. The comparator and
 * dedup helper are static and work on any list of conversations.
 */
package com.zenmetro.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenmetro.abl.uitl.ImageUtil;
import cn.zenmetro.abl.uitl.TimeUtil;

import com.zenmetro.R;
import com.zenmetro.activity.DoctorCenterActivity;
import com.zenmetro.bean.DoctorBean;
import com.zenmetro.bean.SickBean;
import com.zenmetro.im.model.IMConversation;
import com.zenmetro.im.sqlite.CCPSqliteManager;
import com.zenmetro.im.views.CCPTextView;
import com.zenmetro.uitls.AppLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @Description: 聊天列表适配器
 */
public class ChatListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context mContext;
    private List<IMConversation> imConversations;
    private int isPosition = -1;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Scratch reference to the doctor of the row being bound, overwritten on each getView call.
     */
    private DoctorBean doctorBean;
    private String voipNum;
    private SickBean sickBean;
    /**
     * Type key for selectData; only this value reloads data from the database.
     */
    public static final String SICK_TYPE = "sick_type";

    public ChatListAdapter(Context mContext) {
        super();
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
    }

    @Override
    public int getCount() {
        // The list stays null until selectData has loaded it, so the count is 0 before that.
        return imConversations != null ? imConversations.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return imConversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void selectData(String type) {
        // Any other type skips the query and only notifies, redrawing the current list.
        if (type.equals(SICK_TYPE)) {
            imConversations = CCPSqliteManager.getInstance().queryDoctorListIMMessage();
            imConversations = removeDuplicate1(imConversations);
            int unReaderNum = 0;
            // Unread counts are stored as strings and parsed one by one, e.g. "2", "0" and "5" sum
            // to 7, so no broadcast is sent; the broadcast fires only when every count is 0.
            for (int i = 0; i < imConversations.size(); i++) {
                int num = Integer.parseInt(imConversations.get(i).getUnReadNum());
                unReaderNum = unReaderNum + num;
            }
            if (unReaderNum == 0) {
                // 发个广播清理
                mContext.sendBroadcast(new Intent("im_msg_isreader"));
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder mHolder;

        if (convertView == null) {

            mHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.chat_list_item_layout, null);
            mHolder.headImageView = (ImageView) convertView.findViewById(R.id.chat_doctor_head_imgview);
            mHolder.nameTextView = (TextView) convertView.findViewById(R.id.chat_doctor_name_text);
            mHolder.positionTextView = (TextView) convertView.findViewById(R.id.chat_doctor_position_text);
            mHolder.timeTextView = (TextView) convertView.findViewById(R.id.chat_doctor_time_text);
            mHolder.detailTextView = (CCPTextView) convertView.findViewById(R.id.chat_friend_sendmsg_detail_text);
            mHolder.friendUnRedTextView = (TextView) convertView.findViewById(R.id.chat_friend_senging_red_imgview);
            mHolder.friendUnRedLayout = (LinearLayout) convertView.findViewById(R.id.chat_friend_senging_red_layout);
            convertView.setTag(mHolder);
        } else {

            mHolder = (ViewHolder) convertView.getTag();
        }

        // 会话对应医生时显示医生信息
        if (imConversations.get(position).getDoctorBean() != null) {
            mHolder.headImageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.doctor_base_head_photo));
            doctorBean = imConversations.get(position).getDoctorBean();
            // The conversation's contact is written into its own DoctorBean, so the bean passed on
            // an avatar click carries that VoIP number.
            doctorBean.setVoipNumber(imConversations.get(position).getContact());
            AppLog.e("imgurl  : " + doctorBean.getDocHeadUrl());
            imageLoader.displayImage(doctorBean.getDocHeadUrl(), mHolder.headImageView, ImageUtil.getImageLoaderOptions());
            mHolder.nameTextView.setText(doctorBean.getDocName());
            mHolder.positionTextView.setText(doctorBean.getDocPosition());
            mHolder.headImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, DoctorCenterActivity.class);
                    intent.putExtra("doctor", imConversations.get(position).getDoctorBean());
                    mContext.startActivity(intent);
                }
            });
            mHolder.detailTextView.setEmojiText(imConversations.get(position).getDoctorBean().getLastMsg());
        } else {
            // 无医生的会话：清掉复用行上前一位医生的信息
            imageLoader.displayImage(null, mHolder.headImageView, ImageUtil.getImageLoaderOptions());
            mHolder.headImageView.setOnClickListener(null);
            mHolder.nameTextView.setText("");
            mHolder.positionTextView.setText("");
            mHolder.detailTextView.setEmojiText(imConversations.get(position).getRecentMessage());
        }
        // An empty or "0" count hides the badge; larger counts are capped, e.g. "150" shows "99+"
        // and "12" shows "12".
        if (!TextUtils.isEmpty(imConversations.get(position).getUnReadNum()) && !"0".equals(imConversations.get(position).getUnReadNum())) {

            if (Integer.parseInt(imConversations.get(position).getUnReadNum()) > 99) {
                mHolder.friendUnRedTextView.setText("99+");
            } else {
                mHolder.friendUnRedTextView.setText(imConversations.get(position).getUnReadNum());
            }
            mHolder.friendUnRedLayout.setVisibility(View.VISIBLE);
        } else {

            mHolder.friendUnRedLayout.setVisibility(View.GONE);
        }

        mHolder.timeTextView.setText(TimeUtil.friendly_time(imConversations.get(position).getDateCreated()));
        notifyDataSetChanged();
        return convertView;
    }

    class ViewHolder {
        private ImageView headImageView;
        private TextView nameTextView;
        private TextView positionTextView;
        private TextView timeTextView;
        private CCPTextView detailTextView;
        private TextView friendUnRedTextView;
        private LinearLayout friendUnRedLayout;
    }

    /**
     * Newest first: an earlier o1 sorts after o2, and equal times compare as 0.
     */
    public static Comparator<IMConversation> GOODS_BY_INDATE = new Comparator<IMConversation>() {
        // Both dates are parsed again on every comparison through TimeUtil.toDate.
        @Override
        public int compare(IMConversation o1, IMConversation o2) {
            if (TimeUtil.toDate(o1.getDateCreated()).before(TimeUtil.toDate(o2.getDateCreated()))) {
                return 1;
            } else if (TimeUtil.toDate(o1.getDateCreated()).equals(TimeUtil.toDate(o2.getDateCreated()))) {
                return 0;
            } else {
                return -1;
            }
        }
    };

    /**
     * Sorts the list in place with GOODS_BY_INDATE, then keeps only the first entry for each
     * contact, which is the newest after sorting. For example, [A 10:05, B 10:03, A 09:00] becomes
     * [A 10:05, B 10:03]. An exception while sorting or scanning is caught, and the same list
     * object is returned in whatever state it reached.
     */
    public static List<IMConversation> removeDuplicate1(List<IMConversation> list) {
        try {
            Collections.sort(list, GOODS_BY_INDATE);
            for (int i = 0; i < list.size() - 1; i++) {
                // Scanning j from the end downward means a removal only shifts entries that have
                // already been checked, so no candidate is skipped.
                for (int j = list.size() - 1; j > i; j--) {
                    if (list.get(j).getContact().equals(list.get(i).getContact())) {
                        list.remove(j);
                    }
                }
            }
        } catch (Exception e) {
        }

        return list;
    }
}
