/*
 * Reads file rows from the MediaStore and groups them into FileBean lists for display.
 * queryContent runs one query with a fixed column set, sorted newest modification first. It passes
 * the cursor to one of three parsers chosen by sortType, which group by parent folder, by file
 * suffix, or by age bucket. Each parser builds a FileProperty per row with a formatted size and
 * modification time, adds it to the first FileBean whose key matches or starts a new one, and
 * closes the cursor. Groups therefore appear in the order of their newest file, and files stay
 * newest first inside each group.
 */
package com.bribetor.components.FileSelector;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.bribetor.util.LogUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 获取媒体数据库中文件
 */
public class ContentResolverUtil {

	/**
	 * The selection is passed with no arguments, so any values must be written into it. A sortType
	 * other than "MimeType" or "Date", null included, groups by folder. A null cursor yields an
	 * empty list rather than an exception.
	 */
	public static List queryContent(Context context, Uri uri,String selection,String sortType) {
		String[] columns = new String[] { MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.MIME_TYPE,
											MediaStore.Files.FileColumns.DATE_MODIFIED,MediaStore.Files.FileColumns.TITLE,
											MediaStore.Files.FileColumns.DATE_ADDED,MediaStore.Files.FileColumns.DISPLAY_NAME,
											MediaStore.Files.FileColumns.SIZE};
		String sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + " desc";
		Cursor cursor = context.getContentResolver().query(uri, 
				columns, selection, null, sortOrder );
		if (cursor == null) {
			LogUtils.d("fail to query uri:" + uri);
			return new ArrayList();
		}
		  	if("MimeType".equals(sortType)) {
                return cursorToListByMimeType(cursor);
            }else if("Date".equals(sortType)){
		  		return cursorToListByDate(cursor);
            }else {
                return cursorToList(cursor);
            }
    }
	/**
	 * 解析Cursor为列表数据
	 * @param cursor
	 * @return
	 */
	public static List cursorToList(Cursor cursor) {
		List list;
		list = new ArrayList();
		while (cursor.moveToNext()) {
			boolean flag = false;
			String title = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE));
			String path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
			// Only the last element of the parent path is kept, so two different directories with
			// the same name, such as two "Download" folders, share one group.
			String folderName = new File(path).getParentFile().getName();
			// With no dot in the name, lastIndexOf gives -1 and the start becomes 0, so the suffix
			// is the whole file name; "notes" yields suffix "notes" and the name title + ".notes".
			String suffix = new File(path).getName().substring(new File(path).getName().lastIndexOf(".") + 1, new File(path).getName().length());
			String namebyTitle = title + "." + suffix;
			long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
			String date_added = cursor.getString (cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED));
			String date_modified = cursor.getString (cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED));
			String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME));
			String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
			// DATE_MODIFIED is read as a string and parsed as seconds for formatting, while
			// date_added is passed on raw and unformatted.
			FileProperty fileProperty = new FileProperty(namebyTitle, getPrintSize(size), path, folderName,date_added, MSToDateTime(Long.parseLong(date_modified)),displayName,mimeType);
			// Linear search over the groups built so far. flag stays true only after a match, so a
			// new FileBean is created whenever no key matches, including on the first row when the
			// list is still empty.
			for (FileBean fileBean : (List<FileBean>) list) {
				if (fileBean.getParentFolderName().equals(folderName)) {
					fileBean.getFiles().add(fileProperty);
					flag = true;
					break;
				} else {
					flag = false;
					continue;
				}
			}
			if (!flag) {
				List files;
				files = new ArrayList();
				files.add(fileProperty);
				FileBean f = new FileBean(folderName, files);
				list.add(f);
			}
		}
		cursor.close();
		return list;
	}
	/**
	 * 解析Cursor为列表数据，按类型分
	 * @param cursor
	 * @return
	 */
	public static List cursorToListByMimeType(Cursor cursor) {
		List list;
		list = new ArrayList();
		while (cursor.moveToNext()) {
			boolean flag = false;
			String title = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE));
			String path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
			String folderName = new File(path).getParentFile().getName();
			String suffix = new File(path).getName().substring(new File(path).getName().lastIndexOf(".") + 1, new File(path).getName().length());
			String namebyTitle = title + "." + suffix;
			// The trailing x is removed after namebyTitle is built, so "docx" files join the "doc"
			// group yet keep their real extension in the name. Any suffix ending in x or X is cut
			// the same way, e.g. "xlsx" becomes "xls".
			if(suffix.toLowerCase().endsWith("x")){
				suffix = suffix.substring(0, suffix.length()-1);
			}
			long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
			String date_added = cursor.getString (cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED));
			String date_modified = cursor.getString (cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED));
			String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME));
			String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
			FileProperty fileProperty = new FileProperty(namebyTitle, getPrintSize(size), path, folderName,date_added, MSToDateTime(Long.parseLong(date_modified)),displayName,mimeType);
			for (FileBean fileBean : (List<FileBean>) list) {
				if (fileBean.getParentFolderName().equals(suffix)) {
					fileBean.getFiles().add(fileProperty);
					flag = true;
					break;
				} else {
					flag = false;
					continue;
				}
			}
			if (!flag) {
				List files;
				files = new ArrayList();
				files.add(fileProperty);
				FileBean f = new FileBean(suffix, files);
				list.add(f);
			}
		}
		cursor.close();
		return list;
	}
	/**
	 * 解析Cursor为列表数据，按时间分
	 * @param cursor
	 * @return
	 */
	public static List cursorToListByDate(Cursor cursor){
		List list;
		list = new ArrayList();
		while (cursor.moveToNext()) {
			boolean flag = false;
			String title = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE));
			String path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
			String folderName = new File(path).getParentFile().getName();
			String suffix = new File(path).getName().substring(new File(path).getName().lastIndexOf(".") + 1, new File(path).getName().length());
			String namebyTitle = title + "." + suffix;
			if(suffix.toLowerCase().endsWith("x")){
				suffix = suffix.substring(0, suffix.length()-1);
			}
			long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
			String date_added = cursor.getString (cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED));
			String date_modified = cursor.getString (cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED));
			// DATE_MODIFIED is in seconds, so it is multiplied by 1000 for Date. daysBetween
			// counts calendar days back to today, so a file changed late yesterday gives 1.
			int day = daysBetween(new Date(Long.parseLong(date_modified) * 1000));
			String group = Days.today.getKey();
			// group starts as today's key. A negative day, meaning a file dated after today,
			// matches no branch and so also stays in today.
			if(day == 0){//今天
				group = ContentResolverUtil.Days.today.getKey();
			}else if(day == 1){//昨天
				group = ContentResolverUtil.Days.yesterday.getKey();
			}else if(day > 1 && day <= 6){//一周内
				group = ContentResolverUtil.Days.withinaweek.getKey();
			}else if(day > 6 && day <= 13){//一周前
				group = ContentResolverUtil.Days.withinaweek.getKey();
			}else if(day > 13 && day <= 29){//一月内
				group = ContentResolverUtil.Days.withinamonth.getKey();
			}else if(day > 29){//一月前
				group = ContentResolverUtil.Days.amonthago.getKey();
			}
			String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME));
			String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
			FileProperty fileProperty = new FileProperty(namebyTitle, getPrintSize(size), path, folderName,date_added, MSToDateTime(Long.parseLong(date_modified)),displayName,mimeType);
			for (FileBean fileBean : (List<FileBean>) list) {
				if (fileBean.getParentFolderName().equals(group)) {
					fileBean.getFiles().add(fileProperty);
					flag = true;
					break;
				} else {
					flag = false;
					continue;
				}
			}
			if (!flag) {
				List files;
				files = new ArrayList();
				files.add(fileProperty);
				FileBean f = new FileBean(group, files);
				list.add(f);
			}
		}
		cursor.close();
		return list;
	}
	/**
	 * 秒转时间
	 * @param SS
	 * @return
	 */
	public static String MSToDateTime(long SS) {
		// Formats in the device's default time zone; a new SimpleDateFormat is built on each call.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(new Date(SS * 1000));
	}
	/**
	 * 文件大小转化
	 * @param size
	 * @return
	 */
	public static String getPrintSize(long size) {
		// 如果字节数少于1024，则直接以B为单位，否则先除于1024
		if (size < 1024) {
			// Division truncates at every step, e.g. 1536 bytes gives 1536 / 1024 = 1 and prints
			// "1KB".
			return String.valueOf(size) + "B";
		} else {
			size = size / 1024;
		}
		// 如果原字节数除于1024之后，少于1024，则可以直接以KB作为单位
		// 接下去以此类推
		if (size < 1024) {
			return String.valueOf(size) + "KB";
		}
		// Here size is still kilobytes, e.g. 5,242,880 bytes gives 5120 KB, then 500 hundredths
		// of a MB, then "5.00MB".
		if (size < 1024 * 1024) {
			size = size * 100 / 1024;
			// The zero pad keeps two fraction digits. For example, 1075 KB gives 1075 * 100 / 1024
			// = 104 hundredths; 104 % 100 = 4 is below 10, so it prints "1.04MB".
			return String.valueOf((size/ 100))+"."+(size % 100 < 10 ? "0" : "")+String.valueOf((size % 100))+"MB";
		} else {
			// GB keeps two digits of fraction computed from kilobytes. For example, 1536 MB
			// (1,572,864 KB) gives 157286400 / 1048576 = 150, shown as "1.50GB".
			size = size * 100 / (1024 * 1024);
			return String.valueOf((size / 100))+"."+(size % 100 < 10 ? "0" : "")+String.valueOf((size % 100))+"GB";
		}
	}

	/**
	 * Returns the number of whole days from the given date's midnight to today's midnight,
	 * positive for past dates. Milliseconds are not cleared, and a daylight-saving change can make
	 * a day 23 or 25 hours, so Math.round snaps the quotient to the nearest integer; for example,
	 * 47 hours over 24 gives 1.96, which rounds to 2.
	 */
	public static final int daysBetween(Date nowdate){
		Calendar nowCalendar = Calendar.getInstance();   //被比较时间
		Calendar begCalendar = Calendar.getInstance();      //当前时间
		nowCalendar.setTime(nowdate);
		begCalendar.setTime(new Date());//当前时间
		//把这个时间的小时，分种，秒清空
		nowCalendar.set(Calendar.HOUR_OF_DAY, 0);
		nowCalendar.set(Calendar.MINUTE, 0);
		nowCalendar.set(Calendar.SECOND, 0);
		begCalendar.set(Calendar.HOUR_OF_DAY, 0);
		begCalendar.set(Calendar.MINUTE, 0);
		begCalendar.set(Calendar.SECOND, 0);
		//相减
		return (int) Math.round((begCalendar.getTimeInMillis() - nowCalendar.getTimeInMillis())
				/ (3600 * 24 * 1000.0));
	}

	/**
	 * Keys double as FileBean group names and are compared by FileSelectorAdapter to choose header
	 * labels; aweekago and withinaweek share one key string.
	 */
	enum Days{
		today("today"),yesterday("yesterday"),withinaweek("withinaweek"),aweekago("withinaweek"),withinamonth("withinamonth"),amonthago("amonthago");
		private String key;
		private Days(String key) {
			this.key = key;
		}
		public String getKey() {
			return key;
		}
	}

}
