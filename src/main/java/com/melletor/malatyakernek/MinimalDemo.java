package com.melletor.malatyakernek;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Calendar;

public class MinimalDemo extends Activity {

    /**
     * Dialog id passed to showDialog and matched in onCreateDialog.
     */
    static final int DEFAULTDATESELECTOR_ID = 0;

    private TextView dateText;

    // The callback received when the user "sets" the date in the dialog
    private DateSlider.OnDateSetListener mDateSetListener =
            new DateSlider.OnDateSetListener() {
                public void onDateSet(DateSlider view, Calendar selectedDate) {
                    // %te is the day without padding, %tB the full month name and %tY the
                    // four-digit year. All three read the same Calendar.
                    dateText.setText(
                            String.format("The chosen date:%n%te. %tB %tY", selectedDate, selectedDate, selectedDate));
                }
            };

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_main);

        dateText = (TextView) findViewById(R.id.selectedDateLabel);

        // Default date selector
        Button defaultButton = (Button) findViewById(R.id.defaultDateSelectButton);
        defaultButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                showDialog(DEFAULTDATESELECTOR_ID);
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // An unknown id returns null, so no dialog is shown.
        Dialog dialog = null;
        //Use the current date as the default date in the date picker
        final Calendar c = Calendar.getInstance();
        switch(id) {
            case DEFAULTDATESELECTOR_ID:
                // Managed dialogs are created once per id and reused. The default date is
                // therefore the moment the dialog was first opened.
                dialog = new DefaultDateSlider(this,mDateSetListener,c);
                break;
        }
        return dialog;
    }
}
