/*
 * Receives OneSignal notification-open callbacks and copies string values from the notification's
 * additional data into public static fields, where other code can read them after the tap. On
 * every open that carries data, each field is overwritten, so the fields reflect only the most
 * recently opened notification. A notification without data leaves the earlier values in place.
 * Each non-null value is logged, and the id of a tapped action button is logged too.
 */
package com.melletor.malatyakernek;

import android.util.Log;

import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

class NotHandler implements OneSignal.NotificationOpenedHandler {

    /**
     * Static, so the values are shared across the whole process and stay until the next opened
     * notification with data overwrites them.
     */
    public static String BildirimDetayId;
    public static String seferYakin, seferTarihi, kalkisSaati, kalkisYeri, varisYeri, seferSuresi, fiyat, cinsiyet, peronNo, biletSeriNo, islemTarihi;
    public static String adSoyad, koltukNo, telNo, pnrData;

    // This fires when a notification is opened by tapping on it.
    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        // The action type separates a tap on an action button (ActionTaken) from other opens; it
        // is used only for the log at the end.
        OSNotificationAction.ActionType actionType = result.action.type;
        JSONObject data = result.notification.payload.additionalData;

        // Additional data is null when the notification carries none; then every static field
        // keeps its earlier value.
        if (data != null) {
            // optString with a null fallback yields null for an absent key, so a later
            // notification that lacks a key clears that field instead of keeping the old value.
            seferYakin = data.optString("seferYakin", null);
            seferTarihi = data.optString("seferTarihi", null);
            kalkisSaati = data.optString("kalkisSaati", null);
            kalkisYeri = data.optString("kalkisYeri", null);
            varisYeri = data.optString("varisYeri", null);
            seferSuresi = data.optString("seferSuresi", null);

            BildirimDetayId = data.optString("BildirimDetayId", null);
            // From here on several payload keys are capitalized unlike the field names, so the
            // sender must use these exact spellings, e.g. "Cinsiyet" fills cinsiyet.
            cinsiyet = data.optString("Cinsiyet", null);
            peronNo = data.optString("PeronNo", null);
            fiyat = data.optString("Fiyat", null);
            islemTarihi = data.optString("IslemTarihi", null);
            biletSeriNo = data.optString("BiletSeriNo", null);
            telNo = data.optString("telNo", null);
            adSoyad = data.optString("adSoyad", null);
            koltukNo = data.optString("koltukNo", null);
            pnrData = data.optString("pnrData", null);


            // Each field is logged only when present, all under the same tag.
            if (seferYakin != null)
                Log.i("OneSignalExample", "seferYakin set with value: " + seferYakin);

            if (seferTarihi != null)
                Log.i("OneSignalExample", "seferTarihi set with value: " + seferTarihi);

            if (kalkisSaati != null)
                Log.i("OneSignalExample", "kalkisSaati set with value: " + kalkisSaati);

            if (kalkisYeri != null)
                Log.i("OneSignalExample", "kalkisYeri set with value: " + kalkisYeri);

            if (varisYeri != null)
                Log.i("OneSignalExample", "varisYeri set with value: " + varisYeri);

            if (seferSuresi != null)
                Log.i("OneSignalExample", "seferSuresi set with value: " + seferSuresi);

            if (BildirimDetayId != null)
                Log.i("OneSignalExample", "BildirimDetayId set with value: " + BildirimDetayId);

            if (cinsiyet != null)
                Log.i("OneSignalExample", "cinsiyet set with value: " + cinsiyet);

            if (peronNo != null)
                Log.i("OneSignalExample", "peronNo set with value: " + peronNo);

            if (fiyat != null)
                Log.i("OneSignalExample", "fiyat set with value: " + fiyat);

            if (islemTarihi != null)
                Log.i("OneSignalExample", "islemTarihi set with value: " + islemTarihi);

            if (biletSeriNo != null)
                Log.i("OneSignalExample", "biletSeriNo set with value: " + biletSeriNo);

            if (telNo != null)
                Log.i("OneSignalExample", "telNo set with value: " + telNo);

            if (adSoyad != null)
                Log.i("OneSignalExample", "adSoyad set with value: " + adSoyad);

            if (koltukNo != null)
                Log.i("OneSignalExample", "koltukNo set with value: " + koltukNo);

            if (pnrData != null)
                Log.i("OneSignalExample", "pnrData set with value: " + pnrData);

        }


        // actionID identifies the pressed button; a plain tap on the notification body logs
        // nothing here.
        if (actionType == OSNotificationAction.ActionType.ActionTaken)
            Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID);
    }

}
