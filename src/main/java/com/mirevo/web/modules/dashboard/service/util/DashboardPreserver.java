package com.mirevo.web.modules.dashboard.service.util;

import java.io.IOException;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.util.FileUtil;

/** Writes a dashboard back to its file as JSON. */
public class DashboardPreserver {

	public void saveTo(Dashboard dash, String path) throws WRException {
		try {
			FileUtil.writeJSON(dash.toJSONObject(), path);
		} catch (IOException e) {
			// An I/O failure is rethrown as WRException with the path, so the caller learns which
			// file could not be written.
			throw new WRException(65537, e, path);
		}
	}
}
