/*
 * Lets the user pick a date in a DefaultDateSlider dialog and writes the chosen date into a label.
 * The button calls showDialog with DEFAULTDATESELECTOR_ID, onCreateDialog builds the slider for
 * that id, and the slider reports the choice through mDateSetListener.
 */
package com.melletor.sanalkirsehir;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Calendar;

public class MinimalDemo extends Activity {
    /**
     * Passed to showDialog and matched in onCreateDialog. Both must use the same value.
     */
    static final int DEFAULTDATESELECTOR_ID = 0;
    private TextView dateText;

    private DateSlider.OnDateSetListener mDateSetListener =
            new DateSlider.OnDateSetListener() {
                // The format prints the day of month without padding, the full month name in the
                // default locale, and the four-digit year.
                public void onDateSet(DateSlider view, Calendar selectedDate) {
                    // update the dateText view with the corresponding date
                    dateText.setText(String.format("The chosen date:%n%te. %tB %tY", selectedDate, selectedDate, selectedDate));
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_main);

        // capture our View elements
        dateText = (TextView) findViewById(R.id.selectedDateLabel);

        // register the defaultButton to trigger the default
        // DefaultDateSlider dialog
        Button defaultButton = (Button)
                findViewById(R.id.defaultDateSelectButton);
        defaultButton.setOnClickListener(new View.OnClickListener() {
            public void onClick (View arg0) {
                showDialog(DEFAULTDATESELECTOR_ID);
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        DateSlider slider = null;
        // The slider opens at the current date and time.
        Calendar c = Calendar.getInstance();
        switch (id) {
            case DEFAULTDATESELECTOR_ID:
                slider = new DefaultDateSlider(this,
                        mDateSetListener,
                        c);
                return slider;
        }
        // Any unknown dialog id yields null.
        return slider;
    }
}
