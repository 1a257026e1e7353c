// Stand-in for OneSignal 3.x com.onesignal.OSNotification: holds the payload of an opened notification.
package com.onesignal;

public class OSNotification {
	public OSNotificationPayload payload;
}
