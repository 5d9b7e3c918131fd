/*
 * Runs the game-browser screen: a ListView of games split across five category tabs, plus popup
 * windows for preparing a game, picking a network mode, reading notices and changing list
 * settings. onCreate builds the views, creates a MainMenuHandler on the main looper and sends it
 * message 1 before any adapter is set here. The handler and the listener classes all receive this
 * activity, so the package-private fields such as gameType, listType, selectedPosition and
 * gameLibrary act as state shared with them. A row tap either starts a download when the row has
 * no local file or opens the ready window. The ready window's buttons lead to launchGame or
 * startNetActivity, and both save GAME_TYPE and GAME_POSITION before starting the next activity.
 * Child-activity results come back through onActivityResult as a list refresh or a handler
 * message.
 */
package com.renmeno.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.waps.AppConnect;

import com.adsmogo.adview.AdsMogoLayout;
import com.renmeno.DebugLog;
import com.renmeno.MAME4all;
import com.renmeno.bluetooth.BlueToothSetting;
import com.renmeno.hotspot.AdConnectInit;
import com.renmeno.hotspot.HotspotClient;
import com.renmeno.hotspot.HotspotServer;
import com.renmeno.hotspot.WlanClient;
import com.renmeno.hotspot.WlanServer;
import com.mango.renmeno.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.wanpu.pay.PayConnect;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainMenu extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
	/**
	 * Row index of the last tapped or long-pressed game. It is saved as GAME_POSITION before a
	 * game or net session starts, and refreshGameList and deleteGame pass it to setSelection.
	 */
	int selectedPosition;
	/**
	 * Holds the game records and the per-category lists; the adapter, collecting, deleting and
	 * parent-ROM lookups all go through it.
	 */
	GameLibrary gameLibrary;
	private Button fightButton;
	private Button barrierButton;
	private Button planeButton;
	private Button puzzleButton;
	private Button myGameButton;
	private Button popMenuButton;
	Button noticeButton;
	ListView gameList;
	Handler handler;// 主线程的handler
	GameListAdapter gameAdapter;// listview 的申配器
	SharedPreferences prefs;
	/**
	 * Selects both the list shown and the highlighted tab; 4 is the collected-games list, as used
	 * by collectGame and showGameActionDialog.
	 */
	int gameType;// 0格斗、1弹幕、2飞行等等
	private final int codeOne = 1;
	private final int codeTwo = 2;
	private final int codeThree = 3;
	private final int codeFour = 4;
	private final int codeFive = 5;
	private final int codeSix = 6;
	private final int codeSeven = 7;
	/**
	 * Request codes for startActivityForResult; onActivityResult matches on these and on modeFive,
	 * and only REQUEST_DOWNLOAD is sent from this class itself.
	 */
	static final int REQUEST_ROM_PATH = 0x01;
	static final int REQUEST_IPS = 0x02;
	static final int REQUEST_DOWNLOAD = 0x03;
	static final int REQUEST_SETTINGS = 0x04;
	private final int modeFive = 0x05;
	/**
	 * A single default options object is reused for every preview decode in showReadyWindow.
	 */
	private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	/**
	 * Kept so showToast can reuse one Toast and replace its text instead of queueing a new toast
	 * per message.
	 */
	private Toast toast = null;
	CheckBox displayAllBox = null;
	CheckBox displayExistBox = null;
	CheckBox displayNonexistBox = null;
	PopupWindow readyWindow = null;
	PopupWindow popMenuWindow = null;
	PopupWindow netWindow = null;
	private PopupWindow noticeWindow = null;
	/**
	 * Loaded from the LIST_TYPE preference in onCreate and passed to gameLibrary.applyListType
	 * whenever the list is rebuilt.
	 */
	int listType = 0;// 游戏列表显示的种类 0：全部，1：存在，2：不存在
	private View indexView0 = null;
	private View indexView1 = null;
	private View indexView2 = null;
	private View indexView3 = null;
	private View indexView4 = null;
	/**
	 * Mirrors the IPS checkbox in the ready window. launchGame reads it to set USEIPS and, for new
	 * or continued games, to force CORELOAD to 1.
	 */
	boolean ipsEnabled = false;
	CheckBox ipsCheckBox = null;
	CheckBox ipsResultBox = null;// ticked by the IPS download result (message 4)
	ProgressDialog progressDialog = null;
	GalleryFlow gallery = null;// view for the gallery area.
	/**
	 * Filled by showReadyWindow, which appends one cover image and then twelve snapshot slots on
	 * each call.
	 */
	ArrayList<BitmapDrawable> previewImages = new ArrayList<BitmapDrawable>();// gallery thumbnail images holder.
	int netType = 0;// 联网方式 0：蓝牙，1：WIFI-AP，2：WIFI-WLAN
	/**
	 * Current page of the notice window, counted from 1 as readNoticePage expects.
	 * showNoticeWindow resets it on every open.
	 */
	int noticePage = 1;
	/**
	 * Set by showReadyWindow to the selected game's parent ROM name plus ".zip", for use after the
	 * window is built.
	 */
	String parentZipName = null;

	public MainMenu()
	{

	}

	/**
	 * Reuses one PopupWindow but inflates a fresh notice layout each time, so the page buttons are
	 * always bound to the current text view. Message 6 goes to the handler right after the window
	 * is shown, and page 1 is loaded before the paging listeners are attached.
	 */
	PopupWindow showNoticeWindow(Context mContext) {
		if (noticeWindow == null) {
			noticeWindow = new PopupWindow(mContext);
		}
		View callView = LayoutInflater.from(this).inflate(
				R.layout.notice, null);
		noticeWindow.setContentView(callView);
		noticeWindow.setWidth(LayoutParams.WRAP_CONTENT);
		noticeWindow.setHeight(LayoutParams.WRAP_CONTENT);
		noticeWindow.setFocusable(true);
		noticeWindow.setTouchable(true);
		noticeWindow.setOutsideTouchable(false);
		noticeWindow.showAtLocation((View) findViewById(android.R.id.content),
				Gravity.CENTER, 0, 0);
		// Posted after showAtLocation, so the handler runs it on a later loop pass while the
		// window is already visible.
		Message msg = new Message();
		msg.what = 6;
		handler.sendMessage(msg);
		
		final TextView text = (TextView) callView
				.findViewById(R.id.noticetext);
		noticePage = 1;
		String content = readNoticePage(noticePage);
		text.setText(content);
		Button lastPage = (Button) callView
				.findViewById(R.id.lastpage);
		lastPage.setOnClickListener(new LastPageListener(this,text));
		Button nextPage = (Button) callView
				.findViewById(R.id.nextpage);
		nextPage.setOnClickListener(new NextPageListener(this,text));
		noticeWindow.setOnDismissListener(new NoticeDismissListener(this));

		return noticeWindow;
	}

	// 游戏准备窗口
	private PopupWindow showReadyWindow(Context mContext, Map map) {
		if (readyWindow == null) {
			readyWindow = new PopupWindow(mContext);
		}
		View callView = LayoutInflater.from(this).inflate(
				R.layout.readywindow, null);
		readyWindow.setContentView(callView);
		readyWindow.setWidth(LayoutParams.WRAP_CONTENT);
		readyWindow.setHeight(LayoutParams.WRAP_CONTENT);
		readyWindow.setFocusable(true);
		readyWindow.setTouchable(true);
		readyWindow.setOutsideTouchable(false);
		String imgname = (String) map.get("img");
		String fname = (String) map.get("file");
		// decodeFile returns null when the file is missing or cannot be decoded; the app icon then
		// stands in so the gallery still gets an entry.
		Bitmap bm = BitmapFactory.decodeFile(imgname, decodeOptions);
		if (bm != null) {
			Bitmap bitmap = Bitmap.createScaledBitmap(bm, 240, 160, true);
			Drawable bimg = new BitmapDrawable(bitmap);
			previewImages.add((BitmapDrawable) bimg);
		} else {
			Drawable img = (BitmapDrawable) getResources().getDrawable(
					R.drawable.icon);
			previewImages.add((BitmapDrawable) img);
		}

		String romname = (String) map.get("file");
		File file = new File(romname);
		String fileName = file.getName();
		// Drops the last four characters of the file name to get the ROM key, for example
		// "abcd.zip" becomes "abcd"; a name shorter than four characters would throw here.
		final String curRomName = fileName.substring(0, fileName.length() - 4);
		TextView systemInfo = (TextView) callView
				.findViewById(R.id.systeminfo);
		final TextView parentInfo = (TextView) callView
				.findViewById(R.id.parentinfo);
		final Button parentDownloadButton = (Button) callView
				.findViewById(R.id.parentromdownload);
		// Hidden by default and shown only in the branch where the parent archive is found in
		// neither ROM directory.
		parentDownloadButton.setVisibility(View.GONE);
		try {
			GameRecord gameRecord = gameLibrary.findRecord(curRomName);
			if (gameRecord != null) {
				systemInfo.setText(getString(R.string.systeminfo) + gameRecord.getInfo());
				parentZipName = gameRecord.getParentRom() + ".zip";
				// A parent name of "(null)" marks a game that has no parent, so the line shows the
				// original label instead of a parent name.
				if (gameRecord.getParentRom().equals("(null)")) {
					parentInfo
							.setText(getString(R.string.original));
				} else {
					// The parent archive counts as present if it exists in the current ROM path or
					// in the default path; only when both checks fail is it shown in red as
					// missing.
					if (new File(StoragePaths.romPath + File.separator + parentZipName).exists()) {
						parentInfo
										.setText(getString(R.string.parentinfo) + gameRecord.getParentRom());
					} else if (new File(StoragePaths.defaultPath + File.separator + parentZipName).exists()) {
						parentInfo
						.setText(getString(R.string.parentinfo) + gameRecord.getParentRom());
					} else {
						parentInfo
								.setText(getString(R.string.parentinfo) + gameRecord.getParentRom() + getString(R.string.lack));
						parentInfo
								.setTextColor(getResources().getColor(R.color.red));
						parentDownloadButton.setVisibility(View.VISIBLE);
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// Looks for snapshots named <rom>_1.png through <rom>_12.png under the ROM path's .snap
		// folder, for example ".snap/abcd_3.png". Each missing one becomes an icon, so exactly
		// twelve entries are added after the cover.
		for (int i = 1; i <= 12; i++) {
			Bitmap bms = BitmapFactory.decodeFile(StoragePaths.romPath + File.separator + ".snap" + File.separator + curRomName + "_" + i + ".png", decodeOptions);
			if (bms != null) {
				Bitmap bitmap = Bitmap.createScaledBitmap(bms, 240, 160,
						true);
				Drawable bimg = new BitmapDrawable(bitmap);
				previewImages.add((BitmapDrawable) bimg);
			} else {
				Drawable img = (BitmapDrawable) getResources()
						.getDrawable(R.drawable.icon);
				previewImages.add((BitmapDrawable) img);
			}
		}

		gallery = (GalleryFlow) callView.findViewById(R.id.gallery_flow);
		gallery.setBackgroundColor(Color.BLACK);
		gallery.setSpacing(0);
		gallery.setFadingEdgeLength(0);
		gallery.setGravity(Gravity.CENTER_VERTICAL);
		gallery.setAdapter(new ImageGalleryAdapter(this));

		readyWindow.setOnDismissListener(new PopupDismissListener(this));

		parentDownloadButton.setOnClickListener(new SnapshotClickListener(this));
		ipsCheckBox = (CheckBox) callView.findViewById(R.id.isips);
		ipsCheckBox.setChecked(ipsEnabled);
		// Keeps ipsEnabled in step with the box, so the choice outlives this window and is read
		// later by launchGame.
		ipsCheckBox.setOnCheckedChangeListener((box, checked) -> ipsEnabled = checked);

		Button startPlay = (Button) callView.findViewById(R.id.startplay);
		Button continuePlay = (Button) callView
				.findViewById(R.id.continueplay);
		Button replay = (Button) callView.findViewById(R.id.replay);
		Button netPlay = (Button) callView.findViewById(R.id.netplay);
		Button ips = (Button) callView.findViewById(R.id.ipsbt);
		Button rechoice = (Button) callView.findViewById(R.id.rechoice);

		// Start and replay listeners get the ROM key and the full path; continue and net play get
		// the whole row map.
		startPlay.setOnClickListener(new StartPlayListener(this,
				curRomName, fname));
		continuePlay.setOnClickListener(new ContinuePlayListener(this,
				curRomName, map));
		replay.setOnClickListener(new ReplayListener(this, curRomName, fname));
		netPlay.setOnClickListener(new NetPlayListener(this,
				mContext, map));
		ips.setOnClickListener(new IpsButtonListener(this, curRomName));
		rechoice.setOnClickListener(new RechoiceListener(this));
		
		readyWindow.showAtLocation((View) findViewById(android.R.id.content),
				Gravity.CENTER, 0, 0);
		return readyWindow;
	}

	/**
	 * Returns the lines of the page-th entry, with 1 as the first entry. An entry opens with a
	 * line "<start>" and closes with "<end>", and neither marker is included. It returns an empty
	 * string when the file is missing, unreadable or has fewer entries. For example, with entries
	 * A and B, page 2 counts the second "<start>", skips that marker line via continue, appends
	 * "B\n" and stops at the following "<end>".
	 */
	String readNoticePage(int page) {
		String text = "";
		int count = 0;
		String filename = StoragePaths.defaultPath + File.separator + "notice.log";
		File file = new File(filename);
		if(file.exists()) {
			try {
				FileInputStream fis = new FileInputStream(filename);
				InputStreamReader isr = new InputStreamReader(fis);
				BufferedReader reader = new BufferedReader(isr);
			
				String line = "";
				boolean read = false;
				while ((line = reader.readLine()) != null) {
					if (line.equalsIgnoreCase("<start>")) {
						count += 1;
						if (page == count) {
							read = true;
							continue;
						}
					} else if(line.equalsIgnoreCase("<end>")) {
						// An "<end>" before the wanted page starts is ignored, so the scan goes on
						// to later entries.
						if(read) {
							break;
						}
					}
					if(read) {
						text += line + "\n";
					}
				}
				fis.close();
				isr.close();
				reader.close();
			}catch (IOException e) {
				e.printStackTrace();
			}
		}
		return text;
	}
	
	// 保存确认窗口
	final void showSaveConfirm() {
		AlertDialog.Builder confirm = new AlertDialog.Builder(this);
		confirm.setMessage(R.string.ifsave);
		confirm.setPositiveButton(R.string.yes,
				new OpenKeyConfigClickListener(this));
		confirm.setNegativeButton(R.string.cancel,
				new DismissClickListener(this));
		confirm.show();
		confirm.create();
	}

	/**
	 * nettype 0 opens the Bluetooth setup whatever the player value is. For nettype 1 (hotspot)
	 * and 2 (WLAN), player 0 opens the server side and player 1 the client side. Any other nettype
	 * returns without saving or starting anything. The bundle carries the row's file, image and
	 * info plus the ROM key derived by trimming four characters.
	 */
	void startNetActivity(int nettype, int player, Map gamemap) {
		Intent intent = null;
		if (nettype == 0) {// 蓝牙连接
			intent = new Intent(this, BlueToothSetting.class);
		} else if (nettype == 1) {// wifi嘛选其中一人当服务器
			if (player == 0) {//创建
				intent = new Intent(this, HotspotServer.class);
			} else if (player == 1) {//加入
				intent = new Intent(this, HotspotClient.class);
			}
		} else if (nettype == 2) {//wifi wlan
			if (player == 0) {//创建
				intent = new Intent(this, WlanServer.class);
			} else if (player == 1) {//加入
				intent = new Intent(this, WlanClient.class);
			}
		} else {
			return;
		}

		String romname = (String) gamemap.get("file");
		File file = new File(romname);
		String fileName = file.getName();
		String romsname = fileName.substring(0, fileName.length() - 4);
		Bundle bundle = new Bundle();
		bundle.putString("filename", (String) gamemap.get("file"));
		bundle.putString("snapname", (String) gamemap.get("img"));
		bundle.putString("fileinfo", (String) gamemap.get("info"));
		bundle.putString("romname", romsname);
		bundle.putInt("PLAYER", player);
		intent.putExtras(bundle);
		// The category and row are saved before leaving, so the same tab and position are
		// available to restore when the user comes back.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("GAME_TYPE", gameType);
		editor.putInt("GAME_POSITION", selectedPosition);
		editor.commit();
		startActivity(intent);
	}

	/**
	 * Adds a new entry at the top of the notice file, creating the file first if needed. The whole
	 * file is read into memory, then truncated and rewritten as the new "<start>"/text/"<end>"
	 * block followed by the old lines. Copying stops at the first "<start>" seen once 101 old
	 * entries are copied, so the file holds at most 102 entries. A failure while reading or
	 * writing is only printed.
	 */
	void addNotice(String txt) {
		String logfilename = StoragePaths.defaultPath + File.separator + "notice.log";
		File file = new File(logfilename);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			FileInputStream fis = new FileInputStream(logfilename);
			InputStreamReader isr = new InputStreamReader(fis);
			BufferedReader reader = new BufferedReader(isr);
			List<String> list = new ArrayList<String>();
			String line = "";
			while ((line = reader.readLine()) != null) {
				list.add(line);
			}
			fis.close();
			isr.close();
			reader.close();

			FileOutputStream fos = new FileOutputStream(logfilename);
			OutputStreamWriter osw = new OutputStreamWriter(fos);
			BufferedWriter bw = new BufferedWriter(osw);
			bw.write("<start>");
			bw.newLine();
			bw.write(txt);
			bw.newLine();
			bw.write("<end>");
			bw.newLine();
			int count = 0;
			for(int i = 0; i < list.size(); i ++) {
				String content = list.get(i).toString();
				if(content.equals("<start>")) {
					// count goes from 0 up to 101 over the first 101 old entries; at the 102nd
					// "<start>" count is 101, which is over 100, so the loop breaks and the oldest
					// entries are dropped.
					if(count > 100) {
						break;
					}
					count++;
				}
				bw.write(content);
				bw.newLine();
			}
			bw.flush();
			bw.close();
			
			list.clear();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	// 开始下载游戏
	void startDownload(String gamename, String snapname) {
		Intent intent = new Intent(this, Download.class);
		Bundle bundle = new Bundle();
		try {
			GameRecord gameRecord = gameLibrary.findRecord(gamename.substring(0, gamename.length() - 4));
			if (gameRecord == null) {
				showToast(getString(R.string.getdownloadinfoerror));
				return;
			} else {
				bundle.putString("parentrom", gameRecord.getParentRom());
				bundle.putString("info", gameRecord.getInfo());
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		bundle.putString("currom", gamename);
		bundle.putString("snapfile", snapname);
		intent.putExtras(bundle);
		// Requested with REQUEST_DOWNLOAD; a RESULT_OK return reaches onActivityResult.
		startActivityForResult(intent, REQUEST_DOWNLOAD);
	}

	// 游戏加载
	void launchGame(String gamename, String savestr, int loadType) {
		Intent intent = new Intent(this, MAME4all.class);
		Bundle bundle = new Bundle();
		bundle.putString("filename", gamename);
		bundle.putInt("GAME_LOAD", loadType);// 0:启动新游戏；1继续游戏；2重玩
		bundle.putInt("GAME_NETPLAY", 0);// 是否连机
		bundle.putInt("PLAYER", 0);// 连机的第几个玩家
		int core = prefs.getInt("PREF_CORE", 1);
		bundle.putInt("CORELOAD", core);// 默认1使用fba
		if (ipsEnabled) {
			bundle.putInt("USEIPS", 1);// 使用ips
		} else {
			bundle.putInt("USEIPS", 0);// 不使用ips
		}

		switch (loadType) {
		case 0:
			bundle.putInt("GAME_LOAD", 0);
			if (ipsEnabled) {
				bundle.putInt("CORELOAD", 1);
			}
			break;

		case 1:
			if (new File(savestr).exists()) {
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
				// Reads from the default preferences, which is the same store as prefs (set in
				// onCreate), so the value written below is the one read next time. From the
				// default 3, the first continue stores 2, and the count stops at 0.
				int count = sp.getInt("PREF_SAVE_COUNT", 3);
				if (count > 0) {
					count -= 1;
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("PREF_SAVE_COUNT", count);
					editor.commit();
				}
				bundle.putString("GAME_LOAD_FILEPATH", savestr);
				bundle.putInt("GAME_LOAD", loadType);
				if (ipsEnabled) {
					bundle.putInt("CORELOAD", 1);
				}
			} else {
				bundle.putInt("GAME_LOAD", 0);
				Toast.makeText(this, getString(R.string.loadgameerror),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			if (new File(savestr).exists()) {
				bundle.putString("GAME_LOAD_FILEPATH", savestr);
				bundle.putInt("GAME_LOAD", loadType);
			} else {
				Toast.makeText(this, getString(R.string.norecordfile),
						Toast.LENGTH_SHORT).show();
				return;
			}
			break;
		}

		// Skipped only by the case 2 early return; every launch persists the current tab and row
		// first.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("GAME_TYPE", gameType);
		editor.putInt("GAME_POSITION", selectedPosition);
		editor.commit();

		intent.putExtras(bundle);
		startActivity(intent);
	}

	// 显示删除自定义游戏的菜单
	private void showGameActionDialog(final Map map) {
		AlertDialog.Builder actionDialog = new AlertDialog.Builder(this);
		actionDialog.setPositiveButton(R.string.delectgame,
				new DeleteGameListener(this, map));
		actionDialog.setNegativeButton(R.string.cancel, new CancelClickListener(this));
		if (gameType != 4) {
			actionDialog.setNeutralButton(R.string.collectgame,
					new SaveEntryClickListener(this, map));
		} else {
			actionDialog.setNeutralButton(R.string.delcollect,
					new DeleteItemClickListener(this, map));
		}
		actionDialog.show();
		actionDialog.create();
	}

	/**
	 * Clears the library's lists and re-applies the filter instead of reloading from disk, which
	 * is what deleteGame does. A new adapter for the current tab replaces the old one, and when
	 * scrolled is true the saved row is selected again.
	 */
	void refreshGameList(boolean scrolled) {
		gameLibrary.clear();
		gameLibrary.applyListType(listType);// 按列表显示种类筛选
		gameAdapter = createAdapter(gameType);
		gameList.setAdapter(gameAdapter);
		if (scrolled) {
			gameList.setSelection(selectedPosition);
		}
		gameAdapter.notifyDataSetChanged();
	}

	/**
	 * PNG is lossless, so the quality argument 100 has no effect on the bytes produced.
	 */
	private byte[] bitmapToPng(Bitmap bitmap) {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
		byte[] data = byteStream.toByteArray();
		return data;
	}

	// pop功能菜单
	PopupWindow showPopMenu(Context mContext) {
		if (popMenuWindow == null) {
			popMenuWindow = new PopupWindow(mContext);
		}
		View callView = LayoutInflater.from(this).inflate(
				R.layout.popmeun, null);
		popMenuWindow.setContentView(callView);
		popMenuWindow.setWidth(LayoutParams.WRAP_CONTENT);
		popMenuWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popMenuWindow.setFocusable(true);
		popMenuWindow.setTouchable(true);
		// Unlike the ready, net and notice windows, this menu accepts touches outside itself.
		popMenuWindow.setOutsideTouchable(true);
		displayAllBox = (CheckBox) callView.findViewById(R.id.dispalyall);
		displayExistBox = (CheckBox) callView.findViewById(R.id.displayesixt);
		displayNonexistBox = (CheckBox) callView
				.findViewById(R.id.displaynonexist);
		displayAllBox.setChecked(listType == 0);
		displayExistBox.setChecked(listType == 1);
		displayNonexistBox.setChecked(listType == 2);

		// 设置Button的处理
		Button dispalyall = (Button) callView.findViewById(R.id.dispalyallbt);
		dispalyall.setOnClickListener(new DisplayAllListener(this));
		Button displayExistButton = (Button) callView
				.findViewById(R.id.displayesixtbt);
		displayExistButton.setOnClickListener(new DisplayExistListener(this));
		Button displaynonexist = (Button) callView
				.findViewById(R.id.displaynonexistbt);
		displaynonexist.setOnClickListener(new DisplayNonexistListener(this));
		Button gamesetting = (Button) callView.findViewById(R.id.gamesetting);
		gamesetting.setOnClickListener(new GameSettingListener(this));
		Button ips = (Button) callView.findViewById(R.id.ips);
		ips.setOnClickListener(new IpsSettingListener(this));
		Button exitgame = (Button) callView.findViewById(R.id.exitgamebt);
		exitgame.setOnClickListener(new ExitGameListener(this));
		Button delnotsupport = (Button) callView
				.findViewById(R.id.delnotsupportbt);
		delnotsupport.setOnClickListener(new DelNotSupportListener(this));

		CheckBox loadfbafirst = (CheckBox) callView
				.findViewById(R.id.loadfbafirst);
		// Ticked when the preferred core is 1, which is also the default when PREF_CORE is unset.
		loadfbafirst.setChecked(prefs.getInt("PREF_CORE", 1) == 1);
		Button loadfbafirstbt = (Button) callView
				.findViewById(R.id.loadfbafirstbt);
		loadfbafirstbt.setOnClickListener(new LoadFbaFirstListener(
				this, loadfbafirst));

		Button changerompath = (Button) callView
				.findViewById(R.id.changerompathbt);
		changerompath.setOnClickListener(new ChangeRomPathListener(this));
		Button howtoplay = (Button) callView.findViewById(R.id.howtoplaybt);
		howtoplay.setOnClickListener(new HowToPlayListener(this));
		Button messagebox = (Button) callView.findViewById(R.id.messageboxbt);
		messagebox.setOnClickListener(new MessageBoxListener(this));
		Button sharegame = (Button) callView.findViewById(R.id.sharegamebt);
		sharegame.setOnClickListener(new ShareGameListener(this));
		
		// An editor is opened now but handed, together with the core checkbox, to the dismiss
		// listener, so committing the core choice is left to that listener.
		SharedPreferences.Editor editor = prefs.edit();

		popMenuWindow.showAtLocation((View) findViewById(android.R.id.content),
				Gravity.RIGHT | Gravity.BOTTOM, 0, 0);
		// The animation style is set after the window is shown, and update() applies it to the
		// window that is already on screen.
		popMenuWindow.setAnimationStyle(R.style.PopMenuAnimation);
		popMenuWindow.update();
		popMenuWindow.setOnDismissListener(new PopMenuDismissListener(this, editor, loadfbafirst));
		return popMenuWindow;
	}

	/**
	 * Highlights the mode stored in PREF_NETTYPE (default 0: Bluetooth, 1: hotspot, 2: WLAN) by
	 * changing the picture and one button's background and text colour. Each of the three mode
	 * listeners gets all four views so it can move the highlight. The create and join listeners
	 * get the row map for the session they start.
	 */
	PopupWindow showNetWindow(Context mContext, Map map) {
		// 一个自定义的布局，作为显示的内容
		if (netWindow == null) {
			netWindow = new PopupWindow(mContext);
		}
		View callView = LayoutInflater.from(this).inflate(R.layout.netwindow,
				null);
		netWindow.setContentView(callView);
		netWindow.setWidth(LayoutParams.WRAP_CONTENT);
		netWindow.setHeight(LayoutParams.WRAP_CONTENT);
		netWindow.setFocusable(true);
		netWindow.setTouchable(true);
		netWindow.setOutsideTouchable(false);
		netWindow.showAtLocation((View) findViewById(android.R.id.content),
				Gravity.CENTER, 0, 0);
		netWindow.setAnimationStyle(R.style.PopNetAnimation);
		netWindow.update();

		ImageView typeimage = (ImageView) callView.findViewById(R.id.netimage);
		Button bluetooth = (Button) callView.findViewById(R.id.bluetooth);
		Button wifiap = (Button) callView.findViewById(R.id.wifiap);
		Button wifiwlan = (Button) callView.findViewById(R.id.wifiwlan);
		
		netType = prefs.getInt("PREF_NETTYPE", 0);
		if (netType == 0) {
			typeimage.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bluetooth));
			bluetooth.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.button_net));
			bluetooth.setTextColor(getResources().getColor(R.color.black));
		} else if (netType == 1) {
			typeimage.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ap));
			wifiap.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.button_net));
			wifiap.setTextColor(getResources().getColor(R.color.black));
		} else if (netType == 2) {
			typeimage.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.wifi));
			wifiwlan.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.button_net));
			wifiwlan.setTextColor(getResources().getColor(R.color.black));
		}

		bluetooth.setOnClickListener(new BluetoothTypeListener(this,typeimage, bluetooth, wifiap, wifiwlan));

		wifiap.setOnClickListener(new WifiApTypeListener(this,typeimage, bluetooth, wifiap, wifiwlan));

		wifiwlan.setOnClickListener(new WifiWlanTypeListener(this,typeimage, bluetooth, wifiap, wifiwlan));

		Button create = (Button) callView.findViewById(R.id.createserver);
		create.setOnClickListener(new CreateServerListener(this,map));
		
		Button join = (Button) callView.findViewById(R.id.joinnet);
		join.setOnClickListener(new JoinNetListener(this, map));

		netWindow.setOnDismissListener(new NetWindowDismissListener(this));
		return netWindow;
	}

	/**
	 * The tab highlighted is the one in the field gameType, not the gametype argument; every call
	 * in this class passes gameType itself, so the two match.
	 */
	GameListAdapter createAdapter(int gametype) {
		GameListAdapter gameAdapter = new GameListAdapter(this, gameLibrary.getGameList(gametype), gameList);
		highlightTab(gameType);
		return gameAdapter;
	}
	
	private void showToast(String text) {
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), text,
					Toast.LENGTH_LONG);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	// 收藏
	void collectGame(String romName, String info) throws FileNotFoundException {
		DebugLog.debug("fbaview", "collectGame name=" + romName + " info=" + info);
		String fileName = "";
		if (gameLibrary.containsFile(gameLibrary.getGameList(4), StoragePaths.romPath + File.separator + romName)) {
			Toast.makeText(this, R.string.ismygame, Toast.LENGTH_SHORT).show();
		} else {
			fileName = romName.substring(0, romName.length() - 4);
			gameLibrary.addToMyGames(fileName, info);
			Toast.makeText(this, R.string.collectionok, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Checks the mobile network first and then Wi-Fi; a CONNECTING state counts as available too.
	 * When neither type is connecting or connected, including when both infos are null, a toast is
	 * shown and false is returned.
	 */
	final boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// 没有移动网络的设备上 getNetworkInfo 可能返回 null
		NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		State mobile = mobileInfo != null ? mobileInfo.getState() : null;
		State wifi = wifiInfo != null ? wifiInfo.getState() : null;
		if (mobile == State.CONNECTING || mobile == State.CONNECTED) {
			return true;
		} else if (wifi == State.CONNECTING || wifi == State.CONNECTED) {
			return true;
		} else {
			Toast.makeText(this, R.string.networkisoff, Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	// 设置分类时的背景色
	void highlightTab(int type) {
		switch (type) {
		case 0:
			indexView0.setBackgroundColor(getResources().getColor(R.color.black));
			indexView1.setBackgroundColor(getResources().getColor(R.color.white));
			indexView2.setBackgroundColor(getResources().getColor(R.color.white));
			indexView3.setBackgroundColor(getResources().getColor(R.color.white));
			indexView4.setBackgroundColor(getResources().getColor(R.color.white));
			break;
		case 1:
			indexView0.setBackgroundColor(getResources().getColor(R.color.white));
			indexView1.setBackgroundColor(getResources().getColor(R.color.black));
			indexView2.setBackgroundColor(getResources().getColor(R.color.white));
			indexView3.setBackgroundColor(getResources().getColor(R.color.white));
			indexView4.setBackgroundColor(getResources().getColor(R.color.white));
			break;
		case 2:
			indexView0.setBackgroundColor(getResources().getColor(R.color.white));
			indexView1.setBackgroundColor(getResources().getColor(R.color.white));
			indexView2.setBackgroundColor(getResources().getColor(R.color.black));
			indexView3.setBackgroundColor(getResources().getColor(R.color.white));
			indexView4.setBackgroundColor(getResources().getColor(R.color.white));
			break;
		case 3:
			indexView0.setBackgroundColor(getResources().getColor(R.color.white));
			indexView1.setBackgroundColor(getResources().getColor(R.color.white));
			indexView2.setBackgroundColor(getResources().getColor(R.color.white));
			indexView3.setBackgroundColor(getResources().getColor(R.color.black));
			indexView4.setBackgroundColor(getResources().getColor(R.color.white));
			break;
		case 4:
			indexView0.setBackgroundColor(getResources().getColor(R.color.white));
			indexView1.setBackgroundColor(getResources().getColor(R.color.white));
			indexView2.setBackgroundColor(getResources().getColor(R.color.white));
			indexView3.setBackgroundColor(getResources().getColor(R.color.white));
			indexView4.setBackgroundColor(getResources().getColor(R.color.black));
			break;
		}
	}
	
	// 删除确认窗口
	void showDeleteConfirm(final String fname) {
		AlertDialog.Builder confirm = new AlertDialog.Builder(this);
		confirm.setTitle(getString(R.string.worning));
		confirm.setMessage(R.string.ifdelectgame);
		confirm.setPositiveButton(R.string.yes, new ConfirmDeleteClickListener(
				this, fname));
		confirm.setNegativeButton(R.string.cancel, new CancelClickListener(this));
		confirm.show();
		confirm.create();
	}
	
	/**
	 * Shows the deleted count and size as given. Only a non-"0" count decrements
	 * PREF_DELNOTSUPPORT_COUNT, which defaults to 1 and never goes below 0.
	 */
	final void showReport(String delCount, String delSize) {
		AlertDialog.Builder about = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		View dialog = inflater.inflate(R.layout.report, null);
		TextView count = (TextView) dialog.findViewById(R.id.delcount);
		count.setText(delCount);
		TextView size = (TextView) dialog.findViewById(R.id.delsize);
		size.setText(delSize);
		about.setView(dialog);
		about.setPositiveButton(R.string.confirm, new CancelClickListener(this));
		about.show();
		about.create();
		if(!delCount.equals("0")) {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			int count2 = sp.getInt("PREF_DELNOTSUPPORT_COUNT", 1);
			if(count2 > 0) {
				count2 -= 1;
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("PREF_DELNOTSUPPORT_COUNT", count2);
				editor.commit();
			}
		}
	}
	
	/**
	 * A deletion that throws shows an error and leaves the list as it is. Otherwise the library is
	 * reloaded and the selection moves one row up, clamped at 0.
	 */
	final void deleteGame(String fname) {
		try {
			gameLibrary.deleteGame(fname);
		} catch (IOException e) {
			e.printStackTrace();
			showToast(getString(R.string.error));
			return;
		}
		// The library is reloaded from storage instead of just cleared, so the new list no longer
		// contains the deleted file.
		gameLibrary.reload();
		gameLibrary.applyListType(listType);
		gameAdapter = createAdapter(gameType);
		gameList.setAdapter(gameAdapter);
		// Moves one row up, so deleting row 5 selects row 4, and deleting row 0 stays on 0 after
		// the clamp.
		selectedPosition -= 1;
		if(selectedPosition < 0) {
			selectedPosition = 0;
		}
		gameList.setSelection(selectedPosition);
		gameAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Results other than RESULT_OK are ignored. REQUEST_ROM_PATH rebuilds the list keeping the
	 * position. REQUEST_IPS forwards the returned extras to the handler as message 4.
	 * REQUEST_DOWNLOAD, REQUEST_SETTINGS and modeFive send message 7.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ROM_PATH && resultCode == RESULT_OK) {
			DebugLog.debug("EMULATOR", "==RESULT_CODE_CHANGEROM==");
			refreshGameList(true);
		} else if (requestCode == REQUEST_IPS && resultCode == RESULT_OK) {
			DebugLog.debug("EMULATOR", "==RESULT_CODE_IPS==");
			// The IPS result's extras are forwarded as they are; what message 4 does with them
			// belongs to the handler.
			Bundle bundle = data.getExtras();
			Message msg = new Message();
			msg.what = 4;
			msg.setData(bundle);
			handler.sendMessage(msg);
		} else if((requestCode == REQUEST_DOWNLOAD || requestCode == REQUEST_SETTINGS || requestCode == modeFive) && resultCode == RESULT_OK) {
			Message msg = new Message();
			msg.what = 7;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btnfight) {
			gameAdapter.release();
			gameType = 0;
		} else if (view.getId() == R.id.btnbarrier) {
			gameAdapter.release();
			gameType = 1;
		} else if (view.getId() == R.id.btnplane) {
			gameAdapter.release();
			gameType = 2;
		} else if (view.getId() == R.id.btnpuzzle) {
			gameAdapter.release();
			gameType = 3;
		} else if (view.getId() == R.id.btnmygame) {
			gameAdapter.release();
			gameType = 4;
		}

		gameAdapter = createAdapter(gameType);
		gameList.setAdapter(gameAdapter);
		gameAdapter.notifyDataSetChanged();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Orientation is requested before super.onCreate, using reverse landscape when
		// PREF_LANDSCAPE_ROTATION is set.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		boolean rotation = prefs.getBoolean("PREF_LANDSCAPE_ROTATION", false);
		if (rotation) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onCreate(savedInstanceState);
		
		// Update checks are allowed on any connection type, not only Wi-Fi.
		UmengUpdateAgent.update(this);//友盟自动更新
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		
		// ROM 目录设为 SD卡下的 renmeno
		StoragePaths.romPath = Environment.getExternalStorageDirectory().toString() + File.separator + "renmeno";
		// appid是万普的id
		AppConnect.getInstance("YOUR_WAPS_APP_ID", "eoe", this);
		PayConnect.getInstance("YOUR_WAPS_APP_ID", "eoe", this);
		DebugLog.debug("fbaview", "===========MainMenu onCreate===========");
		// The pop-up ad is initialised only while PREF_IS_DELAD is false.
		if (!prefs.getBoolean("PREF_IS_DELAD", false)) {
			AppConnect.getInstance(this).initPopAd(this);
		}

		setContentView(R.layout.gamemenu);
		fightButton = (Button) findViewById(R.id.btnfight);
		barrierButton = (Button) findViewById(R.id.btnbarrier);
		planeButton = (Button) findViewById(R.id.btnplane);
		puzzleButton = (Button) findViewById(R.id.btnpuzzle);
		myGameButton = (Button) findViewById(R.id.btnmygame);
		popMenuButton = (Button) findViewById(R.id.popmenu);
		noticeButton  = (Button) findViewById(R.id.notice);
		indexView0 = findViewById(R.id.index_0);
		indexView1 = findViewById(R.id.index_1);
		indexView2 = findViewById(R.id.index_2);
		indexView3 = findViewById(R.id.index_3);
		indexView4 = findViewById(R.id.index_4);

		fightButton.setOnClickListener(this);
		barrierButton.setOnClickListener(this);
		planeButton.setOnClickListener(this);
		puzzleButton.setOnClickListener(this);
		myGameButton.setOnClickListener(this);

		popMenuButton.setOnClickListener(new PopMenuClickListener(this));
		noticeButton.setOnClickListener(new NoticeButtonListener(this));
		gameList = (ListView) findViewById(R.id.listView);
		gameList.setOnItemClickListener(this);
		gameList.setOnItemLongClickListener(this);
		gameList.setFocusable(true);
		gameList.setFocusableInTouchMode(true);
		gameList.setFastScrollEnabled(true);

		// Created on the looper of the thread running onCreate, the main thread, so background
		// code such as NoticeFetchThread can post UI work through it. It must exist before message
		// 1 is sent below.
		handler = new MainMenuHandler(this, Looper.myLooper());
		listType = prefs.getInt("LIST_TYPE", 0);// 0:全部显示、1：存在的、2：不存在的
		// The notice button shows its new-message background while PRE_NEW_NOTIC is true.
		if (prefs.getBoolean("PRE_NEW_NOTIC", false)) {
			noticeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.newmessage_bg));// 公告板
		} else {
			noticeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_bg));
		}
		// Replaces the external-storage path set above with the saved ROM path or, if none is
		// saved, StoragePaths.defaultPath. The library is built only after this so it uses the
		// final path.
		StoragePaths.romPath = prefs.getString("PREF_ROM_PATH", StoragePaths.defaultPath);
		gameLibrary = new GameLibrary(this);
		gameLibrary.applyListType(listType);
		handler.sendEmptyMessage(1);

		MobclickAgent.updateOnlineConfig(this);//在线参数
		MobclickAgent.setOnlineConfigureListener(new OnlineConfigListener(this));
		// Started last, after the handler and the views it may touch through this activity are in
		// place.
		new NoticeFetchThread(this).start();
	}

	@Override
	protected void onDestroy() {
		DebugLog.info("EMULATOR", "MainMenu onDestroy");
		BluetoothAdapter mAdapter = BlueToothSetting.getAdapter();
		if (mAdapter != null) {
			if (mAdapter.isEnabled()) {
				mAdapter.disable();
				showToast(getString(R.string.turnoffbluetooth));
			}
		}
		new AdConnectInit(this).close();
		gameLibrary.clear();
		AppConnect.getInstance(this).close();
		PayConnect.getInstance(this).close();
		AdsMogoLayout.clear();
	    super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Map map = (Map) parent.getItemAtPosition(position);
		selectedPosition = position;
		String fname = (String) map.get("file");
		if (fname == null) {
			String gamename = (String) map.get("name");
			startDownload(gamename, (String) map.get("img"));// 开始下载游戏
		} else {
			DebugLog.debug("fbaview", "====open file:=====" + fname);
			showReadyWindow(this, map);
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		// Mirrors onItemClick: missing games only show a toast naming them, and present ones open
		// the delete/collect dialog.
		Map map = (Map) parent.getItemAtPosition(position);
		selectedPosition = position;
		String fname = (String) map.get("file");
		if (fname == null) {
			showToast(getString(R.string.thisgamenotexist) + (String) map.get("name") + getString(R.string.andput));
		} else {
			DebugLog.debug("fbaview", "====open file:=====" + fname);
			showGameActionDialog(map);
		}
		// Consumed, so the item click doesn't fire as well.
		return true;
	}
	
	@Override
	protected void onPause() {
		DebugLog.debug("EMULATOR", "MainMenu onPause");
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestart() {
		DebugLog.debug("fbaview", "MainMenu onRestart");
		// Refreshes the list on return from another activity so rows reflect files that may have
		// changed meanwhile.
		gameAdapter.notifyDataSetChanged();
		super.onRestart();
	}

	@Override
	protected void onResume() {
		DebugLog.debug("EMULATOR", "MainMenu onResume");
		super.onResume();
		MobclickAgent.onResume(this);
	}// 结束 onResume()

	@Override
	protected void onStart() {
		DebugLog.debug("EMULATOR", "MainMenu onStart");
		super.onStart();
	}

	@Override
	protected void onStop() {
		DebugLog.debug("EMULATOR", "MainMenu onStop");
		super.onStop();
		if (gameAdapter != null) {
			gameAdapter.release();
		}
		System.gc();
	}
}
