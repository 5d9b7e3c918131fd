package com.renmeno.gui;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Intro's progress handler on the main thread. Message 3 carries the label ("dsc") and the
 * progress maximum ("max") of the next archive, message 2 is one progress tick, and message 1
 * (sent by IntroLoader when the data folder is ready) hands over to MainMenu.
 */
class IntroHandler extends Handler
{
	final Intro intro;
	IntroHandler(Intro intro_in)
	{
		super(Looper.getMainLooper());
		intro=intro_in;
	}

	public void handleMessage(Message msg)
	{
		if(msg.what==3)
		{
			intro.progressText.setText(msg.getData().getString("dsc"));
			intro.progressBar.setMax(msg.getData().getInt("max"));
			intro.progressBar.setProgress(0);
		}
		else if(msg.what==2)
		{
			intro.progressBar.incrementProgressBy(1);
		}
		else if(msg.what==1)
		{
			if(intro.isFinishing())
			{
				return;
			}
			intro.startActivity(new Intent(intro,MainMenu.class));
			intro.finish();
		}
	}
}
