/*
 * Keeps one shared recorder that averages movement samples over ten-minute windows, plus screen
 * status at most once a minute during night hours, and writes them through PedometerFileManager as
 * per-day sleep files. Counters and timestamps are persisted in shared preferences, so a restart
 * continues the same window and day. About hourly, the day files are uploaded one per request, and
 * each file is deleted or renamed once the server accepts it. Separately, the server's sleep list
 * is fetched, merged with the stored list, and turned into a day-by-day history and a cached
 * figure for today. The uploading flag acts as a busy lock over record writes, day rollover and
 * uploads.
 */
package me.garsavio.Pedometer.Manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.Data.SleepListData;
import me.garsavio.Pedometer.Data.SleepListData.SleepData;
import me.garsavio.Pedometer.Data.SleepUploadResult;
import me.garsavio.Pedometer.WebOperations.SimpleOperation;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.Pedometer.WebOperations.WebOperationScheduler;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.base.utils.DateUtils;
import me.garsavio.base.utils.FileUtility;
import me.garsavio.base.utils.ModelUtil;
import me.garsavio.base.utils.NetUtils;
import me.garsavio.g7network.G7HttpMethod;
import me.garsavio.g7network.G7HttpRequestCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SleepManager {
	public static final int TYPE_NONE = 0;
	public final static int SCREEE_RECORD_TYPE = 1;
	public final static int SHAKE_RECORD_TYPE = 2;
	public final static long SCREEEN_RECORD_INTERVAL_MS = 60000;
	
	private static final int MAX_SLEEP_FILE_SAVE_DATE = 30; 
	
	private static SleepManager instance = null;

	private static final String TAG = "SleepManager";
	
	/**
	 * isSleepTime accepts any hour from 18 through 12, so 12:59 counts as night and 13:00 does
	 * not.
	 */
	private static final int NIGHT_START_HOUR = 18;
	private static final int NIGHT_END_HOUR = 12;
	
	private static final long SHAKE_SLEEP_TIMEOUT_MS = 10 * 60 * 1000;
	private static final boolean DEBUG =  ModelUtil.Debug & false;
	
	/**
	 * When this is set, accepted sleep files are renamed with a time prefix instead of being
	 * deleted.
	 */
	private static final boolean DEBUG_KEEP_UPLOADED_SLEEP_FILES = ModelUtil.Debug & true;
	
	/**
	 * Running sum and count of shake samples in the current window; both are mirrored to
	 * preferences on every flush or day reset.
	 */
	private int sleepCount = 0;
	private float sleepSum = 0;

	public final static int SLEEP_FILE_TYPE = 1;
	
	/**
	 * Start of the current shake window, reset at each flush and on a new day.
	 */
	private long lastRecordTime;
	/**
	 * Day the counters belong to, in the format produced by CalendarUtils.formatDate; it is
	 * compared as a string to detect a new day.
	 */
	private String currentDate;
	private Context context;
	private PedometerFileManager fileManager;
	private long lastScreenRecordTime = 0;
	private long lastCheckTime = 0;
	
	private long lastSeenTime = 0;
	
	private int failureCount = 0;

	/**
	 * Busy flag: while true, records are not written, the day is not reset and uploads do not
	 * start; pauseRecording sets it from outside.
	 */
	private boolean uploading = false;
	
	private long lastFetchTime = 0;

	private long lastSyncTime=0;
	

	/**
	 * Today's date and duration as cached by fetchSleepList or getTodaySleepCount.
	 */
	private String latestDate;

	private int latestSleepCount;

	private long lastUploadTime;

	/**
	 * Upload becomes due once the time since lastUploadTime differs from uploadDelay by more than
	 * an hour; postponeUpload grows the delay.
	 */
	private long uploadDelay;

	/**
	 * Told when fetchSleepList has the list, a fetched one after it has been saved. The data
	 * center sets it while shown, so that its sleep tab shows the list.
	 */
	public SleepListCallback fetchListener;
	
	
	/**
	 * The instance is created lazily on first call and immediately loads its persisted state from
	 * the application context.
	 */
	public static SleepManager getInstance() {
		if (instance == null) {
			instance = new SleepManager();
			instance.loadPreferences(GarsavioApp.getInstance().getApplicationContext());
		}
		return instance;
	}
	
	/**
	 * lastUploadTime defaults to now when nothing is stored, so a fresh install waits about an
	 * hour before its first upload.
	 */
	private void loadPreferences(Context context) {
		this.context = context.getApplicationContext();
		
		fileManager = PedometerFileManager.getInstance();
		
		SharedPreferences preference = this.context.getSharedPreferences("PEDO_METER_PREF_NAME", Context.MODE_PRIVATE);
		this.lastRecordTime = preference.getLong("KEY_LAST_SLEEP_RECORD_TIME", 0);
		this.lastScreenRecordTime = preference.getLong("KEY_LAST_SLEEP_SCREEN_RECORD_TIME", 0);
		this.sleepCount = preference.getInt("KEY_CURRENT_SLEEP_COUNT", 0);
		this.sleepSum = preference.getFloat("KEY_CURRENT_SLEEP_SUM", 0);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = format.format(new Date());
		this.currentDate = preference.getString("KEY_CURRENT_SLEEP_DATE", dateString);
		this.lastUploadTime = preference.getLong("KEY_UPLOAD_SLEEP_TIME", System.currentTimeMillis());
		this.lastCheckTime = System.currentTimeMillis();
	}
	
	
	
	/**
	 * Runs before every record. When the date has changed, any unflushed shake average is written
	 * into the previous day before the counters are cleared. It does nothing while the busy flag
	 * is set, so a rollover that happens during an upload is handled on the next record.
	 */
	private void resetIfNewDay() {
		if (uploading) {
			return;
		}
		String curDateStr = CalendarUtils.formatDate(Calendar.getInstance());
		if (!curDateStr.equals(currentDate) ) {
			lastRecordTime = System.currentTimeMillis();
			lastCheckTime = System.currentTimeMillis();
			SharedPreferences sp = this.context.getSharedPreferences("PEDO_METER_PREF_NAME", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("KEY_CURRENT_SLEEP_COUNT", 0);
			editor.putFloat("KEY_CURRENT_SLEEP_SUM", 0);
			editor.putLong("KEY_LAST_SLEEP_RECORD_TIME", lastRecordTime);
			editor.putString("KEY_CURRENT_SLEEP_DATE", curDateStr);
			editor.commit();
			if (sleepCount != 0) {
				// currentDate still holds the previous day here, so the leftover average is filed
				// under the day it was collected, at its last second.
				fileManager.writeSleepRecord(currentDate, DateUtils.getTimestamp(DateUtils.getNextDay(currentDate)) - 1000,
						SHAKE_RECORD_TYPE, getAverageShake());
			}
			sleepSum = 0;
			sleepCount = 0;
		}
		currentDate = curDateStr;
	}
	
	private static Timer getTimer() {
		if (timer == null) {
			synchronized (timerLock) {
				if (timer == null) {
					timer = new Timer();
				}
			}
		}
		return timer;
	}
	
	private static Timer timer = null;
	private static Object timerLock = new Object();
	/**
	 * Shared across calls so that at most one timed upload is pending at once; the task clears it
	 * after running.
	 */
	private static boolean uploadScheduled = false;
	
	/**
	 * With check false, shake is added as a sample. With check true, nothing is added and only the
	 * flush and upload checks run. A flush writes the window average, e.g. samples 0.2, 0.4 and
	 * 0.6 give sum 1.2 over count 3, so 0.4 is written.
	 */
	private synchronized void saveShakeRecord(float shake, boolean check) {
		resetIfNewDay();
		if (!check) {
			sleepSum += shake;
			sleepCount ++ ;
		}
		long now = Calendar.getInstance().getTimeInMillis();
		// A window closes only when a sample or check arrives more than ten minutes after its
		// start; empty windows are never written.
		if (now - lastRecordTime > SHAKE_SLEEP_TIMEOUT_MS && sleepCount != 0) {
			if (!uploading) {
				uploading = true;
				
				lastRecordTime = System.currentTimeMillis();
				fileManager.writeSleepRecord(currentDate, lastRecordTime, SHAKE_RECORD_TYPE, getAverageShake());
				SharedPreferences sp = this.context.getSharedPreferences("PEDO_METER_PREF_NAME", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putInt("KEY_CURRENT_SLEEP_COUNT", 0);
				editor.putFloat("KEY_CURRENT_SLEEP_SUM", 0);
				editor.putLong("KEY_LAST_SLEEP_RECORD_TIME", lastRecordTime);
				editor.commit();
					
				sleepSum = 0;
				sleepCount = 0;
				uploading = false;
			}
			if (DEBUG) {
				new StringBuilder("addShakeRecord write sleep num ").append(getAverageShake());
			}
		}
		// Example: with lastUploadTime T and uploadDelay 15 minutes, an upload is due after T plus
		// 75 minutes. The absolute value also makes it due if the clock moves far enough
		// backwards.
		if (Math.abs(now - lastUploadTime - uploadDelay) > 60 * 60 * 1000) {
			// Only real samples schedule an upload; check calls never start one.
			if (!check && !uploadScheduled) {
				uploadScheduled = true;
				
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						uploadSleepData();
						uploadScheduled = false;
					}
				};
				Random random = new Random();
				
				// spread uploads randomly over the next hour
				int minute = random.nextInt(60);
				
				// The delay is a whole number of minutes from 0 to 59, converted to milliseconds.
				getTimer().schedule(task, ( 1000 * 60) * minute);
								
			}
		}
	}
	
	public final void addShakeRecord(float shake) {
		saveShakeRecord(shake, false);				
	}
	
	public static boolean isSleepTime() {
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		return (hour >= NIGHT_START_HOUR || hour <= NIGHT_END_HOUR);
	}
	
	private static long lastDebugLogTime = System.currentTimeMillis();
	/**
	 * Writes the screen status as the record value, only at night and no more than once per
	 * interval. An upload that is due is started directly rather than through the timer.
	 */
	private void addScreenRecord(int status) {
		
		if (!isSleepTime()) {
			return;
		}	
		resetIfNewDay();
		if (DEBUG && System.currentTimeMillis() - lastDebugLogTime > (1 * 1000)) {
			lastDebugLogTime = System.currentTimeMillis();
		}
		long deltaTime = DEBUG ? (10 * 1000) : SCREEEN_RECORD_INTERVAL_MS;
		long now = Calendar.getInstance().getTimeInMillis();
		if (now - lastScreenRecordTime > deltaTime) {
			if (!uploading) {
				uploading = true;
				
				lastScreenRecordTime = System.currentTimeMillis();
				fileManager.writeSleepRecord(currentDate, lastScreenRecordTime, SCREEE_RECORD_TYPE, status);
				SharedPreferences sp = this.context.getSharedPreferences("PEDO_METER_PREF_NAME", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putLong("KEY_LAST_SLEEP_SCREEN_RECORD_TIME", lastScreenRecordTime);
				editor.commit();
				uploading = false;
			}
			if (DEBUG) {
				new StringBuilder("addScreenRecord write sleep num ").append(getAverageShake());
			}
		}
		if (Math.abs(now - lastUploadTime - uploadDelay) > 60 * 60 * 1000) {
			uploadSleepData();
		}
	}

	/**
	 * Returns 0 for an empty window instead of dividing by zero, which would give NaN.
	 */
	private float getAverageShake() {
		if (sleepCount == 0) {
			return 0;
		} else {
			return sleepSum / sleepCount;
		}
	}
	
	public final void checkSleepRecord() {
		saveShakeRecord(0, true);
	}
	
	/**
	 * Runs only when logged in, idle and online. The pending shake window is flushed first, before
	 * the flag is set, because saveShakeRecord skips writing while uploading is true. The first
	 * listed day file is then sent on a background thread. After a success, the method calls
	 * itself again for the rest, and the preferences timestamp is updated only after the last
	 * file.
	 */
	public final synchronized void uploadSleepData() {
		if (User.getInstance().isLoggedIn() && !uploading && NetUtils.isNetworkAvailable(context)) {

			saveShakeRecord(0, true);

			uploading = true;
			final String[] dates = PedometerFileManager.getInstance().listDateFiles(SLEEP_FILE_TYPE);
			// The count is fixed before sending, so count <= 1 in the response means the file just
			// sent was the only one listed.
			final int count = dates.length;
			if (count > 0) {
				new Thread(new Runnable() {
					public final void run() {
						// one file per request; the remaining files follow after a success
						final String date = dates[0];
						SimpleOperation op = new SimpleOperation( "/robot/p/upload_sleep_raw_data/",
								SleepUploadResult.class,
								new String[]{"sleep_raw_data", loadSleepData(date)},
								G7HttpMethod.POST,
								new WebOperation.WebOperationCallback() {
									public final void onResponse(WebOperation operation, WebOperation.WebOperationRequestResult result) {
										boolean next = false;
										try {
											// A reply without data throws here and is caught
											// below, so it is treated like a rejected upload.
											if (((SleepUploadResult) result.getData()).success) {

												if (DEBUG_KEEP_UPLOADED_SLEEP_FILES) {
													FileUtility.renameFile(PedometerFileManager.getInstance().getSleepFile(date), PedometerFileManager.getInstance().getSleepFile(System.currentTimeMillis() + "_" + date) );
												} else {
													FileUtility.deleteFile(PedometerFileManager.getInstance().getSleepFile(date));
												}
												if (count <= 1) {
													lastUploadTime = System.currentTimeMillis();
													SharedPreferences pref = context.getSharedPreferences("PEDO_METER_PREF_NAME", Context.MODE_PRIVATE);
													SharedPreferences.Editor editor = pref.edit();
													editor.putLong("KEY_UPLOAD_SLEEP_TIME", lastUploadTime);
													editor.commit();

													uploadDelay = 0;
													failureCount = 0;
												} else {
													next = true;
												}
											} else {
												postponeUpload();
											}
										} catch (Exception e) {
											e.printStackTrace();
											postponeUpload();
										} finally {
											// The flag is cleared whatever the outcome, so later
											// uploads and record writes are not blocked.
											uploading = false;
										}
										// The next file starts once the flag is cleared, because
										// uploadSleepData returns at once while it is set.
										if (next) {
											uploadSleepData();
										}
									}
									public final void onError(WebOperation operation, Exception exception) {
										postponeUpload();
										uploading = false;
									}
								});
						(new WebOperationScheduler(context)).sendOperation(op, new G7HttpRequestCallback[0]);
					}
				}, "upload_sleep_data").start();
			} else {
				// No day files exist, so the flag is released straight away.
				uploading = false;
			}
		}
	}

	/**
	 * The first three failures change nothing. From the fourth failure on, each one adds 15
	 * minutes; e.g. five failures give a 30-minute delay, so the next upload is due after 90
	 * minutes. Both counters reset only when the last file uploads.
	 */
	private void postponeUpload() {
		failureCount++;
		if (failureCount > 3) {
			uploadDelay += 15 * 60 * 1000;
		}
	}

	private static String loadSleepData(String date) {
		return buildSleepJson(new String[]{date});
	}


	/**
	 * Each day file holds records separated by '@', each with fields time#type#value. Type "1"
	 * gives an integer "screen" entry, and any other type gives a float "shake" entry, so
	 * "t#2#0.5" becomes {"time":"t","shake":0.5}. Records without exactly three fields, empty
	 * files and unparsable values are skipped. A null array gives an empty JSON array.
	 */
	public static String buildSleepJson(String[] dates) {
		JSONArray array = new JSONArray();
		if (dates == null) {
			return array.toString();
		}

		for (int n = 0; n < dates.length; n++) {
			String content = FileUtility.readFile(PedometerFileManager.getInstance().getSleepFile(dates[n]));
			if (TextUtils.isEmpty(content)) {
				continue;
			}

			String[] items = content.split("@");

			for (int i = 0; i < items.length; i++) {
				String[] data = items[i].split("#");
				if (data.length == 3) {
					JSONObject object = new JSONObject();
					try {
						object.put("time", data[0]);
						if (TextUtils.equals(data[1], "1")) {
							object.put("screen", Integer.parseInt(data[2]));
						} else {
							object.put("shake", Float.valueOf(data[2]));
						}
						array.put(object);
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return array.toString();
	}

	/**
	 * Drops the stored entry for today when it is at the head of the list, then saves the list
	 * back.
	 */
	private static void cleanSleepRecords() {
		List<SleepData> sleepList = PedometerFileManager.getInstance().loadSleepList();
		if (sleepList.size() > 0) {
			if (DateUtils.isToday(sleepList.get(0).timestamp)) {
				sleepList.remove(0);
			}
		}
		PedometerFileManager.getInstance().saveSleepList(sleepList);
	}

	/**
	 * Removes every sleep day file, or renames each one with a time prefix when DEBUG is set.
	 */
	public static void clearSleepFiles() {
		final String[] dates = PedometerFileManager.getInstance().listDateFiles(SLEEP_FILE_TYPE);
		for (int i = 0; i < dates.length; i++) {
			String date = dates[i];
			if (DEBUG) {
				FileUtility.renameFile(PedometerFileManager.getInstance().getSleepFile(date),
						PedometerFileManager.getInstance().getSleepFile(System.currentTimeMillis() + "_" + date));
			} else {
				FileUtility.deleteFile(PedometerFileManager.getInstance().getSleepFile(date));
			}
		}
	}
	
	/**
	 * Holding the busy flag stops record writes, day rollover and uploads until resumeRecording
	 * clears it.
	 */
	public final synchronized void pauseRecording() {
		uploading = true;
	}

	public final synchronized void resumeRecording() {
		uploading = false;
	}
	
	public static List<SleepData> getSleepList() {
		return PedometerFileManager.getInstance().loadSleepList();
	}
	
	public interface SleepListCallback {
		public void onSleepListResult(boolean requestSuccess, List<SleepData> list);
	}
	
	
	/**
	 * Midnight of the day index days before today; index 0 gives today's start. Setting
	 * DAY_OF_YEAR relies on Calendar leniency to cross year boundaries.
	 */
	private static long getStartOfDay(int index) {
		Calendar instance = Calendar.getInstance();
		instance.set(Calendar.DAY_OF_YEAR, instance.get(Calendar.DAY_OF_YEAR) - index);
		instance.set(Calendar.HOUR_OF_DAY, 0);
		instance.set(Calendar.MINUTE, 0);
		instance.set(Calendar.SECOND, 0);
		instance.set(Calendar.MILLISECOND, 0);
		return instance.getTimeInMillis();
	}
	
	/**
	 * The list is treated as newest first. Future entries are removed from the head, and entries
	 * older than one month before now are removed from the tail. The return value tells
	 * requestSleepList whether anything changed, which then disables merging.
	 */
	private static boolean trimOutOfRangeRecords(List<SleepData> data) {
		if (data.size() == 0) {
			return false;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
		boolean dataChanged = false;
		while (data.size() > 0 && data.get(0).timestamp > System.currentTimeMillis()) {
			data.remove(0);
			dataChanged = true;
		}
		while (data.size() > 0 && data.get(data.size() - 1).timestamp < calendar.getTimeInMillis()) {
			data.remove(data.size() - 1);
			dataChanged = true;
		}
		return dataChanged;
	}
	
	/**
	 * Scans from the tail (oldest) for the first entry within the past year, then emits one pair
	 * per day from that day to today. Days with a matching entry get its duration, and other days
	 * get 0. For example, entries on days D and D+2 with today D+3 give (D,dur), (D+1,0),
	 * (D+2,dur), (D+3,0).
	 */
	public static ArrayList<Pair<String, Integer>> getSleepHistory() {
		List<SleepData> sleepList = PedometerFileManager.getInstance().loadSleepList();

		ArrayList<Pair<String, Integer>> ret = new ArrayList<Pair<String, Integer>>();
		int i = sleepList.size();
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, c.get(Calendar.YEAR) - 1);
		String currentDate = "";
		for (; i > 0; i--) {
			currentDate = DateUtils.formatDate(sleepList.get(i - 1).timestamp);
			if (DateUtils.getTimestamp(currentDate) > c.getTimeInMillis()) {
				break;
			}
		}
		// No entry falls within the past year, so the walk starts from an empty date string.
		if (i == 0) {
			currentDate = "";
		}
		i--;
		while (i >= 0 && DateUtils.isNotAfterToday(currentDate)) {
			if (currentDate.equals(DateUtils.formatDate(sleepList.get(i).timestamp))) {
				System.out.println(currentDate + " : " + sleepList.get(i).duration);
				ret.add(Pair.create(currentDate, sleepList.get(i).duration));
				i--;
			} else {
				ret.add(Pair.create(currentDate, 0));			
			}
			currentDate = DateUtils.getNextDay(currentDate);
		}
		while (DateUtils.isNotAfterToday(currentDate)) {			
			ret.add(Pair.create(currentDate, 0));
			currentDate = DateUtils.getNextDay(currentDate);
		}
		return ret;
	}
	
	/**
	 * If the stored head is today, the stored list is returned at once as a success and no request
	 * is made. Otherwise the server is asked for days starting one day (86400000 ms) after the
	 * newest stored entry, or for the current time alone when nothing is stored.
	 */
	private void requestSleepList(SleepListCallback callback) {
		List<SleepData> localList = PedometerFileManager.getInstance().loadSleepList();
		boolean dataChanged = trimOutOfRangeRecords(localList);
		String[] params = null;
		long now = System.currentTimeMillis();
		if (localList.size() > 0) {
			// local data already covers today
			if (DateUtils.isToday(localList.get(0).timestamp)) {
				callback.onSleepListResult(true, localList);
				return;
			}
			if (now > localList.get(0).timestamp) {
				params = new String[]{"begin_date", DateUtils.formatDate(localList.get(0).timestamp + 86400000L), "current_time",
						DateUtils.formatDateTime(now)};
			}
		}
		if (params == null) {
			params = new String[]{"current_time", DateUtils.formatDateTime(now)};
		}
		SimpleOperation operation = new SimpleOperation("/robot/p/get_lately_sleep_data/", SleepListData.class, params,
				G7HttpMethod.POST, new SleepListResponseHandler(this, callback, localList, !dataChanged));
		new WebOperationScheduler(this.context).sendOperation(operation, new G7HttpRequestCallback[0]);
	}
	
	/**
	 * Runs at most once per ten minutes. On success it caches today's duration when the newest
	 * entry is today, then forwards the list to fetchListener. Failed results are dropped.
	 */
	public final void fetchSleepList() {
		if (Math.abs(System.currentTimeMillis() - lastFetchTime) > 10 * 60 * 1000) {
			lastFetchTime = System.currentTimeMillis();
			SleepListCallback callback = new SleepListCallback() {

				@Override
				public void onSleepListResult(boolean requestSuccess, List<SleepData> list) {
					if (requestSuccess) {
						if (list.size() > 0) {
							if (DateUtils.isToday(list.get(0).timestamp)) {
								latestDate = DateUtils.formatDate(System.currentTimeMillis());
								latestSleepCount = list.get(0).duration;
							}
						}
						if (fetchListener != null) {
							fetchListener.onSleepListResult(true, list);
						}
					}
				}
				
			};
			this.requestSleepList(callback);
		}
	}
	
	/**
	 * Seeds the cache from the last day of the history on first use. A fetch is started when the
	 * cached date is not today or the count is zero, but the fetch answers later, so this call
	 * returns the cached value and later calls see the update.
	 */
	public final int getTodaySleepCount() {
		if (TextUtils.isEmpty(this.latestDate)) {
			List<Pair<String, Integer>> history = getSleepHistory();
			if (history.size() > 0) {
				this.latestDate = history.get(history.size() - 1).first;
				this.latestSleepCount = history.get(history.size() - 1).second;
			} else {
				this.latestDate = DateUtils.formatDate(System.currentTimeMillis());
				this.latestSleepCount = 0;
			}
		}
		
		if (!TextUtils.equals(DateUtils.formatDate(System.currentTimeMillis()), this.latestDate) || this.latestSleepCount == 0) {
			this.fetchSleepList();
		}
		
		return this.latestSleepCount;
	}
}
