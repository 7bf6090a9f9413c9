// Stand-in for Baidu statistics: instead of being sent, each event is logged.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
	public static void onEvent(Context context, String eventId, String label, int count) {
		Log.i("StatService", eventId + ", " + label + ", " + count);
	}
}
