/*
 * Server-side socket listener. Close, disconnect and event 3 each remove the player, and player
 * packets are registered after a two-second pause. Frame packets are only logged. Command 2
 * compares the client's ROM name with the server's: on a match it confirms the client, marks it
 * ready and rebroadcasts all connected clients; otherwise it tells the client which ROM file it
 * needs.
 */
package com.renmeno.hotspot;

import com.renmeno.DebugLog;

class HotspotServerListener implements SocketDataListener {
    final HotspotServer server;

    HotspotServerListener(HotspotServer server) {
        this.server = server;
    }

    @Override
    public void onSocketEvent(int playerID, int event) {
        // Events 1, 2 and 3 all lead to removePlayer, while other codes are ignored.
        switch (event) {
            case 1:
                DebugLog.info("player " + playerID + ":dealSocketMsg MSG_SOCKET_CLOSE");
                this.server.removePlayer(playerID);
                break;
            case 2:
                DebugLog.info("player " + playerID + ":dealSocketMsg MSG_SOCKET_DISCONNECT");
                this.server.removePlayer(playerID);
                break;
            case 3:
                this.server.removePlayer(playerID);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDataReceived(int playerID, Packet packet) {
        if (packet != null) {
            DebugLog.debugTagged("EMULATOR", "dealData playerID:" + playerID);
            switch (packet.type) {
                case Packet.TYPE_PLAYER: {
                    PlayerInfoPacket info = (PlayerInfoPacket) packet;
                    DebugLog.debugTagged("EMULATOR", "Data ID:" + info.id);
                    DebugLog.debugTagged("EMULATOR", "Data IP:" + info.ip);
                    DebugLog.debugTagged("EMULATOR", "Data name:" + info.name);
                    try {
                        // This pauses whichever thread delivers the packet for two seconds before
                        // registering; an interrupt only cuts the pause short, and registration
                        // still happens.
                        Thread.sleep(2000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The player is registered from a new packet built from the three received
                    // fields, not from the received object itself.
                    HotspotServer.handleConnectionInfo(this.server, new PlayerInfoPacket(info.id, info.ip, info.name));
                    break;
                }
                case Packet.TYPE_FRAME:
                    DebugLog.debug("keys startframe=" + ((FramePacket) packet).startFrame);
                    break;
                case Packet.TYPE_COMMAND: {
                    CommandPacket commandPacket = (CommandPacket) packet;
                    switch (commandPacket.command) {
                        case 2:
                            // the client reports which rom it has; a match makes it ready
                            if (commandPacket.argument.equalsIgnoreCase(this.server.romName)) {
                                // Command 3 makes the client re-register its own info and post
                                // message 7.
                                HotspotSettings.getInstance().sendCommand(playerID, new CommandPacket(3, ""));
                                HotspotSettings.getInstance().getPlayer(playerID).setState(1);
                                // Slots 1 to 3 are the clients; the host slot 0 is not rebroadcast
                                // here, and every connected client is sent again each time any
                                // client becomes ready.
                                for (int i = 1; i < 4; i++) {
                                    if (HotspotSettings.getInstance().isConnected(i)) {
                                        PlayerInfoPacket pkt = HotspotSettings.getInstance().getPlayer(i).info;
                                        HotspotSettings.getInstance().broadcast(pkt);
                                    }
                                }
                                this.server.updatePlayerList();
                            } else {
                                // The argument takes the form romTitle + "--" + romName + ".zip",
                                // for example title "Foo" and name "bar" give "Foo--bar.zip". The
                                // client forwards it as "romname".
                                HotspotSettings.getInstance().sendCommand(playerID, new CommandPacket(4, this.server.romTitle + "--" + this.server.romName + ".zip"));
                            }
                            break;
                        default:
                            break;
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
