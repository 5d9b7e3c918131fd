/*
 * Lets the user choose a controller skin from the subfolders of .skin under StoragePaths.basePath.
 * The choice is saved in the default SharedPreferences under PREF_CONTROLLER_SKIN, where null
 * means the default skin. Row 0 of the list is always the default and row i+1 is skins.get(i), so
 * selectedIndex and the adapter's highlighted row share one numbering. Confirm saves selectName
 * and closes the screen; cancel closes it without saving.
 */
package com.renmeno.input;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.renmeno.DebugLog;
import com.renmeno.gui.StoragePaths;
import com.mango.renmeno.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ControllerSkin extends Activity implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.skinconfirm) {
            SharedPreferences.Editor editor = this.prefs.edit();
            // selectName holds the display name of the chosen row, and the default row's localized
            // label is turned back into a null preference.
            if (this.selectName.equals(getString(R.string.defaultskin))) {
                editor.putString("PREF_CONTROLLER_SKIN", null);
                DebugLog.debug("select default");
            } else {
                editor.putString("PREF_CONTROLLER_SKIN", this.selectName);
                DebugLog.debug("select " + this.selectName);
            }
            // commit writes synchronously, so the choice is stored before finish returns control.
            editor.commit();
            finish();
        } else if (v.getId() == R.id.skincancel) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // selectedIndex starts at the default row 0; a stored skin moves it to that folder's
        // position plus one, for example folders [a, b] with b stored give 2.
        this.selectedIndex = 0;
        setContentView(R.layout.skin_main_layout);
        this.btConfirm = ((Button) findViewById(R.id.skinconfirm));
        this.btCancel = ((Button) findViewById(R.id.skincancel));
        this.btConfirm.setOnClickListener(this);
        this.btCancel.setOnClickListener(this);
        this.selectedIndex = 0;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        this.selectName = this.prefs.getString("PREF_CONTROLLER_SKIN", null);
        File skinDir = new File(this.directoryName);
        if (skinDir.exists()) {
            // listFiles returns null when the folder cannot be listed, which leaves the skin list
            // empty. Skins appear in whatever order listFiles returns them.
            File[] files = skinDir.listFiles();
            if (files != null)
                for (File file : files) {
                    if (file.isDirectory())
                        this.skins.add(file.getName());
                }
        }
        // entry 0 is the default skin, so the stored skin sits one further down
        if (this.selectName != null)
            this.selectedIndex = (this.skins.indexOf(this.selectName) + 1);
        // A stored skin whose folder is gone gives indexOf -1, so selectedIndex becomes 0, the default
        // row, and selectName restarts at the default. Otherwise the stored choice stays selected.
        if (this.selectedIndex == 0)
            this.selectName = getString(R.string.defaultskin);
        this.options.inPurgeable = true;
        this.options.inInputShareable = true;
        this.skinList = ((ListView) findViewById(R.id.skinlist));
        this.skinList.setOnItemClickListener(new SkinItemClickListener(this));
        setSkinsListData();
        this.skinAdapter = new SkinAdapter(this, this.listItem);
        this.skinList.setAdapter(this.skinAdapter);
        // This highlights the row for the stored preference, or row 0 when none is stored or its
        // folder is missing.
        this.skinAdapter.setSelected(this.selectedIndex);
        new SkinSetupTask(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is released only if onCreate got far enough to create it.
        if (this.skinAdapter != null)
            this.skinAdapter.release();
    }

    /**
     * Row 0 is the default with no sample image; row i+1 shows skins.get(i) with the sample.png
     * inside its folder. This keeps row positions in line with selectedIndex.
     */
    private void setSkinsListData() {
        // Both keys are present in every row, and "sample" is null only for the default row.
        HashMap map = new HashMap();
        map.put("sample", null);
        map.put("name", getString(R.string.defaultskin));
        this.listItem.add(map);
        for (int i = 0; i < this.skins.size(); i++) {
            map = new HashMap();
            map.put("sample", this.directoryName + this.skins.get(i) + File.separator + "sample.png");
            map.put("name", this.skins.get(i));
            this.listItem.add(map);
        }
    }

    Handler skinHandler = new SkinHandler(this);
    String selectName = null;
    List listItem = new ArrayList();
    Map map = null;
    /**
     * Folder names in listing order; index i here is list row i+1.
     */
    ArrayList skins = new ArrayList();
    ListView skinList = null;
    SkinAdapter skinAdapter = null;
    Button btConfirm = null;
    Button btCancel = null;
    private Toast toast = null;
    int selectedIndex;
    /**
     * Ends with a separator, so the sample path is built by plain concatenation of folder name and
     * file name.
     */
    String directoryName = StoragePaths.basePath + File.separator + ".skin" + File.separator;
    private SharedPreferences prefs;
    private BitmapFactory.Options options = new BitmapFactory.Options();
}
