/*
 * Shows a title and message, passed as the extras "hataBaslik" and "hataMesaj", on a dialog-style
 * screen and closes it on a button press. The OK button sets RESULT_OK for the caller before
 * finishing, but only for two known titles or the update-prompt message. For any other title it
 * just finishes. The No button appears only for that update prompt and finishes without setting a
 * result.
 */
package com.melletor.hataygunsas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AlertDialogActivity extends Activity {
	TextView hataBaslikTV;
	TextView hataMesajTV;
	/**
	 * Does not call the superclass, so Activity's own key handling is skipped for every key and
	 * each key is reported as unhandled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	return false;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert_dialog);
		hataBaslikTV = (TextView) findViewById(R.id.hataBaslik);
		hataMesajTV = (TextView) findViewById(R.id.hataMesaj);

		Intent intent = getIntent();
		String title = intent.getStringExtra("hataBaslik");
		String message = intent.getStringExtra("hataMesaj");

		setDialogText(title, message);
		
		Button tamamButton = (Button) findViewById(R.id.buttonOK);	
		Button hayirButton = (Button) findViewById(R.id.buttonNo);	
		// The update prompt is recognised only by an exact match on the message text, and only
		// then is the No button made visible.
		if("Uygulamanızın yeni özelliklerini kullanabilmeniz için güncellemek ister misiniz?".equals(getIntent().getStringExtra("hataMesaj"))){
			hayirButton.setVisibility(View.VISIBLE);
		}		
		tamamButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = getIntent();				
				// Only these three cases hand RESULT_OK to a caller that used
				// startActivityForResult; the final else finishes without setting any result.
				if("İŞLEM ÖZETİ".equals(intent.getStringExtra("hataBaslik"))){
					Intent returnIntent=new Intent();
					setResult(RESULT_OK,returnIntent);
					finish();	
				
				}else if("İŞLEM SONUCU".equals(intent.getStringExtra("hataBaslik"))){
					Intent returnIntent = new Intent();
					setResult(RESULT_OK, returnIntent);
					finish();
					
				}else if("Uygulamanızın yeni özelliklerini kullanabilmeniz için güncellemek ister misiniz?".equals(intent.getStringExtra("hataMesaj"))){
					Intent returnIntent = new Intent();
					setResult(RESULT_OK, returnIntent);
					finish();
					
				} else {
					finish();	
				}
			}
		});
		hayirButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Expects onCreate to have bound both TextViews first.
	 */
	public void setDialogText(String title, String message) {

		hataBaslikTV.setText(title);
		hataMesajTV.setText(message);
	}

}
