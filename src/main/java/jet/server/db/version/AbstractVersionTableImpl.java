/*
 * Provides the shared base for version tables: it resolves and caches the history directory,
 * strips that directory from stored paths, and broadcasts version record changes to the table's
 * listeners.
 */
package jet.server.db.version;

import java.io.File;
import java.util.List;

import jet.server.ServerEnv;
import jet.server.api.db.Database;
import jet.server.api.db.Table;
import jet.server.db.core.TableImpl;
import jet.server.db.event.RecordEventListener;
import jet.server.db.event.RecordEventType;
import jet.server.db.event.VersionRecordEvent;

public abstract class AbstractVersionTableImpl extends TableImpl implements Table {
	protected String histDir = null;

	/**
	 * </p>
	 * Function:确定数据库名与库路径名 *
	 * 
	 * @param database
	 * @param schema  
	 * *
	 * 
	 */
	public AbstractVersionTableImpl(final Database database, final String schema)
			throws InstantiationException {
		super(database, schema);
	}

	/**
	 * </p>
	 * Function:获取版本的目标存储位置 *
	 * 
	 * @return *
	 * 
	 */
	protected String getHistDir() {
		// The value is resolved once and cached. The history_dir property wins over homePath +
		// "history", and a shared history directory overrides both.
		if (histDir == null) {
			histDir = System.getProperty("history_dir") != null ? System
					.getProperty("history_dir") : ServerEnv.homePath
					+ "history";

			histDir = ServerEnv.isSharedHistDir() ? ServerEnv.getSharedHistDir()
					: histDir;

			// The trailing separator makes ruleExternalDataPath yield a relative name, for example
			// "/h/history/" turns "/h/history/a.dat" into "a.dat".
			if (!histDir.endsWith(File.separator)) {
				histDir += File.separator;
			}
		}
		return histDir;
	}

	/**
	 * </p>
	 * Function:规制外部数据路径 *
	 * 
	 * @param path
	 * @param histDir
	 * @return *
	 * 
	 */
	protected String ruleExternalDataPath(final String path, final String histDir) {
		// Paths outside histDir come back unchanged.
		return path.startsWith(histDir) ? path.substring(histDir.length()) : path;
	}

	/**
	 * </p>
	 * Function:通知监听者版本记录变更 *
	 * 
	 * @param type
	 * @param vrec
	 * @param cat
	 *            *
	 * 
	 */
	protected void fireEvent(final RecordEventType type, final AbstractVersionRecord vrec,
			final String cat) {
		// A null listeners list means nobody registered, so no event is built.
		if (listeners == null) {
			return;
		}
		final VersionRecordEvent vre = new VersionRecordEvent(type, vrec, cat);

		for (final RecordEventListener recl : (List<RecordEventListener>) listeners) {
			recl.onChanged(vre);
		}
	}
}
