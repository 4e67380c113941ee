package com.mirevo.version;

import java.io.File;

import jet.ReportEnv;
import jet.server.log.ServiceLogger;

/**
 * Writes to the event log which server version runs and which patch files (the jars and zips in
 * the report home's patch folder) are in place.
 */
public class PatchLog {

	public static void ServerPatchLog() {
		StringBuffer sb = new StringBuffer("Server version ").append(ReportEnv.getVerWithoutProducteInfo())
				.append(", build ").append(ReportEnv.BuildNumber).append(", patches:");
		// listFiles answers null when there is no patch folder, and the log then says " none".
		File[] files = new File(ReportEnv.homePath, "patch").listFiles();
		int n = 0;
		for (int i = 0; files != null && i < files.length; i++) {
			String name = files[i].getName().toLowerCase();
			// The extension matches in any case, while the name is logged as it stands, e.g.
			// "patches: a.jar B.ZIP".
			if (name.endsWith(".jar") || name.endsWith(".zip")) {
				sb.append(' ').append(files[i].getName());
				n++;
			}
		}
		if (n == 0)
			sb.append(" none");
		ServiceLogger.logEvent(sb.toString());
	}
}
