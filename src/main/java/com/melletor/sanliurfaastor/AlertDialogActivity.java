/*
 * Shows a title and message received as the "hataBaslik" and "hataMesaj" extras and closes when a
 * button is tapped. The OK button returns RESULT_OK for the two summary titles and for the
 * update-prompt message, and otherwise just finishes. The second button is shown only for that
 * prompt and always just finishes.
 */
package com.melletor.sanliurfaastor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AlertDialogActivity extends Activity {
	   /**
	    * Both views are found in onCreate, so setDialogText works only after that has run.
	    */
	   TextView hataBaslikTV,hataMesajTV;
	   
	/**
	 * Returns false without calling the superclass, so the activity's own key handling, including
	 * the usual back-key behaviour, is skipped.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{ 
	        return false;
	} 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert_dialog);
		   hataBaslikTV=(TextView)findViewById(R.id.hataBaslik);
		   hataMesajTV=(TextView)findViewById(R.id.hataMesaj);
	        
		   Intent intent=getIntent();

		   String title=intent.getStringExtra("hataBaslik");

		   String message=intent.getStringExtra("hataMesaj");

		   setDialogText(title,message);
	       Button tamamButton = (Button) findViewById(R.id.buttonOK);
	       Button hayirButton = (Button) findViewById(R.id.buttonNo);
	       String Mesaj = "Uygulamanızın yeni özelliklerini kullanabilmeniz için güncellemek ister misiniz?";
	       // The second button is made visible only when the message equals this exact text; a
	       // missing extra gives null, which does not match.
	       if(Mesaj.equals(getIntent().getStringExtra("hataMesaj"))){
	    	   hayirButton.setVisibility(View.VISIBLE);
	       }
	       
	       tamamButton.setOnClickListener(new View.OnClickListener() {
	           public void onClick(View v) {
	        	   Intent intent=getIntent();
	        	   
	        	   		// Any other title or message finishes without setResult, which leaves the
	        	   		// caller with the default cancelled result.
	        	   		if("İŞLEM ÖZETİ".equals(intent.getStringExtra("hataBaslik"))){
	        	   		Intent returnIntent = new Intent();
	        	   		setResult(RESULT_OK,returnIntent);finish();
	        	   		}                           
	        	   		else if("İŞLEM SONUCU".equals(intent.getStringExtra("hataBaslik"))){
	        	   			Intent returnIntent = new Intent();
	        	   			setResult(RESULT_OK,returnIntent);finish();
		        	   		} 
	        	   		else if(Mesaj.equals(intent.getStringExtra("hataMesaj"))){
	        	   			Intent returnIntent = new Intent();
	        	   			setResult(RESULT_OK,returnIntent);finish();
			        	   }
	        	   		else{ 
		        	   		finish();
		        	   	}
	           }
	       });
	       
	       hayirButton.setOnClickListener(new View.OnClickListener() {
	           public void onClick(View v) {
	        		   finish();
	           }
	       });
		
	}
	/**
	 * Needs both text views already found by onCreate.
	 */
	public void setDialogText(String title,String mesaj){
        hataBaslikTV.setText(title);
        hataMesajTV.setText(mesaj);
	}

}
