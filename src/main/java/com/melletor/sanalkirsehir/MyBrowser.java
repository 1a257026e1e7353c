/*
 * Loads the page named by the "pageLink" extra into a WebView with JavaScript enabled. When there
 * is no connection, it shows an alert instead, and that alert's button closes the activity.
 */
package com.melletor.sanalkirsehir;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MyBrowser extends Activity {
	
	String siteUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_browser);
		if(!isConn()){
			AlertDialog.Builder adb=new AlertDialog.Builder(this);
			adb.setTitle("Baglantı Sağlanamadı.");
			adb.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
			adb.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
		                // Closing here keeps the user from being left on an empty browser screen
		                // while offline.
		                finish();
					
				}
			});
			adb.show();
		}
		else {

			siteUrl = getIntent().getStringExtra("pageLink");
	        
			WebView webview = (WebView) findViewById(R.id.webview);
	        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing
	        // it to another browser app.
	        webview.setWebViewClient(new WebViewClient());
	        webview.getSettings().setJavaScriptEnabled(true);
	        webview.loadUrl(siteUrl);
	        
		}

	}
	

	/**
	 * Same connectivity test as the other screens: false when there is no active network or it is
	 * not connected.
	 */
	public boolean isConn(){
		ConnectivityManager connectivity=(ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		if (connectivity.getActiveNetworkInfo()== null || !connectivity.getActiveNetworkInfo().isConnected())
			return false;
		else
			return true;
	}
	
	

    
}
