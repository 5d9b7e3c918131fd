/*
 * Runs one emulated game session as an Android activity: onCreate reads the launch intent into
 * static game paths and netplay settings, then initEmulator builds the helper objects, requests an
 * orientation, inflates a render view chosen by the video render mode, adds an optional tiled
 * filter overlay, picks a netplay input device and starts emulation. Results from the desk menu
 * and the save-slot screen come back through onActivityResult and are sent on to save, load,
 * record, replay, cheat and exit actions. UI work is posted as numbered messages to uiHandler
 * through sendUiMessage and notifyStatus. Static fields such as the paths, netplayMode,
 * inputDevice, playerMask and the orientation flags outlive one activity instance and are read by
 * other classes. Load, replay, cheat and IPS uses are limited by counters kept in preferences,
 * each lowered by one per use and kept from going below zero.
 */
package com.renmeno;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renmeno.a.DialogManager;
import com.renmeno.a.GameSession;
import com.renmeno.a.MenuController;
import com.renmeno.a.PrefsStore;
import com.renmeno.cheat.CheatDialog;
import com.renmeno.gui.StoragePaths;
import com.renmeno.gui.WaitDialogHelper;
import com.renmeno.hotspot.HotspotSettings;
import com.renmeno.input.GamepadInput;
import com.renmeno.input.InputDevice;
import com.renmeno.input.InputFactory;
import com.renmeno.input.InputState;
import com.renmeno.input.JoystickInput;
import com.renmeno.input.KeyboardInput;
import com.renmeno.input.TouchListener;
import com.renmeno.views.FilterView;
import com.renmeno.views.InputView;
import com.renmeno.views.MameSurfaceView;
import com.mango.renmeno.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MAME4all extends Activity
{
	/**
	 * Copied from the GAME_NETPLAY intent extra; in initEmulator 1 selects KeyboardInput, 2
	 * selects GamepadInput and 3 selects JoystickInput.
	 */
	public static int netplayMode = 0;// normal play
	/**
	 * Message codes for uiHandler, each distinct from 92 to 99; sendUiMessage posts them, and
	 * msgToast also carries its text in a Bundle.
	 */
	public static int msgTextShow = 99;
	public static int msgTextHide = 98;
	public static int msgStart = 97;
	public static int msgStop = 96;
	public static int msgToast = 95;
	public static int msgReset = 94;
	public static int msgPause = 93;
	public static int msgResume = 92;
	public static int msgSave = 91;
	public static int msgLoad = 90;
	
	static int pendingFlag = 0;
	static int statusCode = 0;
	static String waitMessage = "Please Wait";
	static WaitDialogHelper waitDialog;

	/**
	 * Set in readIntentExtras to the directory part of the ROM path; the save, .snap and config
	 * folders are created under it.
	 */
	private static String romDirectory = null;
	public static String gameFileName;
	public static String snapPath = null;
	public static String savePath = null;
	private static String recordPath = null;
	private static String cheatPath = null;
	public static String configPath = StoragePaths.rootPath + File.separator
			+ "config" + File.separator + "common6key.cfg";
	public static int maxSlots = 6;
	/**
	 * Bit i is set when netplay player i is enabled; for example players 0 and 2 give 0b101 = 5,
	 * and keyboard netplay sets 3. Bits are only ever OR-ed in here, never cleared.
	 */
	public static int playerMask = 0;
	/**
	 * Static and built only while null, so a recreated activity keeps the existing netplay device
	 * and its connection.
	 */
	static InputDevice inputDevice = null;
	/**
	 * Starts true so the first initEmulator and updateOrientation force a landscape request even
	 * when the session already reports landscape.
	 */
	public static boolean orientationPending = true;
	public static boolean orientationChanged = false;

	static boolean initFlag = false;
	protected View emuView = null;
	protected InputView inputView = null; // joystick&button
	protected FilterView filterView=null;
	protected GameSession gameSession = null;// emulation related(start game..)
	protected MenuController menuController = null;
	protected PrefsStore prefs = null;
	protected DialogManager dialogManager = null;
	protected TouchListener touchListener = null;

	public int playerIndex = 0;
	private String loadFilePath;
	int coreLoad = 0;
	private int loadType;
	public int useIps = 0;

	private PopupWindow filterPopup = null;

	private TextView titleText = null;

	private ProgressBar progressBar = null;

	private String gameBaseName = null;
	public int replayState = 0; // 0: non, 1: record, 2: replay
	boolean suppressMessages = false;
	ProgressDialog progressDialog = null;
	public boolean saveCompleted = false;

	/**
	 * Created while the activity is being constructed, which happens on the main thread, so
	 * messages sent from any thread are handled there.
	 */
	Handler uiHandler = new UiHandler(this);
	Runnable uiRunnable = new UiRunnable(this);

	/**
	 * Called from onCreate after readIntentExtras, since the render mode, gameFileName,
	 * netplayMode and paths it uses must already be set. prefs and gameSession must exist before
	 * updateOrientation, because that method reads both.
	 */
	final void initEmulator()
	{
		DebugLog.log("EMULATOR", "========start MAMEInit==========");
		prefs = new PrefsStore(this); // set user's preferences
		dialogManager = new DialogManager(this);
		gameSession = new GameSession(this);
		menuController = new MenuController(this);
		waitDialog = new WaitDialogHelper(this);

		// Only the first initialisation requests a landscape orientation; updateOrientation may
		// replace it with portrait a few lines below.
		if (orientationPending)
		{
			if (!prefs.isReverseLandscape()) // horizontal
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			}
			orientationPending = false;
		}

		/* Configure touch or keyevent events: */
		touchListener = InputFactory.create(this);
		// touchListener has to be created before this call and before the views below register it
		// as their key and touch listener.
		updateOrientation();

		// The emulator is given the render mode before a view is inflated, so the view and the
		// native side agree on the mode.
		Emulator.setVideoRenderMode(getPrefs().getVideoRenderMode());

		FrameLayout emulatorFrame = findViewById(R.id.EmulatorFrame);

		// Mode 3 inflates the GL layout, mode 4 the HW layout, and every other value the SW
		// layout; each layout adds its view to EmulatorFrame.
		if (prefs.getVideoRenderMode() == 3)
		{
			this.getLayoutInflater().inflate(R.layout.emuview_gl, emulatorFrame);
			emuView = findViewById(R.id.EmulatorViewGL);
		} else if (prefs.getVideoRenderMode() == 4)
		{
			this.getLayoutInflater().inflate(R.layout.emuview_hw, emulatorFrame);
			emuView = findViewById(R.id.EmulatorViewHW);
		} else
		{
			this.getLayoutInflater().inflate(R.layout.emuview_sw, emulatorFrame);
			emuView = findViewById(R.id.EmulatorViewSW);
		}

		inputView = findViewById(R.id.InputView);

		// The cast that follows requires the view from each of the three layouts to be a
		// MameSurfaceView.
		inputView.setMAME4all(this);
		((MameSurfaceView) emuView).setMAME4all(this);
		Emulator.setMAME4all(this);
		// Creates a device only in netplay modes 1 to 3; mode 0 leaves inputDevice null, so code
		// that dereferences it must first check netplayMode.
		if (inputDevice == null)
		{
			// init network play
			if (netplayMode == 1)
			{
				inputDevice = new KeyboardInput();
				inputDevice.init(this);
				playerMask = 3;
			} else if (netplayMode == 2)
			{
				inputDevice = new GamepadInput();
				inputDevice.init(this);
				// Only four player slots are checked, so playerMask uses bits 0 to 3.
				for (int i = 0; i < 4; i++)
				{
					if (HotspotSettings.getInstance().isPlayerEnabled(i))
					{
						playerMask |= (1 << i);
					}
				}
			} else if (netplayMode == 3)
			{
				inputDevice = new JoystickInput();
				inputDevice.init(this);
				for (int i = 0; i < 4; i++)
				{
					if (HotspotSettings.getInstance().isPlayerEnabled(i))
					{
						playerMask |= (1 << i);
					}
				}
			}
		}

		// Filter type 1 means no overlay. Types 2 to 9 map two by two onto four tile images, and
		// any other value leaves id at -1 so no overlay is inflated.
		if (prefs.getFilterType() != 1)
		{
			int id = -1;
			switch (prefs.getFilterType())
			{
			case 2:
			case 3:
				id = R.drawable.scanline_1;
				break;
			case 4:
			case 5:
				id = R.drawable.scanline_2;
				break;
			case 6:
			case 7:
				id = R.drawable.crt_1;
				break;
			case 8:
			case 9:
				id = R.drawable.crt_2;
				break;
			}

			if (id != -1)
			{
				this.getLayoutInflater().inflate(R.layout.filterview, emulatorFrame);
				filterView = findViewById(R.id.FilterView);
				Bitmap bmp = BitmapFactory.decodeResource(getResources(), id);
				BitmapDrawable tileBitmap = new BitmapDrawable(bmp);
				tileBitmap.setTileModeXY(Shader.TileMode.REPEAT,
						Shader.TileMode.REPEAT);
				// Odd and even types share an image but differ in opacity out of 255; for example
				// type 3 draws scanline_1 at 180, and type 8 draws crt_2 at 50.
				int alpha = (prefs.getFilterType() == 2) ? 130 : ((prefs.getFilterType() == 3) ? 180
						: ((prefs.getFilterType() == 4) ? 100 : ((prefs.getFilterType() == 5) ? 150
								: ((prefs.getFilterType() == 6) ? 50 : ((prefs.getFilterType() == 7) ? 130
										: ((prefs.getFilterType() == 8) ? 50 : ((prefs
												.getFilterType() == 9) ? 120 : 0)))))));
				tileBitmap.setAlpha(alpha);
				filterView.setBackgroundDrawable(tileBitmap);
				filterView.setMAME4all(this);
			}
		}

		emuView.setOnKeyListener(touchListener);

		// When no game is running yet, the input view is not wired here; launchEmulation posts
		// msgStart for that step.
		if (Emulator.ifGameRun == 1)
		{
			inputView.setOnTouchListener(touchListener);
			inputView.setOnKeyListener(touchListener);
		}

		gameSession.setup();

		// Skips launching when emulation is already running, so a recreated activity does not
		// start a second session.
		if (!Emulator.isEmulating())
			launchEmulation();
	}

	/**
	 * Returns -1 when no game runs; otherwise sets replayState to 1, records to recordPath built
	 * in readIntentExtras with the given mode, and returns 1.
	 */
	public int startRecording(String filename, int recordMode)
	{
		if (Emulator.ifGameRun == 0)
		{
			return -1;
		} else
		{
			replayState = 1;
			Emulator.recordGame(recordPath, recordMode);
		}
		return 1;
	}

	public InputDevice getInputDevice()
	{
		return inputDevice;
	}

	/**
	 * Handling is moved onto uiHandler's thread, so callers on emulator or network threads can
	 * safely ask for view and dialog changes.
	 */
	public void sendUiMessage(int messageType)
	{
		Message msg = uiHandler.obtainMessage(messageType);
		uiHandler.sendMessage(msg);
	}

	/**
	 * Does nothing when no game runs. A file that cannot be opened is logged and the method
	 * returns before the emulator bitmap is touched.
	 */
	public void saveScreenshot(String imagePath)
	{
		if (Emulator.ifGameRun != 0)
		{
			DebugLog.log("EMULATOR", "=======Cur game =====" + gameFileName);

			File imageFile = new File(imagePath);

			FileOutputStream fout = null;
			try
			{
				fout = new FileOutputStream(imageFile);
			} catch (FileNotFoundException e)
			{
				e.printStackTrace();
				return;
			}

			// In render mode 3 the emulator bitmap is first refreshed from the screen buffer, so
			// the PNG holds the current frame.
			if (Emulator.getVideoRenderMode() == 3)
			{
				Emulator.getEmuBitmap().copyPixelsFromBuffer(
						Emulator.getScreenBuffer());
			}

			// PNG compression is lossless, so the quality value 90 has no effect on the output.
			Emulator.getEmuBitmap().compress(Bitmap.CompressFormat.PNG, 90, fout);
			try
			{
				fout.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	public void showOverlay(String message, int duration, int type)
	{
		waitDialog.show(message, duration, type);
	}

	/**
	 * Returns -1 when no game runs or netplay is active, and 0 in every other case, including the
	 * locked dialog and a missing record file.
	 */
	public int startReplay(String filename, int recordMode)
	{
		if (Emulator.ifGameRun == 0)
		{
			return -1;
		} else
		{
			if (netplayMode != 0)
			{
				Toast.makeText(this, getString(R.string.whilenetplay),
						Toast.LENGTH_SHORT).show();
				return -1;
			}
			// Without either unlock, replay needs a positive replay count; a count of 0 or less
			// opens dialog 12 and stops here.
			if (!(prefs.isUnlocked() || prefs.isLoadUnlocked()) && prefs.getReplayCount() <= 0)
			{
				showDialog(12);
				return 0;
			}

			File saveFile = new File(recordPath);
			DebugLog.log("EMULATOR", "=======load game " + recordPath);
			if (saveFile.exists())
			{
				// The count drops by one but not below zero, so 1 becomes 0, while an unlocked
				// user with a count of 0 stays at 0.
				int loadfile = prefs.getReplayCount();
				if (loadfile > 0)
					loadfile = loadfile - 1;

				prefs.setReplayCount(loadfile);
				replayState = 1;
				Emulator.replayGame(recordPath, recordMode);
			} else
			{
				Toast.makeText(this, getString(R.string.norecordfile),
						Toast.LENGTH_SHORT).show();
			}
			return 0;
		}

	}

	public PrefsStore getPrefs()
	{
		return prefs;
	}

	/**
	 * Ignored when no game runs or filename is null; the locked check, count use and netplay
	 * routing follow in that order.
	 */
	public void loadSavedGame(String filename)
	{

		if (Emulator.ifGameRun == 0 || filename == null)
			return;

		// Same gate as replay, but on the load count and the load unlock.
		if (!(prefs.isUnlocked() || prefs.isLoadUnlocked()) && prefs.getLoadCount() <= 0)
		{
			showDialog(12);
			return;
		}

		File saveFile = new File(filename);
		DebugLog.log("EMULATOR", "=======load game " + filename);
		if (saveFile.exists())
		{

			int cloud_load = prefs.getLoadCount();
			if (cloud_load > 0)
				cloud_load = cloud_load - 1;

			prefs.setLoadCount(cloud_load);
			// Outside netplay the state loads directly. In modes 2 and 3 only player index 0 may
			// send the load to the other players, and in mode 1 any player sends it.
			if (netplayMode == 0)
			{
				Emulator.loadGame(filename);
				Toast.makeText(this, getString(R.string.loadgameok),
						Toast.LENGTH_SHORT).show();
			} else if (netplayMode == 2 || netplayMode == 3)// only server can
															// load game
			{
				if (playerIndex == 0)
				{
					inputDevice.sendLoadGame(filename);
				} else
				{
					Toast.makeText(this, getString(R.string.onlyserver),
							Toast.LENGTH_SHORT).show();
				}
			} else if (netplayMode == 1)
			{
				inputDevice.sendLoadGame(filename);
			}
		} else
		{
			Toast.makeText(this, getString(R.string.loadgameerror),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns -1 without a running game or a filename; otherwise it saves and returns 1, and
	 * onActivityResult then takes a screenshot for the slot.
	 */
	public int saveGameState(String filename, int slotNumber)
	{
		if (Emulator.ifGameRun == 0 || filename == null)
			return -1;
		Emulator.saveGame(filename);
		// save IPS setting
		if (useIps != 0)
		{
			// Copies the chosen IPS selection for this game next to the slot; for example base
			// name sf2 in slot 3 becomes save/ips/sf2_3.ini under dataPath.
			FileUtil.copyFile(StoragePaths.rootPath + File.separator + ".ips"
					+ File.separator + "sel" + File.separator + gameBaseName
					+ ".ini", StoragePaths.dataPath + File.separator + "save"
					+ File.separator + "ips" + File.separator + gameBaseName
					+ "_" + slotNumber + ".ini", true);
		}
		return 1;
	}

	public GameSession getGameSession()
	{
		return gameSession;
	}

	/**
	 * Maps emulator status strings to a toast and a replayState change; loadok and any unknown
	 * string change nothing. The save strings are ignored while suppressMessages is set.
	 */
	public void onEmulatorEvent(String message)
	{
		if (message.equals("recordok"))
		{
			Toast.makeText(this, getString(R.string.recordok),
					Toast.LENGTH_SHORT).show();
			replayState = 0; // change to non record & replay
		} else if (message.equals("replayok"))
		{
			Toast.makeText(this, getString(R.string.replayok),
					Toast.LENGTH_SHORT).show();
			replayState = 0;// change to non record & replay
		} else if (message.equals("recorderror"))
		{
			Toast.makeText(this, getString(R.string.recorderror),
					Toast.LENGTH_SHORT).show();
			replayState = 0;
		} else if (message.equals("startreplay"))
		{
			Toast.makeText(this, getString(R.string.startreplay),
					Toast.LENGTH_SHORT).show();
			replayState = 2;
		} else if (message.equals("startrecord"))
		{
			Toast.makeText(this, getString(R.string.startrecord),
					Toast.LENGTH_SHORT).show();
			replayState = 1;
		} else if (message.equals("saveerror") && !suppressMessages)
		{
			Toast.makeText(this, getString(R.string.saveerror),
					Toast.LENGTH_SHORT).show();
			replayState = 0;
		} else if (message.equals("saveok") && !suppressMessages)
		{
			if (!suppressMessages)
				Toast.makeText(this, getString(R.string.savegameok),
						Toast.LENGTH_SHORT).show();
		} else if (message.equals("loadok") && !suppressMessages)
		{

		} else if (message.equals("replayfileerror"))
		{
			Toast.makeText(this, getString(R.string.replayfileerror),
					Toast.LENGTH_SHORT).show();
			replayState = 0;
		} else if (message.equals("filelack"))
		{
			Toast.makeText(this, getString(R.string.filelack),
					Toast.LENGTH_SHORT).show();
			replayState = 0;
		}
	}

	public DialogManager getDialogManager()
	{
		return dialogManager;
	}

	private Toast toast = null;

	/**
	 * One Toast is reused, so quick calls replace the shown text instead of queuing several
	 * toasts.
	 */
	public void showToast(String message)
	{
		if (toast == null)
		{
			toast = Toast.makeText(this.getApplicationContext(), message,
					Toast.LENGTH_LONG);
		} else
		{
			toast.setText(message);
		}
		toast.show();
	}

	/**
	 * Type 0 sets the wait dialog text directly; type 1 posts msgToast with the text under the key
	 * message; other types are ignored.
	 */
	public void notifyStatus(String message, int messageType)
	{
		if (messageType == 0)
		{
			waitDialog.setMessage(message);
		} else if (messageType == 1)
		{
			Message m = new Message();
			m.what = msgToast;
			Bundle b = new Bundle();
			b.putString("message", message);
			m.setData(b);
			uiHandler.sendMessage(m);

			// Lets other code poll saveCompleted after a save, because the emulator reports
			// success only through this status text.
			if (message.equals("saveok"))
			{
				saveCompleted = true;
			}
		}
	}

	public View getEmulatorView()
	{
		return emuView;
	}

	public void showNotice(String message, int duration)
	{
		waitDialog.show(message, 0, 0);
	}

	public InputView getInputView()
	{
		return inputView;
	}

	public FilterView getFilterView()
	{
		return filterView;
	}
	
	public TouchListener getTouchListener()
	{
		return touchListener;
	}

	// switch to portrait for games that ask for it, otherwise landscape
	public void updateOrientation()
	{
		// The result is also stored in prefs, with 1 for portrait and 0 for landscape, each time a
		// new orientation is requested.
		if (prefs.isAutoPortrait() && Emulator.getValue(22) == 1)
		{
			// Portrait is requested unless the session is already in portrait, and
			// orientationChanged forces the request anyway. In the landscape branch,
			// orientationPending forces it the same way.
			if (gameSession.getOrientation() != Configuration.ORIENTATION_PORTRAIT || orientationChanged)
			{
				if (!prefs.isReversePortrait()) // vertical
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
				}
				orientationChanged = false;
				prefs.setOrientation(1);// portrait
			}
		} else
		{
			if (gameSession.getOrientation() != Configuration.ORIENTATION_LANDSCAPE || orientationPending)
			{
				if (!prefs.isReverseLandscape()) // horizontal
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				else
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				orientationPending = false;
				prefs.setOrientation(0);// landscape
			}
		}

	}

	public void stopRecording()
	{
		replayState = 0;
		DebugLog.log("EMULATOR", "stopRecord");
		Emulator.stopRecord();
	}

	public void stopReplaying()
	{
		replayState = 0;
		DebugLog.log("EMULATOR", "stopReplay");
		Emulator.stopreplay();
	}

	public void exitGame()
	{
		Emulator.exitCurGame();
	}

	/**
	 * Registers touchListener for touch and key events on the input view, the same wiring
	 * initEmulator does when a game already runs.
	 */
	public void attachInputListeners()
	{

		inputView.setOnTouchListener(touchListener);
		inputView.setOnKeyListener(touchListener);
	}

	/**
	 * The intent extras must be read before initEmulator, since it uses the game file, netplay
	 * mode and paths.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		DebugLog.log("EMULATOR", "onCreate");

		setContentView(R.layout.main);

		readIntentExtras();

		initEmulator();
	}

	/**
	 * Expects the extras filename, GAME_LOAD, GAME_NETPLAY, PLAYER, CORELOAD and USEIPS, plus
	 * GAME_LOAD_FILEPATH when the load type is 1 or 2.
	 */
	void readIntentExtras()
	{
		Bundle extras = getIntent().getExtras();

		gameFileName = extras.getString("filename");
		loadType = extras.getInt("GAME_LOAD");
		netplayMode = extras.getInt("GAME_NETPLAY");
		playerIndex = extras.getInt("PLAYER");
		coreLoad = extras.getInt("CORELOAD");
		useIps = extras.getInt("USEIPS");

		// Other load types pass the literal text NULL to Emulator.emulate instead of a path.
		if (loadType == 1 || loadType == 2)
		{
			loadFilePath = extras.getString("GAME_LOAD_FILEPATH");
		} else
		{
			loadFilePath = "NULL";
		}

		File mameRomFile = new File(gameFileName);
		gameBaseName = mameRomFile.getName();

		// Cuts the file name off the absolute path by length: /roms/sf2.zip (13 chars) minus
		// sf2.zip (7) keeps /roms/. This relies on gameFileName already being absolute, so both
		// lengths match.
		romDirectory = mameRomFile.getAbsolutePath().substring(
				0,
				(gameFileName.length() - gameBaseName.length()));// directory
																	// of the rom

		// confirm the necessary directories exist
		File dir = new File(romDirectory + File.separator + "save"
				+ File.separator);
		if (!dir.exists())
		{
			dir.mkdirs();
		}
		dir = new File(romDirectory + File.separator + ".snap"
				+ File.separator);
		if (!dir.exists())
		{
			dir.mkdirs();
		}

		dir = new File(romDirectory + File.separator + "config"
				+ File.separator);
		if (!dir.exists())
		{
			dir.mkdirs();
		}

		// Drops the last four characters, which assumes a three-letter extension: sf2.zip becomes
		// sf2, the base of every path below.
		gameBaseName = gameBaseName.substring(0, gameBaseName.length() - 4);

		snapPath = romDirectory + File.separator + ".snap" + File.separator
				+ gameBaseName + ".png";
		savePath = romDirectory + File.separator + "save" + File.separator
				+ gameBaseName + ".sav";
		recordPath = romDirectory + File.separator + "save" + File.separator
				+ gameBaseName + ".rec";
		cheatPath = StoragePaths.rootPath + File.separator + "cheat"
				+ File.separator + gameBaseName + ".ini";
		configPath = StoragePaths.rootPath + File.separator + "config" + File.separator
				+ gameBaseName + ".cfg";
	}

	/**
	 * In netplay the core load mode comes from the intent, so all players start the same way,
	 * instead of coming from local prefs.
	 */
	public void launchEmulation()
	{
		DebugLog.log("EMULATOR", "Get game name:" + gameFileName);

		int coreMode = prefs.getStartupLoadMode();
		if (netplayMode != 0)
			coreMode = coreLoad;// use other options when netplay mode

		if (useIps != 0) // each launch with patches uses up one count
		{
			// The IPS counter defaults to 8 and drops by one per patched launch, stopping at 0;
			// commit writes it synchronously.
			int ncount = PreferenceManager.getDefaultSharedPreferences(this)
					.getInt("PREF_IPS_COUNT", 8);

			if (ncount > 0)
			{
				ncount = ncount - 1;

				SharedPreferences.Editor editor = PreferenceManager
						.getDefaultSharedPreferences(this).edit();
				editor.putInt("PREF_IPS_COUNT", ncount);
				editor.commit();
			}
		}

		if (netplayMode != 0) // each netplay launch uses up one replay count
		{
			int replaycount = PreferenceManager.getDefaultSharedPreferences(
					this).getInt("PREF_REPLAY_COUNT", 3);

			if (replaycount > 0)
			{
				replaycount = replaycount - 1;

				SharedPreferences.Editor editor = PreferenceManager
						.getDefaultSharedPreferences(this).edit();
				editor.putInt("PREF_REPLAY_COUNT", replaycount);
				editor.commit();
			}
		}
		// Starts the native session with the session parameters, the storage root, the load file
		// or NULL, the ROM, the load type and the chosen core mode.
		Emulator.emulate(gameSession.getEmulationParams(), StoragePaths.rootPath + File.separator,
				loadFilePath, gameFileName, loadType, coreMode);
		sendUiMessage(msgStart); // the game runs: wire the overlay's touch and keys
	}

	/**
	 * REQ_DESK results dispatch on optionitem 0 to 8, and REQ_SLOT results on saveorload. Every
	 * result, including those handled here, is also passed to gameSession.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode == GameSession.REQ_DESK) && (resultCode == RESULT_OK)) // option menu responded
		{
			Bundle extras = data.getExtras();

			switch (extras.getInt("optionitem"))
			{

			case 0:
			{
				getGameSession().openSettings();
				break;
			}

			case 1:
			{
				openCheatDialog();
				break;
			}

			case 2:
			{
				sendUiMessage(msgLoad);
				break;
			}

			case 3:
			{
				new NetplaySyncThread(this).start();
				break;
			}

			case 4:
			{
				gameSession.openMoreOptions();
				break;
			}

			case 5:
			{
				// Case 5 toggles recording: it stops when already recording (state 1) and
				// otherwise starts.
				if (replayState == 1)
					stopRecording();
				else
				{
					int mode = 0; // record
					startRecording("/mnt/sdcard/fba.rec", mode);
				}
				break;
			}

			case 6:
			{
				if (replayState == 2)
					stopReplaying();
				else
				{
					int mode = 0;
					startReplay("/mnt/sdcard/fba.rec", mode);
				}
				break;
			}

			case 7:
			{
				// Saving is refused while recording, replaying or in netplay, with a toast for
				// each case; only then is msgSave posted.
				if (replayState == 1)
				{
					Toast.makeText(this, getString(R.string.whilerecord),
							Toast.LENGTH_SHORT).show();
				} else if (replayState == 2)
					Toast.makeText(this, getString(R.string.whilereplay),
							Toast.LENGTH_SHORT).show();
				else if (netplayMode != 0)
				{
					Toast.makeText(this, getString(R.string.whilenetplay),
							Toast.LENGTH_SHORT).show();
				}

				else
					sendUiMessage(msgSave);
				break;
			}

			case 8:
			{
				// Outside MAME and inside it the exit question differs.
				if (!Emulator.isInMAME())
					showDialog(DialogManager.DLG_EXIT);
				else
					showDialog(DialogManager.DLG_EXIT_MAME);
				break;
			}

			}
		} else if ((requestCode == GameSession.REQ_SLOT) && (resultCode == RESULT_OK)) // save slot activity responded
		{
			// Save (1) takes the screenshot only after saveGameState returns 1; load (2) is
			// refused during recording or replay.
			Bundle extras = data.getExtras();
			int saveOrload = extras.getInt("saveorload");
			if (saveOrload == 1) // save game
			{
				if (saveGameState(extras.getString("savefile"),
						extras.getInt("slotnumber")) == 1)
					saveScreenshot(extras.getString("snapfile"));
			} else if (saveOrload == 2) // load game
			{
				if (replayState == 1)// mode for record
				{
					Toast.makeText(this, getString(R.string.whilerecord),
							Toast.LENGTH_SHORT).show();
				} else if (replayState == 2)// mode for replay
				{
					Toast.makeText(this, getString(R.string.whilereplay),
							Toast.LENGTH_SHORT).show();
				} else
					loadSavedGame(extras.getString("savefile"));
			}
		}

		if (gameSession != null)
			gameSession.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Dialog ids that dialogManager does not build, or any id when it is null, fall back to the
	 * platform default.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;

		if (dialogManager != null)
		{
			dialog = dialogManager.createDialog(id);
			if (dialog != null)
			{
				return dialog;
			}
		}

		return super.onCreateDialog(id);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		if (menuController != null && menuController.onCreateOptionsMenu(menu))
		{
			return true;

		} else
		{
			return super.onCreateOptionsMenu(menu);
		}
	}

	// Back asks the same exit question as the desk's Exit item.
	@Override
	public void onBackPressed()
	{
		showDialog(Emulator.isInMAME() ? DialogManager.DLG_EXIT_MAME : DialogManager.DLG_EXIT);
	}

	@Override
	protected void onDestroy()
	{
		DebugLog.log("EMULATOR", "game onDestroy");
		// The stop broadcast is sent before the listener's service is stopped.
		if (touchListener.isServiceRunning())
		{
			sendBroadcast(new Intent("ACTION_STOP_SERVICE"));

			touchListener.stopService();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (menuController != null && menuController.onOptionsItemSelected(item))
		{
			return true;

		} else
		{
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * The emulator is paused only when InputState is inactive; the controller and the listener's
	 * service are paused after it.
	 */
	@Override
	protected void onPause()
	{

		DebugLog.log("EMULATOR", "game onPause");

		super.onPause();

		if (prefs != null)
			prefs.pause();

		// touchListener is checked for null above but dereferenced without a check at the end, so
		// it must exist by the time onPause runs.
		if (!InputState.isActive())
			Emulator.pause();

		if (touchListener != null && touchListener.getController() != null)
			touchListener.getController().pause();

		if (dialogManager != null)
		{
			dialogManager.onPause();
		}

		if (touchListener.isServiceRunning())
			touchListener.pauseService();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		if (dialogManager != null)
		{
			dialogManager.prepareDialog(id, dialog);
		}

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		if (menuController != null && menuController.onPrepareOptionsMenu(menu))
		{
			return true;

		} else
		{
			return super.onPrepareOptionsMenu(menu);
		}
	}

	@Override
	protected void onResume()
	{

		DebugLog.log("EMULATOR", "game onResume");

		super.onResume();

		if (prefs != null)
			prefs.resume();

		// A pending dialog is shown again instead of resuming the emulator, so the game stays
		// paused behind it.
		if (DialogManager.pendingDialogId != -1)
			showDialog(DialogManager.pendingDialogId);
		else if (!InputState.isActive())
			Emulator.resume();

		if (touchListener != null && touchListener.getController() != null)
			touchListener.getController().resume();

		if (touchListener.isServiceRunning())
			touchListener.resumeService();
	}

	// before onresume
	@Override
	protected void onStart()
	{

		DebugLog.log("EMULATOR", "game onStart");

		super.onStart();
	}

	@Override
	protected void onStop()
	{

		DebugLog.log("EMULATOR", "game onStop");

		super.onStop();
	}

	public void clearOverlay()
	{
		waitDialog.hide(); // hide msg dialog
	}

	/**
	 * Only in netplay: waits one second, then calls waitForConnection and processQueue on the
	 * device in that order. The InterruptedException comes from the sleep.
	 */
	public void waitForOtherPlayer() throws InterruptedException
	{
		if (netplayMode != 0)
		{
			DebugLog.log("EMULATOR", "waitForOtherPlayer");
			Thread.sleep(1000);
			inputDevice.waitForConnection();

			inputDevice.processQueue();
		}

	}

	public void openCheatDialog()
	{
		if (Emulator.ifGameRun == 0)
			return;

		if (netplayMode != 0)
		{
			Toast.makeText(this, getString(R.string.whilenetplay),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Without an unlock the cheat count must be positive, otherwise dialog 12 is shown.
		if (!(prefs.isUnlocked() || prefs.isCheatUnlocked()) && prefs.getCheatCount() <= 0)
		{
			showDialog(12);
			return;
		}

		// Runs after the game, netplay and unlock checks; a value of 0 shows the no-cheat dialog
		// instead of the cheats.
		if (Emulator.getValue(24) == 0)
		{
			showDialog(DialogManager.DLG_NOCHEAT);
			return;
		}

		// each use of the cheat dialog uses up one count
		int replaycount = PreferenceManager.getDefaultSharedPreferences(this)
				.getInt("PREF_CHEAT_COUNT", 10);

		// The cheat counter defaults to 10 and drops by one per opening, stopping at 0.
		if (replaycount > 0)
		{
			replaycount = replaycount - 1;

			SharedPreferences.Editor editor = PreferenceManager
					.getDefaultSharedPreferences(this).edit();
			editor.putInt("PREF_CHEAT_COUNT", replaycount);
			editor.commit();
		}

		// The cheat screen gets the ROM path under the key filename.
		Intent intent = new Intent(this, CheatDialog.class);
		Bundle extras = new Bundle();
		extras.putString("filename", gameFileName);
		intent.putExtras(extras);
		startActivity(intent);

	}

}
