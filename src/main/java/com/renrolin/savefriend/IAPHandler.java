/*
 * Handles messages on its looper: what 10000 shows obj, a String, as a short toast and then has sf
 * dismiss its progress dialog; any other code is ignored.
 */
package com.renrolin.savefriend;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class IAPHandler extends Handler {
	private Context context;
	private wukong sf;

	public IAPHandler(Context context, wukong sf) {
		this.context = context;
		this.sf = sf;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 10000:
			// 初始化完成
			Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
			sf.dismissProgressDialog();
			break;
		}
	}
}
