/*
 * Shows a dialog-styled screen whose title and message come from the "hataBaslik" and "hataMesaj"
 * intent extras. The OK button finishes the screen, setting RESULT_OK first only for the two
 * summary titles or the update prompt message. The No button is made visible only for that update
 * prompt, and it finishes without setting a result.
 */
package com.melletor.malatyakernek;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AlertDialogActivity extends Activity{
	TextView hataBaslikTV;
	TextView hataMesajTV;
	/**
	 * Returns false without calling super, so the Activity's default key-down handling is skipped
	 * for every key.
	 */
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
		String title = (String)intent.getStringExtra("hataBaslik");
		String message= (String)intent.getStringExtra("hataMesaj");
		setDialogText(title,message);
		final Button tamamButton=(Button)findViewById(R.id.buttonOK);	
final Button hayirButton=(Button)findViewById(R.id.buttonNo);
// The message is compared by exact text, so any change to the update prompt wording must be made
// in both places.
if("Uygulamanızın yeni özelliklerini kullanabilmeniz için güncellemek ister misiniz?".equals(getIntent().getStringExtra("hataMesaj")))
{
hayirButton.setVisibility(View.VISIBLE);
}

tamamButton.setOnClickListener(new View.OnClickListener() {     

	public void onClick(View v) {
	    		Intent intent=getIntent();
	    		
	    		// The three matching cases pass RESULT_OK back to a caller that started this
	    		// screen for a result; the final branch sets no result, so the caller gets the
	    		// platform default of RESULT_CANCELED.
	    		if("İŞLEM ÖZETİ".equals(intent.getStringExtra("hataBaslik") ))
	    		{
	   			 Intent returnIntent = new Intent();
	   			 setResult(RESULT_OK,returnIntent);
	   			AlertDialogActivity.this.finish();
	    			
	    		}
	    		else  if("İŞLEM SONUCU".equals(intent.getStringExtra("hataBaslik") ))
	    		{
	   			 Intent returnIntent = new Intent();
	   			 setResult(RESULT_OK,returnIntent);
	   			AlertDialogActivity.this.finish();   			
	    		}
	    		else  if("Uygulamanızın yeni özelliklerini kullanabilmeniz için güncellemek ister misiniz?".equals(intent.getStringExtra("hataMesaj") ))
	    		{
		   			 Intent returnIntent = new Intent();
		   			 setResult(RESULT_OK,returnIntent);
		   			AlertDialogActivity.this.finish();   			
		    		}
	    		else 
	    		{
	    			AlertDialogActivity.this.finish();
	    		}
		
	}
});
hayirButton.setOnClickListener(new View.OnClickListener() {     

public void onClick(View v) {
	AlertDialogActivity.this.finish();
}
});
}	
	
	
	/**
	 * Relies on both text view fields, which onCreate fills from the layout before calling this.
	 */
	public void setDialogText(String title,String message){
		hataBaslikTV.setText(title);
		hataMesajTV.setText(message);
	}
	

}
