package com.renmeno.gui;

import android.os.Bundle;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Fetches notice.txt from the download server and hands it to the menu as message 5, with the
 * server address as "du". Without a server or on any failure nothing is sent.
 */
class NoticeFetchThread extends Thread {
	private final MainMenu menu;

	NoticeFetchThread(MainMenu menu) {
		this.menu = menu;
	}

	public void run() {
		String base = DownloadIPS.baseUrl(menu);
		if (base.length() == 0) {
			return;
		}
		try {
			InputStream in = new URL(base + "notice.txt").openStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			String notice = out.toString("UTF-8").trim();
			if (notice.length() == 0) {
				return;
			}
			Message msg = new Message();
			msg.what = 5;
			Bundle data = new Bundle();
			data.putString("notice", notice);
			data.putString("du", base);
			msg.setData(data);
			menu.handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
