/*
 * Describes a time span with start and end times, display text and an out-of-bounds flag, copyable
 * from a TimeObject or another view.
 */
package com.melletor.malatyakernek.timeview;

import com.melletor.malatyakernek.TimeObject;

public interface TimeView {
    long getEndTime();

    long getStartTime();

    String getTimeText();

    boolean isOutOfBounds();

    void setOutOfBounds(boolean outOfBounds);

    void setVals(TimeObject timeObject);

    void setVals(TimeView timeView);
}
