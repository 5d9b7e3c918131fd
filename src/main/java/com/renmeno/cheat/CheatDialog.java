package com.renmeno.cheat;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renmeno.Emulator;
import com.renmeno.gui.StoragePaths;
import com.mango.renmeno.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the cheats of the game whose ROM path comes in extra "filename" and applies the checked
 * ones to the running game when OK is pressed (unchecked ones are turned off).
 * Cheat file: <root>/cheats/<game>.ini (or <root>/cheat/<game>.ini), <game> being the ROM name
 * without its 4-character extension. UTF-8 text, one cheat per line: `name=address,value`
 * (address 0-15 is the RAM cell the core sets to value every frame). Blank lines and lines
 * starting with ';', '#' or '[' are skipped, as are malformed lines.
 */
public class CheatDialog extends Activity
{
	private List<String[]> cheatList;
	private ListView listView;

	/** The cheat file for a ROM path. */
	public static File cheatFile(String romFile)
	{
		String name = new File(romFile).getName();
		name = name.length() > 4 ? name.substring(0, name.length() - 4) : name;
		File f = new File(StoragePaths.rootPath + File.separator + "cheats", name + ".ini");
		File g = new File(StoragePaths.rootPath + File.separator + "cheat", name + ".ini");
		return (!f.exists() && g.exists()) ? g : f;
	}

	/** Reads the cheats of a file as {name, address, value}; a missing file has none. */
	public static List<String[]> readCheats(File file)
	{
		List<String[]> list = new ArrayList<String[]>();
		if (!file.isFile())
			return list;
		try
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			try
			{
				String line;
				while ((line = in.readLine()) != null)
				{
					line = line.trim();
					int eq = line.lastIndexOf('=');
					if (line.length() == 0 || ";#[".indexOf(line.charAt(0)) >= 0 || eq <= 0)
						continue;
					String[] av = line.substring(eq + 1).split(",");
					try
					{
						if (av.length == 2)
							list.add(new String[] { line.substring(0, eq).trim(),
									String.valueOf(Integer.parseInt(av[0].trim())), String.valueOf(Integer.parseInt(av[1].trim())) });
					} catch (NumberFormatException e)
					{
					}
				}
			} finally
			{
				in.close();
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(R.string.cheat);
		Bundle extras = getIntent().getExtras();
		String filename = extras == null ? null : extras.getString("filename");
		cheatList = filename == null ? new ArrayList<String[]>() : readCheats(cheatFile(filename));

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		if (cheatList.isEmpty())
		{
			TextView empty = new TextView(this);
			empty.setText(R.string.nocheat);
			root.addView(empty);
		}
		List<String> names = new ArrayList<String>();
		for (String[] c : cheatList)
			names.add(c[0]);
		listView = new ListView(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		for (int i = 0; i < cheatList.size(); i++)
			listView.setItemChecked(i, Emulator.isCheatOn(address(i), value(i)));
		root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		Button ok = new Button(this);
		ok.setText(R.string.ok);
		ok.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				applyCheats();
				setResult(RESULT_OK);
				finish();
			}
		});
		root.addView(ok);
		setContentView(root);
	}

	private int address(int i) { return Integer.parseInt(cheatList.get(i)[1]); }
	private int value(int i) { return Integer.parseInt(cheatList.get(i)[2]); }

	/** Turns the unchecked cheats off, then the checked ones on. */
	void applyCheats()
	{
		for (int i = 0; i < cheatList.size(); i++)
			if (!listView.isItemChecked(i))
				Emulator.setCheat(address(i), value(i), false);
		for (int i = 0; i < cheatList.size(); i++)
			if (listView.isItemChecked(i))
				Emulator.setCheat(address(i), value(i), true);
	}
}
