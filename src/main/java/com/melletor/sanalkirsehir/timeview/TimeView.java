/*
 * Contract for a time span with start and end times, display text, an out-of-bounds flag and value
 * copying.
 */
package com.melletor.sanalkirsehir.timeview;

import com.melletor.sanalkirsehir.TimeObject;

public interface TimeView{

    void setVals(TimeObject timeObject);

    void setVals(TimeView timeView);

    String getTimeText();

    long getStartTime();

    long getEndTime();

    boolean isOutOfBounds();

    void setOutOfBounds(boolean b);

}
