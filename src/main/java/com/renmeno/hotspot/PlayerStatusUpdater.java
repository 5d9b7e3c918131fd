/*
 * Refreshes the four player rows on the server screen from HotspotSettings. Because it sets view
 * text and visibility, it has to run on the UI thread, which is why it is a Runnable.
 */
package com.renmeno.hotspot;

import android.view.View;

import com.mango.renmeno.R;

class PlayerStatusUpdater implements Runnable {
    final HotspotServer server;

    PlayerStatusUpdater(HotspotServer server) {
        this.server = server;
    }

    @Override
    public void run() {
        for (int index = 0; index < 4; ++index) {
            String title;
            String status = this.server.getString(R.string.playernotready);
            int visibility;
            // A slot counts as occupied only when both the player and its info are non-null.
            if ((HotspotSettings.getInstance().getPlayer(index) != null) && (HotspotSettings.getInstance().getPlayer(index).info != null)) {
                title = HotspotSettings.getInstance().getPlayer(index).info.name;
                // State 1 shows the ready text, and any other state keeps the not-ready text set
                // above.
                if (HotspotSettings.getInstance().getPlayer(index).state == 1)
                    status = this.server.getString(R.string.playerready);
                // Empty slots hide their icon.
                visibility = View.VISIBLE;
            } else {
                // An empty slot shows the no-device text, a blank status and a hidden icon.
                title = this.server.getString(R.string.nodevice);
                status = "";
                visibility = View.GONE;
            }
            if (index == 0) {
                // the host is always ready
                this.server.player1Name.setText(title);
                // Row 0 shows the computed title, but its status ignores the player's state and
                // its icon is never changed.
                this.server.player1Status.setText(R.string.playerready);
            } else if (index == 1) {
                this.server.player2Name.setText(title);
                this.server.player2Status.setText(status);
                this.server.player2Icon.setVisibility(visibility);
            } else if (index == 2) {
                this.server.player3Name.setText(title);
                this.server.player3Status.setText(status);
                this.server.player3Icon.setVisibility(visibility);
            } else if (index == 3) {
                this.server.player4Name.setText(title);
                this.server.player4Status.setText(status);
                this.server.player4Icon.setVisibility(visibility);
            }
        }
    }
}
