/*
 * Shows the splash layout, then after 1500 ms the Handler, created on the main thread, runs
 * SplashToLoginTask on that thread.
 */
package com.ep.train;

import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.baidu.mobstat.StatActivity;

import unnamed.SplashToLoginTask;

/**
 * 启动画面：显示图标和应用名，稍后由 SplashToLoginTask 初始化车站数据并进入登录界面
 */
public class SplashActivity extends StatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);

		new Handler().postDelayed(new SplashToLoginTask(this), 1500);
	}
}
