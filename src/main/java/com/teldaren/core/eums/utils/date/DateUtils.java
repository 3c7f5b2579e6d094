package com.teldaren.core.eums.utils.date;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	/**
	 * Today's date as yyyyMMdd, e.g. "20240131"; used as a directory name.
	 */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}
}
