package com.renmeno.gui;

/**
 * Intro's worker thread: creates the data folders and unpacks the bundled archives, then asks
 * IntroHandler (message 1) to open MainMenu.
 */
class IntroLoader extends Thread
{
	final Intro intro;
	IntroLoader(Intro intro_in)
	{
		intro=intro_in;
	}

	public void run()
	{
		intro.createDataDirs();
		intro.sendMessageWhat(1);
	}
}
