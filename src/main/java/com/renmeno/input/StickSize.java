/*
 * Screen for a stick size offset from -30 to 60, read from the "sticksize" extra and shown on a
 * seek bar and label. Seek, cancel, OK, apply-to-all and default actions go to listener objects
 * built with this activity.
 */
package com.renmeno.input;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renmeno.prefs.PrefsHelper;
import com.mango.renmeno.R;

public class StickSize extends Activity {
    private Button defaultButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seekbar_sticksize);
        // the stored size is an offset from -30
        this.progress = (getIntent().getExtras().getInt("sticksize") + 30);
        this.seekBar = ((SeekBar) findViewById(R.id.stseekbar));
        // A maximum of 90 covers offsets -30 to 60; for example sticksize -5 gives progress 25,
        // and 60 gives 90.
        this.seekBar.setMax(90);
        this.seekBar.setProgress(this.progress);
        this.valueText = ((TextView) findViewById(R.id.stsize));
        // The label undoes the shift, so progress 25 shows " -5".
        this.valueText.setText(" " + (this.progress - 30));

        this.seekBar.setOnSeekBarChangeListener(new StickSeekListener(this));
        this.cancle = ((Button) findViewById(R.id.stButtonCancle));
        this.cancle.setOnClickListener(new StickCancelListener(this));
        this.ok = ((Button) findViewById(R.id.stButtonOK));
        this.ok.setOnClickListener(new StickOkListener(this));

        this.okAll = ((Button) findViewById(R.id.stButtonOKAll));
        this.okAll.setText(PrefsHelper.getApplyAllText(this));
        this.okAll.setOnClickListener(new StickOkAllListener(this));

        this.defaultButton = ((Button) findViewById(R.id.stButtonDefault));
        this.defaultButton.setOnClickListener(new StickDefaultListener(this));
    }

    SeekBar seekBar;
    TextView valueText = null;
    private Button cancle;
    private Button ok;
    private Button okAll;
    /**
     * Holds the shifted seek position (offset + 30) and is package-private for the listeners.
     */
    int progress = 0;
}
