/*
 * Keeps the set of news ids read on the current day as one record shared by the whole process,
 * loaded once from a private file. isNewsRead and markNewsRead both load the record first, then
 * compare the caller's date with the stored one. An earlier date counts every item as read, a
 * later date starts a new empty day, and an equal date checks or extends the id set. Only
 * markNewsRead writes the record back, through saveStatusRecord.
 */
package me.garsavio.Pedometer.Base.Web;

import android.content.Context;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

public class NewsStatusRecord {

	public String mDate;
	public HashSet<Integer> mReadNewsIds;

	
	private static NewsStatusRecord sNewsStatusRecord;
	
	public static boolean isNewsRead(Context context, int newsId, String curDate) {
		loadStatusRecord(context);
		
		boolean newsRead = false;
		// Dates are fixed-width yyyy-MM-dd strings, so lexical compareTo follows calendar order,
		// and a later curDate gives a positive result.
		int cmpDate = curDate.compareTo(sNewsStatusRecord.mDate);
		if (cmpDate < 0) {
			newsRead = true;
		} else if (cmpDate > 0) {
			// Moving to the new day here changes only memory; the file keeps the older day until a
			// later markNewsRead saves.
			sNewsStatusRecord.mDate = curDate;
			sNewsStatusRecord.mReadNewsIds.clear();
		} else {
			newsRead = sNewsStatusRecord.mReadNewsIds.contains(newsId);
		}
		return newsRead;
	}

	public static void markNewsRead(Context context, int newsId, String curDate) {
		loadStatusRecord(context);
		
		int cmpDate = curDate.compareTo(sNewsStatusRecord.mDate);
		// A date older than the record leaves everything unchanged and writes nothing.
		if (cmpDate < 0) {
			
		} else if (cmpDate > 0) {
			sNewsStatusRecord.mDate = curDate;
			sNewsStatusRecord.mReadNewsIds.clear();
			sNewsStatusRecord.mReadNewsIds.add(newsId);
			
			saveStatusRecord(context);
		} else {
			// Saving only when the id is new means that repeated marks of the same id do not
			// rewrite the file.
			if (sNewsStatusRecord.mReadNewsIds.contains(newsId) == false) {
				sNewsStatusRecord.mReadNewsIds.add(newsId);
				saveStatusRecord(context);
			}
		}				
	}	
	
	private static void loadStatusRecord(Context context) {
		// The record is read from the file only once per process, and later calls reuse the cached
		// copy.
		if (sNewsStatusRecord != null)
			return;
		
		NewsStatusRecord statusRecord = new NewsStatusRecord();		
	
		boolean invalidRecord = false;
		FileInputStream fileStream = null;
		try {
			fileStream = context.openFileInput("NewsStatusRecord");		
			ObjectInputStream objStream = new ObjectInputStream(fileStream);
			statusRecord.mDate = (String)objStream.readObject();
			statusRecord.mReadNewsIds = (HashSet<Integer>)objStream.readObject();
			objStream.close();
			
			final String todayYMD = getTodayYYYYMMDD();
			// A record dated before today is discarded, so read marks last only for the day they
			// were written.
			if (TextUtils.isEmpty(statusRecord.mDate) || todayYMD.compareTo(statusRecord.mDate) > 0 || statusRecord.mReadNewsIds == null)
				invalidRecord = true;				
		} catch (Exception e) {
			e.printStackTrace();
			invalidRecord = true;
		} finally {
			if (fileStream != null) {
				try {
					fileStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Any failure, including a missing file or a bad cast, falls back to an empty set dated
		// today.
		if (invalidRecord) {
			statusRecord.mDate = getTodayYYYYMMDD();
			statusRecord.mReadNewsIds = new HashSet<Integer>();
		}

		sNewsStatusRecord = statusRecord;
	}

	private static String getTodayYYYYMMDD() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
		String todayYMD = dateFormat.format(new Date());
		return todayYMD;		
	}
	
	private static void saveStatusRecord(Context context) {
		try {
			FileOutputStream fileStream = context.openFileOutput("NewsStatusRecord", Context.MODE_PRIVATE);
			ObjectOutputStream objStream = new ObjectOutputStream(fileStream);
			objStream.writeObject(sNewsStatusRecord.mDate);
			objStream.writeObject(sNewsStatusRecord.mReadNewsIds);
			objStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}	
}
