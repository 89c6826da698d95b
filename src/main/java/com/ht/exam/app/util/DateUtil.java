package com.ht.exam.app.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	// String order equals time order, so the text can be sorted as a time
	public static String getString(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	public static String getNowTime() {
		return getString(new Date());
	}

}
