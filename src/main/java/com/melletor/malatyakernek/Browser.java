/*
 * Shows a web page inside a WebView, first checking network connectivity. onCreate calls isConn.
 * When no connected network exists, it shows a dialog whose button closes the activity. Otherwise
 * it reads the page address from the launching intent's "pageLink" extra, configures the WebView
 * and loads that address. The back key opens a confirmation dialog whose affirmative button
 * finishes the activity.
 */
package com.melletor.malatyakernek;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class Browser extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webb);
		// Offline path: the WebView is left empty, and the dialog's button calls finish.
		if ( ! isConn()) {
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle("Baglantı Sağlanamadı.");
			adb.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
			adb.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			adb.show();
		} else {
		String siteChoice = getIntent().getStringExtra("pageLink");

		WebView productContent = (WebView) findViewById(R.id.webView1);
		WebSettings settings = productContent.getSettings();
		settings.setBuiltInZoomControls(true);

		// Enable JavaScript
		settings.setJavaScriptEnabled(true);
		WebChromeClient wvcc = new WebChromeClient();
		productContent.setWebChromeClient(wvcc);

		// LOAD_NO_CACHE together with clearCache(true) and clearHistory makes each start fetch the
		// page from the network with an empty back stack.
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
        // Returning false lets the WebView load followed links itself instead of handing them to
        // another app.
        productContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
		productContent.loadUrl(siteChoice);
		// This client replaces the one set above, since a WebView holds one WebViewClient at a
		// time.
		productContent.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
			public void onPageFinished(WebView view, String url) {

			}
		});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the back key opens the exit dialog; every key, back included, returns false without
		// calling the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle("Uygulamadan çıkmak istiyormusunuz ?");
			adb.setPositiveButton("Ok", null);
			adb.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			// The builder keeps a single positive button, so this call replaces the "Ok" one set
			// above and its button ends the activity; the negative button only dismisses the
			// dialog.
			adb.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();

				}
			});
			adb.show();

		}
		return false;
	}
	
	public boolean isConn() {

		ConnectivityManager ConnectionManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// getActiveNetworkInfo returns null when no network is active, so the null check must come
		// before isConnected; the method returns true only when an active network is also
		// connected.
		if (ConnectionManager.getActiveNetworkInfo() != null
				&& ConnectionManager.getActiveNetworkInfo().isConnected()) {

			return true;
		} else

			return false;

	}
}
