/*
 * Shows a fixed web page in a WebView below a banner image and above a bottom row of menu buttons.
 * onCreate wires the menu through AltMenu, sizes the banner to the screen width at a 4:1 ratio and
 * loads its image with Picasso from an address built from a string resource, Ara.FirmaNo and
 * "b2.jpg". It then configures and loads the WebView with the same settings Browser uses. The
 * on-screen geri button and any hardware key both finish the activity. The menu buttons open other
 * screens through intent action strings.
 */
package com.melletor.sanalkirsehir;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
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

    	@SuppressLint("SetJavaScriptEnabled")
		    	@Override
	    		public void onCreate(Bundle b) {
	    	super.onCreate(b);
	    	setContentView(R.layout.browseruye);
	    	
	    	// AltMenu must run after setContentView because it looks up buttons in the inflated
	    	// layout, and before that findViewById would return null.
	    	AltMenu();
	    	
    		 ListView listView2 = new ListView(this);
		 final LinearLayout resultLayout = (LinearLayout) findViewById(R.id.imageBanner);
		 
		 WindowManager wm = (WindowManager) getSystemService(Activity.WINDOW_SERVICE);
		 // The height is a quarter of the display width, so a display 1080 pixels wide gives a
		 // banner of 1080 by 270.
		 resultLayout.setLayoutParams(new LayoutParams(wm.getDefaultDisplay().getWidth(),wm.getDefaultDisplay().getWidth()/4));
		 
		 final ImageView imv = new ImageView(this);
		 
		 // Picasso loads the image into a detached ImageView. onSuccess then sets that drawable as
		 // the banner layout's background so the image fills the sized layout. On error the banner
		 // keeps its existing background.
		 Picasso.with(this)
         .load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo + "b2.jpg") 
         .into(imv, new Callback() {
			 @Override
			 public void onSuccess() {
				 resultLayout.setBackground((BitmapDrawable)imv.getDrawable());
			 }

			 @Override
			 public void onError() {
			 }
		 });
		 
		 // An empty list view with no dividers is added to the mail layout, filling it and
		 // centered.
		 ListView listViewMail = new ListView(this);
         // set no dividers
			listViewMail.setDividerHeight(0);		         			
			LayoutParams paramMail = new LayoutParams(
						  LayoutParams.MATCH_PARENT,
						  LayoutParams.MATCH_PARENT);
			paramMail.gravity = Gravity.CENTER;
			listViewMail.setLayoutParams(paramMail);
			final LinearLayout resultLayoutMail = (LinearLayout) findViewById(R.id.mailLayout);
			resultLayoutMail.addView(listViewMail);
		         
			Button geri =(Button)findViewById(R.id.SatisEkranButton);
	    	
			// The geri button closes this screen and returns to whatever activity started it.
			geri.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
			   finish();	
			   }
			  });
			 
				    
	    // Unlike Browser, the page address here is fixed and is not read from the intent.
	    final String URL = "https://eticket.example/firms_24/Sigorta/SigortaPolice.aspx";
	
	    WebView productContent =(WebView) findViewById(
		R.id.webView1);
	    final WebSettings settings = productContent.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);
        productContent.setWebChromeClient(new WebChromeClient());

        // Caching is turned off and the cache and history are cleared, so the page is always
        // fetched fresh.
        productContent.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        productContent.getSettings().setJavaScriptEnabled(true);
        productContent.clearCache(true);
        productContent.clearHistory();
        productContent.getSettings().setSupportZoom(true);
        productContent.getSettings().setBuiltInZoomControls(true);
        productContent.getSettings().setLoadWithOverviewMode(true);
        productContent.getSettings().setUseWideViewPort(true);
        productContent.loadUrl (URL);
        
        // this allow the use of window.open in javascript
        productContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            	
	    productContent.setWebViewClient (new WebViewClient() {
	      public boolean shouldOverrideUrlLoading (WebView view, String url) {
	    	  return false;
	      }

	    
	    });
	
	    productContent.loadUrl (URL);
	    
	    productContent.setWebViewClient (new WebViewClient() {
		      public boolean shouldOverrideUrlLoading (WebView view, String url) {
		    	  return false;
		      }

		     
		      public void onPageFinished(WebView view, String url) {
		          
		      }
		    });

	  }
            
    // Any key press closes the screen.
	    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
	    	 // Every key, not only back, finishes the activity.
	    	 finish();	 
	           return false;
		   
}
	    
	 public void AltMenu(){    	
			Button bilet =(Button)findViewById(R.id.button2);
			Button uyeGirisButton =(Button)findViewById(R.id.button3);
			Button dahaFazlaButton =(Button)findViewById(R.id.button4);   	
						
			  // Ara.UyelikAktif must be non-null here because equals is called on it. A value of
			  // "0" hides uyeGirisButton, but its listener is still attached below.
			  if(Ara.UyelikAktif.equals("0"))
			  {   
				  uyeGirisButton.setVisibility(View.GONE);		    	
			  }
				
			  uyeGirisButton.setOnClickListener(new Button.OnClickListener() {
	                
		 	        public void onClick(View v) { 
		 	        	
		 	        	// Starts the activity registered for the UYELIKSAYFA action, passing a
		 	        	// "GirisIslem" extra set to "Giris".
		 	        	Intent UyeSayfa = new Intent(
		  			          "com.melletor.sanalkirsehir.UYELIKSAYFA");                            
		  			    	
		  			    	Bundle SatisIslem = new Bundle();	
		  			    	SatisIslem.putString("GirisIslem", "Giris");
		  				UyeSayfa.putExtras(SatisIslem);
		  				startActivity(UyeSayfa);	  
		  	 	    }                
		  	    });
			  
			  dahaFazlaButton.setOnClickListener(new Button.OnClickListener() {
	                
		 	        public void onClick(View v) { 
		 	        	
		 	        	// Each action string must be declared by an activity in the manifest, or
		 	        	// startActivity throws ActivityNotFoundException.
		 	        	Intent DahaFazlaSayfa = new Intent(
		  			          "com.melletor.sanalkirsehir.DAHAFAZLA");                            
	 	        	
		 	        	startActivity(DahaFazlaSayfa);	  
		  	 	    }                
		  	    });
		    	
		   bilet.setOnClickListener(new View.OnClickListener() {
          
			   public void onClick(View v) { 
			   	// BILETSAYFA is started with no extras, unlike the UYELIKSAYFA launch above.
			   	Intent Biletlerim = new Intent(
		     			          "com.melletor.sanalkirsehir.BILETSAYFA");                            
				   
		   		startActivity(Biletlerim);	  
		     }                
			 });
	    	 
}  		    
}
