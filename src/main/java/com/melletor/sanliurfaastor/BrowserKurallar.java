/*
 * Shows a fixed web page below a banner image, with a bottom menu that opens other screens through
 * action-string intents. On creation it wires the menu, sizes the banner to the display width at a
 * 4:1 ratio, and fetches the banner picture with Picasso from an address built from a string
 * resource and Ara.FirmaNo. It then adds an empty list to the mail layout and sets up the WebView
 * with JavaScript, zoom and no caching before loading the page. Any key press finishes the
 * activity.
 */
package com.melletor.sanliurfaastor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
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
	 
  public void onCreate(Bundle savedInstanceState) {
   super.onCreate(savedInstanceState);
   setContentView(R.layout.browseruye);
   // Must run after setContentView, because AltMenu looks up its buttons with findViewById in this
   // layout.
   AltMenu();
   
   ListView listView = new ListView(this); 
   final LinearLayout bannerImage=(LinearLayout) findViewById(R.id.imageBanner);
	        
	    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	 
	    // Height is a quarter of the width; on a 1080-pixel-wide display the banner becomes 1080
	    // by 270, using integer division.
	    bannerImage.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(),wm.getDefaultDisplay().getWidth()/4));
   
	        final ImageView imv = new ImageView(this);
	        // The address is the logo base string, then Ara.FirmaNo, then "b2.jpg"; with FirmaNo
	        // "24" it ends in "24b2.jpg". The ImageView is never added to a layout and only
	        // receives the bitmap.
	        Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2.jpg").into(imv, new Callback() {
	            @Override
	            public void onSuccess() {
	            // Copies the loaded bitmap onto the banner's background; on error the banner keeps
	            // its existing background.
	            bannerImage.setBackground((BitmapDrawable) imv.getDrawable());
	            }

	            @Override
	            public void onError() {
	            }
	        });
	   ListView listView2 = new ListView(this);
	    // No adapter is set, so this list shows no rows; it fills the mail layout, centred and
	    // without dividers.
	    listView2.setDividerHeight(0); 
	    LinearLayout.LayoutParams params2 =
	            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
	                LinearLayout.LayoutParams.MATCH_PARENT);
	    
	    params2.gravity=Gravity.CENTER;
	    listView2.setLayoutParams(params2);
	    LinearLayout linear = (LinearLayout)findViewById(R.id.mailLayout);
	    linear.addView(listView2);
	    Button geri = (Button)findViewById(R.id.SatisEkranButton);
	    geri.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 
				
				// The on-screen back button closes only this activity and returns to whatever
				// started it.
				finish();
			}
		});
	    String URL="https://eticket.vendor.example/firms_24/Sigorta/SigortaPolice.aspx";
 
		WebView productContent = (WebView) findViewById(R.id.webView1);
 
		WebSettings settings = productContent.getSettings();
 
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);

		productContent.setWebChromeClient(new WebChromeClient());
	  	    	
    	// Caching is off and the cache is cleared so the page is fetched fresh on every open.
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
    
    	// Returning false keeps link clicks inside this WebView; the client set further down
    	// replaces this one.
    	productContent.setWebViewClient(new WebViewClient() {
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url){
            return false;
        	}
        	});
    	
    	productContent.loadUrl(URL);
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
/**
 * Any key, not only back, finishes the screen immediately.
 */
@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		finish();
	    return false;
	  
	}
/**
 * Wires the three bottom-menu buttons to open other screens by action string. When Ara.UyelikAktif
 * equals "0" the member-login button is hidden, though its listener is still attached.
 */
public void AltMenu()
{
	Button bilet = (Button)findViewById(R.id.button2);
	Button uyeGirisButton = (Button)findViewById(R.id.button3);
	Button dahaFazlaButton = (Button)findViewById(R.id.button4);	
	if(Ara.UyelikAktif.equals("0"))
	{
		uyeGirisButton.setVisibility(View.GONE);	
	}
	uyeGirisButton.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 
			Intent UyeSayfa = new Intent("com.melletor.sanliurfaastor.UYELIKSAYFA");
			Bundle SatisIslem = new Bundle();
        	// Tells the membership screen to open in login mode through the "GirisIslem" extra.
        	SatisIslem.putString("GirisIslem", "Giris");
        	UyeSayfa.putExtras(SatisIslem);
			startActivity(UyeSayfa);
		}
	});	
	dahaFazlaButton.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 
			// Opens the "more" screen with no extras.
			Intent DahaFazlaSayfa = new Intent("com.melletor.sanliurfaastor.DAHAFAZLA");
			startActivity(DahaFazlaSayfa);
		}
	});
bilet.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 
			// Opens the tickets screen with no extras; this activity stays on the back stack
			// beneath it.
			Intent Biletlerim = new Intent("com.melletor.sanliurfaastor.BILETSAYFA");
			startActivity(Biletlerim);
		}
	});
}  
}
