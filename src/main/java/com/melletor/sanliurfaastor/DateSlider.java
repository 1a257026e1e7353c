package com.melletor.sanliurfaastor;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Date choice dialog: -/+ buttons step the day, month and year, always kept within minTime and
 * maxTime (null means no bound). "Tamam" hands a copy of the date to the listener and closes.
 */
public class DateSlider extends Dialog {

	public interface OnDateSetListener {
		public void onDateSet(DateSlider view, Calendar selectedDate);
	}

	private OnDateSetListener onDateSetListener;
	// A copy, so the caller's calendars (Ara passes the same one as initial and min) stay as given.
	private Calendar mTime;
	private Calendar minTime, maxTime;
	TextView tarihText;

	public DateSlider(Context context, OnDateSetListener l, Calendar initialTime, Calendar minTime, Calendar maxTime) {
		super(context);
		this.onDateSetListener = l;
		this.mTime = (Calendar) initialTime.clone();
		this.minTime = minTime;
		this.maxTime = maxTime;
		setTitle("Tarih Seçiniz");
		setContentView(R.layout.dateslider);
		tarihText = (TextView) findViewById(R.id.dsTarih);
		adimButonu(R.id.dsGunEksi, Calendar.DAY_OF_MONTH, -1);
		adimButonu(R.id.dsGunArti, Calendar.DAY_OF_MONTH, 1);
		adimButonu(R.id.dsAyEksi, Calendar.MONTH, -1);
		adimButonu(R.id.dsAyArti, Calendar.MONTH, 1);
		adimButonu(R.id.dsYilEksi, Calendar.YEAR, -1);
		adimButonu(R.id.dsYilArti, Calendar.YEAR, 1);
		findViewById(R.id.dsTamam).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (onDateSetListener != null)
					onDateSetListener.onDateSet(DateSlider.this, (Calendar) mTime.clone());
				dismiss();
			}
		});
		sinirla();
	}

	private void adimButonu(int id, final int alan, final int miktar) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mTime.add(alan, miktar);
				sinirla();
			}
		});
	}

	/** Clamps the date into minTime..maxTime and shows it. */
	private void sinirla() {
		if (minTime != null && mTime.before(minTime))
			mTime.setTimeInMillis(minTime.getTimeInMillis());
		if (maxTime != null && mTime.after(maxTime))
			mTime.setTimeInMillis(maxTime.getTimeInMillis());
		tarihText.setText(String.format("%te %tB %tY %tA", mTime, mTime, mTime, mTime));
	}
}
