package com.melletor.sanliurfaastor;

/**
 * Asks the notification service for the firm's current and minimum app versions.
 */
public class PostDataVersion {

	/** Returns the Versiyon answer, or "" when there is none. */
	public String postdata(String url, String firmaNo) {
		String veri = postData.postdata(url, "<VersiyonSorgula><FirmaNo>" + firmaNo + "</FirmaNo></VersiyonSorgula>");
		return veri.equals("a") ? "" : veri;
	}
}
