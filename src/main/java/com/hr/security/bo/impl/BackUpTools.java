package com.hr.security.bo.impl;

import java.io.File;
import java.io.IOException;

public class BackUpTools {

	/**
	 * Restores schema from sqlFile with the mysql client in the folder sqlBinPath.
	 * @return true only when the client exits with 0
	 */
	public static boolean resume(String sqlBinPath, String sqlFile, String schema, String user, String password) {
		ProcessBuilder builder = new ProcessBuilder(new File(sqlBinPath, "mysql").getPath(),
				"-u" + user, "-p" + password, schema);
		builder.redirectInput(new File(sqlFile));
		// the client's messages go to this program's console, so nothing is left unread
		builder.redirectErrorStream(true);
		builder.redirectOutput(ProcessBuilder.Redirect.INHERIT);
		try {
			return builder.start().waitFor() == 0;
		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
			return false;
		}
	}
}
