/*
 * Turns a tap on a settings tile into the activity's result: unless a rule blocks the tap, the
 * desk finishes with RESULT_OK and an "optionitem" extra holding the tapped position. Cheat,
 * server setting, record and replay are blocked during net play (netPlayFlag non-zero) and sync
 * outside it, and the other play-state rules are set out case by case below. A blocked tap shows a
 * toast and keeps the desk open, and position 9 closes it without setting a result.
 */
package com.renmeno.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.mango.renmeno.R;

class SettingItemClickListener implements AdapterView.OnItemClickListener
{
	final SettingDesk desk;
	
	SettingItemClickListener(SettingDesk desk_in)
	{
		desk=desk_in;	
	}
	
	public void onItemClick(AdapterView<?> parent,View v,int position,long id)
	{
		
		// Starts as true, so positions 0, 4, 7 and 8 always return their position to the caller.
		boolean activityFinish=true;
		switch(position)
		{
		case 0://SETTING
		break;
		case 1://CHEAT
			if(desk.netPlayFlag!=0)
			{
				activityFinish=false;
		    	Toast.makeText(desk,desk.getString(R.string.whilenetplay),Toast.LENGTH_SHORT).show();
			}
			else
			{
				// Cheat is also blocked while recording (playState 1) or replaying (playState 2).
				if(desk.playState==1)
				{
					activityFinish=false;
		    	Toast.makeText(desk,desk.getString(R.string.whilerecord),Toast.LENGTH_SHORT).show();
				}
				else if(desk.playState==2)
				{
					activityFinish=false;
		    	Toast.makeText(desk,desk.getString(R.string.whilereplay),Toast.LENGTH_SHORT).show();
				}
			}
		break;
		case 2://SERVERSETTING
			if(desk.netPlayFlag!=0)
			{
				activityFinish=false;
		    	Toast.makeText(desk,desk.getString(R.string.whilenetplay),Toast.LENGTH_SHORT).show();
			}
			else if(desk.playState==1)
			{
				activityFinish=false;
		    	Toast.makeText(desk,desk.getString(R.string.whilerecord),Toast.LENGTH_SHORT).show();
			}
			else if(desk.playState==2)
			{
				activityFinish=false;
		    	Toast.makeText(desk,desk.getString(R.string.whilereplay),Toast.LENGTH_SHORT).show();
			}	
		break;
		case 3://SYNC
			if(desk.netPlayFlag==0)
			{
				activityFinish=false;
		    	Toast.makeText(desk,desk.getString(R.string.whilenotnetplay),Toast.LENGTH_SHORT).show();
			}			
		break;
		case 4://GAMESTATE
		break;
		case 5://RECORD
			if(desk.netPlayFlag!=0)
			{
				activityFinish=false;
		    	Toast.makeText(desk,desk.getString(R.string.whilenetplay),Toast.LENGTH_SHORT).show();
			}
			else
			{
				// playState 1 passes here, so a tap while recording reaches the caller as the
				// stop-record tile that SettingAdapter shows.
				if(desk.playState==2)
				{
					activityFinish=false;
		    	Toast.makeText(desk,desk.getString(R.string.whilereplay),Toast.LENGTH_SHORT).show();
				}
			}			
		break;
		case 6://REPLAY
			if(desk.netPlayFlag!=0)
			{
				activityFinish=false;
		    	Toast.makeText(desk,desk.getString(R.string.whilenetplay),Toast.LENGTH_SHORT).show();
			}
			else
			{
				// Likewise, playState 2 passes so the caller can stop the replay.
				if(desk.playState==1)
				{
					activityFinish=false;
		    	Toast.makeText(desk,desk.getString(R.string.whilerecord),Toast.LENGTH_SHORT).show();
				}
			}
		break;
		case 7://GAMERESET
		break;
		case 8://EXIT
		break;
		case 9://RETURN
			// Closes without setResult, so the caller gets whatever result was set before, which
			// by default is RESULT_CANCELED.
			desk.finish();
			activityFinish=false;
		break;
			// Any other position neither finishes the desk nor sets a result.
			default:activityFinish=false;
		}
		
		if(activityFinish)
		{			
			Intent optintent=new Intent();
			Bundle in=new Bundle();
			in.putInt("optionitem",position);
			optintent.putExtras(in);
			// setResult comes before finish, so the caller receives the result.
			desk.setResult(Activity.RESULT_OK,optintent);
			desk.finish();			
		}		
	}
}
