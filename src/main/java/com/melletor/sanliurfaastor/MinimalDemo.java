package com.melletor.sanliurfaastor;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Calendar;

public class MinimalDemo extends Activity {

    /* example constant used as a dialog ID */
    static final int DEFAULTDATESELECTOR_ID = 0;
    /* the label for selected date */
    private TextView dateText;

    // Date listeners used for the dialogs
    private DateSlider.OnDateSetListener mDateSetListener = new DateSlider.OnDateSetListener() {
        // %n is a line break. The day is printed without a leading zero, followed by the full
        // month name and four-digit year, all from the same Calendar.
        public void onDateSet(DateSlider view, Calendar selectedDate) {
            // update the dateText view with the corresponding date
            dateText.setText(String.format("The chosen date:%n%te. %tB %tY", selectedDate, selectedDate, selectedDate));
        }
    };

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_main);
        
        // initialize the dateText view
        dateText = (TextView) findViewById(R.id.selectedDateLabel);

        // initialize the date select button. It launches the picker dialog when clicked.
        Button defaultButton = (Button) findViewById(R.id.defaultDateSelectButton);
        defaultButton.setOnClickListener(new Button.OnClickListener() {
            // launches the DefaultDateSlider created in onCreateDialog
            public void onClick(View arg0) {
                showDialog(DEFAULTDATESELECTOR_ID);
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        final Calendar c = Calendar.getInstance();

        Dialog d = null;
        switch (id) {
            case DEFAULTDATESELECTOR_ID:
                d = new DefaultDateSlider(this, mDateSetListener, c);
                break;
        }
        return d;
    }
}
