package com.melletor.sanliurfaastor;

/**
 * A time range and its display text, the values TimeView.setVals(TimeObject) takes over.
 */
public class TimeObject {
	public final CharSequence text;
	public final long startTime, endTime;

	public TimeObject(CharSequence text, long startTime, long endTime) {
		this.text = text;
		this.startTime = startTime;
		this.endTime = endTime;
	}
}
