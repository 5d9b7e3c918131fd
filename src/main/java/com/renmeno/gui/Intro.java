/*
 * Splash activity that prepares the data folder under StoragePaths.defaultPath. createDataDirs
 * unpacks the bundled config, bios, cheats, skin and snap zips when their marker files or folders
 * are missing. extractResource first sends message 3 with a dsc text and a max count, then message
 * 2 after each step-th file written, all for IntroHandler. onCreate sets up the views and starts
 * an IntroLoader built with this activity. If unpacking fails, the files and folders that archive
 * wrote are deleted, so its check fails again on the next start.
 */
package com.renmeno.gui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renmeno.DebugLog;
import com.mango.renmeno.R;
import com.ysy.gg.pbhb.StartupHook;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Intro extends Activity {
    ImageView logoView;
    ProgressBar progressBar;
    private final int maxCountCode = 1300;
    private final int stepCode = 1;
    private final int stepCode2 = 2;
    private final int stepCode3 = 3;
    /**
     * IntroHandler receives the what codes 2 and 3 sent below.
     */
    private Handler handler = new IntroHandler(this);
    TextView progressText = null;
    /**
     * Reset to 0 at the start of each archive, so the step count restarts for every archive.
     */
    int extractedCount = 0;
    /**
     * Checks run in a fixed order: config, bios, cheats, skin, then the snapshot folder renames
     * and snap. Each archive is unpacked only when its check fails, with the max and step values
     * passed for progress.
     */
    final void createDataDirs()
    {
        File frontDir;
        File checkFile;//检测文件目录是否存在
		frontDir = new File(StoragePaths.defaultPath);
		if(!frontDir.exists())//存储根目录
		{
			frontDir.mkdirs();
		}
        frontDir = new File(StoragePaths.defaultPath+File.separator+"save");
        if(!frontDir.exists())
        {
            frontDir.mkdirs();
        }
			checkFile = new File(StoragePaths.defaultPath+File.separator+"config");
			// config is unpacked again when the folder exists but lacks config_2.
			if(!checkFile.exists())
			{
				extractResource(R.raw.config, getString(R.string.createconfig), stepCode, stepCode);
			}else{	
				checkFile = new File(StoragePaths.defaultPath+File.separator+"config"+ File.separator +"config_2");
				if(!checkFile.exists())
				{
					extractResource(R.raw.config, getString(R.string.createconfig), stepCode, stepCode);
				}
			}
			checkFile = new File(StoragePaths.defaultPath+File.separator+"neogeo.zip");
			File pgmFile = new File(StoragePaths.defaultPath+File.separator+"pgm.zip");
	        // Both bios zips come from one archive, so if either is missing the whole archive is
	        // unpacked again.
	        if(!checkFile.exists() || !pgmFile.exists())
	        {
	            extractResource(R.raw.bios, getString(R.string.createbios), stepCode2 , stepCode);
	        }
        frontDir = new File(StoragePaths.defaultPath+File.separator+"cheats");
        if(!frontDir.exists())
        {
        	// Cheats use max 1360 and step 10, so message 2 goes out once per ten files.
        	extractResource(R.raw.cheats, getString(R.string.createcheats), 1360, 10);
        }
        checkFile = new File(StoragePaths.defaultPath+File.separator+".skin");
        if(!checkFile.exists())//检测目录
        {
        	extractResource(R.raw.skin, getString(R.string.createskin), stepCode, stepCode);
        }
        File checkDir = new File(StoragePaths.defaultPath+File.separator+"snap");
        // An old snap folder is renamed to .snap at both the default and the current path before
        // the .snap check. A renamed default folder therefore counts as present and is not
        // unpacked again.
        if(checkDir.exists())
        {
        	checkDir.renameTo(new File(StoragePaths.defaultPath+File.separator+".snap"));
        }
        checkDir = new File(StoragePaths.currentPath+File.separator+"snap");
        if(checkDir.exists())
        {
        	checkDir.renameTo(new File(StoragePaths.currentPath+File.separator+".snap"));
        }
        checkDir = new File(StoragePaths.defaultPath+File.separator+".snap");
        if(!checkDir.exists())
        {
        	extractResource(R.raw.snap, getString(R.string.creatingesnap), maxCountCode, 10);
        }
    }
    final void sendMessageWhat(int what)
    {
    	final Message message = new Message();
    	message.what = what;
    	handler.sendMessage(message);
    }
    /**
     * Unpacks one raw zip resource below StoragePaths.defaultPath. Directory entries are created
     * with mkdirs, and file entries are written in 48 KB chunks, each file counting toward the
     * step-based progress message.
     */
    private void extractResource(int resID, String upperMessage, int max, int step)
    {
	    Message msg = new Message();
	    // Message 3 carries this archive's text as dsc and its max count, and is sent before any
	    // file is written.
	    msg.what = stepCode3;
	    Bundle data = new Bundle();
	    data.putString("dsc", upperMessage);
	    data.putInt("max", max);
	    msg.setData(data);
	    handler.sendMessage(msg);
    	FileOutputStream fos = null;
    	InputStream ins = null;
    	byte[] buffer = new byte[49152];
    	BufferedOutputStream dest = null;
    	BufferedInputStream buffIn = null;
    	ZipInputStream zin = null;
    	ZipEntry entry;
    	File frontDir = null;
    	int count;
    	// What this archive has written, taken off again if it fails.
    	ArrayList<File> written = new ArrayList<File>();
    	try {
    		// The short sleep runs on the caller's thread; an interruption there lands in the
    		// catch and is treated as a failed unpack.
    		Thread.sleep(100);
    		extractedCount = 0;
    		ins = getResources().openRawResource(resID);
    		buffIn = new BufferedInputStream(ins);
			zin = new ZipInputStream(buffIn);
			while((entry = zin.getNextEntry())!=null)
		    {
		    	if(entry.isDirectory())
		    	{
		    		frontDir = new File(StoragePaths.defaultPath+File.separator+entry.getName());
		    		frontDir.mkdirs();
		    		written.add(frontDir);
		    	}
		    	else
		    	{
		    		String filePath = StoragePaths.defaultPath+File.separator+File.separator+entry.getName();
		    		fos = new FileOutputStream(filePath);
		    		written.add(new File(filePath));
		    		dest = new BufferedOutputStream(fos, 49152);
		    		while((count = zin.read(buffer, 0, 49152))!=-1)
		    		{
		    			dest.write(buffer, 0, count);
		    		}
		    		dest.flush();
		    		dest.close();
		    		extractedCount++;
		    		// With step 1 every file sends message 2; with step 10, only files 10, 20, 30
		    		// and so on do.
		    		if(extractedCount%step==0)
		    		{
		    			sendMessageWhat(stepCode2);
		    		}
		    	}
		    }
		    zin.close();
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    		try {
    			if (dest != null) dest.close();
    			// Closing zin closes buffIn and ins beneath it, so ins is closed directly only
    			// when the zip stream never opened.
    			if (zin != null) zin.close();
    			else if (ins != null) ins.close();
    		} catch (IOException closing) {}
    		// Newest first, so each folder is empty when its turn comes. The archive's marker goes
    		// with them, and the next start unpacks it anew.
    		for (int i = written.size() - 1; i >= 0; i--)
    			written.get(i).delete();
    		DebugLog.logError("EMULATOR","create gamedir error!!!");
    	}
    }
    
    @Override 
    public void onConfigurationChanged(Configuration newConfig) { 
    	DebugLog.logInfo("intro系统的屏幕方向发生改变");
    	int ori = getRequestedOrientation();
    	switch(ori)
    	{
    		case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
    			DebugLog.logInfo("intro当前屏幕朝向为：LANDSCAPE");
        		break;
    		case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
	    		DebugLog.logInfo("intro当前屏幕朝向为：PORTRAIT");
	    		break;
    	}
    	super.onConfigurationChanged(newConfig); 
    } 
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    	// The orientation is requested before super.onCreate, so the window starts in reverse
    	// landscape when the preference is set.
    	if(prefs.getBoolean("PREF_LANDSCAPE_ROTATION", false))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }
        super.onCreate(savedInstanceState);
        
        StartupHook.attach(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	DebugLog.logInfo("fbaview","MainActivity onCreate");
    	
        setContentView(R.layout.intro);//加载布局文件
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressText = (TextView) findViewById(R.id.progressdsc);
        IntroLoader introLoader = new IntroLoader(this);
        introLoader.start();
    }
}
