/*
 * Background service for player 0. It mirrors the client service but listens for the accept action
 * and keeps an AcceptWorker instead of a ConnectThread. It passes broadcasts to
 * ServerActionReceiver and shares its fields with it and ServerHandler.
 */
package com.renmeno.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import com.renmeno.DebugLog;

public class BluetoothServerService extends Service{
	
	private final BluetoothAdapter adapter=BluetoothAdapter.getDefaultAdapter();
	private BroadcastReceiver actionReceiver =new ServerActionReceiver(this);
	ConnectionWorker connectionWorker;
	AcceptWorker acceptWorker;
	/**
	 * Bound to the service's main thread, so messages from worker threads are handled there.
	 */
	Handler handler=new ServerHandler(this);
	@Override
	public IBinder onBind(Intent intent) {
		   return null;
	}
	@Override
	public void onCreate() {
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("ACTION_START_CONNETCT_ACCEPT");
		intentFilter.addAction("ACTION_STOP_CONNECT");
		intentFilter.addAction("ACTION_STOP_SERVICE");
		intentFilter.addAction("ACTION_DATA_SENT");
		registerReceiver(actionReceiver,intentFilter);
		super.onCreate();
	}
	@Override
	public void onDestroy() {
		// Stops the connection worker's loop and unregisters the receiver added in onCreate.
		if (connectionWorker!= null) {
			connectionWorker.running = false;
		}
		unregisterReceiver(actionReceiver);
		super.onDestroy();
		DebugLog.log("EMULATOR", "BluetoothServerService onDestroy");
	}
}
