package com.melletor.sanliurfaastor;

import android.content.Context;

import java.util.Calendar;

/**
 * The date slider of sign-up and the saved passenger screen (birth dates).
 */
public class AlternativeDateSlider extends DateSlider {

	public AlternativeDateSlider(Context context, OnDateSetListener l, Calendar calendar, Calendar minTime, Calendar maxTime) {
		super(context, l, calendar, minTime, maxTime);
	}
}
