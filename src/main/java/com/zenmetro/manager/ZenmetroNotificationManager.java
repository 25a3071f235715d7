/*
 * Shows and updates status-bar notifications through the system NotificationManager, always under
 * the one notificationID given to the constructor, so each post replaces the previous one with
 * that ID. Each show method builds a new Notification into the shared notification field. The
 * custom-layout methods also create a RemoteViews on their first call and keep it in remoteView
 * for reuse. changeProgressStatus, changeContentIntent and changeNotificationText work on the
 * stored notification, so a show method must run before them. removeNotification cancels by the
 * same ID.
 */
package com.zenmetro.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import com.zenmetro.R;
import com.zenmetro.im.model.IMChatMessageDetail;
import com.zenmetro.im.model.IMConversation;

import java.net.URLDecoder;

/**************************************************
	 * Description: 通知栏 提示显示类
	 *
	 **************************************************/
	public class ZenmetroNotificationManager{

		Context mContext;
		public Notification notification;
		NotificationManager nm;
		/**
		 * Captured once at construction, so every notification from this instance carries the same
		 * timestamp.
		 */
		long when = System.currentTimeMillis();
		int iconID ;
		String titleStr;
		String contentStr;
		int notificationID;
		PendingIntent contentIntent;

		/**
		 * Built by the first custom-layout show call and reused afterwards, so its layout id and
		 * starting texts come from that first call only.
		 */
		RemoteViews remoteView=null;
		
		/**
		 * Negative, so it cannot collide with a 0 to 100 percentage passed to
		 * changeProgressStatus.
		 */
		public static final int DOWNLOAD_FAIL = -1;
		public static final int DOWNLOAD_COMPLETE = -2;

		public ZenmetroNotificationManager(Context context, PendingIntent contentIntent, int notificationID){
			this.mContext = context;
			this.notificationID = notificationID;
			this.contentIntent = contentIntent;
			
			// Obtained once; all posting and cancelling in this class goes through it.
			nm = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		
		/**************************************************
		 * Description: remoteView 下载提示
		 * @Title: showCustomizeNotification
		 *
		 **************************************************/
		public void showCustomizeNotification(int icoId,String titleStr,int layoutId){
			this.titleStr = titleStr;
			
  			// The status-bar icon is always the launcher icon; icoId is only used inside the
  			// custom layout.
  			notification = new Notification(R.drawable.ic_launcher, titleStr, when);
			// Assigned with = to replace the flags, then OR-ed. Only-alert-once lets later
			// changeProgressStatus reposts update without alerting again, and auto-cancel removes
			// the notification when it is tapped.
			notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.contentIntent = contentIntent;
			
			// On later calls the existing views are reused unchanged, keeping their old title,
			// icon and current progress text.
			if(remoteView==null){
				remoteView = new RemoteViews(mContext.getPackageName(), layoutId);
				remoteView.setImageViewResource(R.id.notefication_logo_image, icoId);
				// specify the text for the TextView in our custom layout
				remoteView.setTextViewText(R.id.notefication_layout_tip_text, titleStr);
				remoteView.setTextViewText(R.id.update_text, "开始下载");
				// A maximum of 100 matches the percentages passed to changeProgressStatus; false
				// makes the bar determinate.
				remoteView.setProgressBar(R.id.update_progress, 100, 0, false);
			}
			// assign the image and text to the Service notificaiton 's body
			notification.contentView = remoteView;
			nm.notify(notificationID, notification);
		}
		
		
		/**************************************************
		 * Description: 信息提示  
		 * @Title: showNewMessageeNotification
		 *
		 **************************************************/
		public void showNewMessageeNotification(String userHeadImage,IMConversation imConversationSick,int layoutId){
	        // With a doctor bean, the ticker is the doctor's name, a full-width colon and the
	        // recent message; without one, it is the message alone.
	        if(imConversationSick.getDoctorBean() != null){
	        	notification = new Notification(R.drawable.doctor_base_head_photo,
						imConversationSick.getDoctorBean().getDocName() +" ："+imConversationSick.getRecentMessage(), when);
			}else{
				notification = new Notification(R.drawable.doctor_base_head_photo, imConversationSick.getRecentMessage(), when);
			}
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.contentIntent = contentIntent;

			if(remoteView==null){
				remoteView = new RemoteViews(mContext.getPackageName(), layoutId);
				if(imConversationSick.getDoctorBean() != null){
					remoteView.setTextViewText(R.id.notification_new_msg_user_name_text, imConversationSick.getDoctorBean().getDocName());
					remoteView.setImageViewResource(R.id.notification_new_msg_user_head_image, R.drawable.doctor_base_head_photo);
				}
				remoteView.setTextViewText(R.id.notification_new_msg_create_date, imConversationSick.getDateCreated());
				// The body shows the URL-decoded message, while the ticker above uses the raw
				// string. URLDecoder.decode(String) decodes with the platform default charset.
				remoteView.setTextViewText(R.id.notification_new_msg_info_text, URLDecoder.decode(imConversationSick.getRecentMessage()));
				notification.contentView = remoteView;
			}
			nm.notify(notificationID, notification);
		}
		/**************************************************
		 * Description: 信息提示 
		 * @Title: showNewMessageeNotification
		 *
		 **************************************************/
		public void showNewMessageeNotification(IMConversation imConversationSick){
	        if(imConversationSick.getDoctorBean() != null){
	        	// Overwrites the conversation's recent message with fixed text, so the caller's
	        	// object is changed. Without a doctor bean nothing is posted.
	        	imConversationSick.setRecentMessage("您收到一条医生的回复信息");
	        	notification = new Notification(R.drawable.logo_icon,
	        			imConversationSick.getRecentMessage(), when);
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification.contentIntent = contentIntent;
				// Uses the standard title-and-text layout with a fixed title instead of a
				// RemoteViews.
				notification.setLatestEventInfo(mContext, "彩带医生", imConversationSick.getRecentMessage(), contentIntent);
				nm.notify(notificationID, notification);
			}
		}
		
		/**************************************************
		 * Description: 信息提示 
		 * @Title: showNewMessageeNotification
		 *
		 **************************************************/
		public void showNewMessageeNotification(IMChatMessageDetail imChatMessageDetail){
	        // A null detail posts nothing.
	        if(imChatMessageDetail != null){
	        	notification = new Notification(R.drawable.doctor_base_head_photo,
						"您收到一条医生的回复信息", when);
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification.contentIntent = contentIntent;
				notification.setLatestEventInfo(mContext, "彩带医生", imChatMessageDetail.getMessageContent() , contentIntent);
				nm.notify(notificationID, notification);
			}
		}
		
		
		/**
		 * p is a percentage from 0 to 100, or DOWNLOAD_FAIL. For example, p = 42 shows "进度(42%) :
		 * " and sets the bar to 42 of 100. p = 100 shows the install prompt. p = -1 shows the
		 * failure text and passes -1 to the bar. Reads notification, so a show method must be
		 * called first.
		 */
		public void changeProgressStatus(int p) {
			if (notification.contentView != null) {
				if (p == DOWNLOAD_FAIL) {
					notification.contentView.setTextViewText(R.id.update_text, "下载失败！ ");
				} else if (p == 100) {
					notification.contentView.setTextViewText(R.id.update_text, "下载完成，请点击安装");
				} else {
					notification.contentView.setTextViewText(R.id.update_text, "进度(" + p + "%) : ");
				}
				notification.contentView.setProgressBar(R.id.update_progress, 100,p, false);
			}
			// Reapplies the current contentIntent, so an earlier changeContentIntent takes effect
			// on this repost.
			notification.contentIntent = contentIntent;
			nm.notify(notificationID, notification);
		}
	
		/**
		 * Only updates the stored notification and does not repost it, so the change appears on
		 * the next notify.
		 */
		public void changeContentIntent(PendingIntent intent){
			this.contentIntent = intent;
			notification.contentIntent = intent;
		}
		public void changeNotificationText(String content){
			// titleStr is set only by showCustomizeNotification; after the other show methods it
			// is still null here.
			notification.setLatestEventInfo(mContext, titleStr, content , contentIntent);
			nm.notify(notificationID, notification);
		}
		
		public void removeNotification(){
			// The fields keep the cancelled notification, so a later change method would post it
			// again.
			nm.cancel(notificationID);
		}

	}
