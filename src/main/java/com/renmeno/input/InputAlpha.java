/*
 * Screen for a button transparency value from 0 to 255, read from the "alphavalue" extra and shown
 * as a percentage. Seek, cancel, OK, apply-to-all and default actions go to listener objects built
 * with this activity, and the apply-to-all label comes from PrefsHelper.
 */
package com.renmeno.input;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renmeno.prefs.PrefsHelper;
import com.mango.renmeno.R;

public class InputAlpha extends Activity {
    private Button defaultButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seekbar_alpha);
        // The raw 0 to 255 value is used directly as seek position; a missing key reads as 0.
        this.value = getIntent().getExtras().getInt("alphavalue");
        this.seekBar = ((SeekBar) findViewById(R.id.seekbar));
        this.seekBar.setMax(255);
        this.seekBar.setProgress(this.value);
        this.valueText = ((TextView) findViewById(R.id.curvalue));
        // Integer math multiplies before dividing, so 128 shows as 12800/255 = 50% and 255 shows
        // as 100%. Dividing first would show 0% for every value below 255.
        this.valueText.setText(" " + this.value * 100 / 255 + "%");

        this.seekBar.setOnSeekBarChangeListener(new AlphaSeekListener(this));
        this.cancle = ((Button) findViewById(R.id.ButtonCancle));
        this.cancle.setOnClickListener(new AlphaCancelListener(this));
        this.ok = ((Button) findViewById(R.id.ButtonOK));
        this.ok.setOnClickListener(new AlphaOkListener(this));

        this.okAll = ((Button) findViewById(R.id.ButtonOKAll));
        this.okAll.setText(PrefsHelper.getApplyAllText(this));
        this.okAll.setOnClickListener(new AlphaOkAllListener(this));

        this.defaultButton = ((Button) findViewById(R.id.ButtonDefault));
        this.defaultButton.setOnClickListener(new AlphaDefaultListener(this));
    }

    SeekBar seekBar;
    TextView valueText = null;
    private Button cancle;
    private Button ok;
    private Button okAll;
    /**
     * Package-private so the listeners holding this activity can read and update it.
     */
    int value = 0;
}
