package com.selnorio.plugin.utils;

/**
 * Holds the one Notify that the game's shell set up.
 */
public class NotificationManager {
	private static NotificationManager instance;

	private Notify notify;

	public interface Notify {
		void callOn();

		void callOff();
	}

	public static synchronized NotificationManager getInstance() {
		if (instance == null) {
			instance = new NotificationManager();
		}
		return instance;
	}

	public void addNotify(Notify notify) {
		this.notify = notify;
	}

	public void removeNotify() {
		notify = null;
	}
}
