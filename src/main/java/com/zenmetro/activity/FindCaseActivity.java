/*
 * A screen with no layout or widgets; its only behaviour is reporting page start, page end, resume
 * and pause to Umeng analytics under the page name "SplashScreen".
 */
package com.zenmetro.activity;

import android.view.View;

import com.zenmetro.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class FindCaseActivity extends BaseActivity {

    @Override
    public void setContentLayout() {

    }

    @Override
    public void initWidget() {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onHSNSResume() {
        MobclickAgent.onPageStart("SplashScreen"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onHSNSPause() {
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }
}
