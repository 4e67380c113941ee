/*
 * Backs up a database's system tables into a zip volume and restores them from one. The backup
 * writes one "<realm>/<table>.dat" entry per table, then a root MANIFEST properties entry holding
 * version, type, date, realm, database and a semicolon-joined tableset. Restore reads that summary
 * through the inherited helpers and accepts only a volume whose realm, database, version and type
 * match. It then clears every listed table before reloading each one from its entry. Table
 * unloading and import return false, and the integrity check does nothing.
 */
package jet.server.db.transfer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.SQLException;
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

/** 
 * 系统数据库备份／恢复实现类
 */
public final class SystemDBTransferHelp extends AbstractTransferHelp {

    /**
     * </p>
     * Function:数据库备份到卷 *
     * 
     * @param database
     *            符合存放system类表的数据库
     * @param vol
     *            备份到的卷名，包括全路径名 *
     * 
     */
    @Override
    public synchronized boolean backup(final Database database, final String vol)
            throws SQLException, IOException {
        // The null check runs before the volume is created, so a missing path leaves no partial
        // archive.
        if (vol == null) {
            throw new NullPointerException();
        }

        System.out.println("Backup begin...");

        final String realm = database.getWorkspace().getName();// 空间
        final String dbname = database.getName();// 库名
        // Restore looks up an entry with exactly this "<realm>/" name and builds each table entry
        // under the same prefix, so both methods must agree on it.
        final String entryName = realm + "/";

        // 创建一个卷的生成流
        final ZipOutputStream out = createBackupVolume(vol, entryName);

        final Properties prop = new Properties();
        final StringBuffer tableset = new StringBuffer();

        int count = 0;

        // Restore accepts only the literal values "1.0" and "BAK", so these must change together
        // with the check in restore.
        prop.setProperty("version", "1.0");
        prop.setProperty("type", "BAK");
        prop.setProperty("date",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        prop.setProperty("realm", realm);
        prop.setProperty("database", dbname);

        // The sorted order fixes both the write order of the entries and the order of names in
        // tableset.
        final List<Table> systemTables = sortBackupTables(database
                .Systemtables());

        for (final Table table : systemTables) {

            // 表数据
            final Recordset rs = table.query(table.fields().toArray(), null,
                    ParameterMetaInfo.EMPTY, false, 2, 1003);
            final String fullTname = table.getName();

            System.out.print("Backup " + dbname + "." + fullTname + " ... ");

            // The entry name leaves out the schema, and restore rebuilds the full name with the
            // target database's schema. A volume can therefore be loaded into a database whose
            // schema differs.
            final ZipEntry entry = new ZipEntry(entryName
                    + table.getNameWithoutSchema() + ".dat");

            // count is overwritten for each table and only feeds the progress line.
            count = exportTableData(out, entry, rs);
            rs.close();
            System.out.println(count + " OK");
            tableset.append(table.getNameWithoutSchema()).append(";");
        }

        // This strips the trailing separator, for example "A;B;" becomes "A;B". With no tables the
        // buffer stays empty.
        if (tableset.length() > 1) {
            tableset.deleteCharAt(tableset.length() - 1);
        }
        // MANIFEST is written last, after all table data, and sits at the archive root rather than
        // under the realm prefix.
        out.putNextEntry(new ZipEntry("MANIFEST"));
        prop.setProperty("tableset", tableset.toString());

        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // store writes a comment line and a timestamp line ahead of the key=value lines, all into
        // the buffer that becomes the entry's content.
        prop.store(bos, "JREntServer system data backup archive");
        out.write(bos.toByteArray());
        out.closeEntry();

        // Closing the stream writes the zip central directory; without this the volume cannot be
        // opened by ZipFile in restore.
        out.close();

        System.gc();

        System.out.println("Backup end");

        return true;
    }

    /**
     * </p>
     * Function:从卷恢复 *
     * 
     * @param database
     * @param vol
     * @return *
     * 
     */
    @Override
    public synchronized boolean restore(final Database database, final String vol)
            throws SQLException, IOException {
        if (vol == null) {
            throw new NullPointerException();
        }

        final ZipFile zipFile = new ZipFile(vol);
        final Properties prop = getVolumeSummary(zipFile);

        // A negative status from the summary means reading failed; the stored exception is
        // rethrown as an IOException once the file is closed.
        if (Integer.parseInt(prop.getProperty("status")) < 0) {
            final Object exception = prop.get("exception");
            zipFile.close();
            throw (IOException) exception;
        }

        final String version = prop.getProperty("version");
        final String type = prop.getProperty("type");
        final String realm = prop.getProperty("realm");
        final String dbname = prop.getProperty("database");

        // The target database's schema, not one stored in the volume, qualifies each table name
        // during the import.
        final String schema = database.getProperty("schema");
        final String _realm = database.getWorkspace().getName();
        final String _dbname = database.getName();

        // All four values must match; any mismatch skips to the final IOException.
        if (_realm.equals(realm) && _dbname.equals(dbname)
                && version.equals("1.0") && type.equals("BAK")) {
            final String entryName = _realm + "/";
            final ZipEntry entry = zipFile.getEntry(entryName);

            if (entry == null) {
                zipFile.close();
                throw new IOException("The " + vol
                        + " is not for " + _realm + " workspace.");
            }

            final List restoreTables = getRestoreList(prop);

            if (restoreTables == null || restoreTables.size() == 0) {
                zipFile.close();
                throw new IOException("The " + vol
                        + " can not be restored.");
            }
            int count = -1;

            System.out.println("Restore begin...");

            // Every listed table is emptied before the first import. If a later import throws, the
            // tables after it stay empty.
            deleteTablesPreRestore(restoreTables, schema, database);// 删除表中所有数据

            final Iterator it = restoreTables.iterator();

            final List rList = new ArrayList();
            while (it.hasNext()) {
                final String tableName = (String) it.next();
                final String fullTname = Dbs.fullTableName(schema, tableName);
                final Table table = database.tables(fullTname);
                final ZipEntry tDataEntry = zipFile.getEntry(entryName
                        + tableName + ".dat");

                // A table absent from the target database, or with no data entry, is skipped
                // quietly even though its rows were already deleted.
                if (table == null || tDataEntry == null) {
                    continue;
                }
                System.out.print("Restore " + database.getName() + "."
                        + fullTname + " ...");

                // importsTableData fills rList from the entry and insert2 writes it as one batch.
                // rList is then cleared so the next table starts empty.
                importsTableData(table, rList, zipFile.getInputStream(tDataEntry));

                count = table.insert2(rList);
                rList.clear();
                System.out.println(count + " OK");
            }

            zipFile.close();

            System.gc();

            System.out.println("Restore end");

            return true;
        }

        zipFile.close();
        throw new IOException("The " + vol
                + " is not for " + _realm + "." + _dbname);
    }

    /**
     * </p>
     * Function:卸载表到卷 *
     * 
     * @param database
     * @param table
     * @param vol
     * @param where
     * @return *
     * 
     */
    @Override
    public synchronized boolean cutdownTable(final Database database,
            final Table table, final String vol, final String where)
            throws SQLException, IOException {
        // Unloading a table to a volume is not supported here; it always reports false without
        // touching the volume.
        return false;
    }

    /**
     * </p>
     * Function:从卷导入出表 *
     * 
     * @param database
     * @param table
     * @param vol
     * @return *
     * 
     */
    @Override
    public synchronized boolean importsTable(final Database database, final Table table,
            final String vol) throws SQLException, IOException {
        // Importing a single table is not supported here and always returns false.
        return false;
    }

    /**
     * </p>
     * Function:检测database是否完整 *
     * 
     * @param database
     *            *
     * 
     */
    @Override
    public synchronized void checkIntegrality(final Database database, final Map map)
            throws SQLException {
    }

}
