/*
 * Backs up, restores, cuts down and reimports profiling tables of a Database, using the zip format
 * of AbstractTransferHelp. Each archive has a realm directory entry, one .dat entry per table
 * named without schema, and a MANIFEST holding version, type, date, realm, database and tableset;
 * backup writes type BAK and cutdownTable writes CUT. restore and importsTable read the manifest
 * and refuse archives whose realm, database, version or type differ from the target. They then
 * parse each .dat with importsTableData and insert the rows with insert2. Every overriding method
 * is synchronized, so one instance runs them one at a time.
 */
package jet.server.db.transfer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import jet.server.api.db.Database;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.Dbs;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.util.WebSecurityUtil;

/**
 * 该类提供了实现备份,恢复数据库到文件的方法.<br>
 * 
 */
public final class ProfilingTransferHelp extends AbstractTransferHelp {

	/**
	 * 备份Profiling表数据到指定的文件
	 * 
	 * @param db
	 *            <code>Database</code>对象
	 * @param path
	 *            备份文件名和路径
	 * 
	 * @return 备份完全返回TRUE
	 * 
	 * @throws SQLException
	 *             当访问数据源发生故障时
	 * @throws IOException
	 *             访问文件发生故障时
	 */
	@Override
	public synchronized boolean backup(final Database db, final String path)
			throws SQLException, IOException {
		// A null path is rejected before anything is opened.
		if (path == null)
			throw new NullPointerException();
		System.out.println("Backup begin...");
		boolean succ = true;
		String realm = db.getWorkspace().getName();
		String database = db.getName();

		// This directory entry is opened first; restore later checks for it to confirm the archive
		// belongs to the workspace.
		String entryname = realm + "/";
		ZipOutputStream out = createBackupVolume(path, entryname);
		Properties props = new Properties();
		StringBuffer tabnames = new StringBuffer();
		props.setProperty("version", "1.0");
		props.setProperty("type", "BAK");
		props.setProperty("date",
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		props.setProperty("realm", realm);
		props.setProperty("database", database);
		// Dependency-first order, so the manifest's tableset lets restore empty tables in reverse
		// and insert referenced tables first.
		Object[] sortedTables = sortBackupTables(
				db.ProfileTables()).toArray();
		for (int i = 0; i < sortedTables.length; i++) {
			Table ta = (Table) sortedTables[i];
			String tablename = ta.getName();
			Recordset rs = ta.query(ta.fields().toArray(), null,
					ParameterMetaInfo.EMPTY, false, 2, 1003);
			System.out.print("Backup " + database + "." + tablename + " ... ");
			// Entries are named by the table name without schema, so restore can qualify them with
			// the target's schema.
			int count = exportTableData(out, new ZipEntry(entryname
					+ ta.getNameWithoutSchema() + ".dat"), rs);
			rs.close();
			System.out.println(count + " OK");
			tabnames.append(ta.getNameWithoutSchema()).append(SPCHAR);
		}
		// Drops the trailing separator. With no profile tables the buffer is empty, and
		// deleteCharAt(-1) throws StringIndexOutOfBoundsException.
		tabnames.deleteCharAt(tabnames.length() - 1);
		// The manifest is written last, so tableset lists every table already exported.
		ZipEntry manzipe = new ZipEntry(AbstractTransferHelp.MANIFEST);
		out.putNextEntry(manzipe);

		props.setProperty("tableset", tabnames.toString());
		ByteArrayOutputStream baOut = new ByteArrayOutputStream();
		// The properties are serialized into a buffer and then copied into the open MANIFEST
		// entry.
		props.store(baOut, "JREntServer profiling data backup archive");

		out.write(baOut.toByteArray());
		out.closeEntry();

		// Closing writes the zip central directory; ZipFile cannot read the archive until this is
		// done.
		out.close();
		sortedTables = null;
		System.gc();
		System.out.println("Backup end");
		return succ;
	}

	/**
	 * 从系统数据备份中恢复数据到指定的构架和数据库中
	 * 
	 * @param db
	 *            <code>Database</code>对象
	 * @param path
	 *            恢复文件名和路径
	 * 
	 * @return 恢复完全返回TRUE
	 * 
	 * @throws SQLException
	 *             当访问数据源发生故障时
	 * @throws IOException
	 *             访问文件发生故障时
	 */
	@Override
	public synchronized boolean restore(final Database db, final String path)
			throws SQLException, IOException {
		if (path == null)
			throw new NullPointerException();
		ZipFile backup = null;
		backup = new ZipFile(path);
		Properties props = getVolumeSummary(backup);
		// A negative status means the manifest could not be read; the zip is closed before the
		// stored exception is rethrown.
		if (Integer.parseInt(props.getProperty("status")) < 0) {
			backup.close();
			throw (IOException) props.get("exception");
		}

		String version = props.getProperty("version");
		String type = props.getProperty("type");
		String realm = props.getProperty("realm");
		String database = props.getProperty("database");

		// The target schema comes from the database, not the archive, so table names are qualified
		// again on restore.
		String schema = db.getProperty("schema");

		String realm1 = db.getWorkspace().getName();
		String databasename = db.getName();
		// All four must match, so a CUT archive from cutdownTable is refused here.
		if (!(realm1.equals(realm) && databasename.equals(database)
				&& version.equals("1.0") && type.equals("BAK"))) {
			backup.close();
			throw new IOException("The " + path + " is not for " + realm1 + "."
					+ databasename);
		}

		String root = realm1 + "/";
		// Rejects archives that lack the realm directory entry backup writes first.
		if (backup.getEntry(root) == null) {
			backup.close();
			throw new IOException("The " + path + " is not for " + realm1
					+ " workspace.");
		}

		// 获取要恢复的表，以List格式返回.
		List list = getRestoreList(props);
		if (list == null || list.size() == 0) {
			backup.close();
			throw new IOException("The " + path + " can not be restored.");
		}

		System.out.println("Restore begin...");
		// Every listed table is emptied, in reverse list order, before any insert, so the
		// archive's rows replace the existing data.
		deleteTablesPreRestore(list, schema, db);

		Iterator iter = list.iterator();
		List valset = new ArrayList();
		while (iter.hasNext()) {
			String tname = (String) iter.next();
			String tablename = Dbs.fullTableName(schema, tname);
			Table t = db.tables(tablename);
			// Tables missing from the database or from the archive are skipped without error.
			ZipEntry tze = backup.getEntry(root + tname + ".dat");
			if (t != null && tze != null) {
				System.out.print("Restore " + db.getName() + "." + tablename
						+ " ...");
				InputStream in = backup.getInputStream(tze);
				// valset gathers one table's parsed rows, which are inserted in a single insert2
				// call and cleared before the next table.
				importsTableData(t, valset, in);
				int count = t.insert2(valset);
				valset.clear();
				System.out.println(count + " OK");
			}
		}

		list = null;
		valset = null;
		backup.close();
		System.gc();
		System.out.println("Restore end");
		return true;
	}

	/**
	 * 将表中截止到指定时间的数据备份到文件，并从表中删除这些数据.
	 * 
	 * @param sourceDb
	 * @param t
	 * @param path
	 *            备份文件名和路径, 为空时不备份
	 * @param endDelete
	 *            删除的截止时间
	 * @return
	 * @throws SQLException
	 * @throws IOException
	 */
	@Override
	public synchronized boolean cutdownTable(final Database sourceDb,
			final Table t, final String path, String endDelete)
			throws SQLException, IOException {

		final String realm = sourceDb.getWorkspace().getName();
		final String database = sourceDb.getName();

		final String tname = t.getName();
		final String tableNameWoSchema = t.getNameWithoutSchema();

		final String schema = sourceDb.getProperty("schema");

		// Only the schema-qualified TaskContext_2 table, compared ignoring case, may be cut; any
		// other table fails before anything is written or deleted.
		if (!(tname.equalsIgnoreCase(Dbs.fullTableName(schema, "") + "TaskContext_2")))
			throw new SQLException("Can not cut down " + tname + " in "
					+ database);

		String compareFieldName = "TS_TSK_COMPLETE";

		long delt = 0;
		if (endDelete != null && endDelete.trim().length() > 0) {
			try {
				// The parsed minute is extended by 60000 ms so the whole minute is included: 12:30
				// becomes 12:31:00.000, and rows up to that instant match. A blank or unparseable
				// value leaves delt at 0, the epoch.
				delt = DF.parse(endDelete).getTime() + 1000 * 60;
			} catch (ParseException e) {
			}
		}

		// The same filter and parameter serve the archiving query and the later delete, so both
		// apply one condition.
		String filterStr = "WHERE " + compareFieldName + " <=?";
		ParameterMetaInfo params = new ParameterMetaInfo().add(
				compareFieldName,
				new Timestamp(delt));

		Properties props = new Properties();
		StringBuffer tabnames = new StringBuffer();
		props.setProperty("version", "1.0");
		props.setProperty("type", "CUT");
		props.setProperty("date",
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		props.setProperty("realm", realm);
		props.setProperty("database", database);

		// Archiving happens only for a non-blank path; the delete below runs either way.
		if (path != null && path.trim().length() > 0) {
			System.out.println("Backup begin...");
			String entryname = realm + "/";
			ZipOutputStream out = createBackupVolume(path, entryname);
			Recordset rs = t.query(t.fields().toArray(), filterStr
					+ " ORDER BY " + tname + "." + compareFieldName + " ASC",
					params, false, 2, 1003);
			String scope = null;
			// Reading the first row records the earliest timestamp for the scope before
			// exportTableData calls first().
			if (rs.next()) {
				scope = DF.format(new Date(rs.getTimestamp(
						compareFieldName).getTime()));
			}
			System.out.print("Backup " + database + "." + tname + " ... ");
			int count = exportTableData(out, new ZipEntry(entryname
					+ tableNameWoSchema + ".dat"), rs);
			// The end of the scope is read from the row the recordset is on after the export loop.
			if (scope != null) {
				scope = scope
						+ " to "
						+ DF.format(new Date(rs
								.getTimestamp(compareFieldName).getTime()));
			}
			props.setProperty("scope", scope == null ? "" : scope);
			rs.close();
			System.out.println(count + " OK");

			// A single name without schema, which importsTable requires every listed name to
			// equal.
			tabnames.append(tableNameWoSchema);

			ZipEntry manzipe = new ZipEntry(AbstractTransferHelp.MANIFEST);
			out.putNextEntry(manzipe);

			props.setProperty("tableset", tabnames.toString());
			ByteArrayOutputStream baOut = new ByteArrayOutputStream();
			props.store(baOut, "JREntServer profiling data cutdown archive");

			out.write(baOut.toByteArray());
			out.closeEntry();

			out.close();
			System.out.println("Backup end");
		}
		// Runs after the archive is closed, so a failure while writing the archive throws before
		// any row is removed.
		t.delete(filterStr, params);
		System.gc();
		return true;
	}

	/**
	 * 从剪除时生成的备份中导入数据到指定的表.
	 * 
	 * @param sourceDb
	 * @param t
	 * @param path
	 *            备份文件名和路径
	 * @return
	 * @throws SQLException
	 * @throws IOException
	 */
	@Override
	public synchronized boolean importsTable(final Database sourceDb, final Table t, final String path)
			throws SQLException, IOException {
		if (path == null)
			throw new NullPointerException();
		ZipFile backup = null;
		// The path is validated before the zip is opened.
		backup = new ZipFile(WebSecurityUtil.validateFilePath(path));
		Properties props = getVolumeSummary(backup);
		if (Integer.parseInt(props.getProperty("status")) < 0)
			throw (IOException) props.get("exception");

		String version = props.getProperty("version");
		String type = props.getProperty("type");
		String realm = props.getProperty("realm");
		String database = props.getProperty("database");
		String realm1 = sourceDb.getWorkspace().getName();
		String databasename = sourceDb.getName();
		// Only CUT archives from the same realm and database are accepted.
		if (!(realm1.equals(realm) && databasename.equals(database)
				&& version.equals("1.0") && type.equals("CUT")))
			throw new IOException("The " + path + " is not for " + realm1 + "."
					+ databasename);
		String tname = t.getName();
		// The target must be the schema-qualified TASKCONTEXT_2, compared ignoring case.
		if (!(Dbs.fullTableName(sourceDb.getProperty("schema"), "TASKCONTEXT_2").equalsIgnoreCase(tname)))
			throw new SQLException("Can not import " + tname + " in "
					+ databasename);

		String root = realm1 + "/";
		if (backup.getEntry(root) == null)
			throw new IOException("The " + path + " is not for " + realm1
					+ " workspace.");

		// 获取要恢复的表，以List格式返回.
		List tables = getRestoreList(props);
		if (tables == null || tables.size() == 0)
			throw new IOException("The " + path + " can not be restored.");

		// Nothing is deleted first, so the imported rows are added to those already in the table.
		Iterator iter = tables.iterator();
		ZipEntry tze = null;
		List valset = new ArrayList();
		while (iter.hasNext()) {
			String tname1 = (String) iter.next();
			// Every listed name must equal the table name without schema, as a cut archive lists
			// it.
			if (!tname1.equals(t.getNameWithoutSchema())) {
				throw new IOException("The " + path + " not for " + tname);
			}
			// A missing .dat entry is skipped; the rows of a found one are parsed and inserted
			// with a single insert2 call.
			tze = backup.getEntry(root + tname1 + ".dat");
			if (tze != null) {
				System.out.print("Restore " + sourceDb.getName() + "." + tname1
						+ " ...");
				InputStream in = backup.getInputStream(tze);
				importsTableData(t, valset, in);
				int count = t.insert2(valset);
				valset.clear();
				System.out.println(count + " OK");
			}
		}
		tables = null;
		valset = null;
		backup.close();
		System.gc();
		System.out.println("Restore end");
		return true;
	}

	@Override
	public synchronized void checkIntegrality(Database database, Map params) throws SQLException {
	}
}
