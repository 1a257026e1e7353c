package com.melletor.sanliurfaastor;

/**
 * Sends the position during a trip to the notification service.
 */
public class PostDataCoordinate {

	/** Returns the IslemSonuc answer, or "" when there is none. */
	public String postdata(String url, String bildirimDetayId, String koordinat, String hassasiyet) {
		String veri = postData.postdata(url, "<KoordinatEkle><BildirimDetayId>" + bildirimDetayId
				+ "</BildirimDetayId><Koordinat>" + koordinat + "</Koordinat><Hassasiyet>" + hassasiyet
				+ "</Hassasiyet></KoordinatEkle>");
		return veri.equals("a") ? "" : veri;
	}
}
