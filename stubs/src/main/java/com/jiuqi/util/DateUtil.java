// Stand-in of the DNA utility DateUtil.
package com.jiuqi.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	public static String convertTimeToString(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}
