package com.melletor.sanliurfaastor;

import android.content.Context;

import java.util.Calendar;

/**
 * The date slider of the search screen and the trip list.
 */
public class DefaultDateSlider extends DateSlider {

	public DefaultDateSlider(Context context, OnDateSetListener l, Calendar calendar, Calendar minTime, Calendar maxTime) {
		super(context, l, calendar, minTime, maxTime);
	}

	/** No bounds. */
	public DefaultDateSlider(Context context, OnDateSetListener l, Calendar calendar) {
		this(context, l, calendar, null, null);
	}
}
