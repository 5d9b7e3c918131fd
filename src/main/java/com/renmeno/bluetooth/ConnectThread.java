/*
 * Opens an RFCOMM client socket to the given device on its own thread, because connect blocks. It
 * reports to the handler with what 3 on failure, after closing the socket, or what 2 with the
 * connected socket in obj.
 */
package com.renmeno.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;

import com.renmeno.DebugLog;

import java.io.IOException;

public class ConnectThread extends Thread {

    private BluetoothSocket socket;
    private BluetoothDevice device;
    private Handler handler;

    public ConnectThread(Handler handler, BluetoothDevice device) {
        this.handler = handler;
        this.device = device;
    }

    @Override
    public void run() {
        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
        try
        {
            socket = device.createRfcommSocketToServiceRecord(ServiceUuids.APP_UUID);
            // Discovery is cancelled again just before connect, in case it restarted after the
            // first cancel.
            BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
            socket.connect();
        }catch(Exception e){
        	try {
        		if (socket != null) {
					socket.close();
				}
			} catch (IOException e1) {
				DebugLog.log("EMULATOR", "client connect:"+e1.getMessage());
				e1.printStackTrace();
			}//连接出错就将Socket关闭
            // Returns here, so a failed attempt never sends the success message.
            handler.obtainMessage(3).sendToTarget();
            return;
        }
        Message msg=handler.obtainMessage();
        msg.what= 2;
        msg.obj=socket;
        msg.sendToTarget();
    }
}
