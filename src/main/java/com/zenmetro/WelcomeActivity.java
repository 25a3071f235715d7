/*
 * Splash screen that waits about two seconds, then either shows the guide or logs in with a stored
 * or newly issued account and opens the main screen. initWidget runs once from onCreate. Without a
 * network it only shows a toast and closes after a delay. With a network it starts run on a
 * background thread and refreshes the department table. In both cases it loads the stored account
 * into sickBean. Most later steps go through mHandler message codes: 1 closes the screen, 4 starts
 * a login and 2 registers the SDK with the login result, after which loginSuccess opens
 * MainActivity.
 */
package com.zenmetro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;
import cn.zenmetro.abl.uitl.DeviceUtil;
import cn.zenmetro.abl.uitl.NetworkUtil;

import com.zenmetro.activity.GuideActivity;
import com.zenmetro.base.BaseLoginActivity;
import com.zenmetro.bean.Department;
import com.zenmetro.bean.SickBean;
import com.zenmetro.im.tools.CCPConfig;
import com.zenmetro.im.tools.CCPUtil;
import com.zenmetro.procotol.GetDepartmentReq;
import com.zenmetro.procotol.GetDepartmentRes;
import com.zenmetro.procotol.GetTempLoginInfoReq;
import com.zenmetro.procotol.GetTempLoginInfoRes;
import com.zenmetro.procotol.UserLoginReq;
import com.zenmetro.procotol.UserLoginRes;
import com.zenmetro.provider.DatabaseUtil;
import com.zenmetro.service.ZenmetroLocaterService;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 启动欢迎界面
 *
 * @ClassName: WelcomeActivity
 */
public class WelcomeActivity extends BaseLoginActivity implements Runnable,
        BaseLoginActivity.OnLoginSuccessListener {
    /**
     * Assumed true until initWidget reads the real network state.
     */
    private boolean isNet = true;
    /**
     * Version codes of this build and of the last launch, compared in run to decide whether the
     * guide is shown.
     */
    private String newVersionCode;
    private String oldVersionCode;
    /**
     * Department version stored in the database and read in initWidget; a null or empty value
     * makes getDepartments request the full list.
     */
    private String departmentVersionSP;
    /**
     * Version returned by the server, written to the database only when it is new.
     */
    private String departmentVersionHttp;
    /**
     * Account record shared by the handler cases. It is loaded from the database in initWidget,
     * replaced by the temporary account or by the login response, and read by messages 2, 3 and 4.
     */
    private SickBean sickBean;
    private SickBean tempSickBean;
    private List<Department> departments;
    /**
     * Shown while a login request runs (message 4) and hidden in loginSuccess.
     */
    private View loadingView;
    private boolean isFirstUse;


    /**
     * Created on the main thread, so every case runs there even when the message was sent from a
     * background thread or a network callback.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent after the no-network delay and on request failures; it only closes the
                // splash screen.
                case 1:
                    finish();
                    break;
                // Sent by userLogin on success. sickBean now holds the server's record, whose VoIP
                // and sub-account fields become the CCP configuration before the SDK registers.
                case 2:
                    // The running CCP session is ended before its credentials are overwritten.
                    CCPUtil.exitCCPDemo();
                    CCPConfig.VoIP_ID = sickBean.getVoipNumber();
                    CCPConfig.VoIP_PWD = sickBean.getVoipPassword();
                    CCPConfig.Sub_Account = sickBean.getSonNumber();
                    CCPConfig.Sub_Token = sickBean.getSonPassword();
                    doSDKRegist();
                    break;
                // Drops record "1" and logs in again with the temporary credentials of record "2".
                case 3:
                    DatabaseUtil.getDatabaseUtil(WelcomeActivity.this)
                            .deleteSick("1");
                    sickBean = DatabaseUtil.getDatabaseUtil(
                            WelcomeActivity.this).querySick("2");
                    userLogin(sickBean.getTmpLoginName(),
                            sickBean.getTmpLoginPwd());
                    break;
                // Sent by run on a normal launch and by getTempUserInfo after a guest account is
                // stored.
                case 4:
                    loadingView.setVisibility(View.VISIBLE);
                    // Login type "1" uses the user name and password, and "2" uses the temporary
                    // credentials; a null, empty or other type shows the loading view but sends no
                    // request.
                    if (sickBean.getLoginType() != null && !"".equals(sickBean.getLoginType())) {
                        if ("1".equals(sickBean.getLoginType())) {
                            userLogin(sickBean.getUserName(), sickBean.getPassword());
                        } else if ("2".equals(sickBean.getLoginType())) {
                            userLogin(sickBean.getTmpLoginName(), sickBean.getTmpLoginPwd());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Started only when there is no network: it waits two seconds while the toast shows, then
     * sends message 1 to close the screen.
     */
    Thread thread = new Thread() {
        @Override
        public void run() {


            try {


                Thread.sleep(2000);
                mHandler.sendEmptyMessage(1);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            super.run();
        }
    };

    /**
     * Runs on the thread started by initWidget when a network is present, after a two-second wait.
     */
    @Override
    public void run() {
        try {

            Thread.sleep(2000);
            newVersionCode = DeviceUtil.getVersionCode(this);
            SharedPreferences preferences = getSharedPreferences("isFirstUse",
                    MODE_WORLD_READABLE);
            isFirstUse = preferences.getBoolean("isFirstUse", true);
            oldVersionCode = preferences.getString("version", "");
            // Example: a first install reads isFirstUse true and opens the guide. A later launch
            // with stored version "5" on a build with version "6" also opens the guide. Equal
            // versions on a later launch send message 4 instead.
            if (isFirstUse || !oldVersionCode.equals(newVersionCode)) {
                startActivity(new Intent(this, GuideActivity.class));
                finish();
            } else {
                mHandler.sendEmptyMessage(4);
            }
            // The flags are written after the check even when the guide was opened, so the next
            // launch of the same build takes the message 4 path.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("isFirstUse", false);
            editor.putString("version", newVersionCode);
            editor.commit();
        } catch (InterruptedException e) {
        }
    }

    /**
     * An empty version asks for the full department list, which is inserted together with its
     * version. Otherwise the list and version are replaced only when the server version differs.
     * Failures are ignored.
     */
    private void getDepartments(final String version) {

        getNetworkClient()
                .requestPHP(
                        new GetDepartmentReq("app.service.example",
                                "mobile/2.0/user/department",
                                initHttpHeaders(), version),
                        new RequestCallBack() {

                            @Override
                            public void success(BaseResponse baseResponse) {
                                // Both values are kept on the activity, but only the database
                                // writes below use them.
                                departments = ((GetDepartmentRes) baseResponse).departments;
                                departmentVersionHttp = ((GetDepartmentRes) baseResponse).departmentVersion;
                                // initWidget passes "" when no version is stored, so this branch
                                // fills an empty table.
                                if (version == null || "".equals(version)) {
                                    // 插入数据库
                                    DatabaseUtil.getDatabaseUtil(
                                            WelcomeActivity.this).insertDepartment(
                                            departments);
                                    DatabaseUtil.getDatabaseUtil(
                                            WelcomeActivity.this).insertDepartmentVersion(
                                            departmentVersionHttp);
                                } else {
                                    // Equal versions leave the table untouched; otherwise the old
                                    // rows are deleted first so the new list replaces them.
                                    if (!version.equals(departmentVersionHttp)) {
                                        DatabaseUtil.getDatabaseUtil(WelcomeActivity.this).deleteDepartments();
                                        DatabaseUtil.getDatabaseUtil(WelcomeActivity.this).insertDepartment(departments);
                                        DatabaseUtil.getDatabaseUtil(
                                                WelcomeActivity.this).updateDepartmentVersion(
                                                departmentVersionHttp);
                                    }

                                }

                            }

                            // A failure leaves the stored departments and version as they were.
                            @Override
                            public void faild(int errorCode, String errorMsg) {

                            }
                        });
    }

    /**
     * Requests a temporary account. Login continues only if the response carries a sick record and
     * resultId is "1". A failure closes the screen with its message.
     */
    private void getTempUserInfo() {
        getNetworkClient().requestPHP(
                new GetTempLoginInfoReq("app.service.example",
                        "mobile/2.0/user/regTempAccount", initHttpHeaders()),
                new RequestCallBack() {
                    @Override
                    public void success(BaseResponse baseResponse) {

                        GetTempLoginInfoRes gtlif = ((GetTempLoginInfoRes) baseResponse);
                        tempSickBean = gtlif.sick;
                        if (tempSickBean != null) {
                            if ("1".equals(gtlif.resStatusData.resultId)) {
                                // Stored as the guest record, then message 4 logs in with it.
                                tempSickBean.setLoginType("2");
                                DatabaseUtil.getDatabaseUtil(WelcomeActivity.this).insertSick(tempSickBean);
                                // sickBean must be set before message 4, which reads its login
                                // type.
                                sickBean = tempSickBean;
                                mHandler.sendEmptyMessage(4);
                            }
                        }
                    }

                    @Override
                    public void faild(int errorCode, String errorMsg) {
                        Toast.makeText(WelcomeActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                        mHandler.sendEmptyMessage(1);
                    }
                });
    }

    /**
     * loadingView is looked up before initWidget starts the work whose message 4 shows it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        loadingView = findViewById(R.id.welcome_loading_layout);
        initWidget();
    }

    /**
     * The login listener is registered before any login request so that loginSuccess can be
     * reached. The run thread and the department refresh start only with a network; the stored
     * account is read and the locater service is started in both cases.
     */
    public void initWidget() {
        isNet = NetworkUtil.hasNetwork(this);
        setOnLoginSuccessListener(this);
        CCPConfig.initProperties(getApplicationContext());
        departmentVersionSP = DatabaseUtil.getDatabaseUtil(this)
                .queryDepartmentVersion();
        if (!isNet) { // 无网
            Toast.makeText(this, "网络不可用：打开WIFI或 数据连接!", Toast.LENGTH_LONG).show();
            thread.start();
        } else { // 有网
            // run and the department request proceed in parallel; run sends its message only after
            // two seconds.
            new Thread(this).start();
            // A null and an empty stored version both ask for the full list.
            if ("".equals(departmentVersionSP) || departmentVersionSP == null) {
                getDepartments("");
            } else {

                getDepartments(departmentVersionSP);
            }

        }
        // Record "1" is read first. Record "2" replaces it only when record "1" is empty (hasRecord() is
        // true when a record is stored).
        sickBean = DatabaseUtil.getDatabaseUtil(this).querySick("1");
        if (!sickBean.hasRecord()) {
            sickBean = DatabaseUtil.getDatabaseUtil(this).querySick("2");
        }
        // Without any stored record, a temporary account is requested before a login can happen; on
        // a launch that shows the guide (see run), the guide requests it.
        SharedPreferences preferences = getSharedPreferences("isFirstUse", MODE_WORLD_READABLE);
        // run writes these keys only after its two-second wait and its own check, so this test
        // normally sees the same values run compares.
        if (!sickBean.hasRecord() && !preferences.getBoolean("isFirstUse", true)
                && DeviceUtil.getVersionCode(this).equals(preferences.getString("version", ""))) {
            getTempUserInfo();
        }
        startService(new Intent(this, ZenmetroLocaterService.class));
    }

    /**
     * Only resultId "1" continues. The returned record is kept and message 2 registers the SDK on
     * the main thread. Every other result leaves the screen as it is; a failure closes it with its
     * message.
     */
    private void userLogin(String phoneNum, String password) {
        getNetworkClient()
                .requestPHP(
                        new UserLoginReq("app.service.example",
                                "mobile/2.0/user/login", initHttpHeaders(),
                                phoneNum, password),
                        new RequestCallBack() {
                            @Override
                            public void success(BaseResponse baseResponse) {
                                UserLoginRes ulr = (UserLoginRes) baseResponse;
                                String resultId = ulr.resStatusData.resultId;
                                if (resultId.equals("1")) {
                                    // Message 2 reads the VoIP and sub-account fields of this
                                    // replaced record.
                                    sickBean = ulr.sick;
                                    mHandler.sendEmptyMessage(2);
                                }
                            }

                            @Override
                            public void faild(int errorCode, String errorMsg) {
                                Toast.makeText(WelcomeActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                                mHandler.sendEmptyMessage(1);
                            }
                        });

    }

    /**
     * Page tracking for this screen starts here and ends in onPause under the same name.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SplashScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    /**
     * Called through the listener registered in initWidget. It hides the loading view shown by
     * message 4 and replaces this screen with MainActivity.
     */
    @Override
    public void loginSuccess() {
        loadingView.setVisibility(View.GONE);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
