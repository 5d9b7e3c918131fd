/*
 * Runs the Bluetooth setup screen for a two-player game: player 0 acts as the accepting side and
 * player 1 as the connecting side. onStart starts the matching background service and registers
 * the receivers, and the buttons broadcast start actions to that service. When
 * ConnectStatusReceiver hears of a successful connection, it calls openStreams and then
 * sendGameInfo. HandshakeThread then reads the peer's record and either reports a mismatch through
 * StatusHandler or replies and calls launchGame. The helper classes read and write this activity's
 * package-private fields directly, and the last partner's address and name persist in the default
 * shared preferences.
 */
package com.renmeno.bluetooth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renmeno.DebugLog;
import com.renmeno.MAME4all;
import com.renmeno.hotspot.AdConnectInit;
import com.mango.renmeno.R;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BlueToothSetting extends Activity implements
View.OnClickListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	/**
	 * Message ids that StatusHandler compares against Message.what; HandshakeThread posts them
	 * through sendMessage.
	 */
	public static int MSG_SAME_GAME = 11;
	public static int MSG_SAME_VERSION = 12;
	public static int MSG_CONNECT_LOST = 13;

	/**
	 * Read from the "PLAYER" extra. Only 0 (accepting side) and 1 (connecting side) are handled by
	 * the branches below.
	 */
	int player = 0;
	TextView whichPlayerView = null;
	TextView partnerNameView = null;
	TextView ownNameView = null;
	Button connectButton = null;
	Button buildNetButton = null;
	Button spareButton = null;
	Button backButton = null;

	/**
	 * Built while the activity is constructed on the main thread, so messages posted from
	 * HandshakeThread are handled on the UI thread, where showToast may run.
	 */
	Handler statusHandler = new StatusHandler(this);
	
	/**
	 * Static, and set only in onStart; getAdapter returns null before the first onStart.
	 */
	private static BluetoothAdapter adapter =null;
	
	String gameFilePath = null;
	String snapshotPath = null;
	String gameInfo = null;
	String remoteAddress = null;
	private OutputStream outputStream;
	private BroadcastReceiver deviceReceiver =new DeviceEventReceiver(this);
	private BroadcastReceiver connectReceiver=new ConnectStatusReceiver(this);
	/**
	 * Set at the end of the first onStart so that later onStart calls register neither receiver
	 * again; onDestroy unregisters both.
	 */
	private boolean receiversRegistered = false;
	/**
	 * Reused so that a new message replaces the text of the one showing instead of queueing
	 * another toast.
	 */
	private Toast toast =null;
	private android.content.SharedPreferences preferences=null;
	ListView deviceList = null;
	ArrayAdapter deviceAdapter;
	/**
	 * Entries have the form "status|name|address"; the click handlers split on '|' and take field
	 * 2, e.g. a paired "Pad" at 00:11:22:33:44:55 becomes "<paired label>|Pad|00:11:22:33:44:55".
	 */
	List devices=new ArrayList();
	ProgressDialog progressDialog = null;
	InputStream inputStream;
	String pin="0628";
	private HandshakeThread readThread = null;
	/**
	 * Filled by HandshakeThread with a single read of the peer's record.
	 */
	byte [] buffer = new byte[128];
	/**
	 * The peer's core number, parsed by HandshakeThread; launchGame uses it only for player 1.
	 */
	int remoteCore =0;
	/**
	 * Stays null if the package lookup in onCreate throws.
	 */
	String appVersion = null;
	/**
	 * Lets HandshakeThread's background thread hand a status id to statusHandler on the UI thread.
	 */
	void sendMessage(int msgId) {
		Message msg = new Message();
		msg.what = msgId;
		statusHandler.sendMessage(msg);
	}
	/**
	 * 发起配对
	 * @param address
	 */
	private void connectToDevice(String address) {
		// If Bluetooth is off, this only asks to enable it and returns; the user must tap the item
		// again afterwards.
		if(!adapter.isEnabled()) {
			Intent enableIntent = new Intent(android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivity(enableIntent);
			return;
		}
		BluetoothDevice device=adapter.getRemoteDevice(address);
		try {
			Boolean isPairing=false;
			// An unbonded device gets the fixed pin and a toast, while a bonded one becomes the
			// saved partner; a device still bonding is left alone.
			if(device.getBondState()== BluetoothDevice.BOND_NONE) {
				BluetoothReflect.setPin(address,pin);
				showToast(getString(R.string.paired)+address);	
			}else if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
				saveLastDevice(device);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	final void sendGameInfo() {
		File game = new File(gameFilePath);
		int core = preferences.getInt("PREF_CORE", 1);
		ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
		DataOutputStream dataOutputStream=new DataOutputStream(byteArrayOutputStream);
		try {
		dataOutputStream.writeUTF(game.getName()+"##"+core+"##"+appVersion);
		outputStream.write(byteArrayOutputStream.toByteArray());
		byteArrayOutputStream.close();
		dataOutputStream.close();
		} catch (IOException e) {
			DebugLog.log("EMULATOR", e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Does nothing without a socket in SocketHolder, and then no handshake thread starts either.
	 * ConnectStatusReceiver calls this before sendGameInfo, so outputStream is set before the
	 * first write.
	 */
	final void openStreams() {
		if(SocketHolder.socket!=null ){
			try {
				inputStream = SocketHolder.socket.getInputStream();
				outputStream = SocketHolder.socket.getOutputStream();
				readThread = new HandshakeThread(this);
				readThread.start();
			} catch (IOException e) {
				DebugLog.log("EMULATOR", e.getMessage());
			}
		}
	}
	
	/**
	 * Called from HandshakeThread, so the one-second sleep after the stop broadcast does not block
	 * the UI.
	 */
	final void launchGame() {
		sendBroadcast(new Intent("ACTION_STOP_SERVICE")); 
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(this,
				MAME4all.class);
		Bundle bundle = new Bundle();
		bundle.putString("filename", gameFilePath);
		bundle.putInt("GAME_LOAD", 0);
		bundle.putInt("GAME_NETPLAY", 1);
		bundle.putInt("PLAYER",player);
		// Player 0 uses its own PREF_CORE and player 1 uses the core player 0 sent, so both sides
		// start the same core.
		if (player == 0) {
			int core = preferences.getInt("PREF_CORE", 1);
			bundle.putInt("CORELOAD", core);
		}else {
			bundle.putInt("CORELOAD", remoteCore);
		}
		intent.putExtras(bundle);
		startActivity(intent);
	}
	/**
	 * Rebuilds the list from bonded devices only. It runs from onStart, after a long-click rebond,
	 * and from DeviceEventReceiver on bond or adapter changes.
	 */
	final void refreshDevices() {
		String localName = adapter.getName();
		if(player == 0) {
			whichPlayerView.setText(getString(R.string.player1)+" - "+localName);
		} else {
			whichPlayerView.setText(getString(R.string.player2)+" - "+ localName);
		}
		// ownNameView is this device's own slot (see onCreate), so it shows the local adapter
		// name.
		ownNameView.setText(localName);
		// Clearing first also drops the unpaired entries that discovery added.
		devices.clear();
		Set pairedDevices=adapter.getBondedDevices(); 
		Object[] pairedDeviceArray=pairedDevices.toArray();
		for(int index=0;index<pairedDeviceArray.length;index++) {
	    	BluetoothDevice d=(BluetoothDevice) pairedDeviceArray[index];
    		String entry=getString(R.string.paired)+"|"+d.getName()+"|"+d.getAddress();
    		devices.add(entry);
    		deviceAdapter.notifyDataSetChanged();
    	}
	}
	/**
	 * 连接最后一次配对的设备
	 */
	private void reconnectLastDevice() {
		if(!adapter.isEnabled()) {
			Intent enableIntent = new Intent(android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivity(enableIntent);
			return;
		}
		String address=preferences.getString("PREF_BLUETOOTH_LAST_CONNECT_ADR", "");
		BluetoothDevice device=adapter.getRemoteDevice(address);
		try {
			Boolean isPairing=false;
			if(device.getBondState()== BluetoothDevice.BOND_NONE) {
				BluetoothReflect.setPin(address,pin);
				showToast(getString(R.string.paired)+address);	
			}else if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
				if (player == 1) {
					showClientWait();
				}
				else if (player == 0) {
					showServerWait();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 *  开始client连接
	 */
	private void showClientWait() {
		String address=preferences.getString("PREF_BLUETOOTH_LAST_CONNECT_ADR", "");
		BluetoothDevice device=adapter.getRemoteDevice(address);
		
		Intent intent=new Intent("ACTION_START_CONNECT_TO_SERVER");
		intent.putExtra("DEVICE", device);
		sendBroadcast(intent);
		progressDialog = new ProgressDialog(BlueToothSetting.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle(getString(R.string.waittingforother));
		progressDialog.setMessage(getString(R.string.waittingforplayer1));
		progressDialog.setIndeterminate(true);   
		progressDialog.setCancelable(false);
		progressDialog.setButton(getString(R.string.cancel), new ClientCancelListener(this));
		progressDialog.show();
	}
	/**
	 * connectReceiver gets success or error results from the service. It is registered on the
	 * first onStart only and unregistered in onDestroy.
	 */
	private void startClientService() {
		// This runs on every onStart; a service that is already running gets another onStart call
		// instead of a second instance.
		startService(new Intent(this, BluetoothClientService.class));
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("ACTION_CONNECT_SUCCESS");
		intentFilter.addAction("ACTION_CONNECT_ERROR");
		if (!receiversRegistered)
			registerReceiver(connectReceiver, intentFilter);
	}
	
	/**
	 * Same as startClientService, but starts the accepting-side service.
	 */
	private void startServerService() {
		startService(new Intent(this, BluetoothServerService.class));
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("ACTION_CONNECT_SUCCESS");
		intentFilter.addAction("ACTION_CONNECT_ERROR");
		if (!receiversRegistered)
			registerReceiver(connectReceiver, intentFilter);
	}
	/**
	 * Keeps this device visible for 120 seconds so the connecting side's discovery can find it.
	 */
	private void requestDiscoverable() {
		Intent enable = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);  
		enable.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 120);  
		startActivity(enable);
	}
	/**
	 * Any running scan is cancelled so the restart starts fresh; the list is seeded with bonded
	 * devices, and DeviceEventReceiver appends unpaired ones as ACTION_FOUND arrives.
	 */
	private void startDiscovery() {
	 	 if(adapter.isEnabled()) {
				 if(adapter.isDiscovering())
	    		 	adapter.cancelDiscovery();
	    		 
	    		devices.clear();
	    	Set pairedDevices=adapter.getBondedDevices(); 
	    	Object[] pairedDeviceArray=pairedDevices.toArray();
	        	for(int index=0;index<pairedDeviceArray.length;index++) {
	        		BluetoothDevice d=(BluetoothDevice) pairedDeviceArray[index];
	        		String entry=getString(R.string.paired)+"|"+d.getName()+"|"+d.getAddress();
	        		devices.add(entry);
	        		deviceAdapter.notifyDataSetChanged();
	        	}
	        	//	执行查找设备；
	        	 adapter.startDiscovery();
			 }else {
				 Intent enableIntent = new Intent(android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE);
				 startActivity(enableIntent);
			 } 

	}
	
	/**
	 * Called only from the first onStart; the actions match the branches in DeviceEventReceiver.
	 */
	private void registerDeviceReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
		intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED) ;
		 intentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
	        //为了获得可被其它设备扫描的通知
		 intentFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
	        //为了获得蓝牙启用和关闭通知
		 intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		//注册广播接收者;
		registerReceiver(deviceReceiver, intentFilter);
	}
	/**
	 * commit writes synchronously, so onCreate and reconnectLastDevice read the new address right
	 * after.
	 */
	void saveLastDevice(BluetoothDevice device) {
		String address=device.getAddress();
		String name=device.getName();
		partnerNameView.setText(name);
		SharedPreferences.Editor edit =preferences.edit();
		edit.putString("PREF_BLUETOOTH_LAST_CONNECT_ADR", address);
		edit.putString("PREF_BLUETOOTH_LAST_CONNECT_NAME",name);
		edit.commit();
	}
	
	public void showToast(String msg) {
		if(toast== null) {
			toast=Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
		}else {
			toast.setText(msg);
		}
		toast.show();
	}
	/**
	 * The broadcast goes to BluetoothServerService's receiver; the dialog has the same dismissal
	 * rules as in showClientWait.
	 */
	void showServerWait() {
		sendBroadcast(new Intent("ACTION_START_CONNETCT_ACCEPT"));
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle(getString(R.string.waittingforother));
		progressDialog.setMessage(getString(R.string.waittingforplayer2));
		progressDialog.setIndeterminate(true);   
		progressDialog.setCancelable(false);
		progressDialog.setButton(getString(R.string.cancel), new ServerCancelListener(this));
		progressDialog.show();
	}
	public static BluetoothAdapter getAdapter() {
		return adapter;
	}
	
	@Override
	public void onClick(View v) {
		// Connect needs a saved partner; the other button discovers for player 1 and makes the
		// device visible for player 0.
		if (v.getId() ==R.id.connectwithit) {
			String address = preferences.getString("PREF_BLUETOOTH_LAST_CONNECT_ADR", "");
			if (address.equals("")) {
				showToast(getString(R.string.discoverpartener));
			}else {
				reconnectLastDevice();
			}
		}else if (v.getId() ==R.id.buildnewnet) {
			if (player == 1) {
				startDiscovery();
			}
			else if (player == 0) {
				requestDiscoverable();
			}
		}else if (v.getId() ==R.id.blueboothback) {
			finish();
		}

	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.log("BlueToothSetting onCreate");
        setContentView(R.layout.bluetoothsetting);
        Bundle bundle= this.getIntent().getExtras();
        // Requires the extras PLAYER, filename, snapname and fileinfo.
        player = bundle.getInt("PLAYER");
        gameFilePath = bundle.getString("filename");
        snapshotPath = bundle.getString("snapname");
        gameInfo = bundle.getString("fileinfo");
        whichPlayerView=(TextView)findViewById(R.id.whichplayer);
        ImageView imageView=(ImageView) this.findViewById(R.id.gameicon);
        // decodeFile returns null for a missing or unreadable snapshot, which falls back to the
        // app icon; a snapshot is scaled to 200x120.
        Bitmap bitmap = BitmapFactory.decodeFile(snapshotPath);
        if(bitmap!=null) {
        	bitmap =Bitmap.createScaledBitmap(bitmap, 200, 120, true);
        	imageView.setImageBitmap(bitmap);
        }else {
        	Bitmap icon=BitmapFactory.decodeResource(getResources(), R.drawable.icon);
        	 imageView.setImageBitmap(icon);
        }
        TextView gameNameText=(TextView)findViewById(R.id.gamename);
        gameNameText.setText(gameInfo);
        // partnerNameView holds the partner's name and ownNameView this device's slot. Player 1
        // fills slot 1, player 0 fills slot 2, and the labels show player 0 as player 1.
        if (player == 1) {
            partnerNameView=(TextView)findViewById(R.id.player1_bt);
            ownNameView=(TextView)findViewById(R.id.player2_bt);
		} else 	if (player == 0) {
            partnerNameView=(TextView)findViewById(R.id.player2_bt);
            ownNameView=(TextView)findViewById(R.id.player1_bt);
		}
        // Loaded here before any click or onStart reads it.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String address=preferences.getString("PREF_BLUETOOTH_LAST_CONNECT_ADR", "");
        String name=preferences.getString("PREF_BLUETOOTH_LAST_CONNECT_NAME","");
        if(address.equals("")) {
    		partnerNameView.setText(getString(R.string.choosepartener));
    	}else {
    		 partnerNameView.setText(name);
    	}
        connectButton = (Button)findViewById(R.id.connectwithit);
        buildNetButton = (Button)findViewById(R.id.buildnewnet);
        backButton =(Button)findViewById(R.id.blueboothback);
        connectButton.setOnClickListener(this);
        buildNetButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        if (player == 1) {
        	 buildNetButton.setText(getString(R.string.discoverpartener));
		}else     if (player == 0) {
        	 buildNetButton.setText(getString(R.string.newdiscover));
		}
        deviceList=(ListView)findViewById(R.id.devicelist);
        deviceList.setOnItemClickListener(this);
        deviceList.setOnItemLongClickListener(this);
        deviceList.setFocusable(true);
		deviceList.setFocusableInTouchMode(true);
		deviceList.setFastScrollEnabled(true);
		// Backed by the devices list itself, so edits to that list show after
		// notifyDataSetChanged.
		deviceAdapter=new ArrayAdapter(this,R.layout.devitem, devices);
        deviceList.setAdapter(deviceAdapter);

        PackageManager manager;
		PackageInfo info = null;
		manager = this.getPackageManager();
		try {
			info = manager.getPackageInfo("com.renmeno", 0);
			appVersion = info.versionName;
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}

		AdConnectInit hotspot = new AdConnectInit(this);
		hotspot.init();
    }
    /**
     * The flag only stops HandshakeThread's loop between reads. Closing the streams and socket,
     * then broadcasting ACTION_STOP_SERVICE, ends the session on both the socket and the service
     * side.
     */
    @Override
    protected void onDestroy() {
    	DebugLog.log("BlueToothSetting onDestroy");
    	if (readThread!= null) {
    		readThread.running = false;
    	}
    	try {
    		if (inputStream != null) {
				inputStream.close();
			}
    		if (outputStream != null) {
				outputStream.close();
			}
    		SocketHolder.closeSocket();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	sendBroadcast(new Intent("ACTION_STOP_SERVICE"));
    	if (deviceReceiver != null) {
    		unregisterReceiver(deviceReceiver);
    	}
    	if (connectReceiver != null) {
    		unregisterReceiver(connectReceiver);
		}
    	super.onDestroy();
    }
	/**
	 * Discovery is stopped before pairing; the address comes from field 2 of the clicked entry.
	 */
	@Override
	public void onItemClick(AdapterView parent , View view, int position, long id) {
		 if (this.adapter.isDiscovering()) {
	         this.adapter.cancelDiscovery();
	         }
    	String item=(String) this.devices.get(position);
    	String[] entries=item.split("\\|");
    	String address=entries[2];
    	Log.e("address",entries[2]);
    	connectToDevice(address);
	}
	/**
	 * Calls removeBond and then createBond on the same device, and rebuilds the list.
	 */
	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int pos,
			long id) {
		 if (this.adapter.isDiscovering()) {
	         this.adapter.cancelDiscovery();
	         }
    	String item=(String) this.devices.get(pos);
    	String[] entries=item.split("\\|");
    	String address=entries[2];
    	Log.e("address",entries[2]);
    	BluetoothDevice device=adapter.getRemoteDevice(address);
    	try {
        	BluetoothReflect.removeBond(device.getClass(), device);
        	BluetoothReflect.createBond(device.getClass(), device);
        	refreshDevices();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Consumed, so the item click doesn't connect as well.
		return true;
	}
	@Override
	protected void onStart() {
		// The enable request is asynchronous, so the isEnabled check just below is still false the
		// first time; the list is filled later when DeviceEventReceiver sees ACTION_STATE_CHANGED.
		adapter = BluetoothAdapter.getDefaultAdapter();
		if(!adapter.isEnabled()) {
			Intent enableIntent = new Intent(android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivity(enableIntent);
		}		
		if(adapter.isEnabled())	{
		        refreshDevices();
		}
		if (!receiversRegistered)
			registerDeviceReceiver();
		if (player == 1) {
			startClientService();
		}
		else if (player == 0) {
			startServerService();
		}
		// Set only after both receivers are registered, so later onStart calls skip registration.
		receiversRegistered = true;
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
}
