/*
 * Shows a web page whose address comes from the launching intent's "pageLink" extra, in a WebView
 * with JavaScript and zoom enabled and caching off. onCreate first calls isConn. If no connected
 * network is found, it shows a dialog whose button finishes the activity, and the WebView is never
 * set up. The back key opens a confirmation dialog whose yes button closes the activity.
 */
package com.melletor.sanalkirsehir;

import android.annotation.SuppressLint;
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

public class Browser extends Activity {      

    	@SuppressLint("SetJavaScriptEnabled")
		    	@Override
    	public void onCreate(Bundle b) {
	    	super.onCreate(b);
	    	setContentView(R.layout.webb);
            
            // Connectivity is checked before any WebView setup, so when offline the layout appears
            // but no page is requested.
            if( isConn() == false ){
            	AlertDialog.Builder adb=new AlertDialog.Builder(Browser.this);
            	adb.setTitle("Baglantı Sağlanamadı.");
            	adb.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  " );
	   	    	adb.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
	  		public void onClick(DialogInterface dialog, int which) {
	  				finish();
	  				}
	  			});  		    
	   	    	adb.show();
            	
            }
            else
            {
	    	
	    Intent girisIntent = getIntent();
	    // getStringExtra returns null when the caller set no "pageLink" extra, and that value is
	    // passed to loadUrl unchanged.
	    String siteChoice = girisIntent.getStringExtra ("pageLink");
	
	    WebView productContent =(WebView) findViewById(
		R.id.webView1);
	    final WebSettings settings = productContent.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);
        productContent.setWebChromeClient(new WebChromeClient());

        // LOAD_NO_CACHE together with clearCache(true) makes the page come from the network rather
        // than from stored copies, and clearHistory leaves no earlier pages to go back to.
        productContent.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        productContent.getSettings().setJavaScriptEnabled(true);
        productContent.clearCache(true);
        productContent.clearHistory();
        productContent.getSettings().setSupportZoom(true);
        productContent.getSettings().setBuiltInZoomControls(true);
        // Overview mode with a wide viewport zooms out so the page's full width fits the screen.
        productContent.getSettings().setLoadWithOverviewMode(true);
        productContent.getSettings().setUseWideViewPort(true);
        productContent.loadUrl (siteChoice);
        
        // this allow the use of window.open in javascript
        productContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            	
	    // Returning false keeps link navigation inside this WebView instead of handing the URL to
	    // another app.
	    productContent.setWebViewClient (new WebViewClient() {
	      public boolean shouldOverrideUrlLoading (WebView view, String url) {
	    	  return false;
	      }

	    
	    });
	
	    productContent.loadUrl (siteChoice);
	    
	    productContent.setWebViewClient (new WebViewClient() {
		      public boolean shouldOverrideUrlLoading (WebView view, String url) {
		    	  return false;
		      }

		     
		      public void onPageFinished(WebView view, String url) {
		          
		      }
		    });
	    
	    }

	  }
            
    // If button back pressed alert.
	    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
	    	 
	    	 // Only the back key opens the dialog, and the method returns false for every key,
	    	 // back included.
	    	 if (keyCode == KeyEvent.KEYCODE_BACK) {
			   	   	AlertDialog.Builder adb=new AlertDialog.Builder(Browser.this);
			   	    adb.setTitle("Uygulamadan çıkmak istiyormusunuz ?");
			   	    adb.setPositiveButton("Ok", null);
			   	    adb.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
			  		public void onClick(DialogInterface dialog, int which) {
			  				
			  				}
			  			});
			   	    // Evet finishes the activity, while Hayır only dismisses the dialog.
			   	    adb.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
					  		public void onClick(DialogInterface dialog, int which) {
					  			Browser.this.finish();

					  				}
					  			});  		    
			   	    adb.show();
			   	    return false;	    		 
		   
	  }
	    return false;
}
	    
		/**
		 * Returns true only when an active network exists and reports itself connected. A null
		 * active network info counts as no connection.
		 */
		public boolean isConn() {
	    		ConnectivityManager connectivity = (ConnectivityManager)getSystemService (Context.CONNECTIVITY_SERVICE);
	    		return (connectivity.getActiveNetworkInfo() != null
		    		&& connectivity.getActiveNetworkInfo().isConnected());
	      }
	}
