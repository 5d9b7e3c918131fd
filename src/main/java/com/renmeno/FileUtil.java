package com.renmeno;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** File helpers of the game screen. */
public class FileUtil {
	/** Copies src to dst, making dst's folder; keeps an existing dst unless overwrite. */
	public static boolean copyFile(String src, String dst, boolean overwrite) {
		File in = new File(src), out = new File(dst);
		if (!in.isFile() || (out.exists() && !overwrite))
			return false;
		out.getParentFile().mkdirs();
		try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(out)) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = is.read(buf)) > 0)
				os.write(buf, 0, n);
			return true;
		} catch (IOException e) {
			DebugLog.error("copyFile " + e);
			return false;
		}
	}
}
