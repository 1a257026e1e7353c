package com.melletor.malatyakernek;

import android.app.Activity;

public class mainData extends Activity{
	
	//Firma No için mainData içinde method create
	public String FirmaNo() {
		
		String FirmaNo = this.getResources().getString(R.string.FirmaNo);
		return FirmaNo; 
		
	}

	//İşlem tipini koda çeviriyoruz.
	public static String islemTipi(String tip) {

		if (tip.equals("Satis")) {
			return "0";
		} else if (tip.equals("Revervasyon")) {
			return "1";
		} else {
			return "";
		}
		
	}
}
