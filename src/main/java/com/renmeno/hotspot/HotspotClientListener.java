/*
 * Reacts to what a joining device receives over its sockets. Losing the host connection (player 0)
 * posts message 6, while losing any other peer frees that peer's slot. Command packets call
 * startGame, drop a departed player, re-register this device, or forward codes 5 and 4 (the latter
 * with the ROM name) as messages. Player packets count only when they come from the host. A
 * "requestjoin" reply assigns this device its index, registers the host as player 0 and sends this
 * device's info back. Any other announcement for a peer not yet connected opens a connection to it
 * and marks it with state 1, which the status screen shows as ready.
 */
package com.renmeno.hotspot;

import android.os.Bundle;
import android.text.format.Formatter;

import com.renmeno.DebugLog;

class HotspotClientListener implements SocketDataListener {
    final HotspotClient client;

    HotspotClientListener(HotspotClient client) {
        this.client = client;
    }

    @Override
    public void onSocketEvent(int playerID, int event) {
        // Events 1 and 2 get the same handling, and any other event code is ignored.
        switch (event) {
            case 1:
                DebugLog.info("player " + playerID + ":dealSocketMsg MSG_SOCKET_CLOSE");
                // Player 0 is the host link, so losing it ends the session through message 6,
                // whereas any other id only removes that one slot.
                if (playerID == 0)
                    HotspotClient.sendMessageWithData(this.client, 6, null);
                else
                    HotspotClient.playerLeft(this.client, playerID);
                break;
            case 2:
                DebugLog.info("player " + playerID + ":dealSocketMsg MSG_SOCKET_DISCONNECT");
                if (playerID == 0)
                    HotspotClient.sendMessageWithData(this.client, 6, null);
                else
                    HotspotClient.playerLeft(this.client, playerID);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDataReceived(int playerID, Packet packet) {
        // A null packet is dropped without a log line.
        if (packet != null) {
            DebugLog.debugTagged("EMULATOR", "dealData playerID:" + playerID);
            switch (packet.type) {
                case Packet.TYPE_COMMAND: {
                    // The cast depends on the type tag matching the packet's class; a mismatch
                    // throws ClassCastException here.
                    CommandPacket commandPacket = (CommandPacket) packet;
                    switch (commandPacket.command) {
                        case 1:
                            DebugLog.debug("getCMD CMD_STARTGAME");
                            this.client.startGame();
                            break;
                        case 6: {
                            // Integer.parseInt throws NumberFormatException on a non-numeric
                            // argument, and nothing here catches it.
                            int playerindex = Integer.parseInt(commandPacket.argument);
                            // A leave notice that carries this device's own index is ignored.
                            if (this.client.playerIndex != playerindex) {
                                HotspotClient.playerLeft(this.client, playerindex);
                            }
                            break;
                        }
                        case 3:
                            // Re-registers the info built in the requestjoin branch, then posts
                            // message 7. The server sends command 3 once this device's ROM name
                            // matches its own.
                            HotspotClient.handleConnectionInfo(this.client, this.client.myInfo);
                            HotspotClient.sendMessageWithData(this.client, 7, null);
                            break;
                        case 5:
                            HotspotClient.sendMessageWithData(this.client, 5, null);
                            break;
                        case 4: {
                            Bundle bundle = new Bundle();
                            // The ROM file name from the host, for example "Foo--bar.zip", travels
                            // under key "romname" with message 4.
                            bundle.putString("romname", commandPacket.argument);
                            HotspotClient.sendMessageWithData(this.client, 4, bundle);
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                }
                case Packet.TYPE_PLAYER: {
                    PlayerInfoPacket info = (PlayerInfoPacket) packet;
                    // only the host (player 0) announces players
                    if (playerID == 0) {
                        // Announcements from any other peer are ignored in this block.
                        int id = info.id;
                        String ip = info.ip;
                        String name = info.name;
                        DebugLog.debugTagged("EMULATOR", "Data ID:" + info.id);
                        DebugLog.debugTagged("EMULATOR", "Data IP:" + info.ip);
                        DebugLog.debugTagged("EMULATOR", "Data name:" + info.name);
                        // The device's own dotted IP is read from the Wi-Fi connection, so the
                        // host's rebroadcasts that include this device can be skipped.
                        String ownIP = Formatter.formatIpAddress(this.client.wifiManager.getConnectionInfo().getIpAddress());
                        // the host answers a join request with the id assigned to this device
                        if (ip.equals("requestjoin")) {
                            // The id in a requestjoin reply is the slot the host gave this device;
                            // it is stored locally and in HotspotSettings before anything is sent.
                            this.client.playerIndex = id;
                            HotspotSettings.getInstance().setLocalPlayer(this.client.playerIndex);
                            // The host is registered as player 0 under the name carried in the
                            // reply.
                            PlayerInfoPacket pkt = new PlayerInfoPacket(0, HotspotSettings.host(this.client, "192.168.43.1"), name);
                            HotspotClient.handleConnectionInfo(this.client, pkt);
                            // myInfo is built only after playerIndex is set, so it carries the
                            // assigned slot rather than an old one.
                            this.client.myInfo = new PlayerInfoPacket(this.client.playerIndex, ownIP, this.client.deviceModel);
                            // This reads player 0's connection from HotspotSettings, so it relies
                            // on the host already being present there by this point.
                            HotspotSettings.getInstance().getPlayer(0).connection.send(this.client.myInfo);
                        } else if (!ownIP.equals(ip)) {
                            // The server rebroadcasts every connected client each time one becomes
                            // ready, so this check stops a second connection to a peer that is
                            // already known.
                            if (!HotspotSettings.getInstance().isConnected(id)) {
                                HotspotClient.connectPeer(this.client, id, null);
                                PlayerInfoPacket pkt = new PlayerInfoPacket(id, ip, name);
                                HotspotClient.handleConnectionInfo(this.client, pkt);
                                // State 1 is the value PlayerStatusUpdater shows as ready.
                                HotspotSettings.getInstance().getPlayer(id).setState(1);
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void onDataSent(int playerID, Packet packet) {
    }
}
