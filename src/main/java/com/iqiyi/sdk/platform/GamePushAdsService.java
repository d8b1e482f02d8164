/*
 * Background service that fetches push advertisement settings for a game and posts a daily
 * notification from them. Each start schedules PushTask hourly on a single timer. A task run calls
 * pushAds to build a new worker thread, then starts and joins it, and notificationInfo parses the
 * worker's HTTP response into the shared config fields. PushTask then calls startTimer, which,
 * when is_open is 1, schedules a one-shot NotifyTask at hour next_open_time; that task fetches the
 * settings again and shows a notification that opens open_url. onDestroy cancels the shared timer
 * and with it both tasks.
 */
package com.iqiyi.sdk.platform;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.selnorio.plugin.utils.GameLog;
import com.selnorio.plugin.utils.GameResourcesUtil;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GamePushAdsService extends Service {

	private static final int PUSH_CODE = 1;

	private Timer notifyTimer = new Timer();
	
	private Timer pushTimer = notifyTimer;// 每小时查询一次；与 notifyTimer 同一线程，两个任务不会同时用 mThread

	private TimerTask notifyTask;
	
	private TimerTask pushTask;// 每小时查询一次

	/**
	 * Config fields written by notificationInfo on the worker thread and read by startTimer and
	 * NotifyTask; they keep their earlier values when a fetch fails or omits them.
	 */
	private int is_open;
	private int download_mode;
	private int next_open_time;
	private String open_content;
	private String open_url;

	private String game_id;

	/**
	 * Replaced by each pushAds call, because a Thread can be started only once.
	 */
	private Thread mThread;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		// Only PUSH_CODE is handled; other message codes are ignored.
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case PUSH_CODE:

				notificationInfo((String) msg.obj);

				break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		GameLog.log_i("PPSGamePushAdsService onBind");
		// Returning null makes the service start-only, so clients cannot bind to it.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		GameLog.log_i("PPSGamePushAdsService onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		GameLog.log_i("PPSGamePushAdsService onStartCommand");
		game_id = intent.getStringExtra("game_id");
		
		if (pushTimer != null) {
			if (pushTask != null) {
				// Cancelling the old task keeps repeated startService calls from stacking up
				// hourly fetches.
				pushTask.cancel();
				pushTask = null;
			}
			pushTask = new PushTask();
			// The first run has no delay; the period is 60 * 60 * 1000 = 3,600,000 ms, one hour.
			pushTimer.schedule(pushTask, 0, 60 * 60 * 1000);
		}
		
		// If the process is killed, the system restarts the service and redelivers this intent, so
		// game_id is available again.
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {
		GameLog.log_i("PPSGamePushAdsService onDestroy");
		notifyTimer.cancel();// pushTimer 是同一个定时器
		super.onDestroy();
	}

	private static int year() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	private static int month() {
		return Calendar.getInstance().get(Calendar.MONTH);
	}

	private static int day() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}
	
	private void startTimer(){
		if (notifyTimer != null && is_open == 1) {
			if (notifyTask != null) {
				notifyTask.cancel();
				notifyTask = null;
			}
			notifyTask = new NotifyTask();

			GameLog.log_d("next_open_time------=" + next_open_time);
			GameLog.log_d("open_content------=" + open_content);
			
			// The deprecated Date constructor takes years since 1900 and a zero-based month,
			// matching Calendar.MONTH; for example, with next_open_time 20 at 21:00, today's 20:00
			// has passed, so the next line picks tomorrow at 20:00.
			Date date = new Date(year() - 1900, month(), day(), next_open_time, 0, 0);
			if (date.before(new Date())) {// 今天的时间已过，改到明天
				// On the last day of a month, day() + 1 rolls over into the next month because
				// Date normalizes out-of-range fields.
				date = new Date(year() - 1900, month(), day() + 1, next_open_time, 0, 0);
			}
			notifyTimer.schedule(notifyTask, date);
			
		}
	}

	class PushTask extends TimerTask {
		
		@Override
		public void run() {
			
			pushAds(handler, game_id);
			mThread.start();
			try {
				mThread.join();// 等待子线程执行完毕之后，再往下进行主函数的继续执行。
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Rescheduling after every hourly fetch moves the notify time to the newest
			// next_open_time.
			startTimer();
		}
	}

	class NotifyTask extends TimerTask {

		@Override
		public void run() {
			
			pushAds(handler, game_id);
			mThread.start();
			try {
				mThread.join();// 等待子线程执行完毕之后，再往下进行主函数的继续执行。
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// 普通通知栏展示到时间调用它
			NotificationManager manager = (NotificationManager) getApplicationContext()
					.getSystemService(Context.NOTIFICATION_SERVICE);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					getApplicationContext()).setSmallIcon(
					GameResourcesUtil.getDrawableId(
							getApplicationContext(), "pps_push_ads")).setLargeIcon(
					BitmapFactory.decodeResource(
							getResources(),
							GameResourcesUtil.getDrawableId(
									getApplicationContext(), "pps_push_ads")))
					.setContentText(open_content).setDefaults(Notification.DEFAULT_SOUND)
					.setAutoCancel(true);
			
			// For other modes the notification is built but not posted.
			if (download_mode == 1 || download_mode == 2 || download_mode == 3) {

				Intent notificationIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(open_url));
				PendingIntent push = PendingIntent.getActivity(
						getApplicationContext(), 0, notificationIntent, 0);
				builder.setContentIntent(push);

				// A fixed id means a new notification replaces one from an earlier run that is
				// still shown.
				manager.notify(564, builder.build());
			}
		}

	}

	/**
	 * Runs on the fetch worker thread. A status other than 1 only logs msg, and a parse error
	 * leaves the fields as they were.
	 */
	private void notificationInfo(String result) {
		try {
			JSONObject root = new JSONObject(result);
			int status = root.getInt("status");
			if (status == 1) {
				JSONObject data = root.getJSONObject("data");

				// When is_open is missing from data, the previous value stays and still decides
				// whether the other fields are read.
				if (data.has("is_open")) {
					is_open = data.getInt("is_open");
				}

				if (is_open == 1) {

					download_mode = data.getInt("download_mode");
					next_open_time = data.getInt("next_open_time");

					open_content = data.getString("open_content");
					open_url = data.getString("open_url");
				}

			} else {
				String msg = root.getString("msg");
				GameLog.log_d(msg);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void pushAds(final Handler handler, final String game_id) {

		final String strUrl = "http://mobile.ads.example/api_advert/getAds?type=push&game_id="
				+ game_id;

		mThread = new Thread() {
			@Override
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(strUrl);

				try {
					HttpResponse httpResponse = httpClient.execute(httpGet);
					// Non-200 responses are only logged, so startTimer then works from the
					// previous settings.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						// 使用getEntity方法获得返回结果
						String result = EntityUtils.toString(httpResponse
								.getEntity());
						Message msg = handler.obtainMessage(PUSH_CODE, result);
						// dispatchMessage calls handleMessage directly on this worker thread
						// instead of queueing the message, so notificationInfo has finished before
						// join() returns in the task.
						handler.dispatchMessage(msg);
					} else {
						Log.w("Warning", "Connect failed");
					}

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Releases the client's connections on every path, including after exceptions.
					httpClient.getConnectionManager().shutdown();
				}

			}
		};

	}

}
