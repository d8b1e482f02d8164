/*
 * Loads a game's plugin and reports the outcome to one static init listener that every subclass
 * shares. startPermissionsActivity asks for permissions first and, once they are allowed, calls
 * handleDownload, which locates the plugin file and hands it to the subclass's loadPlugin.
 */
package com.selnorio;

import android.app.Activity;
import android.content.Intent;

import com.iqiyi.sdk.platform.GamePlatformCheckPermissionListener;
import com.iqiyi.sdk.platform.GamePlatformInitListener;
import com.iqiyi.sdk.platform.PermissionCheckActivity;
import com.selnorio.plugin.utils.GameConfigs;
import com.selnorio.plugin.utils.GamePluginDownload;

import java.io.File;

public abstract class BasePlatform {

	/**
	 * Static, so the last listener stored by any subclass gets every report; while it is null,
	 * loads still run but go unreported.
	 */
	protected static GamePlatformInitListener listener;

	/**
	 * Loads the plugin from its file and tells the init listener how that went.
	 */
	protected void handleDownload(Activity activity, String gameid) {
		// For a plugin file name x, this is gamesdk/plugin/x.apk under external storage.
		File pluginFile = new File(GamePluginDownload.getPluginPath(),
				GameConfigs.PLUGIN_FILE_NAME + ".apk");
		boolean loaded = loadPlugin(activity, gameid, pluginFile);
		if (listener == null) {
			return;
		}
		if (loaded) {
			listener.onSuccess();
		} else {
			listener.onFail("plugin load failed: " + pluginFile.getPath());
		}
	}

	protected abstract boolean loadPlugin(Activity activity, String gameid, File pluginFile);

	/**
	 * Asks for the permissions first; goes on with the plugin when they are allowed.
	 */
	protected void startPermissionsActivity(final Activity activity) {
		// Set before the screen starts, because the screen may answer during its own setup when
		// nothing is missing.
		PermissionCheckActivity.setPermissionListener(new GamePlatformCheckPermissionListener() {
			@Override
			public void onAllow() {
				// GameConfigs.GAMEID is read when the answer arrives, so it must already be set by
				// then.
				handleDownload(activity, GameConfigs.GAMEID);
			}

			@Override
			public void onDeny() {
				if (listener != null) {
					listener.onFail("permission denied");
				}
			}
		});
		activity.startActivity(new Intent(activity, PermissionCheckActivity.class));
	}
}
