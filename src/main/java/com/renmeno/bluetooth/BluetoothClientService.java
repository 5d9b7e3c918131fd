/*
 * Background service for player 1. It registers one receiver for the start-connect, stop-connect,
 * stop-service and data-sent actions and passes them to ClientActionReceiver. It keeps the
 * connection objects in package-private fields that the receiver and ClientHandler share.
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

public class BluetoothClientService extends Service{
	
	private final BluetoothAdapter adapter=BluetoothAdapter.getDefaultAdapter();
	private BroadcastReceiver actionReceiver=new ClientActionReceiver(this);
	ConnectionWorker connectionWorker;
	ConnectThread connectThread;
	/**
	 * Created on the service's main thread; ConnectThread posts its results to the Handler it is
	 * given.
	 */
	Handler handler=new ClientHandler(this);
	@Override
	public IBinder onBind(Intent intent) {
		   return null;
	}
	@Override
	public void onCreate() {
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("ACTION_START_CONNECT_TO_SERVER");
		intentFilter.addAction("ACTION_STOP_CONNECT");
		intentFilter.addAction("ACTION_STOP_SERVICE");
		intentFilter.addAction("ACTION_DATA_SENT");
		registerReceiver(actionReceiver,intentFilter);
		super.onCreate();
	}
	@Override
	public void onDestroy() {
		// Clears the worker's loop flag and drops the receiver registered in onCreate.
		if (connectionWorker!= null) {
			connectionWorker.running = false;
		}
		unregisterReceiver(actionReceiver);
		super.onDestroy();
		DebugLog.log("EMULATOR", "BluetoothClientService onDestroy");
	}
	/**
	 * Legacy start hook that only defers to Service.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
}
