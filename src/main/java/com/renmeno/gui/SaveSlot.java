/*
 * Activity listing a default slot and slots 1 to 12 for the game named by the gameRomName extra,
 * each with its snapshot png under .snap and that file's time. Save and load return RESULT_OK with
 * savefile, snapfile and saveorload 1 or 2, and save also passes slotnumber. Delete removes the
 * selected files in place, and cancel just finishes. SaveListAdapter shows slotList, and a
 * SaveSlotLoadThread is constructed with this activity at the end of onCreate.
 */
package com.renmeno.gui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.mango.renmeno.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaveSlot extends Activity implements View.OnClickListener{
    Button saveButton = null;
    Button loadButton = null;
    Button deleteButton = null;
    Button cancelButton = null;
    /**
     * Raw maps with name, snapfile and time keys; entry 0 is the default slot and entry i is slot
     * i.
     */
    List slotList = new ArrayList();
    Map slotMap = null;
    ListView slotListView = null;
    SaveListAdapter slotAdapter = null;
    /**
     * 0 means the default slot, and onCreate sets it to that before any row is chosen.
     */
    int slotIndex;
    private Toast toast = null;
    String gameName = null;
    String saveFilePath = null;
    String snapFilePath = null;
    private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    /**
     * SaveSlotHandler receives message 1 once buildSlotList has filled slotList.
     */
    private Handler handler = new SaveSlotHandler(this);
    
    /**
     * Builds 13 entries, all in the .snap folder of StoragePaths.currentPath: the default slot
     * uses gameName.png and slot i uses gameName_i.png. time is the file's last-modified moment in
     * the locale's format, or empty when no snapshot exists. For example, for Kof in slot 3 the
     * file is Kof_3.png.
     */
    private void buildSlotList()
    {
    	Calendar calendar = Calendar.getInstance();
    	Map defaultSlot =  new HashMap();
    	String snapFileName = StoragePaths.currentPath+File.separator+".snap"+ File.separator +gameName+".png";
    	File snapFile = new File(snapFileName);
    	defaultSlot.put("snapfile", snapFileName);
    	defaultSlot.put("name",getString(R.string.defaultslot));
		if(snapFile.exists())
		{	
			calendar.setTimeInMillis(snapFile.lastModified());
			defaultSlot.put("time",calendar.getTime().toLocaleString());
		}
		else
		{
			defaultSlot.put("time", "");
		}
    	slotList.add(defaultSlot);
    	for(int i=1;i<=12;i++)
		{
        	Map item =  new HashMap();
            snapFileName = StoragePaths.currentPath+File.separator+".snap"+ File.separator +gameName+"_"+i+".png";
        	item.put("name",getString(R.string.slot)+i);
        	item.put("snapfile", snapFileName);
        	snapFile = new File(snapFileName);
        	if(snapFile.exists())
    		{
    			calendar.setTimeInMillis(snapFile.lastModified());
    			item.put("time",calendar.getTime().toLocaleString());
    		}
        	else
        	{
        		item.put("time", "");
        	}
        	slotList.add(item);
        }
    	// Message 1 is sent after all 13 entries exist; onCreate creates the adapter only after
    	// this returns.
    	sendMessageWhat(1);
    }
    
    final void sendMessageWhat(int what)
    {
    	final Message message = new Message();
    	message.what = what;
    	handler.sendMessage(message);
    }
  
    public void onClick(View v)
    {
    	if(v.getId()==R.id.savestate)
    	{
    		Intent intent = new Intent(); 
    		Bundle bundle = new Bundle(); 	
    		bundle.putString("savefile", saveFilePath);
    		bundle.putString("snapfile", snapFilePath);		
    		bundle.putInt("saveorload", 1);
    		// Only save passes slotnumber; load sends just the two paths and saveorload 2.
    		bundle.putInt("slotnumber", slotIndex);
    		intent.putExtras(bundle);
    		setResult(Activity.RESULT_OK, intent);
    		finish();
    	}
    	else if(v.getId()==R.id.loadstate)
    	{
    		Intent intent = new Intent(); 
    		Bundle bundle = new Bundle(); 	
    		bundle.putString("savefile", saveFilePath);
    		bundle.putString("snapfile", snapFilePath);		
    		bundle.putInt("saveorload",2);
    		intent.putExtras(bundle);
    		setResult(Activity.RESULT_OK, intent);
    		finish();
    	}
    	else if(v.getId()==R.id.deletestate)
    	{
    		// Delete works on the current saveFilePath and snapFilePath, plus the ips ini file
    		// named with slotIndex, and the activity stays open.
    		File saveFile = new File(saveFilePath);
    		if(saveFile.exists())
    		{
    			saveFile.delete();
    		}
    		File cheatFile = new File(StoragePaths.currentPath+File.separator+
    	    		"save"+ File.separator +"ips"+File.separator+gameName+"_"+slotIndex+".ini");
    		if(cheatFile.exists())
    		{
    			cheatFile.delete();
    		}
    		File snapFile = new File(snapFilePath);
    		if(snapFile.exists())
    		{
    			snapFile.delete();
    			// The selection is reset only when a snapshot file was actually deleted; the list
    			// is invalidated either way.
    			slotAdapter.resetSelected();
    		}
    		slotAdapter.notifyDataSetInvalidated();
    	}
    	else if(v.getId()==R.id.savecancel)
    	{
    		finish();
    	}
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slotIndex = 0;
        setContentView(R.layout.saveslot);//加载布局文件
        saveButton = (Button) findViewById(R.id.savestate);
        loadButton = (Button) findViewById(R.id.loadstate);
        deleteButton = (Button) findViewById(R.id.deletestate);
        cancelButton = (Button) findViewById(R.id.savecancel);
        saveButton.setOnClickListener(this);
        loadButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        slotListView = (ListView)findViewById(R.id.savelist);
        slotListView.setFocusable(true); 
        slotListView.setFocusableInTouchMode(true);
        slotListView.setFastScrollEnabled(true);
		slotListView.setOnItemClickListener(new SaveSlotItemClickListener(this));
		decodeOptions.inPurgeable = true;
		decodeOptions.inInputShareable = true;
		BitmapFactory.decodeResource(getResources(), R.drawable.icon);
		final Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		gameName = bundle.getString("gameRomName");
		// The starting paths are the default slot's: gameName.png under .snap and gameName.sav
		// under save.
		snapFilePath = StoragePaths.currentPath+File.separator+".snap"+ File.separator +gameName+".png";
		saveFilePath = StoragePaths.currentPath+File.separator+"save"+File.separator+gameName+".sav";
		buildSlotList();
		slotAdapter = new SaveListAdapter(this, slotList);
		slotListView.setAdapter(slotAdapter);
		slotAdapter.setSelected(0);
		new SaveSlotLoadThread(this);
	}
	
	@Override
	protected void onDestroy() { 
		super.onDestroy();
		if(null != slotAdapter)
		{
			// The adapter's bitmaps are recycled on destroy; the null check covers a destroy that
			// happens before onCreate has created the adapter.
			slotAdapter.recycleBitmaps();
		}
	}
}
