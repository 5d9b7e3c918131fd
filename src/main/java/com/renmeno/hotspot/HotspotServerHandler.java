/*
 * Runs the server screen's reactions to message codes posted to it. Code 1 (AP ready) updates the
 * status text, closes the progress dialog and registers the host. Code 2 (timeout) shows a notice
 * and closes the dialog. Code 4 only shows a not-all-ready notice.
 */
package com.renmeno.hotspot;

import android.os.Handler;
import android.os.Message;

import com.renmeno.DebugLog;
import com.mango.renmeno.R;

class HotspotServerHandler extends Handler {
    final HotspotServer server;

    HotspotServerHandler(HotspotServer server) {
        this.server = server;
    }

    @Override
    public void handleMessage(Message msg) {
        DebugLog.debug("HotSpotServer handleMessage:" + msg.what);
        if (msg.what == 1) {
            this.server.statusText.setText(R.string.createapok);
            if (this.server.progressDialog != null)
                this.server.progressDialog.dismiss();
            // The host registers itself through the same handleConnectionInfo path used for
            // joining players, using hostPlayerId and the fixed AP address.
            this.server.hostInfo = new PlayerInfoPacket(this.server.hostPlayerId, "192.168.43.1", this.server.deviceName);
            HotspotServer.handleConnectionInfo(this.server, this.server.hostInfo);
        } else if (msg.what == 2) {
            this.server.showMessage(this.server.getString(R.string.createaptimeout));
            if (this.server.progressDialog != null)
                this.server.progressDialog.dismiss();
        } else if (msg.what == 4) {
            this.server.showMessage(this.server.getString(R.string.notallready));
        }
    }
}
