/*
 * Entry activity that hands itself to wukong.createInstance after the base setup; readPaycode
 * returns its argument unchanged, and other code reads progressDialog directly.
 */
package com.unity3d.player;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.renrolin.savefriend.wukong;

public class Unity extends UnityPlayerActivity {
	public ProgressDialog progressDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wukong.createInstance(this);
	}

	// 返回要订购的MM计费代码
	public String readPaycode(String paycode) {
		return paycode;
	}
}
