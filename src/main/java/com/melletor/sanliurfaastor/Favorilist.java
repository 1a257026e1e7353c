/*
 * Lists up to four saved favorite passengers from the package-named SharedPreferences file and
 * opens FavoriDetay for one of them. onCreate reads the names FavoriAdi1 to FavoriAdi4 and shows a
 * button for each name found. It also sets the static Secim and yeniKisi, which FavoriDetay reads
 * in its own onCreate. Each way out of the list starts the detail screen by intent action and
 * finishes, and FavoriDetay reopens the list the same way. A delete-all button clears the whole
 * preference file after confirmation.
 */
package com.melletor.sanliurfaastor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

public class Favorilist extends Activity
{

		/**
		 * Read by FavoriDetay: true when the detail screen should create a new entry instead of
		 * editing the one numbered by Secim.
		 */
		public static boolean yeniKisi=false;
		/**
		 * Entry number as a string, shared with FavoriDetay; "0" means no entry is chosen.
		 */
		public static String Secim = "0";
		
		SharedPreferences islemKayit;
		
		/**
		 * Display names (name and surname) of entries 1 to 4, null when the key is absent.
		 */
		String ad1;
		String ad2;
		String ad3;
		String ad4;
 
    @Override
    protected void onStart()
    {
        super.onStart();
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
    }
    
    

	    @Override
		protected void onCreate(Bundle savedInstanceState)
		{
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.favorilerim);
	        
	        
			
			ImageView bannerImage=(ImageView) findViewById(R.id.imageBanner);
      Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b1.jpg").resize(1080, 256).into(bannerImage);	    	
	        
	        
	        
	        islemKayit = getSharedPreferences(this.getApplicationInfo().packageName, Context.MODE_PRIVATE); 
	        islemKayit.edit();
	        // The names must be loaded before the null checks below decide which buttons to show.
	        verileriOku();
	        // Secim starts at the stored entry count, so the add button can derive the next number
	        // from it.
	        Secim = islemKayit.getInt("Id",0)+"";
          
	        Button hepsiniSilButton = (Button) this.findViewById(R.id.hepsiniSilButton);

	        hepsiniSilButton.setOnClickListener(new View.OnClickListener()
					{
			  
							@Override
							public void onClick(View arg0)
							{
	        		  AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(Favorilist.this);
	        		  // Setting Dialog Message
	        		  alertdialogbuilder.setMessage("Favori yolcuları silmek istediğinize emin misiniz?" );
         		   			 
	        		  alertdialogbuilder.setPositiveButton( "Evet",
	        		      new DialogInterface.OnClickListener()
		        		  {
	        		      	@Override
	        		      	public void onClick(DialogInterface dialog, int which)
	        		      {
  	        		    	SharedPreferences prefs = getSharedPreferences(getApplicationInfo().packageName, Context.MODE_PRIVATE);
  	        		    	SharedPreferences.Editor editor = prefs.edit();
  	        		    	// clear removes every key in the file, including the Id count, so
  	        		    	// numbering restarts at 1 on the next add.
  	        		    	editor.clear();
  	        		    	editor.commit();
  	        		    	
  	  		    		  CharSequence text = "Favori yolcular silindi.";
                    int duration = Toast.LENGTH_LONG;
                    Toast toast = Toast.makeText(Favorilist.this, text , duration);
                    toast.show();

    	        		    // The list closes instead of redrawing, and this handler does not
    	        		    // reopen it.
    	        		    Favorilist.this.finish();
	        		      }
	        		      });
	        		              
	        		      // The negative listener is empty; AlertDialog dismisses itself when a
	        		      // button is clicked.
	        		      alertdialogbuilder.setNegativeButton( "Hayır",
	        		      new DialogInterface.OnClickListener() 
	        		      {
	        	          @Override
	        	          public void onClick(DialogInterface dialog, int which) 
	        	          {

	        	          	}
	        	        });
	        		      
        		      // Showing Alert Message
        		      alertdialogbuilder.show();
							}
	      	
					});	        
	        
	        // The delete-all button stays only when entry 1 exists; each entry button below is
	        // shown independently of the others.
	        if(ad1 != null)
	        {
	        	((LinearLayout) this.findViewById(R.id.lineerfavorlistesi)).setBackgroundResource(R.drawable.input_bg);
	        	Button profilyolcu = (Button) this.findViewById(R.id.profilyolcuButton);

	        	profilyolcu.setText(ad1);
	        	// 0 is View.VISIBLE.
	        	profilyolcu.setVisibility(0);
	        	profilyolcu.setOnClickListener(new View.OnClickListener()
						{
          		@Override
          		public void onClick(View arg0)
          		{
          			yeniKisi=false;
          			// Each entry button sets Secim to its own number and switches to edit mode
          			// before opening the detail screen.
          			Secim = "1";
          			startActivity(new Intent("com.melletor.sanliurfaastor.FAVORIDETAY"));
                finish();
          		}
	        		
	        	});
	        }
	        else
	        {
	        	hepsiniSilButton.setVisibility(View.GONE);
	        }
	        
	        if(ad2 !=null)
	        {
	        	((LinearLayout) this.findViewById(R.id.lineerfavorlistesi2)).setBackgroundResource(R.drawable.input_bg);
	        	Button yolcu2button = (Button) this.findViewById(R.id.yolcu2Button);
            yolcu2button.setText(ad2); 
            yolcu2button.setVisibility(0);
	        		yolcu2button.setOnClickListener(new View.OnClickListener()
								{
				  
										@Override
										public void onClick(View arg0)
										{
											yeniKisi=false;
											Secim = "2";
											startActivity(new Intent("com.melletor.sanliurfaastor.FAVORIDETAY"));
		                  finish();	
										}
          	
	        		  });
	        }
	        
	        if(ad3 != null)
	        {        	     	        
	        	((LinearLayout) this.findViewById(R.id.lineerfavorlistesi3)).setBackgroundResource(R.drawable.input_bg);
	        	Button yolcu3button = (Button) this.findViewById(R.id.yolcu3Button);
            yolcu3button.setText(ad3); 
            yolcu3button.setVisibility(0);
	        		yolcu3button.setOnClickListener(new View.OnClickListener()
			          {
					  
									@Override
									public void onClick(View arg0)
									{
										yeniKisi=false;
										Secim = "3";
										startActivity(new Intent("com.melletor.sanliurfaastor.FAVORIDETAY"));
										finish();
									}
          	
	        		  });
	        }
	        
	        if(ad4 != null)
	        {
	        	((LinearLayout) this.findViewById(R.id.lineerfavorlistesi4)).setBackgroundResource(R.drawable.input_bg);
      	  Button yolcu4button = (Button) this.findViewById(R.id.yolcu4Button);
      	  yolcu4button.setText(ad4); 
            yolcu4button.setVisibility(0);
	        		yolcu4button.setOnClickListener(new View.OnClickListener()
								{
					  
										@Override
										public void onClick(View arg0)
										{
											yeniKisi=false;
											Secim = "4";
											startActivity(new Intent("com.melletor.sanliurfaastor.FAVORIDETAY"));
		                  finish();
										}
          	
	        		  });
	        }
	        
	        
	        
	        
	        Button yenikisi = (Button) this.findViewById(R.id.yenikisiekle1);
	        
	        // When a fourth entry exists, the add button is hidden, which caps the list at four.
	        if(ad4 !=null)
	        	yenikisi.setVisibility(View.GONE);
	        
	        yenikisi.setOnClickListener(new View.OnClickListener()
					{
				  
							@Override
							public void onClick(View arg0)
							{
	        		  yeniKisi=true;
	        		  // Next entry number: with Id 2 stored, Secim becomes "3", the same number
	        		  // verileriKaydet computes as Id plus one.
	        		  Secim=""+(Integer.parseInt(Secim)+1);
	        			startActivity(new Intent("com.melletor.sanliurfaastor.FAVORIDETAY"));
		              finish();
							}
          	
	        		});
		}
	    
			/**
			 * Missing keys keep the current value as the default, which is null on the first read.
			 */
			public void verileriOku()
			{
				ad1 = islemKayit.getString("FavoriAdi1", ad1);
				ad2 = islemKayit.getString("FavoriAdi2", ad2);
				ad3 = islemKayit.getString("FavoriAdi3", ad3);
				ad4 = islemKayit.getString("FavoriAdi4", ad4);
			}

}
