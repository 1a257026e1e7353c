/*
 * Shows up to four saved favourite passengers, read from the package-named preferences under
 * FavoriAdi1 to FavoriAdi4. Each stored name makes its button visible; tapping it sets the static
 * Secim to that slot and yeniKisi to false, then opens the detail screen by intent action and
 * finishes. The add button sets yeniKisi true and Secim to the stored Id plus one, and it is
 * hidden once slot 4 has a name. Delete-all clears the whole preferences file after a
 * confirmation.
 */
package com.melletor.sanalkirsehir;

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

public class Favorilist extends Activity {
	String ad1;
	String ad2;
	String ad3;
	String ad4;
	SharedPreferences islemKayit;
	/**
	 * True when the detail screen should create a new slot; false when it edits the slot in Secim.
	 */
	public static boolean yeniKisi=false;
	/**
	 * Selected slot as a decimal string, with "0" meaning none; FavoriDetay reads it and resets
	 * it.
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
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.favorilerim);
				
		final ImageView bannerImage = (ImageView) findViewById(R.id.imageBanner);		
		Picasso.with(this)  
				.load(	getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b1.jpg").resize(1080, 256)
				.into( bannerImage );   	
		
		islemKayit = getSharedPreferences(getApplicationInfo().packageName, MODE_PRIVATE);
		islemKayit.edit();
		// Names must be loaded before the buttons below are set up.
		verileriOku();
		// Starts at the highest stored slot so that adding picks the next one: Id 2 gives "2" and
		// then "3"; with no saves it gives "0" and then "1".
		Secim="" + islemKayit.getInt("Id", 0);
		
	    final Button hepsiniSilButton = (Button) findViewById(R.id.hepsiniSilButton);
		hepsiniSilButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(Favorilist.this);
				alertdialogbuilder.setMessage("Favori yolcuları silmek istediğinize emin misiniz?");          
				alertdialogbuilder.setPositiveButton("Evet", new DialogInterface.OnClickListener() {           
					@Override
					public void onClick(DialogInterface dialog, int which) {              
						// Kayıtlarınızı Deterzenlemek İçin
						SharedPreferences islemKayit = getSharedPreferences(getApplicationInfo().packageName, MODE_PRIVATE);
						SharedPreferences.Editor islemKayitEditor = islemKayit.edit(); 
						// Removes every key in this file, including Id and the shared e-mail and
						// phone.
						islemKayitEditor.clear();
						islemKayitEditor.commit();		
						String duraMesaji = "Favori yolcular silindi.";
						int duration = Toast.LENGTH_LONG;
						Toast toast = Toast.makeText(Favorilist.this, duraMesaji, duration);
						toast.show();
						// Closes the list without reopening it.
						finish();				
					}
				});
				alertdialogbuilder.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {           
					@Override
					public void onClick(DialogInterface dialog, int which) {              
						// Do nothing     
						}
				});             
				alertdialogbuilder.show();         
			}
		});	
			
		// Delete-all stays visible only when slot 1 has a name.
		if(!(ad1==null))	{
			LinearLayout buttonLayout = (LinearLayout) findViewById(R.id.lineerfavorlistesi);
			buttonLayout.setBackgroundResource(R.drawable.input_bg);
			Button profilyolcu = (Button) findViewById(R.id.profilyolcuButton);
			profilyolcu.setText(ad1);
			profilyolcu.setVisibility(View.VISIBLE);
			profilyolcu.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						yeniKisi=false;
						// The slot number is fixed per button, here 1.
						Favorilist.Secim="1";
						startActivity(new Intent("com.melletor.sanalkirsehir.FAVORIDETAY"));	
						finish();
					}
				});	
		}
		else	{
			hepsiniSilButton.setVisibility(View.GONE);
		}
		
		// Slots 2 to 4 repeat the slot 1 setup but do not affect the delete button.
		if(!(ad2==null))	{
			LinearLayout buttonLayout2 = (LinearLayout) findViewById(R.id.lineerfavorlistesi2);
			buttonLayout2.setBackgroundResource(R.drawable.input_bg);
			Button yolcu2button = (Button) findViewById(R.id.yolcu2Button);
			yolcu2button.setText(ad2);
			yolcu2button.setVisibility(View.VISIBLE);
			yolcu2button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						yeniKisi=false;
						Favorilist.Secim="2";
						startActivity(new Intent("com.melletor.sanalkirsehir.FAVORIDETAY"));	
						finish();
					}
				});	
		}
		
		if(!(ad3==null))	{
			LinearLayout buttonLayout3 = (LinearLayout) findViewById(R.id.lineerfavorlistesi3);
			buttonLayout3.setBackgroundResource(R.drawable.input_bg);
			Button yolcu3button = (Button) findViewById(R.id.yolcu3Button);
			yolcu3button.setText(ad3);
			yolcu3button.setVisibility(View.VISIBLE);
			yolcu3button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						yeniKisi=false;
						Favorilist.Secim="3";
						startActivity(new Intent("com.melletor.sanalkirsehir.FAVORIDETAY"));	
						finish();
					}
				});	
		}

		if(!(ad4==null))	{
			LinearLayout buttonLayout4 = (LinearLayout) findViewById(R.id.lineerfavorlistesi4);
			buttonLayout4.setBackgroundResource(R.drawable.input_bg);
			Button yolcu4button = (Button) findViewById(R.id.yolcu4Button);
			yolcu4button.setText(ad4);
			yolcu4button.setVisibility(View.VISIBLE);
			yolcu4button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						yeniKisi=false;
						Favorilist.Secim="4";
						startActivity(new Intent("com.melletor.sanalkirsehir.FAVORIDETAY"));	
						finish();
					}
				});	
		}
		
		final Button yenikisi = (Button) findViewById(R.id.yenikisiekle1);
		// Four slots is the limit this screen can show.
		if(ad4!=null)
		{
			yenikisi.setVisibility(View.GONE);
		}
		yenikisi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					yeniKisi=true;
					// Secim still holds the stored Id set in onCreate, so this yields Id plus one.
					Favorilist.Secim=(Integer.parseInt(Favorilist.Secim)+1)+"";
					startActivity(new Intent("com.melletor.sanalkirsehir.FAVORIDETAY"));	
					finish();
				}
			});			
	}
	
	/**
	 * A missing key leaves the field null, which keeps that slot's button hidden.
	 */
	public void verileriOku()
	{
		ad1=islemKayit.getString("FavoriAdi1", ad1);
		ad2=islemKayit.getString("FavoriAdi2", ad2);
		ad3=islemKayit.getString("FavoriAdi3", ad3);
		ad4=islemKayit.getString("FavoriAdi4", ad4);
	}
}
