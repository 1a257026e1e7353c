/*
 * Shows the web page whose URL arrives in the "pageLink" extra, provided a network is connected;
 * otherwise a dialog offers only to close the screen. The WebView has JavaScript, zoom, wide
 * viewport and overview mode enabled, caching turned off, and its cache and history cleared before
 * loading. The Back key asks for confirmation before finishing.
 */
package com.melletor.hataygunsas;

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

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.webb);
		if (!isConn()) {
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle("Baglantı Sağlanamadı.");
			adb.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");

			adb.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface arg0, int arg1) {
					finish();
				}
			});
			adb.show();

		} else {
			Intent mIntent = getIntent();

			String siteChoice = mIntent.getStringExtra("pageLink");

			WebView productContent = (WebView) findViewById(R.id.webView1);

			WebSettings settings = productContent.getSettings();

			settings.setBuiltInZoomControls(true);

			settings.setJavaScriptEnabled(true);

			productContent.setWebChromeClient(new WebChromeClient());

			// LOAD_NO_CACHE together with clearCache(true) makes each visit fetch the page from
			// the network.
			productContent.getSettings()
					.setCacheMode(WebSettings.LOAD_NO_CACHE);
			productContent.getSettings().setJavaScriptEnabled(true);
			productContent.clearCache(true);
			productContent.clearHistory();

			productContent.getSettings().setSupportZoom(true);
			productContent.getSettings().setBuiltInZoomControls(true);
			productContent.getSettings().setLoadWithOverviewMode(true);
			productContent.getSettings().setUseWideViewPort(true);

			productContent.loadUrl(siteChoice);

			productContent.getSettings()
					.setJavaScriptCanOpenWindowsAutomatically(true);

			// Returning false lets the WebView load followed links itself instead of handing them
			// to another app.
			productContent.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					return false;
				}
			});
			productContent.loadUrl(siteChoice);
			// Replaces the client set above; it keeps the same link handling and adds an empty
			// onPageFinished.
			productContent.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					return false;
				}

				@Override
				public void onPageFinished(WebView view, String url) {

				}

			});

		}
	}

	/**
	 * The Back key opens a confirmation where "Evet" finishes and "Hayır" just closes the dialog.
	 * Other keys fall through to the same false return, and because super is never called
	 * Activity's own key handling does not run.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle("Uygulamadan çıkmak istiyormusunuz ?");
			adb.setPositiveButton("Ok", null);
			adb.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface arg0, int arg1) {

				}
			});
			// A builder holds one positive button, so "Evet" replaces the "Ok" button set just
			// above.
			adb.setPositiveButton("Evet", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface arg0, int arg1) {
					finish();
				}
			});

			adb.show();
		}

		return false;
	}

	// Connectivity control
	public boolean isConn() {

		ConnectivityManager mMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		return (mMgr.getActiveNetworkInfo() != null && mMgr
				.getActiveNetworkInfo().isConnected());
	}

}
