/*
 * Shows a fixed web page in a WebView beneath a banner image and above a bar of navigation
 * buttons. onCreate first wires the buttons through AltMenu, then sizes the banner from the screen
 * width and fetches its image with Picasso. It then adds a list view to the mail layout and loads
 * the page with caching off. The banner image arrives asynchronously and is applied only if the
 * download succeeds. Any key press, or the SatisEkranButton, closes the activity.
 */
package com.melletor.malatyakernek;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class BrowserKurallar extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browseruye);
		AltMenu();
		ListView menu = new ListView(this);
		
		final LinearLayout li1=(LinearLayout) findViewById(R.id.imageBanner);
	    WindowManager wm = (WindowManager) getSystemService(Service.WINDOW_SERVICE);
	    
	    // The banner is the full screen width and a quarter of it tall; for example, a
	    // 1080-pixel-wide display gives 1080 by 270.
	    LayoutParams lp = new LayoutParams(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay()
				.getWidth() / 4);
	    
		li1.setLayoutParams(lp);
		// This ImageView is never added to the layout; it serves only as Picasso's target so the
		// downloaded drawable can be copied onto the banner's background.
		final ImageView imv=new ImageView(this);
		  Picasso.with(this)
			.load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2.jpg")
			.into(imv, new Callback() {
				@Override
				public void onSuccess() {
					li1.setBackground((BitmapDrawable) imv.getDrawable());
				}

				@Override
				public void onError() {
				}
			});
		  
		menu = new ListView(this);

		menu.setDividerHeight(0);
		LinearLayout.LayoutParams paramsMenu = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// The list fills its parent and is centred inside mailLayout.
		paramsMenu.gravity = Gravity.CENTER;
		menu.setLayoutParams(paramsMenu);
		LinearLayout mailAlan = (LinearLayout) findViewById(R.id.mailLayout);
		mailAlan.addView(menu);
		Button geri=(Button) findViewById(R.id.SatisEkranButton);
		
		geri.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		String URL="https://eticket.busfirm.example/firms_24/Sigorta/SigortaPolice.aspx";
		WebView productContent = (WebView) findViewById(R.id.webView1);
		WebSettings settings = productContent.getSettings();
		settings.setBuiltInZoomControls(true);

		// Enable JavaScript
		settings.setJavaScriptEnabled(true);
		WebChromeClient wvcc = new WebChromeClient();
		productContent.setWebChromeClient(wvcc);

		// With no cache and a cleared history, each opening of this screen fetches the page fresh
		// with nothing to go back to.
		productContent.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		productContent.getSettings().setJavaScriptEnabled(true);
		productContent.clearCache(true);
		productContent.clearHistory();
		productContent.getSettings().setSupportZoom(true);
		productContent.getSettings().setBuiltInZoomControls(true);
		productContent.getSettings().setLoadWithOverviewMode(true);
		productContent.getSettings().setUseWideViewPort(true);
		productContent.loadUrl(URL);
		productContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Returning false keeps followed links inside this WebView rather than opening another
        // app.
        productContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
		productContent.loadUrl(URL);
		// This client replaces the one set above, because a WebView holds one WebViewClient at a
		// time; onPageFinished does nothing.
		productContent.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
			public void onPageFinished(WebView view, String url) {

			}
		});
		

	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, not just back, finishes the activity and reports the event as unhandled.
		finish();
		return false;
	}

	
	/**
	 * Wires the three bottom buttons to activities started by implicit intents carrying this
	 * package's custom action strings. It must run after setContentView so that findViewById can
	 * find the buttons.
	 */
	public void AltMenu() {

		Button bilet = (Button) findViewById(R.id.button2);
		
		Button uyeGirisButton = (Button) findViewById(R.id.button3);
		Button dahaFazlaButton = (Button) findViewById(R.id.button4);
		
		// When Ara.UyelikAktif is "0", the login button is hidden but keeps the listener set
		// below.
		if (Ara.UyelikAktif.equals("0")){
			
			uyeGirisButton.setVisibility(View.GONE);
		}
		uyeGirisButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent UyeSayfa = new Intent(
						"com.melletor.malatyakernek.UYELIKSAYFA");
				Bundle SatisIslem = new Bundle();
				// Passes "GirisIslem" with the value "Giris" as an extra for the started activity
				// to read.
				SatisIslem.putString("GirisIslem", "Giris");

				UyeSayfa.putExtras(SatisIslem);
				startActivity(UyeSayfa);
			}
		});
		dahaFazlaButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The intent carries no extras; the target is chosen only by its action string.
				Intent DahaFazlaSayfa = new Intent("com.melletor.malatyakernek.DAHAFAZLA");
				
				startActivity(DahaFazlaSayfa);
			}
		});
		bilet.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent Biletlerim = new Intent(
						"com.melletor.malatyakernek.BILETSAYFA");
				
				startActivity(Biletlerim);
			}
		});
	} 

	
}
