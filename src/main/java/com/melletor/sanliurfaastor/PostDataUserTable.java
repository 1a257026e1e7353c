package com.melletor.sanliurfaastor;

/**
 * Registers the device with the notification service.
 */
public class PostDataUserTable {

	/** Returns the IslemSonuc answer, or "" when there is none. */
	public String postdata(String url, String cepTel, String adSoyad, String firmaNo, String uyeId,
			String cihaz, String authorizationID, String appID) {
		String veri = postData.postdata(url, "<CihazEkle><CepTel>" + cepTel + "</CepTel><AdSoyad>" + adSoyad
				+ "</AdSoyad><FirmaNo>" + firmaNo + "</FirmaNo><UyeId>" + uyeId + "</UyeId><Cihaz>" + cihaz
				+ "</Cihaz><AuthorizationID>" + authorizationID + "</AuthorizationID><AppID>" + appID
				+ "</AppID></CihazEkle>");
		return veri.equals("a") ? "" : veri;
	}
}
