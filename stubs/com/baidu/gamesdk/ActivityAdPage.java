// Stand-in for the channel's game SDK (no registry serves it): the ad page shown when the game
// comes back. There is no ad to show, so a resume after a pause closes the page at once.
package com.baidu.gamesdk;

import android.app.Activity;

public class ActivityAdPage {
	public interface Listener {
		void onClose();
	}

	private final Listener listener;
	private boolean paused;

	public ActivityAdPage(Activity activity, Listener listener) {
		this.listener = listener;
	}

	public void onResume() {
		if (paused) {
			paused = false;
			listener.onClose();
		}
	}

	public void onPause() {
		paused = true;
	}

	public void onStop() {
	}

	public void onDestroy() {
	}
}
