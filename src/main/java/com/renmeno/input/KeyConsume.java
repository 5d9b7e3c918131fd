/*
 * Points and purchase screen. It shows the balance reported by AppConnect and lets the user spend
 * 100 cached points to unlock saving or to remove ads. It can also open the offer list, refresh
 * the balance, start a PayConnect payment, or go back. Balance updates arrive through the
 * UpdatePointsNotifier callbacks, are cached in points, and are posted to handler so pointsUpdater
 * runs on the thread that built the activity, the main thread. Network-dependent actions go
 * through isNetworkAvailable, which shows the settings dialog itself when there is no connection.
 */
package com.renmeno.input;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.waps.AppConnect;
import cn.waps.UpdatePointsNotifier;

import com.renmeno.DebugLog;
import com.renmeno.hotspot.AdConnectInit;
import com.mango.renmeno.R;
import com.umeng.analytics.MobclickAgent;
import com.wanpu.pay.PayConnect;

public class KeyConsume extends Activity implements View.OnClickListener, UpdatePointsNotifier {
    private Button supportButton, updateButton, fromAdButton, refreshButton, backButton, adConsumeButton;
    TextView pointsText;
    SharedPreferences prefs;
    /**
     * The last balance reported by a callback; spending checks this cached value, not a fresh
     * query.
     */
    float points = 0.0F;
    /**
     * Created during construction, so it is bound to the main thread whichever thread the
     * callbacks arrive on.
     */
    final Handler handler = new Handler();
    final Runnable pointsUpdater = new PointsRefreshTask(this);

    private boolean isNetworkAvailable() {
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE; network types 0 and 1 are
        // mobile and Wi-Fi.
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService("connectivity");
        NetworkInfo mobileInfo = connectivity.getNetworkInfo(0);
        NetworkInfo wifiInfo = connectivity.getNetworkInfo(1);
        // devices without a mobile radio report no info for it
        NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null;
        NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;

        boolean result = false;
        // Connecting counts as available, and Wi-Fi is checked only when mobile is neither
        // connected nor connecting.
        if ((mobile == NetworkInfo.State.CONNECTED) || (mobile == NetworkInfo.State.CONNECTING))
            result = true;
        else if ((wifi == NetworkInfo.State.CONNECTED) || (wifi == NetworkInfo.State.CONNECTING)) {
            result = true;
        } else {
            // The dialog is a side effect of a false result, so callers only branch on the return
            // value.
            showNetworkDialog();
        }
        return result;
    }

    private void showNetworkDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.networkisoff);
        dialog.setPositiveButton(R.string.goandsetnetwork, new NetworkSettingsListener(this));
        dialog.setNegativeButton(R.string.cancel, new NetworkDialogCancelListener(this));
        dialog.show();
        dialog.create();
    }

    void startPayment() {
        String remarks = getString(R.string.qingdao);
        try {
            // The order id is the current time in milliseconds as text.
            String orderId = String.valueOf(System.currentTimeMillis());
            String userId = PayConnect.getInstance(this).getDeviceId(this);
            PayConnect.getInstance(this).pay(this, orderId, userId, 4.5F, remarks, "abcdefg", "", new PaymentCallback(this));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getUpdatePoints(String arg0, int pointTotal) {
        // The integer total is stored as float and shown by pointsUpdater on the main thread.
        this.points = pointTotal;
        this.handler.post(this.pointsUpdater);
    }

    @Override
    public void getUpdatePointsFailed(String error) {
        // On failure the refresh still runs and shows the unchanged cached balance.
        this.handler.post(this.pointsUpdater);
    }

    @Override
    public void onClick(View v) {
        // Saving counts as unlocked if either PREF_IS_SAVEABLE or PREF_IS_BASE1 is true, and both
        // are set together when points are spent.
        if (v.getId() == R.id.updatebase) {
            DebugLog.debugTagged("EMULATOR", "getsavefunction");
            this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
            if ((this.prefs.getBoolean("PREF_IS_SAVEABLE", false)) || (this.prefs.getBoolean("PREF_IS_BASE1", false)))
                Toast.makeText(this, getString(R.string.savefunctionisOK), 0).show();
            else if (this.points >= 100.0F) {
                // The flags are committed before spendPoints is called, so the unlock does not
                // wait for the spend's outcome. This activity is passed as notifier, so the new
                // balance comes back through getUpdatePoints.
                SharedPreferences.Editor editor = this.prefs.edit();
                editor.putBoolean("PREF_IS_BASE1", true);
                editor.putBoolean("PREF_IS_SAVEABLE", true);
                editor.commit();
                AppConnect.getInstance(this).spendPoints(100, this);
                MobclickAgent.onEvent(this, "getFull_waps");
                Toast.makeText(this, getString(R.string.savefunctionisfinish), 0).show();
            } else {
                Toast.makeText(this, getString(R.string.notenoughpoint), 0).show();
            }
        } else if (v.getId() == R.id.fromad) {
            DebugLog.debugTagged("EMULATOR", "fromad");
            // Without a network the offers are not opened, and isNetworkAvailable has already
            // shown the dialog.
            if (isNetworkAvailable()) {
                DebugLog.debugTagged("EMULATOR", "=================");
                AppConnect.getInstance(this).showOffers(this);
            }
        } else if (v.getId() == R.id.adconsume) {
            this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // Ad removal is tracked by PREF_IS_DELAD alone and costs the same 100 points.
            if (this.prefs.getBoolean("PREF_IS_DELAD", false)) {
                Toast.makeText(this, getString(R.string.delaallreadydok), 0).show();
            } else if (this.points >= 100.0F) {
                // As with the save unlock, the flag is committed before the points are spent.
                SharedPreferences.Editor editor = this.prefs.edit();
                editor.putBoolean("PREF_IS_DELAD", true);
                editor.commit();
                AppConnect.getInstance(this).spendPoints(100, this);
                MobclickAgent.onEvent(this, "delad");
                Toast.makeText(this, getString(R.string.deladok), 0).show();
            } else {
                Toast.makeText(this, getString(R.string.deladconsume), 0).show();
            }
        } else if (v.getId() == R.id.refresh) {
            DebugLog.debugTagged("EMULATOR", "refresh");
            // The result arrives later through getUpdatePoints or getUpdatePointsFailed, not as a
            // return value.
            AppConnect.getInstance(this).getPoints(this);
        } else if (v.getId() == R.id.support) {
            if (isNetworkAvailable())
                startPayment();
        } else if (v.getId() == R.id.ButtonBack) {
            DebugLog.debugTagged("EMULATOR", "ButtonBack");
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.full);
        this.pointsText = ((TextView) findViewById(R.id.point));

        this.updateButton = ((Button) findViewById(R.id.updatebase));
        this.fromAdButton = ((Button) findViewById(R.id.fromad));
        this.refreshButton = ((Button) findViewById(R.id.refresh));
        this.backButton = ((Button) findViewById(R.id.ButtonBack));
        this.adConsumeButton = ((Button) findViewById(R.id.adconsume));
        this.adConsumeButton.setOnClickListener(this);
        this.supportButton = ((Button) findViewById(R.id.support));
        this.supportButton.setOnClickListener(this);

        this.updateButton.setOnClickListener(this);
        this.fromAdButton.setOnClickListener(this);
        this.refreshButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        new AdConnectInit(this).init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        // The balance is requested on every resume, so points earned while away from this screen
        // show once it is back in front.
        AppConnect.getInstance(this).getPoints(this);
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
