/*
 * Activity without a title bar that shows a grid of settings. A SettingAdapter given this activity
 * fills the GridView, and SettingItemClickListener handles taps. onCreate reads the playstate and
 * isnetplay extras into playState and netPlayFlag, and keeps the resource display metrics in
 * displayMetrics.
 */
package com.renmeno.gui;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mango.renmeno.R;

public class SettingDesk extends Activity 
{
    private GridView gridView = null;
    private View contentView;
    DisplayMetrics displayMetrics;
    int playState = 0;
    int netPlayFlag = 0;
    private AdapterView.OnItemClickListener
    itemClickListener = new SettingItemClickListener(this);
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView =getLayoutInflater().inflate(R.layout.settingdesk, null); 
		//设置主窗体为contentView
		setContentView(contentView);
		
		// A missing int extra reads as 0.
		Bundle b = getIntent().getExtras();
		playState =  b.getInt("playstate");
		netPlayFlag = b.getInt("isnetplay");

		displayMetrics = getResources().getDisplayMetrics(); 
        gridView = (GridView) contentView.findViewById(R.id.my_grid);
        
        SettingAdapter adapter = new SettingAdapter(this,this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(itemClickListener);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
    	// Back is handled on key up by finishing; the event still goes to the superclass
    	// afterwards.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyUp(keyCode, event);
    }
    
}
