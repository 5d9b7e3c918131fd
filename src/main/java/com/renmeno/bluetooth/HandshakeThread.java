package com.renmeno.bluetooth;

import com.renmeno.DebugLog;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;

/**
 * Reads the peer's game info once, then stops. It launches only if file name and version match,
 * and any read error or malformed record counts as a lost connection.
 */
class HandshakeThread extends Thread {
	final BlueToothSetting owner;
	boolean running = false;

	public HandshakeThread(BlueToothSetting owner) {
		this.owner = owner;
		running = true;

	}

	@Override
	public void run() {
		while (running) {
			try {
				// Assumes the whole writeUTF record arrives in one read. readUTF takes the 2-byte
				// length and then that many bytes.
				owner.inputStream.read(owner.buffer);
				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
						owner.buffer);
				DataInputStream dataInputStream = new DataInputStream(
						byteArrayInputStream);
				String[] info = dataInputStream.readUTF().trim().split("##");
				File game = new File(owner.gameFilePath);
				String gameName = info[0];
				// The peer's core is kept for launchGame, which the client uses instead of its own
				// setting.
				owner.remoteCore = Integer.parseInt(info[1]);
				if (!game.getName().equals(gameName)) {
					owner.sendMessage(owner.MSG_SAME_GAME);
					running = false;
				} else if (!owner.appVersion.equals(info[2])) {
					owner.sendMessage(owner.MSG_SAME_VERSION);
					running = false;
				} else {
					// Stops the loop first, then resends this side's info and launches the game.
					running = false;
					owner.sendGameInfo();
					owner.launchGame();
				}
				byteArrayInputStream.close();
				dataInputStream.close();
			} catch (IOException | IndexOutOfBoundsException | NumberFormatException e) {
				// A short or malformed record counts as a lost connection too.
				DebugLog.log("EMULATOR", e.getMessage());
				e.printStackTrace();
				owner.sendMessage(owner.MSG_CONNECT_LOST);
				DebugLog.log("EMULATOR", "无法与对方连接");
				running = false;
			}
		}
	}
}
