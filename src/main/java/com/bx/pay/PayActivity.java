/*
 * Activity that shows the pay layout and, on each tap of its button, starts a BXPay payment for
 * code "0002" and prints the result code that the callback receives.
 */
package com.bx.pay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.renrolin.savefriend.R;

import java.util.Map;

public class PayActivity extends Activity {

	//获取外部存储下的 daoyou 目录
	public String getInitDataDir()
	{
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/daoyou";
	}
	

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		
		// One BXPay is built in each onCreate, and every click reuses it through the final
		// capture.
		final BXPay bxPay = new BXPay(PayActivity.this);

		Button paybgvBnt = findViewById(R.id.paybgvBnt);

		paybgvBnt.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				bxPay.pay("0002", new BXPay.PayCallback() {
					public void pay(Map<String, String> resultInfo) {
						String result = resultInfo.get("result");
						System.out.println("返回代码是:" + result);
						if (result.equals("success")) {
						} else if (result.equals("pass")) {
						}
					}
				});
			}
		});

		
	}
}
