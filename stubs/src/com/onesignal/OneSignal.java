// Stand-in for OneSignal's Android SDK 3.x (com.onesignal.OneSignal): only the members the app calls
// (startInit(...).setNotificationOpenedHandler(...).init(), idsAvailable) plus handleNotificationOpen, the
// entry through which this stand-in, acting as the push service, hands an opened notification to the app.
package com.onesignal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class OneSignal {

	public interface NotificationOpenedHandler {
		void notificationOpened(OSNotificationOpenResult result);
	}

	public interface IdsAvailableHandler {
		void idsAvailable(String userId, String registrationId);
	}

	public static class Builder {
		private Context context;
		private NotificationOpenedHandler openedHandler;

		Builder(Context context) {
			this.context = context;
		}

		public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
			openedHandler = handler;
			return this;
		}

		public void init() {
			OneSignal.init(this);
		}
	}

	private static Context appContext;
	private static NotificationOpenedHandler notificationOpenedHandler;
	// Asked for before init(): answered once init() gives a context.
	private static final List<IdsAvailableHandler> bekleyenIdHandlers = new ArrayList<IdsAvailableHandler>();
	// Opened before a handler was registered: handed over by init().
	private static final List<OSNotificationOpenResult> bekleyenAcilanlar = new ArrayList<OSNotificationOpenResult>();

	public static Builder startInit(Context context) {
		return new Builder(context);
	}

	private static void init(Builder builder) {
		appContext = builder.context.getApplicationContext() != null ? builder.context.getApplicationContext() : builder.context;
		notificationOpenedHandler = builder.openedHandler;
		List<IdsAvailableHandler> idler = new ArrayList<IdsAvailableHandler>(bekleyenIdHandlers);
		bekleyenIdHandlers.clear();
		for (IdsAvailableHandler h : idler)
			idsAvailable(h);
		if (notificationOpenedHandler != null) {
			List<OSNotificationOpenResult> acilanlar = new ArrayList<OSNotificationOpenResult>(bekleyenAcilanlar);
			bekleyenAcilanlar.clear();
			for (OSNotificationOpenResult r : acilanlar)
				notificationOpenedHandler.notificationOpened(r);
		}
	}

	/**
	 * Answers on the main looper with this device's id (kept in the prefs file "onesignal") and an empty
	 * registration id. Before init() the handler waits for it.
	 */
	public static void idsAvailable(final IdsAvailableHandler handler) {
		if (appContext == null) {
			bekleyenIdHandlers.add(handler);
			return;
		}
		final String userId = cihazId(appContext);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				handler.idsAvailable(userId, "");
			}
		});
	}

	private static String cihazId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("onesignal", Context.MODE_PRIVATE);
		String id = prefs.getString("userId", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("userId", id).commit();
		}
		return id;
	}

	/**
	 * The user tapped the body of a notification carrying additionalData. Calls the handler registered
	 * through init() (or keeps the result until init() registers one), then starts the app's launcher
	 * activity, as the push service does.
	 */
	public static void handleNotificationOpen(Context context, JSONObject additionalData) {
		if (appContext == null && context != null)
			appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;

		OSNotificationOpenResult result = new OSNotificationOpenResult();
		result.notification = new OSNotification();
		result.notification.payload = new OSNotificationPayload();
		result.notification.payload.additionalData = additionalData;
		result.action = new OSNotificationAction();
		result.action.type = OSNotificationAction.ActionType.Opened;

		if (notificationOpenedHandler != null)
			notificationOpenedHandler.notificationOpened(result);
		else
			bekleyenAcilanlar.add(result);

		Context c = context != null ? context : appContext;
		if (c != null) {
			Intent launch = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
			if (launch != null) {
				launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				c.startActivity(launch);
			}
		}
	}
}
