/*
 * Activity for choosing the ROM folder: the buttons and list taps move romDir around storage, and
 * showDirectory redraws the list with a parent row plus the subfolders of romDir. Confirming with
 * the changepath button takes the path from pathText. The default path, or a folder that already
 * holds the .snap/kawakssnap marker, is stored at once by applyRomPath, while any other folder
 * first gets the create-snapshot dialog. extractSnapshot unpacks the bundled snap zip into romDir
 * and reports progress through handler message 201.
 */
package com.renmeno.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.mango.renmeno.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class GameRomPath extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
    
	private final int snapRequestCode = 1300;
	
    TextView pathText= null;
    Button externStoreButton = null;
	Button internStoreButton = null;
	Button changePathButton = null;
	Button goBackButton = null;
	Button useDefaultPathButton = null;
	Button netdiskPathButton = null;
	ListView pathList = null;
	ProgressHandler messageHandler = null;
	
	/**
	 * This is the folder being shown and the one applyRomPath saves; each navigation branch
	 * reassigns it before calling showDirectory.
	 */
	File romDir = null;
	File internalRoot = null;
	File externalRoot = null;
	private SharedPreferences prefs = null;
    ProgressDialog progressDialog = null;
    int snapCount = 0;
    /**
     * PathHandler receives the what codes sent by sendMessageWhat, such as 201 during extraction.
     */
    private Handler handler = new PathHandler(this);
    
    private void sendMessageWhat(int what)
    {
    	final Message message = new Message();
    	message.what = what;
    	handler.sendMessage(message);
    }
    
    /**
     * Shown from onClick when the chosen folder is not the default and lacks the snapshot marker.
     * The yes and no choices go to CreateSnapYesListener and CreateSnapNoListener, each built with
     * this activity.
     */
    private void showCreateSnapDialog()
	{
	        //创建一个AlertDialog.Builder.
	        AlertDialog.Builder ab = new AlertDialog.Builder(this);
	        ab.setMessage(R.string.ifcreatesnap); // 设置显示的内容。
	        
	        //是，创建快照
	        ab.setPositiveButton(R.string.yes, new CreateSnapYesListener(this));
	    	//否，不创建快照
	        ab.setNegativeButton(R.string.no, new CreateSnapNoListener(this));
	        ab.show();
	        ab.create();
	}
    
    /**
     * Only when romDir differs, ignoring case, from the stored PREF_ROM_PATH (default
     * StoragePaths.defaultPath) does this save it and copy it into StoragePaths.currentPath and
     * romPath. Either way the result is RESULT_OK with an empty intent, and the activity finishes.
     */
    void applyRomPath()
    {
        Intent data = new Intent();
        if(!romDir.getAbsolutePath().equalsIgnoreCase(prefs.getString("PREF_ROM_PATH", StoragePaths.defaultPath)))
        {
            //保存ROMPATH
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("PREF_ROM_PATH", romDir.getAbsolutePath());
            // commit() writes synchronously, so the value is stored before finish() runs.
            editor.commit();
            StoragePaths.currentPath = romDir.getAbsolutePath();
            StoragePaths.romPath = romDir.getAbsolutePath();
            setResult(RESULT_OK,data);
        }
        else
        {
            setResult(RESULT_OK,data);
        }
        finish();//结束本活动,返回主活动
    }
    
    /**
     * Builds list rows as maps: the file key holds the target File, and the name and img keys feed
     * the pathitem layout. onItemClick reads file back from the tapped row. Only subfolders are
     * listed, in listFiles order, and a null directory shows an error toast with an empty list.
     */
    public void showDirectory(File directory) 
	{
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		Map<String, Object> item;
		if(null != directory)
		{
			// The root has no parent, so it gets no parent row; for /sdcard/roms the first row
			// points to /sdcard.
			if(!directory.getAbsolutePath().equals("/"))
			{
				item = new HashMap<String, Object>();
				item.put("file",directory.getParentFile());
				item.put("name", "上一级目录");
				item.put("img", R.drawable.blank_folder);
				items.add(item);
			}
			pathText.setText(directory.getAbsolutePath());//显示当前目录
			File[] files = directory.listFiles();
			// listFiles returns null when the folder cannot be read, leaving only the parent row.
			if(null != files)
			{
				for(File file : files)
				{
					if(file.isDirectory())
					{
						item = new HashMap<String, Object>();
						item.put("file",file);
						item.put("name", file.getName());
						item.put("img", R.drawable.folder);
						items.add(item);
					}
				}
			}
		}
		else
		{
			Toast.makeText(this, "目录不正确!", Toast.LENGTH_LONG).show();
		}
		//创造一个SimpleAdapter来填充
		SimpleAdapter adapter = new SimpleAdapter(this, items, R.layout.pathitem, 
				new String[]{"name","img"},
				new int[]{R.id.pathname,R.id.pathicon});
		pathList.setAdapter(adapter);
	}
    
    /**
     * Unpacks the bundled snap zip into romDir, keeping the zip's entry paths relative to that
     * folder. Code 201 is sent after every tenth file written. The marker .snap/kawakssnap is
     * created once the extraction has succeeded, and onClick checks for this file.
     */
    void extractSnapshot() throws IOException
    {
    	BufferedInputStream buffIn = null;
    	ZipInputStream zin = null;
    	BufferedOutputStream dest = null;
    	try {
    			InputStream snapShotStream;
				snapShotStream = getResources().openRawResource(R.raw.snap);
		    	buffIn = new BufferedInputStream(snapShotStream);
				zin = new ZipInputStream(buffIn);
				ZipEntry entry;
				File frontDir = null;
				// One 48 KB buffer is reused for every entry, matching the output stream's buffer
				// size.
				byte[] buffer = new byte[49152];
				int count;
				while((entry = zin.getNextEntry())!=null)
			    {
			    	if(entry.isDirectory())
			    	{
			    		frontDir = new File(romDir.getAbsolutePath()+File.separator+entry.getName());
		    			frontDir.mkdirs();
			    	}
			    	else
			    	{
			    		String filePath = romDir.getAbsolutePath()+File.separator+entry.getName();
			    		FileOutputStream fos = new FileOutputStream(filePath);
			    		dest = new BufferedOutputStream(fos, 49152);
			    		// read returns -1 at the end of the current entry, not of the whole zip,
			    		// so each inner loop copies exactly one file.
			    		while((count = zin.read(buffer, 0, 49152))!=-1)
			    		{
			    			dest.write(buffer, 0, count);
			    		}
			    		dest.flush();
			    		dest.close();
			    		snapCount++;
			    		if(snapCount%10==0)
			    		{
			    			sendMessageWhat(201);
			    		}
			    	}
			    }
				zin.close();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, getString(R.string.lackroom), Toast.LENGTH_SHORT).show();
				try {
					if (dest != null) dest.close();
					if (zin != null) zin.close();
				} catch (IOException closing) {}
				// No marker: the incomplete snapshots are offered again.
				return;
			}
			//解压完成后创建快照检测标志文件
			File checkFile;
			checkFile = new File(romDir.getAbsolutePath() + File.separator + ".snap" + File.separator +"kawakssnap");
			if (!checkFile.exists()) {
				// If the zip created no .snap folder, createNewFile throws IOException, which this
				// method passes on to its caller.
				checkFile.createNewFile();
			}
    }
    
    public void onClick(View v)
    {
    	// The storage buttons only reassign romDir and redraw; nothing is saved until changepath
    	// is pressed.
    	if (v.getId()==R.id.internstore)
    	{
    		romDir = internalRoot;
            showDirectory(romDir);
    	}
    	else if(v.getId()==R.id.externstore)
    	{
    		String state = Environment.getExternalStorageState();
    		// If external storage is not mounted, the click does nothing and the list stays as it
    		// was.
    		if(state.equals(Environment.MEDIA_MOUNTED)) 
    		{ 
    			romDir = externalRoot;
    	        showDirectory(romDir);
    		} 
    	}
    	else if(v.getId()==R.id.usedefaultpath)
    	{
    		romDir = new File(StoragePaths.defaultPath);
    		showDirectory(romDir);
    	}
    	else if(v.getId()==R.id.netdiskpath)
    	{
    		// mkdir creates only the last level below externalRoot; if it fails, showDirectory
    		// gets no listing and shows just the parent row.
    		File netdiskDir = new File(externalRoot+File.separator+"BaiduNetdisk");
			if(!netdiskDir.exists())
			{
				netdiskDir.mkdir();
			}
    		romDir = netdiskDir;
    		showDirectory(romDir);
    	}
    	else if(v.getId()==R.id.changepath)
    	{
    		// The path comes from pathText, which showDirectory sets to the folder last shown.
    		romDir = new File((String) pathText.getText());
			File checkFile = new File(romDir.getAbsolutePath()+File.separator+".snap"+ File.separator +"kawakssnap");
			// The default folder is accepted without the marker check, and the comparison ignores
			// case.
			if(romDir.getAbsolutePath().equalsIgnoreCase(StoragePaths.defaultPath))
    		{
				applyRomPath();
    		}
			else
			{
				if(!checkFile.exists())
				{
					showCreateSnapDialog();
				}
				else
				{
					applyRomPath();
				}
			}
    	}
    	else if(v.getId()==R.id.goback)
    	{
    		finish();//结束本活动
    	}
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gameromselect);
        pathText = (TextView)findViewById(R.id.currentpath);
        externStoreButton = (Button) findViewById(R.id.externstore);
        internStoreButton = (Button) findViewById(R.id.internstore);
        changePathButton = (Button) findViewById(R.id.changepath);
        goBackButton = (Button) findViewById(R.id.goback);
        useDefaultPathButton = (Button) findViewById(R.id.usedefaultpath);
        netdiskPathButton =  (Button) findViewById(R.id.netdiskpath);
        externStoreButton.setOnClickListener(this);
        internStoreButton.setOnClickListener(this);
        changePathButton.setOnClickListener(this);
        goBackButton.setOnClickListener(this);
        useDefaultPathButton.setOnClickListener(this);
        netdiskPathButton.setOnClickListener(this);
        pathList = (ListView)findViewById(R.id.pathlist);
        pathList.setOnItemClickListener(this);
        pathList.setFocusable(true);
        pathList.setFocusableInTouchMode(true);
		pathList.setFastScrollEnabled(true);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // messageHandler runs on the main thread's Looper, because onCreate runs there.
        messageHandler = new ProgressHandler (this,Looper.myLooper());
        externalRoot = Environment.getExternalStorageDirectory();//取得SD卡路经
		internalRoot = Environment.getRootDirectory();//取得手机ROM路径
		// A saved path that no longer exists falls back to StoragePaths.defaultPath.
		romDir = new File(prefs.getString("PREF_ROM_PATH", StoragePaths.defaultPath));
		if(!romDir.exists())
		{
			romDir = new File(StoragePaths.defaultPath);
		}
        showDirectory(romDir);
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView parent, View view, int position,
    		long id) {
    	// Rows are the maps built in showDirectory, so file is either the parent or a subfolder.
    	Map<String, Object> item = (Map<String, Object>)parent.getItemAtPosition(position);
    	File file = (File)item.get("file");
    	// A deleted or unreadable folder fails isDirectory, and the tap is ignored.
    	if (file.isDirectory())
    	{
    		try
    		{
    			romDir = file;
    			showDirectory(romDir);
    		}
    		catch(Exception e) 
    		{
    			Toast.makeText(this, "权限不足", Toast.LENGTH_SHORT).show();
    		}
    	}
    }
}
