package com.renmeno.gui;

import android.os.Environment;

import java.io.File;

/** The app's data folder (its external files area), known under several names. */
public class StoragePaths {
	public static final String defaultPath = new File(Environment.getExternalStorageDirectory(),
			"Android" + File.separator + "data" + File.separator + "com.renmeno" + File.separator + "files")
			.getAbsolutePath();
	public static final String rootPath = defaultPath;
	public static final String dataPath = defaultPath;
	public static final String basePath = defaultPath;
	public static final String path = defaultPath;
	public static final String root = defaultPath;
	/** Folder the game list reads ROM files from; chosen in MainMenu and GameRomPath. */
	public static String romPath = defaultPath;
	/** Folder chosen last in GameRomPath. */
	public static String currentPath = defaultPath;
}
