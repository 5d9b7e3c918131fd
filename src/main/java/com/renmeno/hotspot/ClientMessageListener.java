/*
 * Turns socket events and packets that reach a client into player bookkeeping in HotspotSettings,
 * peer links and numbered messages to the WlanClient. Slot 0 is the server and other slots are
 * peer clients. Server commands start the game, drop a player who left, confirm joining or report
 * a rom name. Player-info packets from the server either assign this client its own slot or
 * announce another player to connect to.
 */
package com.renmeno.hotspot;

import android.os.Bundle;
import android.text.format.Formatter;

import com.renmeno.DebugLog;

class ClientMessageListener implements SocketDataListener {
	final WlanClient client;
	
	ClientMessageListener(WlanClient client)
	{
		this.client=client;
	}

	/**
	 * Valid slots are 0 to 3, so an id such as 4 or -1 from the network never reaches
	 * disconnectPlayer or the slot table.
	 */
	private static boolean isPlayerIndex(int id) {
		return id >= 0 && id < 4;
	}
		
	//返回连接状态
	@Override
	public void onSocketEvent(int playerID, int code) {
		switch (code) {
		case 1:// socket closed
			DebugLog.info("player " + playerID + ":dealSocketMsg MSG_SOCKET_CLOSE");
			// client disconnected with server
			if (playerID == 0) {
				WlanClient.sendMessageWithData(client, 10, null);
			} else {// client connnect with other client
				WlanClient.disconnectPlayer(client,playerID);
			}
			break;
		case 2:// socket disconnected
			DebugLog.info("player " + playerID + ":dealSocketMsg MSG_SOCKET_DISCONNECT");
			WlanClient.disconnectPlayer(client,playerID);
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
			case 1:
				DebugLog.verbose("getCMD CMD_STARTGAME");
				client.startGame();
				break;
			case 6:
				// The data holds the departed slot as decimal text; the second check stops this
				// client from disconnecting its own slot.
				int leftPlayerId = Integer.parseInt(commandPacket.data);
				if (isPlayerIndex(leftPlayerId) && client.playerId != leftPlayerId) {
					WlanClient.disconnectPlayer(client,leftPlayerId);

				}
				break;
			case 3:
				WlanClient.handlePlayerInfo(client,client.myInfo);
				WlanClient.sendMessageWithData(client, 11, null);
				break;
			case 4:
				Bundle bundle = new Bundle();
				bundle.putString("romname", commandPacket.data);
				WlanClient.sendMessageWithData(client, 7, bundle);
				break;
			case 5:
				WlanClient.sendMessageWithData(client, 8, null);
				break;
			default:
				break;
			}
			break;
		case Packet.TYPE_PLAYER:
			PlayerInfoPacket pip = (PlayerInfoPacket) packet;
			if (playerID == 0 && isPlayerIndex(pip.id)) {// get info from server
				int id = pip.id;
				String ip = pip.ip;
				String name = pip.name;
				DebugLog.verbose("EMULATOR", "Data ID:" + pip.id);
				DebugLog.verbose("EMULATOR", "Data IP:" + pip.ip);
				DebugLog.verbose("EMULATOR", "Data name:" + pip.name);
				String myAddress = Formatter.formatIpAddress(client.wifiManager.getConnectionInfo().getIpAddress());
				// The literal ip "requestjoin" marks the server's answer to our join. Its id
				// becomes this client's slot, the server is recorded as slot 0 at serverIp, and
				// our own info is then sent back over slot 0's connection.
				if (ip.equals("requestjoin")) {
					client.playerId = id;
					HotspotSettings.getInstance().setLocalPlayer(client.playerId);
							
					pip = new PlayerInfoPacket(0, client.serverIp, name);
						
					WlanClient.handlePlayerInfo(client,pip);
							
					client.myInfo = new PlayerInfoPacket(client.playerId, myAddress,client.playerName);

					HotspotSettings.getInstance().getPlayer(0).connection
							.send(client.myInfo);
				} else if (!myAddress.equals(ip) && HotspotSettings.getInstance().isConnected(id) == false) {
					WlanClient.connectPeer(client,id, null);
					PlayerInfoPacket peerInfo = new PlayerInfoPacket(id,ip, name);
					WlanClient.handlePlayerInfo(client,peerInfo);
					HotspotSettings.getInstance().getPlayer(id).setState(1);

				}
			}
			break;
		}
	}

	@Override
	public void onDataSent(int playerID, Packet packet) {
	}
}
