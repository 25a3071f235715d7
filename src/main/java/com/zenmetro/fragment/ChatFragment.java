/*
 * Shows the patient's chat list and keeps it in step with the doctor table. initWidget loads the
 * patient record ("1", then "2") and starts a thread that posts message 4 each minute to redraw
 * the list. When MainActivity calls selectImInfo, getMsgDe updates contacts already in the doctor
 * table and notifies for unread ones; unknown contacts collect in voipNums, and message 1 sends
 * them to getUserInfo. getUserInfo attaches the returned doctors, inserts or updates rows, and
 * posts messages 2 and 3. Message 3 binds the adapter and shows the list.
 */
package com.zenmetro.fragment;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.MainActivity;
import com.zenmetro.R;
import com.zenmetro.activity.SettingsActivity;
import com.zenmetro.adapter.ChatListAdapter;
import com.zenmetro.base.BaseFragment;
import com.zenmetro.base.BaseLoginActivity;
import com.zenmetro.bean.DoctorBean;
import com.zenmetro.bean.SickBean;
import com.zenmetro.im.activity.ChatActivity;
import com.zenmetro.im.model.IMConversation;
import com.zenmetro.im.sqlite.CCPSqliteManager;
import com.zenmetro.im.tools.CCPConfig;
import com.zenmetro.manager.ZenmetroNotificationManager;
import com.zenmetro.procotol.GetUserInfoReq;
import com.zenmetro.procotol.GetUserInfoRes;
import com.zenmetro.provider.DatabaseUtil;
import com.zenmetro.uitls.AppLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * @描述：聊天界面
 */
public class ChatFragment extends BaseFragment implements AdapterView.OnItemClickListener, MainActivity.OnShowImInfoListener , SettingsActivity.ClearListViewInterface{
	private View rootView;
	private ListView listView;
	private ChatListAdapter chatAdapter;
	/**
	 * imConversations is the list shared from MainActivity in selectImInfo and walked by
	 * getUserInfo. imConversations1 holds the AsyncTask result. imConversations2 gathers the
	 * doctor-table rows that getMsgDe reads back.
	 */
	private List<IMConversation> imConversations,imConversations1,imConversations2;
	private PendingIntent contentIntent;
	private ZenmetroNotificationManager zenmetroNotificationManager;
	private LinearLayout listEmpty;
	private List<DoctorBean> doctorBeans;
    private TextView title;
	private SickBean sickBean;
	private TextView hindTextView;
	private String userState;
	/**
	 * Holds contacts not yet found in the doctor table. An entry leaves only when getMsgDe later
	 * finds that contact in the table, so contacts from a failed request stay for the next one.
	 */
	private List<String> voipNums;
	private List<IMConversation> imConversations3;
	/** Fragment 类型 */
	private String caseType;
	/**
	 * Static, so one listener is shared by all instances and outlives any one fragment. Handler
	 * case 2 and the unread path in getMsgDe call it directly, so setOnDissPopwoindListener must
	 * run first or those calls throw NullPointerException.
	 */
	static OnDissPopwoindListener onDissPopwoindListener;
	private List<String> nums;
	
	 /**
	  * Posts message 4, then sleeps 60,000 ms, so the list is redrawn about once a minute. The
	  * loop ends only when the thread is interrupted, which onFragDestory does. A Thread can be
	  * started only once, so initWidget starts it only while it is new.
	  */
	 private Thread thread = new Thread(){
		@Override
		public void run() {
			super.run();
			while (true) {
				try {
					handler.sendEmptyMessage(4);
					Thread.sleep(1000 * 60);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
		}
	};
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the fragment, so every
	 * case runs on that thread. Codes: 1 request doctor info, 2 notify about a known doctor, 3
	 * bind and show the list, 4 redraw, 5 copy credentials and register.
	 */
	public Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Reads voipNums and userState as they are when the message is handled, not when
				// it was sent.
				getUserInfo(voipNums,userState);
				break;
			case 2:
				IMConversation imConversationDor = (IMConversation) msg.getData().getSerializable("doctor");
				sendDoctorNotification(R.drawable.doctor_base_head_photo,imConversationDor);
				onDissPopwoindListener.dissPopwoind(imConversationDor,imConversationDor.getDoctorBean());
				break;
			case 3:
				// getUserInfo posts message 3 once per matched conversation, so the adapter can be
				// rebound several times in a row.
				if (chatAdapter == null) {
					chatAdapter = new ChatListAdapter(mContext);
				}
				listView.setAdapter(chatAdapter);
				chatAdapter.selectData(ChatListAdapter.SICK_TYPE);
				listEmpty.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				break;
			case 4:
				// initWidget creates chatAdapter before it starts the refresh thread, so the
				// adapter exists by the first message 4.
				chatAdapter.notifyDataSetChanged();
				break;
			case 5:
				// doSDKRegist takes no arguments, so the patient's voip and sub-account
				// credentials go into the static CCPConfig fields first. This needs sickBean to be
				// loaded and the host activity to be a BaseLoginActivity.
				CCPConfig.VoIP_ID = sickBean.getVoipNumber();
				CCPConfig.VoIP_PWD = sickBean.getVoipPassword();
				CCPConfig.Sub_Account = sickBean.getSonNumber();
				CCPConfig.Sub_Token = sickBean.getSonPassword();
				((BaseLoginActivity) getActivity()).doSDKRegist();
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public View setContentLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.main_chat_fragment_layout, container, false);
		return rootView;
	}

	@Override
	public void initWidget() {
		title = (TextView) rootView.findViewById(R.id.base_title_name_text);
		title.setText(mContext.getString(R.string.main_chat_tab_text));
		listView = (ListView) rootView.findViewById(R.id.chat_listview);
		listEmpty = (LinearLayout) rootView.findViewById(R.id.chat_list_empty);
		chatAdapter = new ChatListAdapter(mContext);
		// Registers this fragment with MainActivity as its OnShowImInfoListener.
		MainActivity.setOnShowImInfoListene(this);
		doctorBeans = new ArrayList<DoctorBean>();
		voipNums = new ArrayList<String>();
		imConversations2 = new ArrayList<IMConversation>();
		listView.setOnItemClickListener(this);
		// Query "1" first. The "2" record replaces it whenever hasRecord() returns false.
		sickBean = DatabaseUtil.getDatabaseUtil(getActivity()).querySick("1");
		if (!sickBean.hasRecord()) {
			sickBean = DatabaseUtil.getDatabaseUtil(getActivity()).querySick("2");
		}
		// userState is read only here and sent with every doctor-info request; onFragResume
		// reloads sickBean but leaves userState as it was.
		userState = sickBean.getState();
		if (thread.getState() == Thread.State.NEW) {
			thread.start();
		}
	}

	@Override
	public void onFragResume() {
		MobclickAgent.onPageStart("SplashScreen"); //统计页面
		// 回到这个主界面时，新消息再交给这里的会话列表
		MainActivity.setOnShowImInfoListene(this);
		AppLog.e("onFragResume  ........");
		sickBean = DatabaseUtil.getDatabaseUtil(getActivity()).querySick("1");
		//sic_type = “1”是游客的数据表里的
		if (!sickBean.hasRecord()) {
			sickBean = DatabaseUtil.getDatabaseUtil(getActivity()).querySick("2");
		}
		if (sickBean != null) {
			//医生端主数据库
			imConversations3 = CCPSqliteManager.getInstance().queryDoctorListIMMessage();
		}
		// Only a null result shows the empty view. An empty list still goes to reminderGone, which
		// posts message 3 only when MainActivity's doctorConversations is non-null.
		if (imConversations3 == null) {
			reminderShow();
		}else {
			reminderGone();
		}
		//刷新医生列表
		//防止空指针
		if (chatAdapter != null) {
			chatAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onFragPause() {
		MobclickAgent.onPageEnd("SplashScreen"); //统计页面
		AppLog.e("onFragPause  ........");
	}

	@Override
	public void onFragDestory() {
		AppLog.e("onFragDestory  ........");
		thread.interrupt();
	}

	@Override
	public void widgetClick(View v) {

	}
	/**
	 * The data URI holds the current time, so each Intent differs under Intent.filterEquals. With
	 * request code 100, this gives a new PendingIntent each time rather than replacing the extras
	 * of an earlier one through FLAG_UPDATE_CURRENT.
	 */
	private void sendDoctorNotification(int icon,IMConversation imConversationDor) {
		Intent intent = new Intent(mContext, ChatActivity.class);
		intent.setAction("998");
		intent.putExtra("user", imConversationDor);
		intent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
		contentIntent = PendingIntent.getActivity(mContext, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		zenmetroNotificationManager = new ZenmetroNotificationManager(mContext, contentIntent, 100);
		zenmetroNotificationManager.showNewMessageeNotification(imConversationDor);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast requires the adapter's getItem to return an IMConversation.
		IMConversation imConversation = (IMConversation) parent.getAdapter().getItem(position);
		if (imConversation != null) {
			Intent intent = new Intent(mContext, ChatActivity.class);
			intent.putExtra("user", imConversation);
			intent.putExtra("tag", 123);
			intent.setAction("998");
			// Opening a doctor conversation stores an unread count of "0" before ChatActivity
			// starts; message 3 then rebinds the list.
			if (imConversation.getDoctorBean() != null) {
				imConversation.setUnReadNum("0");
				CCPSqliteManager.getInstance().updateDoctorInfo(imConversation);
				handler.sendEmptyMessage(3);
			}
			//刷新医生列表
			chatAdapter.notifyDataSetChanged();
			startActivity(intent);
		}
	}
	/**
	 * @描述：获取用户信息
	 * @param voipNums
	 */
	private void getUserInfo(List<String> voipNums,String userState ) {
		// Sends voipNums and userState in one request. faild does nothing, so the contacts stay in
		// voipNums for a later attempt.
		getNetworkClient().requestPHP(new GetUserInfoReq("app.example", "mobile/2.0/user/getDrSummary", initHttpHeaders(), voipNums,userState),new RequestCallBack() {
			@Override
			public void success(BaseResponse response) {
				GetUserInfoRes guir = (GetUserInfoRes) response;
				// A null or empty doctor list ends the callback with no change.
				if (guir.doctorBeans == null) {
					return;
				}else if (guir.doctorBeans != null && guir.doctorBeans != null && guir.doctorBeans.size() > 0) {
					doctorBeans = guir.doctorBeans;
					// imConversations must already be set by selectImInfo when this callback runs.
					for (int i = 0; i < imConversations.size(); i++) {
						// Each conversation takes the doctor whose voip number is its contact.
						DoctorBean doctorBean = null;
						for (DoctorBean bean : doctorBeans) {
							// The inner loop keeps overwriting, so the last matching doctor wins:
							// if doctors A and B both carry contact 1001, conversation 1001 gets
							// B.
							if (imConversations.get(i).getContact().equals(bean.getVoipNumber())) {
								doctorBean = bean;
							}
						}
						// A conversation with no returned doctor is left unchanged and gets no
						// message 3.
						if (doctorBean == null) {
							continue;
						}
						doctorBean.setLastMsg(imConversations.get(i).getRecentMessage());
						imConversations.get(i).setDoctorBean(doctorBean);
						// 数据库中没有该医生则插入，已有则通知并更新
						 IMConversation  imConversation = CCPSqliteManager.getInstance().queryDoctorIMMessage(imConversations.get(i).getContact());
						 if (imConversation == null) {
							 CCPSqliteManager.getInstance().insertDoctorInfo(imConversations.get(i));
						}else {
							// Message 2 carries the conversation itself. The handler runs the
							// notification and listener later on its own thread, after this update
							// has been written.
							Message message = new Message();
							message.what = 2;
							Bundle bundle = new Bundle();
							bundle.putSerializable("doctor", imConversations.get(i));
							message.setData(bundle);
							handler.sendMessage(message);
							CCPSqliteManager.getInstance().updateDoctorInfo(imConversations.get(i));
						}
						handler.sendEmptyMessage(3);
					}
				}
				return;
			}

			@Override
			public void faild(int resultId, String resultMsg) {
				return;
			}
		});
	}
    
    /**
     * Needs sickBean to be non-null for any work; a null list returns at once. Message 1 is sent
     * only if voipNums is non-empty after the loop, and voipNums is deduplicated first.
     */
    private void getMsgDe(List<IMConversation> imConversationList){
    	if (imConversationList != null) {
			// Oldest first, so the notification of the doctor who wrote last is posted last and stays.
			for (int i = imConversationList.size() - 1; i >= 0; i--) {
	    		if (sickBean != null) {
	    			IMConversation imConversationSick =  CCPSqliteManager.getInstance().queryDoctorIMMessage(imConversationList.get(i).getContact());
	    			if (imConversationSick == null) {
	    				voipNums.add(imConversationList.get(i).getContact());
	    			}else if (imConversationSick != null && imConversationSick.getContact().equals(imConversationList.get(i).getContact())) {
	    				CCPSqliteManager.getInstance().updateDoctorInfo(imConversationList.get(i));
	    				// List.remove(Object) drops only the first equal entry, so copies added in
	    				// earlier passes remain until removeDuplicate runs.
	    				voipNums.remove(imConversationList.get(i).getContact());
		    			// Read again after the update, so the unread count and doctor bean come
		    			// from the stored row.
		    			imConversationSick =  CCPSqliteManager.getInstance().queryDoctorIMMessage(imConversationList.get(i).getContact());
		    			if (!imConversations2.contains(imConversationSick)) {
		    				imConversations2.add(imConversationSick);
						}
		    			// Notifies only when the count is non-empty and not exactly "0"; a value
		    			// such as "00" still counts as unread.
		    			if (!TextUtils.isEmpty(imConversationSick.getUnReadNum()) && !("0").equals(imConversationSick.getUnReadNum())) {
		    				sendDoctorNotification(R.drawable.doctor_base_head_photo,imConversationSick);
		    				onDissPopwoindListener.dissPopwoind(imConversationList.get(i),imConversationSick.getDoctorBean());
						}
	    				handler.sendEmptyMessage(3);
	    			}
	    		}
			}
			if (voipNums != null) {
				if (voipNums.size() > 0) {
					voipNums = removeDuplicate(voipNums);
					handler.sendEmptyMessage(1);
				}
			}
		}else {
			return;
		}
    }
    public static void setOnDissPopwoindListener(OnDissPopwoindListener dissPopwoindListener) {
    	onDissPopwoindListener = dissPopwoindListener;
	}
    /**
     * Changes and returns the list passed in. Order afterwards follows HashSet iteration, so [a,
     * b, a] becomes a and b in an unspecified order. A null list throws from the HashSet
     * constructor.
     */
    public static List removeDuplicate(List list)  
    {  
    	HashSet h = new HashSet(list);  
        list.clear();
        list.addAll(h);
        return list;
    }  
	/**
	 * Queries all conversations on a background thread, then hands a non-empty result to getMsgDe
	 * on the UI thread. A query exception is printed and treated as no result.
	 */
	public class IMMsgAsyncTask extends AsyncTask<Void, Void, ArrayList<IMConversation>>{

		@Override
		protected ArrayList<IMConversation> doInBackground(Void... params) {
			ArrayList<IMConversation> imConversations = null;
			try {
				imConversations = CCPSqliteManager.getInstance().queryIMConversation();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return imConversations;
		}
		@Override
		protected void onPostExecute(ArrayList<IMConversation> result) {
			super.onPostExecute(result);
			if (result == null || result.isEmpty()) {
				return;
			}
			// Stored in imConversations1, not imConversations, so getUserInfo still walks the list
			// last set by selectImInfo.
			imConversations1 = result;
			if (imConversations1 != null) {
				if (imConversations1 .size() > 0) {
					getMsgDe(imConversations1);
					
				}
			}
		}
	}

	/**
	 * Called right after each unread-message notification, with the conversation and its doctor.
	 */
	interface OnDissPopwoindListener{
		void dissPopwoind(IMConversation imConversation,DoctorBean doctorBean);
	}
	@Override
	public void selectImInfo() {
		// Shares MainActivity's list reference rather than a copy, so getUserInfo sees later
		// changes made to it.
		imConversations =((MainActivity)getActivity()).imConversations;
		getMsgDe(imConversations);
	}

    @Override
	public void reminderGone() {
    	// Casts mContext to MainActivity, so the fragment's context must be that activity.
    	if (((MainActivity)mContext).doctorConversations != null) {
    		AppLog.e("((MainActivity) mContext).doctorConversations       "+ ((MainActivity)mContext).doctorConversations .size());
    		handler.sendEmptyMessage(3);
		}
	}

	@Override
	public void reminderShow() {
		listEmpty.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}
	@Override
	public void clearChatList() {
		if (listView != null) {
			// Removes the list's child views without a layout pass. Nothing here clears the
			// adapter's data, so a later message 3 or 4 can draw the rows again.
			listView.removeAllViewsInLayout();
			listEmpty.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}
}
