/*
 * Shows a three-page swipe guide while, in the background, getting the app a temporary patient
 * account and logging in with it. On creation it looks up the locally stored temporary account: if
 * there is none it requests a new one from the server, otherwise it logs in with the stored name
 * and password. Network callbacks never touch the UI directly; they post message codes to
 * dbHandler, which chains the steps. Code 1 logs in with the fresh account, code 2 copies the
 * returned VoIP credentials into CCPConfig and starts SDK registration, and code 3 reports a
 * network error and ends the process. When the base class calls loginSuccess, the logged-in
 * patient record is written to the database.
 */
package com.zenmetro.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.MainActivity;
import com.zenmetro.R;
import com.zenmetro.adapter.ViewPagerAdapter;
import com.zenmetro.base.BaseLoginActivity;
import com.zenmetro.bean.SickBean;
import com.zenmetro.im.tools.CCPConfig;
import com.zenmetro.procotol.GetTempLoginInfoReq;
import com.zenmetro.procotol.GetTempLoginInfoRes;
import com.zenmetro.procotol.UserLoginReq;
import com.zenmetro.procotol.UserLoginRes;
import com.zenmetro.provider.DatabaseUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class GuideActivity extends BaseLoginActivity implements ViewPager.OnPageChangeListener ,BaseLoginActivity.OnLoginSuccessListener{

	// 装分页显示的view的数组
	private ArrayList<View> views;
	/**
	 * Only view3 has a working control: it holds the start button that leaves the guide.
	 */
	private View view1,view2,view3;
	private ViewPager viewPager;

	
	private Button startBt;

	/**
	 * Patient returned by a successful login, with the temporary name and password set on it;
	 * dbHandler case 2 and loginSuccess both read it.
	 */
	private SickBean sickBean;
	/**
	 * Account returned by the registration call; dbHandler case 1 logs in with its name and
	 * password.
	 */
	private SickBean tempSickBean;
	
	private ViewPagerAdapter vpAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initView();
		// initData must run after initView because it uses viewPager, vpAdapter and startBt, which
		// initView assigns.
		initData();
		
		// Makes loginSuccess the callback for BaseLoginActivity's login-success event.
		this.setOnLoginSuccessListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reported under the page name "SplashScreen"; onPause closes the same page, so the two
		// calls stay paired.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化布局控件
	 */
	private void initView() {
		LayoutInflater mLi = LayoutInflater.from(this);
		view1 = mLi.inflate(R.layout.guide_view01, null);
		view2 = mLi.inflate(R.layout.guide_view02, null);
		view3 = mLi.inflate(R.layout.guide_view03, null);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		
		views = new ArrayList<View>();
		vpAdapter = new ViewPagerAdapter(views);

		views.add(view1);
		views.add(view2);
		views.add(view3);
		
		// The button is part of the third page's inflated layout, so it is looked up in view3
		// rather than in the activity's content view.
		startBt = (Button) view3.findViewById(R.id.startBtn);
		
		// 查询本地保存的临时账号，决定申请新的临时账号还是直接用已存的临时账号登录
		SickBean tempSickBean = DatabaseUtil.getDatabaseUtil(GuideActivity.this).querySick("2");
		// No stored record means no temporary account exists yet, so one is requested first; its
		// callback then leads to the login.
		if(!tempSickBean.hasRecord()){
			getTempUserInfo();
		}else{
			userLogin(tempSickBean.getTmpLoginName(), tempSickBean.getTmpLoginPwd());
		}
	}
	

	/**
	 * 初始化点击事件
	 */
	private void initData() {
		// 绑定回调
		viewPager.setOnPageChangeListener(this);
		// 设置适配器
		viewPager.setAdapter(vpAdapter);
		
		//引导页第三张 立即使用按钮设置点击事件
		startBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			
				// When checkeDeviceHelper returns false, message 2 repeats the credential copy and
				// SDK registration instead of leaving the guide, so the user has to tap again to
				// continue.
				if(!checkeDeviceHelper()){
					dbHandler.sendEmptyMessage(2);
				}else{//跳转到首页
					Intent intent = new Intent();
					intent.setClass(GuideActivity.this, MainActivity.class);
					startActivity(intent);
					// finish removes the guide from the back stack, so pressing back in
					// MainActivity does not return here.
					finish();
				}
			}
		});
	}
	
	/**
	 * 第一次运行获得tmp账号
	 */
	private void getTempUserInfo(){
		getNetworkClient().requestPHP(new GetTempLoginInfoReq("api.medclinic.example", "mobile/2.0/user/regTempAccount", initHttpHeaders()), new RequestCallBack() {
			
			@Override
			public void success(BaseResponse baseResponse) {
				GetTempLoginInfoRes gtlif = (GetTempLoginInfoRes)baseResponse;
				tempSickBean = gtlif.sick;
				// A reply without a patient object is handled like a network failure (code 3).
				if(tempSickBean != null){
					dbHandler.sendEmptyMessage(1);
				}else{
					dbHandler.sendEmptyMessage(3);
				}
			}
			
			@Override
			public void faild(int errorCode, String errorMsg) {
				dbHandler.sendEmptyMessage(3);
			}
		});
	}
	
	/**
	 * 登录
	 * @param phoneNum
	 * @param password
	 */
	private void userLogin(final String phoneNum,final String password){
		
		getNetworkClient().requestPHP(new UserLoginReq("api.medclinic.example", "mobile/2.0/user/login", initHttpHeaders(), phoneNum, password), new RequestCallBack() {
			
			@Override
			public void success(BaseResponse baseResponse) {
				
				UserLoginRes ulr = (UserLoginRes)baseResponse;
				
				String resultId = ulr.resStatusData.resultId;
				
				sickBean = ulr.sick;
				// Only a non-null patient with resultId "1" moves on to code 2; any other
				// successful reply posts no message.
				if(sickBean!=null && "1".equals(resultId)){
					// The credentials are stored on the bean so that the record inserted in
					// loginSuccess carries the temporary name and password that the next launch
					// reads back.
					sickBean.setTmpLoginName(phoneNum);
					sickBean.setTmpLoginPwd(password);
					dbHandler.sendEmptyMessage(2);
				}
			}
			
			@Override
			public void faild(int errorCode, String errorMsg) {
				dbHandler.sendEmptyMessage(3);
			}
		});
	}

	/**
	 * These page-change callbacks are empty; they exist only to satisfy
	 * ViewPager.OnPageChangeListener.
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

	}

	@Override
	public void loginSuccess() {
		// Inserts only if a login reply has already set sickBean.
		if(sickBean !=null){
			DatabaseUtil.getDatabaseUtil(this).insertSick(sickBean);
		}
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread creating the activity, so
	 * handleMessage runs on the UI thread even when posted from network callbacks.
	 */
	private Handler dbHandler = new Handler(){  
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					// Relies on the field tempSickBean that getTempUserInfo set before posting
					// code 1.
					userLogin(tempSickBean.getTmpLoginName(), tempSickBean.getTmpLoginPwd());
					break;
				case 2:
					if(sickBean!=null){
						
						// The static CCPConfig fields must hold this patient's VoIP and
						// sub-account values before doSDKRegist is called.
						CCPConfig.VoIP_ID = sickBean.getVoipNumber();
						CCPConfig.VoIP_PWD = sickBean.getVoipPassword();
						CCPConfig.Sub_Account = sickBean.getSonNumber();
						CCPConfig.Sub_Token = sickBean.getSonPassword();
						//注册SDK
						doSDKRegist();
						
					}
					break;
				case 3:
					Toast.makeText(GuideActivity.this, "网络状态异常，请检查网络设置", Toast.LENGTH_SHORT).show();
					finish();
					// Clears the "isFirstUse" flag before the process ends.
					SharedPreferences sp = getSharedPreferences("isFirstUse", MODE_WORLD_READABLE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean("isFirstUse", false);
					editor.commit();
					// finish only schedules the close; System.exit ends the whole process right
					// away, so the break below is never reached.
					System.exit(0);
					break;
				default:
					break;
				}
		}
	};


}
