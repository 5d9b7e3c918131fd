/*
 * Screen for a button size offset from -30 to 30, read from the "keysize" extra and shown on a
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

public class InputSize extends Activity {
    private Button defaultButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seekbar_btsize);
        // the stored size is an offset from -30
        this.progress = (getIntent().getExtras().getInt("keysize") + 30);
        this.seekBar = ((SeekBar) findViewById(R.id.btseekbar));
        // A maximum of 60 covers offsets -30 to 30; for example keysize 12 gives progress 42, and
        // keysize -30 gives 0.
        this.seekBar.setMax(60);
        this.seekBar.setProgress(this.progress);
        this.valueText = ((TextView) findViewById(R.id.btsize));
        // The label undoes the shift, so progress 42 shows " 12".
        this.valueText.setText(" " + (this.progress - 30));

        this.seekBar.setOnSeekBarChangeListener(new SizeSeekListener(this));
        this.cancle = ((Button) findViewById(R.id.btButtonCancle));
        this.cancle.setOnClickListener(new SizeCancelListener(this));
        this.ok = ((Button) findViewById(R.id.btButtonOK));
        this.ok.setOnClickListener(new SizeOkListener(this));

        this.okAll = ((Button) findViewById(R.id.btButtonOKAll));
        this.okAll.setText(PrefsHelper.getApplyAllText(this));
        this.okAll.setOnClickListener(new SizeOkAllListener(this));

        this.defaultButton = ((Button) findViewById(R.id.btButtonDefault));
        this.defaultButton.setOnClickListener(new SizeDefaultListener(this));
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
