/*
 * Loads dhtml.properties from the server home's bin folder, and from it reads the concurrency
 * limit, the pending-queue size and which action ids are queued. A missing file, or a value that
 * cannot be parsed, leaves the limits at -1. Restriction is turned on only when the concurrency
 * limit is above 0, and isRestrictAction answers from the action ids collected at that point.
 */
package jet.web.dhtml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Properties;

import jet.server.ServerEnv;

public class DHTMLProperty {

	private Properties properties = new Properties();

	private String fileName = "dhtml.properties";

	private static final String MAX_CONCURRENT_KEY = "queue.actions.max.concurrent";
	private static final String MAX_PENDING_KEY = "queue.actions.max.pending";

	private boolean restrictEnabled = false;

	private boolean loaded = false;

	private int maxConcurrent = -1;

	private int queueSize = -1;

	private HashSet restrictedActions = new HashSet();

	// property key and the action id it restricts
	private String actionSettings[][] = {

	{ "queue.actions.init", "26" },

	{ "queue.actions.undo", "84" },

	{ "queue.actions.redo", "85" },

	{ "queue.actions.drillto", "13" },

	{ "queue.actions.drillup", "45" },

	{ "queue.actions.drilldown", "44" },

	{ "queue.actions.drilltobyvalue", "39" },

	{ "queue.actions.drilltodetail", "41" },

	{ "queue.actions.refresh", "83" },

	{ "queue.actions.filter", "25" },

	{ "queue.actions.sort", "12" },

	{ "queue.actions.search", "34" }

	};

	public DHTMLProperty() {
		load();
	}

	public void load() {
		String path = ServerEnv.homePath + File.separator + "bin";
		properties = new Properties();
		FileInputStream in = null;
		try {
			in = new FileInputStream(new File(path, fileName));
			// Any error opening or reading the file is ignored, which leaves the Properties empty
			// so that every key falls back to its default.
			properties.load(in);
		} catch (Exception e) {

		} finally {

			if (in != null) {
				try {
					in.close();
				} catch (IOException ioe) {
				}
			}
		}

		// A non-numeric value keeps the field's previous value, -1 on first load. For example,
		// "abc" leaves maxConcurrent at -1.
		String value = properties.getProperty(MAX_CONCURRENT_KEY, "-1");
		try {
			maxConcurrent = Integer.parseInt(value);
		} catch (NumberFormatException nfe) {

		}

		value = properties.getProperty(MAX_PENDING_KEY, "-1");
		try {
			queueSize = Integer.parseInt(value);
		} catch (NumberFormatException nfe) {

		}

		// A value of 0 or -1 turns restriction off, and then no action ids are collected.
		restrictEnabled = maxConcurrent > 0;

		if (restrictEnabled)
			collectRestrictedActions();
	}

	private String getTrimmedProperty(String key) {
		String value = properties.getProperty(key);
		return value == null ? null : value.trim();
	}

	private void collectRestrictedActions() {
		for (int i = 0; i < actionSettings.length; i++) {
			String value = getTrimmedProperty(actionSettings[i][0]);
			// Checks the trimmed value with a case-sensitive prefix test, so "true" enables an
			// action but "TRUE" does not. For example, queue.actions.sort=true adds 12 to the set.
			if (value != null && value.startsWith("true"))
				restrictedActions.add(new Integer(actionSettings[i][1]));
		}

	}

	public boolean isRestrictAction(int action) {
		// Gives false while restriction is off, whatever the set holds.
		return restrictEnabled ? restrictedActions.contains(new Integer(action))
				: false;
	}

	public int getMaxConcurrent() {
		return maxConcurrent;
	}

	public int getQueueSize() {
		return queueSize;
	}

}
