/*
 * Runnable that writes KeyConsume's points, cut to an int, into its points view, so 12.7 shows as
 * "12"; it does nothing while the view is null.
 */
package com.renmeno.input;

/** Shows KeyConsume's last point total. */
class PointsRefreshTask implements Runnable {
	private final KeyConsume activity;

	PointsRefreshTask(KeyConsume activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.pointsText != null)
			activity.pointsText.setText(String.valueOf((int) activity.points));
	}
}
