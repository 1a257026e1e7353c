/*
 * Declares a view for a time range and its text, set from a TimeObject or copied from another
 * TimeView.
 */
package com.melletor.sanliurfaastor.timeview;

import com.melletor.sanliurfaastor.TimeObject;

public interface TimeView
{
	long getStartTime();

	long getEndTime();

	void setOutOfBounds(boolean b);

	boolean isOutOfBounds();

	void setVals(TimeObject o);

	void setVals(TimeView o);

	String getTimeText();
}
