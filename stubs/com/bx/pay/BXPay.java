// Stand-in for BX pay: no payment service is reached; each pay is logged and answers "fail" (unpaid),
// unless a test's own call to answerNext set the result of the next one.
package com.bx.pay;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class BXPay {
	public interface PayCallback {
		void pay(Map<String, String> resultInfo);
	}

	private static String nextResult = "fail";

	public static void answerNext(String result) {
		nextResult = result;
	}

	public BXPay(Context context) {
	}

	public void pay(String payCode, PayCallback callback) {
		Map<String, String> resultInfo = new HashMap<String, String>();
		resultInfo.put("result", nextResult);
		Log.i("BXPay", payCode + " " + nextResult);
		nextResult = "fail";
		callback.pay(resultInfo);
	}
}
