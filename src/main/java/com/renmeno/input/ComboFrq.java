/*
 * Screen for a combo frequency value from 1 to 6. It reads the value from the launching intent's
 * "combofrq" extra, shows it on a seek bar and a label, and hands the seek, cancel, OK and default
 * actions to listener objects built with this activity.
 */
package com.renmeno.input;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mango.renmeno.R;

public class ComboFrq extends Activity {
    private Button defaultButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seekbar_combo);
        // The seek bar counts from 0, so the value is stored minus one; for example an extra of 4
        // gives progress 3 and the label " 4". A missing key reads as 0, giving -1.
        this.progress = (getIntent().getExtras().getInt("combofrq") - 1);
        this.seekBar = ((SeekBar) findViewById(R.id.seekbar));
        // A maximum of 5 gives positions 0 to 5, which are the values 1 to 6.
        this.seekBar.setMax(5);
        this.seekBar.setProgress(this.progress);
        this.valueText = ((TextView) findViewById(R.id.curvalue));
        this.valueText.setText(" " + (this.progress + 1));
        this.seekBar.setOnSeekBarChangeListener(new ComboSeekListener(this));
        this.cancle = ((Button) findViewById(R.id.ComboCancle));
        this.cancle.setOnClickListener(new ComboCancelListener(this));
        this.ok = ((Button) findViewById(R.id.ComboOK));
        this.ok.setOnClickListener(new ComboOkListener(this));
        this.defaultButton = ((Button) findViewById(R.id.ComboDefault));
        this.defaultButton.setOnClickListener(new ComboDefaultListener(this));
    }

    SeekBar seekBar = null;
    TextView valueText = null;
    private Button cancle;
    /**
     * Package-private, like seekBar and valueText, so the listeners that receive this activity can
     * read and change it.
     */
    int progress = 0;
    private Button ok;
}
