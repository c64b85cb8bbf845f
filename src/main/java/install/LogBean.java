/*
 * Holds a log entry's action text and a timestamp that is filled in lazily.
 */
package install;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogBean {
	private String date ;
	private String action = "";
	
	public String getDate() {
		// A null or empty date is set to the current time as yyyy.MM.dd HH:mm:ss and kept.
		if (null == date || "".equals(date)){
			SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
			date = df.format(new Date());
		}
		return date;
	}
	public void setDate(String date) {
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
}
