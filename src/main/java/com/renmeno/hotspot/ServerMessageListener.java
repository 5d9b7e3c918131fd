/*
 * Handles socket events and packets that the server gets from each client slot. Close, disconnect
 * and code-3 events all remove the player. A command 2 carrying a rom name is a ready check. If it
 * matches, the server answers with command 3 and rebroadcasts player info; otherwise it answers
 * with command 4 naming the expected archive. Player-info packets are stored after a pause.
 */
package com.renmeno.hotspot;

import com.renmeno.DebugLog;

class ServerMessageListener implements SocketDataListener {
	final WlanServer server;
	
	ServerMessageListener(WlanServer server)
	{
		this.server=server;
	}
	@Override
	public void onSocketEvent(int playerID, int code) {
		switch (code) {
		case 1:// socket closed
			DebugLog.info("player " + playerID + ":dealSocketMsg MSG_SOCKET_CLOSE");
			server.removePlayer(playerID);
			break;
		case 2:// socket disconnected
			DebugLog.info("player " + playerID + ":dealSocketMsg MSG_SOCKET_DISCONNECT");
			server.removePlayer(playerID);
			break;
		case 3:
			server.removePlayer(playerID);
			break;
		}
	}

	@Override
	public void onDataReceived(int playerID, Packet packet) {
		if (packet == null) {
			return;
		}
		DebugLog.verbose("EMULATOR", "dealData playerID:" + playerID);
		switch (packet.type) {
		case Packet.TYPE_COMMAND:
			CommandPacket commandPacket = (CommandPacket) packet;
			switch (commandPacket.command) {
			case 2:
				// The comparison ignores case, so "ABC" matches a romName of "abc".
				if (commandPacket.data.equalsIgnoreCase(
						server.romName)) {
					HotspotSettings.getInstance().sendCommand(playerID,
							new CommandPacket(3, ""));
					HotspotSettings.getInstance().getPlayer(playerID)
							.setState(1);
					// Slot 0 is skipped, so only connected slots 1 to 3 have their info broadcast,
					// including the one that just became ready.
					for (int j = 1; j < 4; j++) {
						if (HotspotSettings.getInstance().isConnected(j)) 
						{
							PlayerInfoPacket info = HotspotSettings.getInstance().getPlayer(j).info;
							HotspotSettings.getInstance().broadcast(info);
						}
					}
					server.onPlayerReady();
				} else {
					// The reply is gameName, "--", romName and ".zip"; for gameName "G" and
					// romName "r" the data is "G--r.zip".
					HotspotSettings.getInstance().sendCommand(playerID, new CommandPacket(4, 
							server.gameName + "--"
							+ server.romName
							+ ".zip"));

				}
				// Client is ready
				break;
			}
			break;
		case Packet.TYPE_PLAYER:
			PlayerInfoPacket pip = (PlayerInfoPacket) packet;
			DebugLog.verbose("EMULATOR", "Data ID:" + pip.id);
			DebugLog.verbose("EMULATOR", "Data IP:" + pip.ip);
			DebugLog.verbose("EMULATOR", "Data name:" + pip.name);
			try {
				// This blocks the thread delivering the packet for two seconds before the info is
				// stored.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (pip.id >= 0 && pip.id < 4) {
				WlanServer.handlePlayerInfo(server,new PlayerInfoPacket(pip.id, pip.ip, pip.name));
			}

			break;
		case Packet.TYPE_FRAME:
			FramePacket fp = (FramePacket) packet;
			DebugLog.verbose("keys startframe=" + fp.startFrame);
			break;
		}
	}

	@Override
	public void onDataSent(int playerID, Packet packet) {
	}
}
