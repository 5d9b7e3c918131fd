/*
 * Applies numbered messages to the client screen: 1 shows the join prompt and closes the progress
 * dialog, 2 reports a connect timeout and closes the screen, 4 offers the named rom, 5 and 6
 * report a kick or the server quitting and finish, and 7 confirms joining.
 */
package com.renmeno.hotspot;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mango.renmeno.R;

class HotspotClientHandler extends Handler {
	final HotspotClient client;
	
	
	HotspotClientHandler(HotspotClient client){
		this.client=client;
	}

	@Override
	public void handleMessage(Message msg) {

		if (msg.what == 1) {
			client.netStateText.setText(R.string.pleasejoingame);
			if(client.progressDialog!=null)client.progressDialog.dismiss();
		} else if (msg.what == 2) {// connect timeout
			client.showToast(client.getString(R.string.connecttimeout));
			// 取消进度条
			if(client.progressDialog!=null)client.progressDialog.dismiss();
			client.finish();
		}else if (msg.what == 4) {
			Bundle data=msg.getData();
			// Expects a String under "romname"; if the key is absent, getSerializable returns null
			// and that null goes to showSameGameDialog.
			String romName=(String) data.getSerializable("romname");
			client.showSameGameDialog(romName);
		}else if (msg.what == 5) {
			client.showToast(client.getString(R.string.kicked));
			client.finish();
		}else if (msg.what == 6) {
			client.showToast(client.getString(R.string.serverquit));
			client.finish();
		}else if (msg.what == 7) {
			if(client.netStateText!=null)
			client.netStateText.setText(R.string.joingameok);
		}
	}
}
