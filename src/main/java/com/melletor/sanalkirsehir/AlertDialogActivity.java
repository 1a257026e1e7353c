/*
 * Shows a dialog-style screen with the title and message passed in the "hataBaslik" and
 * "hataMesaj" intent extras. The OK button always finishes the screen, and sets RESULT_OK only for
 * the two summary titles or the update question. The No button is made visible only for that
 * update question and finishes without setting a result. Callers that start this screen for a
 * result therefore get RESULT_CANCELED, the Activity default, in every other case.
 */
package com.melletor.sanalkirsehir;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AlertDialogActivity extends Activity {

	TextView hataBaslikTV, hataMesajTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert_dialog);

		hataBaslikTV = (TextView) findViewById(R.id.hataBaslik);
		hataMesajTV = (TextView) findViewById(R.id.hataMesaj);

		Intent intent = this.getIntent();
		String title = intent.getStringExtra("hataBaslik");
		String message = intent.getStringExtra("hataMesaj");
		setDialogText(title, message);

		final Button tamamButton = (Button) findViewById(R.id.buttonOK);
		final Button hayirButton = (Button) findViewById(R.id.buttonNo);

		// The No button becomes visible only for this exact message text; any other wording leaves
		// it in its layout state.
		if ("Uygulamanızın yeni özelliklerini kullanabilmeniz için güncellemek ister misiniz?"
				.equals(getIntent().getStringExtra("hataMesaj"))) {

			hayirButton.setVisibility(View.VISIBLE);

		}

		tamamButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = getIntent();

				// These three branches set RESULT_OK with an empty intent before finishing, so a
				// caller waiting for a result can tell them apart from the final branch, which
				// leaves the default result.
				if ("İŞLEM ÖZETİ".equals(intent.getStringExtra("hataBaslik"))) {
					Intent returnIntent = new Intent();
					setResult(RESULT_OK, returnIntent);
					finish();

				} else if ("İŞLEM SONUCU".equals(intent
						.getStringExtra("hataBaslik"))) {

					Intent returnIntent = new Intent();
					setResult(RESULT_OK, returnIntent);
					finish();

				} else if ("Uygulamanızın yeni özelliklerini kullanabilmeniz için güncellemek ister misiniz?"
						.equals(intent.getStringExtra("hataMesaj"))) {

					Intent returnIntent = new Intent();
					setResult(RESULT_OK, returnIntent);
					finish();

				} else {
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

	public void setDialogText(String title, String message) {

		hataBaslikTV.setText(title);
		hataMesajTV.setText(message);

	}

	/**
	 * Reports every key as unhandled without calling the superclass, so the Activity's own default
	 * key handling is not run here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return false;

	}

}
