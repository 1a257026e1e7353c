/*
 * Captures the custom payload of a tapped OneSignal push notification into static string fields
 * that the rest of the app can read afterward. OneSignal calls notificationOpened for each open,
 * passing the notification and the action taken. The method copies each known key from the
 * payload's additional data, logs which keys arrived, and logs the button id when an action button
 * was tapped. The fields are shared process-wide and hold only the values from the most recent
 * open that carried additional data.
 */
package com.melletor.sanalkirsehir;

import android.util.Log;

import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

    /**
     * Each field is overwritten on every open that has additional data, so readers see the latest
     * notification's values or null, never a merge of several notifications.
     */
    class NotHandler implements OneSignal.NotificationOpenedHandler {
        public static String seferYakin;
        public static String seferTarihi;
        public static String kalkisSaati;
        public static String kalkisYeri;
        public static String varisYeri;
        public static String seferSuresi;
        public static String BildirimDetayId;
        public static String cinsiyet;
        public static String peronNo;
        public static String fiyat;
        public static String telNo;
        public static String adSoyad;
        public static String koltukNo;
        public static String pnrData;
        public static String islemTarihi;
        public static String biletSeriNo;

        /**
         * Stores the additional data of an opened notification in the static fields.
         *
         * @param result The message and any available action button information.
         */
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {

            OSNotificationAction.ActionType actionType = result.action.type;
            // additionalData is null when the notification carries no custom payload; in that case
            // the whole block is skipped and the static fields keep whatever the previous open
            // stored.
            JSONObject data = result.notification.payload.additionalData;

            if (data != null) {
                // optString with a null fallback turns a missing key into null, clearing a value
                // left from an earlier notification. Keys must match the sender's spelling
                // exactly: Cinsiyet, PeronNo, Fiyat, IslemTarihi and BiletSeriNo are capitalized
                // even though their fields are not.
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
                // For telNo, adSoyad and pnrData only their presence is logged, not the value,
                // unlike the other fields.
                if (telNo != null)
                    Log.i("OneSignalExample", "telNo set");
                if (adSoyad != null)
                    Log.i("OneSignalExample", "adSoyad set");
                if (koltukNo != null)
                    Log.i("OneSignalExample", "koltukNo set with value: " + koltukNo);
                if (pnrData != null)
                    Log.i("OneSignalExample", "pnrData set");


            }

            // ActionTaken marks a tap on an action button, and actionID then names which button;
            // any other action type logs nothing here.
            if (actionType == OSNotificationAction.ActionType.ActionTaken)
                Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID);
        }
    }
