/*
 * Joining runs as a callback chain: onResume starts a HotspotManager and a scanner, onScanResult
 * joins the target network or restarts the search, and a successful onConnectResult opens the
 * socket to the host. Socket threads reach the activity through the static forwarders, which
 * change the per-slot PeerSessions in the shared HotspotSettings instance and post name refreshes
 * to the handler. playerIndex marks this device's slot for both peer commands and the emulator
 * launch. onPause drops the manager and the waiting dialog, and the next onResume rebuilds both.
 */
package com.renmeno.hotspot;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renmeno.DebugLog;
import com.renmeno.MAME4all;
import com.mango.renmeno.R;

import java.net.Socket;
import java.util.List;

/**
 * Client side of hotspot netplay. It finds and joins "renmeno-hotspot", connects to the host
 * socket, tracks player slots in HotspotSettings and launches the emulator on game start.
 */
public class HotspotClient extends Activity implements HotspotListener {
    private SocketClient hotspotClientSocket;
	private List scanResults = null;
	final int maxPlayers = 10; 
	/**
	 * Created on the first showToast call and reused after that, so a new text replaces the one on
	 * screen instead of queuing.
	 */
	private Toast toast = null;
	/**
	 * Reset to 0 on every onResume.
	 */
	int connectRetries = 0;

    private String romFileName = null;
    private String snapshotPath = null;
    private String fileInfo = null;
    String romName = null;
    String deviceModel = null;
	HotspotManager hotspotManager;
    PlayerInfoPacket myInfo = null;
    private Handler handler = new HotspotClientHandler(this);

    /**
     * This device's slot in HotspotSettings; it is used in peer commands and passed as the PLAYER
     * extra.
     */
    int playerIndex = 0;

    ProgressDialog progressDialog;
	WifiManager wifiManager = null;
	TextView  netPlayer1Text = null;
	TextView netPlayer2Text = null;
	TextView netPlayer3Text = null;
	TextView netPlayer4Text = null;
    private Button backButton = null;
	private Button joinButton = null;
	TextView netStateText = null;
    private TextView myDeviceText = null;

	/**
	 * Player states numbered 1 to 7 in this order: waiting, joined, syncing, ready, starting,
	 * failed, closed.
	 */
	final int stateWaiting = 0x01;
	final int stateJoined = stateWaiting+1;
	final int stateSyncing = stateJoined+1;
	final int stateReady = stateSyncing+1;
	final int stateStarting = stateReady+1;
	final int stateFailed = stateStarting+1;
	final int stateClosed = stateFailed+1;

    /**
     * Empties the player's slot in the shared registry, then refreshes the player list.
     */
    private synchronized void playerLeft(int playerId) {
    	HotspotSettings.getInstance().clearSlot(playerId);
        postUpdate();
    }

    // Callers on the socket threads use these static forms.
    static void playerLeft(HotspotClient c, int player) { c.playerLeft(player); }
    static void sendMessageWithData(HotspotClient c, int what, Bundle data) { c.sendMessageWithData(what, data); }
    static void connectPeer(HotspotClient c, int slot, Socket s) { c.connectPeer(slot, s); }
    static void handleConnectionInfo(HotspotClient c, PlayerInfoPacket info) { c.handleConnectionInfo(info); }

    /**
     * Posts to the activity's handler from any thread; null data leaves the message's bundle
     * empty.
     */
    private void sendMessageWithData(int what, Bundle data) {
        Message msg = handler.obtainMessage(what);
        if (data != null) {
            msg.setData(data);
        }
        handler.sendMessage(msg);
    }
    
    /**
     * Registers a new peer for the slot: the connection gets the listener, the Wi-Fi manager and
     * the socket, and its session starts with an info packet of id -1 until handleConnectionInfo
     * sets the real one. The connection is started only after the session is in the registry.
     */
    private synchronized void connectPeer(int slot, Socket newSocket) {
        PeerConnection connection = new PeerConnection();
        connection.setSlot(slot);
        connection.setListener(new HotspotClientListener(this));
        connection.setWifiManager(wifiManager);
        connection.setSocket(newSocket);
        PeerSession  session = new PeerSession(new PlayerInfoPacket(-1, null, null), connection);
        HotspotSettings.getInstance().putSession(slot, session);
        
        HotspotSettings.getInstance().getPlayer(slot).connection.start();
    }

    /**
     * Stores incoming info for its slot; when the info is this device's own, the slot gets a
     * session without a connection, in the waiting state. For a slot with a connection it sends
     * 0x4C48 plus a bit mask of both slots: own slot 0 and peer 2 give 1|4 = 5, so the command is
     * 0x4C4D.
     */
    private synchronized void handleConnectionInfo(PlayerInfoPacket info) {
    	if (HotspotSettings.getInstance().getPlayer(info.id)!=null)
    		HotspotSettings.getInstance().getPlayer(info.id).setInfo(info);
	    if (playerIndex== info.id){
	    	HotspotSettings.getInstance().putSession(info.id, new PeerSession(info,null));
	    	HotspotSettings.getInstance().getPlayer(playerIndex).setState(stateWaiting);
	    }
        if (HotspotSettings.getInstance().getPlayer(info.id)!=null
        		&&HotspotSettings.getInstance().getPlayer(info.id).connection != null){
			int slotmask =1<<playerIndex | 1<< info.id;
			int command = 0x4C48 + slotmask;
            HotspotSettings.getInstance().getPlayer(info.id).connection.sendCommand(command);
        }
        postUpdate();
    }

    /**
     * Launches the emulator with the ROM file, netplay mode 2 and this slot, then calls
     * clearSessions on the registry.
     */
    final void startGame() {
    	Intent intent = new Intent(this,MAME4all.class);
		Bundle b = new Bundle();
		b.putString("filename", romFileName);
		b.putInt("GAME_LOAD", 1);
		b.putInt("GAME_NETPLAY", 2);
		b.putInt("PLAYER", playerIndex);			
		b.putInt("CORELOAD", 1);
		intent.putExtras(b);
    	startActivity(intent); 
    	HotspotSettings.getInstance().clearSessions();
    }

    final void showSameGameDialog(String message) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.selectsamegame);
    	builder.setMessage(message);
    	builder.setPositiveButton(R.string.confirm, new SameGameOkListener(this));
        builder.show();
        builder.create();
    }

    /**
     * The host address comes from HotspotSettings, with a fixed fallback; connection events go to
     * ClientSocketListener.
     */
    private void connectToHost() {
        hotspotClientSocket = new SocketClient(HotspotSettings.host(this, "192.168.43.1"), 12045, new ClientSocketListener(this));
        hotspotClientSocket.connect();
    }
    
    /**
     * Player names are refreshed on the handler's thread, so callers on socket threads can use
     * this.
     */
    private void postUpdate()
    {
       handler.post(new ClientPlayerNameRefresher(this));
    }

    /**
     * The back key cannot dismiss this dialog; only its cancel button, handled by CancelListener,
     * acts on it.
     */
    private void showWaitingDialog(){
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle( getString(R.string.waittingforother));
		progressDialog.setMessage(getString(R.string.connectserver));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setButton(getString(R.string.cancel), new CancelListener(this));
		progressDialog.show();
    }
	@Override
	public void onWifiOpen() {
		DebugLog.debug("EMULATOR","whenWifiOpen");
		hotspotManager.stop();
		hotspotManager.start();		
	}
	public void showToast(String text){
		if (toast==null){
			toast = Toast.makeText(HotspotClient.this, text, Toast.LENGTH_LONG);
		}
		else 
			toast.setText(text);
		toast.show();
	}
	@Override
	public void onScanResult(List results) {
		scanResults = results;
		if (hotspotManager!=null){
			hotspotManager.stopScan();
			DebugLog.debug("EMULATOR","热点扫描结果 ："+" = "+results);
			if (hotspotManager.findHotspot("renmeno-hotspot", scanResults))
				hotspotManager.connectHotspot("renmeno-hotspot", "2012110312123");
			else 
				hotspotManager.start();
			
		}
		
	}
	@Override
	public boolean onConnectResult(boolean success) {
		if (success){
			DebugLog.debug("EMULATOR","热点连接回调函数");
    		hotspotManager.stop();
    		hotspotManager.enableWifi();
    		connectToHost();     
    		
		}else {
		
			DebugLog.error("EMULATOR","无法配置wifi,重新联接");
	    	hotspotManager.connectHotspot("renmeno-hotspot", "2012110312123");
		}
		return success;
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotspotclient);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Bundle bundle = getIntent().getExtras();
		romFileName = bundle .getString("filename");
		snapshotPath =  bundle.getString("snapname");
		fileInfo =  bundle.getString("fileinfo");				
		romName = bundle.getString("romname");
		ImageView view = (ImageView)findViewById(R.id.netgameicon_apc);
		// A snapshot that decodes is scaled to 200x120 for the icon; otherwise the icon is
		// cleared.
		Bitmap bm = BitmapFactory.decodeFile(snapshotPath);
		if (bm != null)
		{
			bm = Bitmap.createScaledBitmap(bm, 200,120, true);
			view.setImageBitmap(bm);
		}
		else{
			bm = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
			view.setImageBitmap(null);
		}
        TextView t = (TextView) findViewById(R.id.mygame_apc);
        t.setText(getString(R.string.curgame)+fileInfo);
        //区分设备
        // Shown to the user as this device's name.
        deviceModel = Build.MODEL;
        netStateText = (TextView) findViewById(R.id.netstate_apc);
        myDeviceText = (TextView) findViewById(R.id.mydevice_apc);
        myDeviceText.setText(getString(R.string.mydevice)+deviceModel);
        netPlayer1Text = (TextView) findViewById(R.id.netplayer1_apc);
        netPlayer2Text = (TextView) findViewById(R.id.netplayer2_apc);
        netPlayer3Text = (TextView) findViewById(R.id.netplayer3_apc);
        netPlayer4Text = (TextView) findViewById(R.id.netplayer4_apc);
        
        joinButton = (Button) findViewById(R.id.joingame);
        joinButton.setOnClickListener(new JoinButtonListener(this));
        backButton = (Button) findViewById(R.id.netreturnback_apc);      
        backButton.setOnClickListener(new BackButtonListener(this));
	}
	@Override
	protected void onDestroy() {
		// Releases the shared registry when the activity is destroyed.
		HotspotSettings.getInstance().release();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Drops the manager so that onResume builds a new one and late scan results are ignored.
		if (hotspotManager!=null){
			hotspotManager.release();
			hotspotManager = null;
		}
		// onResume shows a new waiting dialog.
		if (progressDialog != null)
			progressDialog.dismiss();
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		// Each resume rebuilds the manager, starts a scan, shows the waiting dialog and resets
		// retries before starting the search.
		hotspotManager = new HotspotManager(this, this);
		wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		HotspotScanner scanner = new HotspotScanner(this);
		scanner.startScan();
		showWaitingDialog();
    	connectRetries = 0;
		hotspotManager.start();
		super.onResume();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}


   
}
