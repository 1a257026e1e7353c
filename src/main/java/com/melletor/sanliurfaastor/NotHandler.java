/*
 * Copies the custom data of a tapped push notification into public static strings, where any class
 * in the package can read the trip and ticket details of the last notification opened. Each open
 * with custom data overwrites all sixteen fields, so a key missing from the payload turns its
 * field to null. A payload with no custom data leaves the earlier values in place. Present values
 * are logged, and button taps are logged with their action id.
 */
package com.melletor.sanliurfaastor;

import android.util.Log;

import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

class NotHandler implements OneSignal.NotificationOpenedHandler {

    /**
     * These fields hold the values copied by the most recent notificationOpened call with data and
     * are null before any such call. Being static, they are shared by every NotHandler instance.
     */
    static public String
            seferYakin,
            seferTarihi,
            kalkisSaati,
            kalkisYeri,
            varisYeri,
            seferSuresi,
            BildirimDetayId,
            cinsiyet,
            peronNo,
            fiyat,
            islemTarihi,
            biletSeriNo,
            telNo,
            adSoyad,
            koltukNo,
            pnrData;


    // This fires when a notification is opened by tapping on it.
    public void notificationOpened(OSNotificationOpenResult result) {
        OSNotificationAction.ActionType actionType = result.action.type;
        // additionalData is null when the notification carries no custom data, and the whole copy
        // block is then skipped.
        JSONObject data = result.notification.payload.additionalData;
        if (data != null) {

            // If a key is not present in the JSON payload, optString returns the given fallback (null here).
            seferYakin = data.optString("seferYakin", null);
            // Each assignment runs whether or not its key is present, so a key missing from the
            // payload clears the value left by an earlier notification.
            seferTarihi = data.optString("seferTarihi", null);
            kalkisSaati = data.optString("kalkisSaati", null);
            kalkisYeri = data.optString("kalkisYeri", null);
            varisYeri = data.optString("varisYeri", null);
            seferSuresi = data.optString("seferSuresi", null);
            BildirimDetayId = data.optString("BildirimDetayId", null);
            // From here the JSON keys start with a capital letter while the fields do not, and a
            // lookup matches only the exact key.
            cinsiyet = data.optString("Cinsiyet",null);
            peronNo = data.optString("PeronNo",null);
            fiyat = data.optString("Fiyat",null);
            islemTarihi = data.optString("IslemTarihi",null);
            biletSeriNo = data.optString("BiletSeriNo",null);
            telNo = data.optString("telNo",null);
            adSoyad = data.optString("adSoyad",null);
            koltukNo = data.optString("koltukNo",null);
            pnrData = data.optString("pnrData",null);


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

            // telNo, adSoyad and pnrData are logged only as present, without their values, unlike
            // every other field.
            if (telNo != null)
                Log.i("OneSignalExample", "telNo set");

            if (adSoyad != null)
                Log.i("OneSignalExample", "adSoyad set");

            if (koltukNo != null)
                Log.i("OneSignalExample", "koltukNo set with value: " + koltukNo);

            if (pnrData != null)
                Log.i("OneSignalExample", "pnrData set");

        }

        // ActionTaken is the action type OneSignal reports when one of the notification's buttons
        // is tapped, and actionID tells which button.
        if (actionType == OSNotificationAction.ActionType.ActionTaken)
            Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID);
    }
}
