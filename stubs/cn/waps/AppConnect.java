// Stand-in for the points-wall / offers SDK (outside code). It holds no account: the point total
// is always 0, spending always fails, offers and pop ads show nothing, and configs answer their
// defaults.
package cn.waps;

import android.content.Context;

public class AppConnect {
	private static AppConnect instance;
	private final int points = 0;

	public static synchronized AppConnect getInstance(Context context) {
		if (instance == null)
			instance = new AppConnect();
		return instance;
	}

	public static AppConnect getInstance(String appId, String channel, Context context) {
		return getInstance(context);
	}

	public String getConfig(String key, String defaultValue) {
		return defaultValue;
	}

	public void getPoints(UpdatePointsNotifier notifier) {
		notifier.getUpdatePoints("points", points);
	}

	/** Spending always fails: there are no points to spend. */
	public void spendPoints(int amount, UpdatePointsNotifier notifier) {
		notifier.getUpdatePointsFailed("not enough points: " + points + " < " + amount);
	}

	public void showOffers(Context context) {
	}

	public void showBrowser(Context context, String url) {
	}

	public void initPopAd(Context context) {
	}

	public void close() {
		instance = null;
	}
}
