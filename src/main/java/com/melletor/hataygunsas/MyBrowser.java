/*
 * Opens the page named by the "pageLink" extra in an embedded WebView with JavaScript enabled.
 * Without a network connection it shows an alert instead, whose button closes the activity.
 */
package com.melletor.hataygunsas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MyBrowser extends Activity {
	String siteUrl;
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_my_browser);
	     if (!isConn()) {
	    	 AlertDialog.Builder adb=new AlertDialog.Builder(this);
	    	 adb.setTitle("Baglantı Sağlanamadı.");
	    	 adb.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
	    	 adb.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
	    	
	    	@Override
	    	public void onClick(DialogInterface dialog, int which) {
	    	  finish();
	    	}
	    	});
	    	adb.show();
	    	} 
	     else{
	    	 siteUrl = getIntent().getStringExtra("pageLink");
	    	 WebView webview = (WebView) findViewById(R.id.webview);
	            // A plain WebViewClient keeps link navigation inside this WebView instead of
	            // handing it to another app.
	            webview.setWebViewClient(new WebViewClient());
	            WebSettings webSettings = webview.getSettings();
	            webSettings.setJavaScriptEnabled(true);
	            webview.loadUrl(siteUrl); 
	    	 
	     }
	 }

	/**
	 * Offline when there is no active network or when the active one is not connected.
	 */
	public boolean isConn(){
        boolean bConnected = false;
        ConnectivityManager connectivity = 
        (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity.getActiveNetworkInfo() != null &&
            connectivity.getActiveNetworkInfo().isConnected())
        {
        bConnected = true;
        }
        return  bConnected;
        }   

}
