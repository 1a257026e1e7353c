// Stand-in for OneSignal 3.x com.onesignal.OSNotificationPayload: only additionalData, the sender's custom keys.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
	public JSONObject additionalData;
}
