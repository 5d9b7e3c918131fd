/*
 * Brings up the access point on a background thread, retrying roughly once a second, then posts 1
 * to the server on success or closes the AP and posts 2 after 30 failed tries; these codes match
 * HotspotServerHandler's ready and timeout branches.
 */
package com.renmeno.hotspot;

import com.renmeno.DebugLog;

class ApCreateThread extends Thread {
    final HotspotServer server;

    ApCreateThread(HotspotServer server) {
        this.server = server;
    }

    @Override
    public void run() {
        // tryCreateAp is called before each count is checked against 30, so at most 30 calls are
        // made and the loop stops without a 31st.
        int failedAttempts = 0;
        // retry once a second for up to 30 seconds
        while ((failedAttempts < 30) && (!(this.server.apManager.tryCreateAp(this.server.apConfig)))) {
            try {
                DebugLog.debugTagged("EMULATOR", "create AP delay");
                Thread.sleep(1000L);
                failedAttempts++;
            } catch (InterruptedException e) {
                // An interrupted sleep does not add to failedAttempts, so that try is not counted
                // toward the limit.
                e.printStackTrace();
            }
        }
        if (failedAttempts >= 30) {
            this.server.apManager.closeAp();
            this.server.postMessage(2, null);
        } else {
            DebugLog.debugTagged("EMULATOR", "create AP finish");
            this.server.postMessage(1, null);
        }
    }
}
