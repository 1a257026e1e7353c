/*
 * Checks connectivity when created. With no connected active network it shows only a notice whose
 * single button finishes the activity. Otherwise it loads the address from the SITE_CHOICE extra
 * into the layout's WebView, with JavaScript, zoom and wide-viewport layout on and caching off.
 * The back key is intercepted to ask for confirmation before finishing.
 */
package com.melletor.sanliurfaastor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page whose address arrives in the "SITE_CHOICE" extra, or only a notice when no network
 * is connected.
 */
public class Browser extends Activity {
 
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webb);
		if (!isConn() )
		{
	        	// The WebView is never configured on this path, so the notice is the only content
	        	// until its button closes the screen.
	        	final AlertDialog.Builder adb=new AlertDialog.Builder(this);
	                adb.setTitle("Baglantı Sağlanamadı.");
	   	        adb.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
	   	        adb.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
	   	         public void onClick(DialogInterface dialog, int which) {
	   	        	 finish();
	   	                }});
	   	        adb.show();
		}
		else
		{
			Intent i = getIntent();
			// Null when the launching intent carries no SITE_CHOICE string extra.
			String siteChoice = i.getStringExtra("SITE_CHOICE");
	 
			WebView productContent = (WebView) findViewById(R.id.webView1);
	 
			WebSettings settings = productContent.getSettings();
	 
			settings.setBuiltInZoomControls(true);
			settings.setJavaScriptEnabled(true);

			productContent.setWebChromeClient(new WebChromeClient());
		  	    	
	    	// No-cache mode together with clearCache(true), which also removes disk files, makes
	    	// each visit fetch the page from the network.
	    	productContent.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
      		productContent.getSettings().setJavaScriptEnabled(true);
        	productContent.clearCache(true);
        	productContent.clearHistory();
        
        	productContent.getSettings().setSupportZoom(true);		
        	productContent.getSettings().setBuiltInZoomControls(true);	
        	productContent.getSettings().setLoadWithOverviewMode(true);		
        	productContent.getSettings().setUseWideViewPort(true);
        	productContent.loadUrl(siteChoice);	
        	productContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        
        	// Returning false keeps every link navigation inside this WebView rather than handing
        	// it to another app.
        	productContent.setWebViewClient(new WebViewClient() {
            	@Override
            	public boolean shouldOverrideUrlLoading(WebView view, String url){
                return false;
            	}
            	});
        	
        	productContent.loadUrl(siteChoice);
        	// This client replaces the one set above; it keeps the same in-view navigation, and
        	// its onPageFinished does nothing.
        	productContent.setWebViewClient(new WebViewClient()
        	{
            	@Override
            	public boolean shouldOverrideUrlLoading(WebView view, String url)
            	{
                	return false;
            	}
 
            	public void onPageFinished(WebView view, String url)
            	{
           		}
        	});
   		}
	}
	
	@Override
  	public boolean onKeyDown(int keyCode, KeyEvent event)
  	{
	    if (keyCode == KeyEvent.KEYCODE_BACK)
	    {
	    	
	    	// Only the Evet choice finishes the activity; Hayır just dismisses the dialog and
	    	// leaves the page open.
	    	AlertDialog.Builder adb=new AlertDialog.Builder(this);
            adb.setTitle("Uygulamadan çıkmak istiyormusunuz ?");
            adb.setPositiveButton("Ok", null);
            adb.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
            	public void onClick(DialogInterface dialog, int which) {

                }});
            // A second setPositiveButton call replaces the Ok button set above, so the dialog
            // shows Hayır and Evet.
            adb.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {finish();

                }});
            adb.show();
	    	 
	    		
	    	
	        return false;
	    }
	    // Keys other than back are returned unhandled too.
	    return false;
  	} 
	
	/**
	 * True only when an active network exists and reports itself connected; false when
	 * getActiveNetworkInfo returns null.
	 */
	public boolean isConn() {
		ConnectivityManager connectivityManager = ((ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE));
		boolean ret = connectivityManager.getActiveNetworkInfo()!=null && connectivityManager.getActiveNetworkInfo().isConnected();
		return ret;
	}
}
