/*
 * Shows a button that opens a DefaultDateSlider dialog and writes the picked date into a label.
 * The dialog goes through the activity's managed-dialog calls: showDialog leads to onCreateDialog,
 * which starts the slider at the current time.
 */
package com.melletor.hataygunsas;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Calendar;

/**
 * A simple demo how to use the DateSlider components.
 *
 */
public class MinimalDemo extends Activity {

    static final int DEFAULTDATESELECTOR_ID = 0;

    private TextView dateText;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_main);

        dateText = (TextView) findViewById(R.id.selectedDateLabel);

        Button defaultButton = (Button) findViewById(R.id.defaultDateSelectButton);        
        defaultButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showDialog(DEFAULTDATESELECTOR_ID);
            }
        });

    }
    
    /**
     * Writes the chosen Calendar as day of month and full month name, then the year, after a line
     * break. The same Calendar fills all three conversions.
     */
    private DateSlider.OnDateSetListener mDateSetListener =
            new DateSlider.OnDateSetListener() {

                public void onDateSet(DateSlider view, Calendar selectedDate) {
                    dateText.setText(String.format("The chosen date:%n%te. %tB %tY",
                            selectedDate, selectedDate, selectedDate));
                }
            };


    @Override
    protected Dialog onCreateDialog(int id) {
        Calendar c = Calendar.getInstance();
        DefaultDateSlider slider = null;
        // Any id other than DEFAULTDATESELECTOR_ID leaves slider null, and null is returned.
        switch (id) {
        case DEFAULTDATESELECTOR_ID:
            slider = new DefaultDateSlider(this, mDateSetListener, c);
            break;
        }

        return slider;
    }
}
