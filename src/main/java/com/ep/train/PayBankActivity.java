/*
 * Lets the user pick one of two payment buttons, then hands the extras this activity was started
 * with, plus a chosen bankId, to PayBankBrowserActivity and closes itself. The hardware back key
 * instead opens OrderManageActivity and finishes this screen.
 */
package com.ep.train;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import com.baidu.mobstat.StatActivity;

import unnamed.PayBankBackListener;

public class PayBankActivity extends StatActivity implements View.OnClickListener{
	private static String simpleName = PayBankActivity.class.getSimpleName();
	private Activity activity = this;
	private Button zsyhButton;
	private Button jsyhButton;
	private Bundle extras;
	private String userAgent;
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		// bundle refers to the extras object stored in onCreate, so bankId is written into that
		// stored object and each click overwrites the same key.
		Bundle bundle = extras;
		Intent intent = new Intent(this, PayBankBrowserActivity.class);
		switch(id){
			case R.id.btn_zsyh:
				bundle.putString("bankId", "03080000");
				intent.putExtras(bundle);
				startActivity(intent);
				//返回前页
				finish();
				break;
			case R.id.btn_jsyh:
				bundle.putString("bankId", "01050000");
				intent.putExtras(bundle);
				startActivity(intent);
				//返回前页
				finish();
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.paybank);
		Button titleBarLeftButton = (Button)findViewById(R.id.title_bar_left);
		titleBarLeftButton.setOnClickListener(new PayBankBackListener(this));
		
		zsyhButton = (Button)findViewById(R.id.btn_zsyh);
		zsyhButton.setOnClickListener(this);
		jsyhButton = (Button)findViewById(R.id.btn_jsyh);
		jsyhButton.setOnClickListener(this);
		// Stored for onClick; the buttons are wired earlier but can only fire after onCreate
		// returns, so extras is set by then.
		extras = getIntent().getExtras();
		
		WebView web = new WebView(this);
		userAgent = web.getSettings().getUserAgentString();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//判断是否是退回功能键
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent();
        	intent.setClass(this, OrderManageActivity.class);
        	startActivity(intent);
        	//直接退回到订单管理界面
        	finish();
		}
		// Returning false reports the key as not handled, even after the back key has already
		// started OrderManageActivity and finished this activity.
		return false;
	}
	
}
