/*
 * Shows a screen with a banner sized to a quarter of the screen width, a bottom menu, a back
 * button and a WebView that opens one fixed insurance policy page. onCreate inflates the layout,
 * wires the menu through AltMenu, sizes the banner and then fills its background once Picasso has
 * loaded the image. It then configures the WebView for zoom, JavaScript and no caching, and loads
 * the page. Any key press closes the activity.
 */
package com.melletor.hataygunsas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class BrowserKurallar extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.browseruye);
		// AltMenu looks its buttons up by id, so it must run after setContentView or findViewById
		// would return null.
		AltMenu();
		ListView listView = new ListView(BrowserKurallar.this);

		// Oncelikle android panelinin banner yuksekliklari ayarlaniyor.
		final LinearLayout bannerImage= (LinearLayout) findViewById(R.id.imageBanner);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The height is a quarter of the display width, giving a 4:1 banner; for example, a 1080
		// px wide display gives 1080 x 270.
		final LinearLayout.LayoutParams LP = new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getWidth()/4);
		bannerImage.setLayoutParams(LP);

		// This ImageView is never added to the layout; it only serves as Picasso's target, so that
		// its drawable can be copied into the banner background.
		final ImageView imv = new ImageView(this);
		Picasso.with(this)
				.load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b2.jpg")
				.into(imv, new Callback() {
					@Override
					public void onSuccess() {
						// The loaded bitmap becomes the LinearLayout background, so it stretches
						// to the 4:1 size set above.
						final BitmapDrawable d = (BitmapDrawable) imv.getDrawable();
						bannerImage.setBackground(d);
					}

					// On a failed load the banner keeps the background it got from the layout.
					@Override
					public void onError() {
					}
				});

		listView.setDividerHeight(0);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
		lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL ;
		listView.setLayoutParams(lp);

		LinearLayout outlay = (LinearLayout) findViewById(R.id.mailLayout);
		outlay.addView(listView);

		Button geri = (Button) findViewById(R.id.SatisEkranButton);
		geri.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Closes only this activity and returns to the screen below it in the back stack.
				BrowserKurallar.this.finish();

			}
		});

		final String URL = "https://eticket.busfirm.example/firms_24/Sigorta/SigortaPolice.aspx";

		final WebView productContent = (WebView) findViewById(R.id.webView1);

		WebSettings ws = productContent.getSettings();
		ws.setBuiltInZoomControls(true);
		ws.setJavaScriptEnabled(true);
		productContent.setWebChromeClient(new WebChromeClient());

		// Together with clearCache below, this makes every opening fetch the page from the server
		// instead of from a stored copy.
		productContent.getSettings().setCacheMode(
				WebSettings.LOAD_NO_CACHE);

		productContent.getSettings().setJavaScriptEnabled(true);
		productContent.clearCache(true);
		productContent.clearHistory();

		productContent.getSettings().setSupportZoom(true);

		productContent.getSettings().setBuiltInZoomControls(true);

		productContent.getSettings().setLoadWithOverviewMode(true);

		// A wide viewport plus overview mode lets the page lay out at its own width and then zoom
		// out to fit the screen.
		productContent.getSettings().setUseWideViewPort(true);

		productContent.loadUrl(URL);

		productContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(
				true);

		productContent.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				return false;
			}
		});
		productContent.loadUrl(URL);

		// This client replaces the one set above; returning false keeps every link navigation
		// inside this WebView rather than passing it to another app.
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

	/**
	 * Every key, not just back, finishes the activity; returning false leaves the event unconsumed
	 * for default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		finish();
		return false;
	}


	/**
	 * Wires the shared bottom menu: each button starts another screen through an implicit intent
	 * action string, and the member login button is hidden when Ara.UyelikAktif is "0".
	 */
	public void AltMenu() {
		Button bilet = (Button) findViewById(R.id.button2);
		Button uyeGirisButton = (Button) findViewById(R.id.button3);
		Button dahaFazlaButton = (Button) findViewById(R.id.button4);

		if (Ara.UyelikAktif.equals("0")) {
			uyeGirisButton.setVisibility(View.GONE);
		}

		uyeGirisButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent UyeSayfa = new Intent("com.melletor.hataygunsas.UYELIKSAYFA");
				Bundle SatisIslem = new Bundle();
				// The receiving screen gets the key GirisIslem with value "Giris" in its extras.
				SatisIslem.putString("GirisIslem", "Giris");
				UyeSayfa.putExtras(SatisIslem);
				startActivity(UyeSayfa);
			}
		});

		dahaFazlaButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent DahaFazlaSayfa = new Intent("com.melletor.hataygunsas.DAHAFAZLA");
				startActivity(DahaFazlaSayfa);
			}
		});

		bilet.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent Biletlerim = new Intent("com.melletor.hataygunsas.BILETSAYFA");
				startActivity(Biletlerim);
			}
		});
	}

}
