/*
 * Takes the extra data carried by a tapped OneSignal push notification and copies sixteen known
 * keys into public static fields, so other code can read them after the notification is opened.
 * Each value that is present is logged, and a button press is logged with its action id. The
 * fields are shared by the whole process. Each open with a data payload overwrites all sixteen of
 * them, including with null when a key is absent.
 */
package com.melletor.hataygunsas;

import android.util.Log;

import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

class NotHandler implements OneSignal.NotificationOpenedHandler {
    /**
     * Keys are case-sensitive and do not always match these field names: Cinsiyet, PeronNo, Fiyat,
     * IslemTarihi and BiletSeriNo are read with a capital first letter, while the other keys match
     * their fields exactly.
     */
    public static String BildirimDetayId, pnrData, cinsiyet, seferYakin, peronNo, fiyat, islemTarihi, biletSeriNo, telNo, adSoyad, seferTarihi, kalkisSaati, kalkisYeri, varisYeri, seferSuresi, koltukNo;

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {

        OSNotificationAction.ActionType actionType = result.action.type;
        JSONObject data = result.notification.payload.additionalData;

        // With no additional data, nothing is assigned, so every field keeps whatever an earlier
        // notification left in it.
        if (data != null) {
            // The null fallback makes a missing key come back as null rather than an empty string,
            // and the null checks below depend on that to log only the keys that were present.
            seferYakin = data.optString("seferYakin", null);
            seferTarihi = data.optString("seferTarihi", null);
            kalkisSaati = data.optString("kalkisSaati", null);
            kalkisYeri = data.optString("kalkisYeri", null);
            varisYeri = data.optString("varisYeri", null);
            seferSuresi = data.optString("seferSuresi", null);
            BildirimDetayId = data.optString("BildirimDetayId", null);
            cinsiyet = data.optString("Cinsiyet", null);
            peronNo = data.optString("PeronNo", null);
            fiyat = data.optString("Fiyat", null);
            islemTarihi = data.optString("IslemTarihi", null);
            biletSeriNo = data.optString("BiletSeriNo", null);
            telNo = data.optString("telNo", null);
            adSoyad = data.optString("adSoyad", null);
            koltukNo = data.optString("koltukNo", null);
            pnrData = data.optString("pnrData", null);

            // Each value is logged under its own name, and only when it is non-null. For example,
            // a payload holding only seferTarihi and koltukNo produces exactly two log lines here.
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
            // the booking reference itself is kept out of the log
            if (pnrData != null)
                Log.i("OneSignalExample", "pnrData set");

        }

        // ActionTaken separates a press on one of the notification's buttons from a plain open,
        // and actionID tells which button it was.
        if (actionType == OSNotificationAction.ActionType.ActionTaken)
            Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID);
    }
}
