/*
 * Formats a byte count in gigabytes with two decimals, e.g. 1610612736 gives "1.50G".
 */
package com.ht.exam.app.util;

import java.text.DecimalFormat;

public class GetFileSize {

	// 字节数转换成G
	public static String FormetFileSizeG(long bytes) {
		return new DecimalFormat("0.00").format(bytes / 1024.0 / 1024.0 / 1024.0) + "G";
	}

}
