// Stand-in for OneSignal 3.x com.onesignal.OSNotificationAction: how a notification was opened.
package com.onesignal;

public class OSNotificationAction {
	public enum ActionType {
		Opened, ActionTaken
	}

	public ActionType type;
	public String actionID;
}
