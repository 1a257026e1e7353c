/*
 * Lists up to four saved favorite passengers and hands the chosen one to FavoriDetay through the
 * static Secim and yeniKisi. verileriOku reads names from the keys FavoriAdi1 to FavoriAdi4 in the
 * package-named preference file. Each slot that has a name gets a visible button, which sets Secim
 * to that slot's number and opens the detail screen. The add button opens the detail screen for
 * slot Id+1 and is hidden once slot 4 is filled. Delete-all clears the whole preference file after
 * a confirmation dialog.
 */
package com.melletor.hataygunsas;

import android.app.Activity;
import android.app.AlertDialog;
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

public class Favorilist  extends Activity
{
	/**
	 * Names of slots 1 to 4, or null when that slot's key is absent.
	 */
	String ad1,ad2,ad3,ad4;
	SharedPreferences islemKayit;
	/**
	 * Shared with FavoriDetay: true when the detail screen should create a new entry rather than
	 * load one.
	 */
	public static boolean yeniKisi=false;
	/**
	 * Slot number as a string, "1" to "4" for an entry and "0" when none is selected; FavoriDetay
	 * reads it to pick keys and to decide which fields to show.
	 */
	public static String Secim="0";
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorilerim);


		ImageView bannerImage = (ImageView) findViewById(R.id.imageBanner);
		Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b1.jpg").resize(1080,256).into(bannerImage);


		islemKayit= getSharedPreferences(getApplicationInfo().packageName,MODE_PRIVATE);
		islemKayit.edit();
		
		verileriOku();
		
		// Starts as the highest stored slot number, e.g. "2" after two entries were saved, so the
		// add button can step from it.
		Secim = ""+islemKayit.getInt("Id", 0);

		Button hepsiniSilButton=(Button) findViewById(R.id.hepsiniSilButton);
		hepsiniSilButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(Favorilist.this);
				  alertdialogbuilder.setMessage("Favori yolcuları silmek istediğinize emin misiniz?");
				  alertdialogbuilder.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
				 
				   public void onClick(DialogInterface dialog, int which) {

					   // clear removes every key in this file, including Id, so numbering restarts
					   // at slot 1 afterwards.
					   SharedPreferences prefs= getSharedPreferences(getApplicationInfo().packageName,MODE_PRIVATE);
					   SharedPreferences.Editor prefsEditor = prefs.edit();
					   prefsEditor.clear();
					   prefsEditor.commit();

					   int duration = Toast.LENGTH_LONG;
					   Toast toast = Toast.makeText(Favorilist.this, "Favori yolcular silindi.", duration);
					   toast.show();
					   finish();

				   }
				  });
				  alertdialogbuilder.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
					 
					   public void onClick(DialogInterface dialog, int which) {
					   }
					});				  
				  alertdialogbuilder.show();
			}
		});
		
		// When slot 1 has no name, the delete-all button is hidden.
		if(ad1!=null)
			{
				LinearLayout profilelinear = (LinearLayout)findViewById(R.id.lineerfavorlistesi);
				profilelinear.setBackgroundResource(R.drawable.input_bg);
				Button profilyolcu=(Button) findViewById(R.id.profilyolcuButton);
				profilyolcu.setText(ad1);
				profilyolcu.setVisibility(View.VISIBLE);
				profilyolcu.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens slot 1 for editing; this screen finishes, and the detail screen
						// returns by starting the list again.
						yeniKisi=false;
						Secim="1";
						startActivity(new Intent("com.melletor.hataygunsas.FAVORIDETAY"));
						finish();
						
					}
				});
			}
		else
			{
				hepsiniSilButton.setVisibility(View.GONE);
			}
			
		if(ad2!=null)
			{
				LinearLayout linear2 = (LinearLayout)findViewById(R.id.lineerfavorlistesi2);
				linear2.setBackgroundResource(R.drawable.input_bg);
				
				Button yolcu2button=(Button) findViewById(R.id.yolcu2Button);
				yolcu2button.setText(ad2);
				yolcu2button.setVisibility(View.VISIBLE);
				yolcu2button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						yeniKisi=false;
						Secim="2";
						startActivity(new Intent("com.melletor.hataygunsas.FAVORIDETAY"));
						finish();
						
					}
				});
			}
		if(ad3!=null)
			{
				LinearLayout linear3 = (LinearLayout)findViewById(R.id.lineerfavorlistesi3);
				linear3.setBackgroundResource(R.drawable.input_bg);
				Button yolcu3button=(Button) findViewById(R.id.yolcu3Button);
				yolcu3button.setText(ad3);
				yolcu3button.setVisibility(View.VISIBLE);
				yolcu3button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						yeniKisi=false;
						Secim="3";
						startActivity(new Intent("com.melletor.hataygunsas.FAVORIDETAY"));
						finish();
						
					}
				});		
			}
		if(ad4!=null)
			{
				LinearLayout linear4 = (LinearLayout)findViewById(R.id.lineerfavorlistesi4);
				linear4.setBackgroundResource(R.drawable.input_bg);
				Button yolcu4button=(Button) findViewById(R.id.yolcu4Button);
				yolcu4button.setText(ad4);
				yolcu4button.setVisibility(View.VISIBLE);
				yolcu4button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						yeniKisi=false;
						Secim="4";
						startActivity(new Intent("com.melletor.hataygunsas.FAVORIDETAY"));
						finish();
						
					}
				});		
			}
				
		Button yenikisi=(Button) findViewById(R.id.yenikisiekle1);
		// Four slots is the limit, so adding is hidden once FavoriAdi4 exists.
		if(ad4!=null)yenikisi.setVisibility(View.GONE);
		yenikisi.setOnClickListener(new Button.OnClickListener() {	
			public void onClick(View view) 
			{	yeniKisi=true;
				// Picks the slot after Id: with Id 2, Secim becomes "3", which matches the idf++
				// in FavoriDetay.verileriKaydet.
				Secim=""+(Integer.parseInt(Secim)+1);
				startActivity(new Intent("com.melletor.hataygunsas.FAVORIDETAY"));
				finish();		
			}
		});
	}	
	
	/**
	 * getString falls back to the field's current value, which is null on the first run, so a
	 * missing key leaves that slot null.
	 */
	public void verileriOku()
	{
		ad1 = islemKayit.getString("FavoriAdi1",ad1);
		ad2 = islemKayit.getString("FavoriAdi2",ad2);
		ad3 = islemKayit.getString("FavoriAdi3",ad3);
		ad4 = islemKayit.getString("FavoriAdi4",ad4);
	}

}
