/*
 * Static helpers for free-space checks. A file counts as on external storage when its absolute
 * path contains "sdcard", and free space is found with StatFs as available blocks times block
 * size, then reported in whole megabytes.
 */
package com.renmeno.gui;

import android.os.Environment;
import android.os.StatFs;

import com.renmeno.DebugLog;

import java.io.File;

public class StorageUtils
{
	public static boolean isExternalMounted()
	{
		return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}
	
	public static boolean isOnSdCard(File file)
	{
		return file.getAbsolutePath().indexOf("sdcard")!=-1;
	}
	
	public static boolean hasRoomFor(File file,int size)
	{		
		boolean hasRoom=true;
		long remainsRoom=isOnSdCard(file)?getExternalFreeBytes():getInternalFreeBytes();
		// Integer division by 1024 twice floors bytes to megabytes, e.g. 5,767,168 bytes becomes
		// 5; size is taken in MB as well.
		remainsRoom/=1024;
		remainsRoom/=1024;		

		DebugLog.log("remainsRoom size = " + remainsRoom );	
		
		// Exactly size MB free still counts as enough room.
		if(remainsRoom<size)
		{
			hasRoom=false;			
		}
		
		return hasRoom;
	}	
	
	public static int getRemainingMb(File file)
	{		
		long remainsRoom=isOnSdCard(file)?getExternalFreeBytes():getInternalFreeBytes();
		remainsRoom/=1024;
		remainsRoom/=1024;		
		DebugLog.log("remainsRoom size = " + remainsRoom );	
		// The cast to int keeps the floored megabyte count, which is far below the int limit for
		// any real volume.
		return (int)remainsRoom;
	}

	public static long getInternalFreeBytes()
	{
		StatFs fs=new StatFs(Environment.getDataDirectory().getPath());
		
		long bsize=fs.getBlockSize();
		long bcount=fs.getAvailableBlocks();
		// bcount is a long, so the product of blocks and block size is computed in long arithmetic
		// and does not overflow int.
		bcount*=bsize;		
       
       	return bcount;
 	}	
	
	public static long getExternalFreeBytes()
	{
		// Stays -1 when external storage is not mounted, which the two divisions turn into 0 MB,
		// so hasRoomFor then reports no room for any positive size.
		long bcount=-1;
		if(isExternalMounted())
		{			
			File pathsd=Environment.getExternalStorageDirectory();			
    		long bsize=0;
    		StatFs statfs=new StatFs(pathsd.getPath());
    		bsize=statfs.getBlockSize();        
    
    		bcount=statfs.getAvailableBlocks();
    
    		bcount*=bsize;            
    		
		}
	
        return bcount;    	
    }	
	
}
