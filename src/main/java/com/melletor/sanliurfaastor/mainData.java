/*
 * Maps a transaction-type word to its code ("Satis" gives "0", "Revervasyon" gives "1", anything
 * else "") and reads the FirmaNo string resource.
 */
package com.melletor.sanliurfaastor;

import android.app.Activity;

public class mainData extends Activity {
	
	public String FirmaNo(){
		String FirmaNo= this.getResources().getString(R.string.FirmaNo);
		return  FirmaNo;
		
	}
	public static String islemTipi(String tip){
		if(tip.equals("Satis")){
			return "0";
		}
		if(tip.equals("Revervasyon")){
			return "1";
		}
		return "";
	}

}
