/*
 * Runs its work in the constructor, on the calling thread. If the skin folder is missing or empty,
 * the raw zip resource is unpacked into the folder's parent and SkinHandler is sent message 0 to
 * rebuild the list. Any failure is printed, and no reload message is sent.
 */
package com.renmeno.input;

import com.mango.renmeno.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks res/raw/skin (which holds .skin/) into the data folder when the folder is missing, then asks
 * SkinHandler to reload the list.
 */
class SkinSetupTask {
	SkinSetupTask(ControllerSkin activity) {
		File dir = new File(activity.directoryName);
		// A folder that exists and lists at least one entry is treated as already unpacked.
		if (dir.exists() && dir.list() != null && dir.list().length > 0)
			return;
		try {
			unzip(activity.getResources().openRawResource(R.raw.skin), dir.getParentFile());
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		activity.skinHandler.sendEmptyMessage(0);
	}

	static void unzip(InputStream in, File dir) throws java.io.IOException {
		ZipInputStream zin = new ZipInputStream(in);
		byte[] buf = new byte[8192];
		ZipEntry e;
		while ((e = zin.getNextEntry()) != null) {
			File f = new File(dir, e.getName());
			// Entries whose canonical path does not start with the target folder's path are
			// skipped, so names with ".." are not written outside it.
			if (!f.getCanonicalPath().startsWith(dir.getCanonicalPath()))
				continue;
			if (e.isDirectory()) {
				f.mkdirs();
				continue;
			}
			// Parents are created for each file because a file entry may come before any entry for
			// its directory.
			f.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(f);
			int n;
			while ((n = zin.read(buf)) > 0)
				out.write(buf, 0, n);
			out.close();
		}
		zin.close();
	}
}
