/*
 * Backs up, restores, trims and checks the data of one workspace database, using ZIP volumes and
 * direct table edits. backup writes each realm table as a .dat entry under '<workspace>/' and a
 * MANIFEST of properties. Unless backup-type is DB, it also writes the rows' external files and
 * the regular files directly in the history directory, and restore reads that layout back after
 * validating the MANIFEST. cutdownTable deletes result-version rows created up to a time, with
 * their version and tree nodes, optionally archiving them first in a CUT volume that importsTable
 * loads back. checkIntegrality deletes rows that no longer line up across version tables, node
 * tables and external data; the public operations are synchronized on the instance, and the one
 * field declared here, histDir, is set at construction and read by backup and restore.
 */
package jet.server.db.transfer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.adapter.DBAdapter;
import jet.server.db.core.Dbs;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.db.version.LCVersionTableImpl;
import jet.server.log.ServiceLogger;
import jet.server.storage.Storage;
import jet.server.storage.StorageEnv;
import jet.server.util.CreateDefExProperties;
import jet.server.util.WebSecurityUtil;

/**
 * JREntServer资料整理功能的具体实现，包括备份、恢复、整理与清除操作
 * 
 */
public final class RealmDBTransferHelp extends AbstractTransferHelp {

    /**
     * 保存历史数据的目录
     */
    String histDir = null;

    /**
     * 确定存储历史数据的目录History
     * 
     */
    public RealmDBTransferHelp() {
        // The history directory comes from the history_dir system property, otherwise
        // '<home>history'; when a shared history directory is enabled it takes precedence over
        // both.
        String hists = System.getProperty("history_dir");
        hists = hists == null ? ServerEnv.homePath + "history" : hists;
        histDir = ServerEnv.isSharedHistDir() ? ServerEnv.getSharedHistDir() : hists;
        // A trailing separator is dropped so histDir can be compared with backup paths that also
        // had theirs stripped, and joined in restore with a suffix that starts with '/'.
        if (histDir.endsWith(File.separator)) {
            histDir = histDir.substring(0, histDir.length() - 1);
        }
    }

    /*
     * 备份数据库表数据以及外部数据
     * 
     * @see jet.server.db.transfer.AbstractTransferHelp#backup(jet.server.api.db.Database,
     * java.lang.String)
     */
    @Override
    public synchronized boolean backup(Database db, String fn) throws SQLException,
            IOException {
        // A null volume name fails before any ZIP output is created.
        if (fn == null) {
            throw new NullPointerException();
        }
        boolean isDBVol = false;
        // 如果变量backup-type的值等于DB，备份卷只实现单独数据库的备份，不包括外部数据
        String backpType = db.getProperty("backup-type");
        // backup-type DB, in any letter case, makes a database-only volume: the MANIFEST type
        // becomes BAK_DB and the external-data pass below is skipped; any other value, or none,
        // gives a full BAK volume.
        if (backpType != null && backpType.equalsIgnoreCase("DB")) {
            isDBVol = true;
        }
        System.out.println("Backup begin...");
        String rName = db.getWorkspace().getName();
        String dName = db.getName();
        // Every table entry lives under '<workspace>/', and restore refuses a volume that lacks
        // this directory entry.
        String rDir = rName + "/";
        ZipOutputStream zos = createBackupVolume(fn, rDir);
        Properties properties = new Properties();
        StringBuffer tableSet = new StringBuffer();
        int backpLen = 0;
        ByteArrayOutputStream mStream = null;

        // These keys are exactly what restore checks: version must be 1.0, type BAK or BAK_DB, and
        // realm and database must equal the target's names.
        properties.setProperty("version", "1.0");
        if (isDBVol) {
            properties.setProperty("type", "BAK_DB");
        } else {
            properties.setProperty("type", "BAK");
        }
        properties.setProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        properties.setProperty("realm", rName);
        properties.setProperty("database", dName);

        boolean isClsOn = ServerEnv.isClusterEnabled();
        // Cluster keys are written only on a clustered server; restore reads cluster.member from
        // them to adopt the member ID.
        if (isClsOn) {
            properties.setProperty("cluster", String.valueOf(isClsOn));
            properties.setProperty("cluster.name", ServerEnv.getClusterName());
            properties.setProperty("cluster.member", ServerEnv.getServerID());
        }
        // Each table is dumped to '<workspace>/<name without schema>.dat' and its bare name
        // appended to tableset with a trailing ';', e.g. 'A;B;', which is where the restore list
        // comes from.
        for (Table table : (List<Table>) sortBackupTables(db.Realmtables())) {
            Recordset rs = table.query(table.fields().toArray(), null, ParameterMetaInfo.EMPTY, false,
                    2, 1003);
            System.err.print("Backup " + dName + "." + table.getName() + " ... ");
            backpLen = exportTableData(zos, new ZipEntry(rDir + (table.getNameWithoutSchema()) + ".dat"),
                rs);// 导出表数据
            // The recordset is closed before the next table is queried, so only one table cursor
            // is open at a time.
            rs.close();
            System.out.println(backpLen + " OK");
            tableSet.append(table.getNameWithoutSchema()).append(";");
        }

        // 创建Manifest文件
        zos.putNextEntry(new ZipEntry("MANIFEST"));
        // The MANIFEST is written after all table entries because tableset is complete only once
        // the loop has ended; it is stored in Properties text format.
        properties.setProperty("tableset", tableSet.toString());
        mStream = new ByteArrayOutputStream();
        properties.store(mStream, "JREntServer server data backup archive");

        zos.write(mStream.toByteArray());
        zos.closeEntry();

        // External data is gathered from two sources: paths computed from rows of tables that have
        // external data, then the loose files of the history directory.
        if (!isDBVol) {
            // 从返回的数据表中得到真实文件路径写入到备份卷
            // 从历史数据目录写入到备份卷
            HashSet histFiles = new HashSet();
            System.out.print("Backup external data ... ");
            // This pass walks db.tables(), not the realm table list used for the table dump above.
            for (Iterator it = db.tables().iterator(); it.hasNext();) {
                Table table = (Table) it.next();
                if (table.hasExternalData()) {
                    Recordset rs = table.query(table.fields().toArray(), null, ParameterMetaInfo.EMPTY,
                            false, 2);
                    rs.first();
                    while (rs.next()) {
                        // The external path is derived from the row's field values; a path equal
                        // to histDir plus a trailing separator names the history folder itself and
                        // is skipped, compared without regard to case.
                        String ed = table.getExternalDataPath(rs.fields());
                        // 跳过历史数据目录本身
                        if (ed.endsWith(File.separator)) {
                            String ed1 = ed.substring(0, ed.length() - 1);
                            if (ed1.equalsIgnoreCase(histDir)) {
                                continue;
                            }
                        }
                        File f = new File(ed);
                        String hp = null;
                        // hp is the base handed to exportExternalData: with a shared history
                        // directory it is that directory minus its last 'history' segment, e.g.
                        // '/data/share/history/' becomes '/data/share/', otherwise the server home
                        // path.
                        if (ServerEnv.isSharedHistDir()) {
                            hp = ServerEnv.getSharedHistDir();
                            if (hp.endsWith(File.separator)) {
                                hp = hp.substring(0, hp.length() - ("history" + File.separator).length());
                            } else {
                                hp = hp.substring(0, hp.length() - "history".length());
                            }
                        } else {
                            hp = ServerEnv.homePath;
                        }
                        // Missing files are skipped, and histFiles keeps several rows that share
                        // one path from writing it more than once.
                        if (!f.exists() || histFiles.contains(ed)) {
                            continue;
                        }
                        exportExternalData(zos, ed, hp, rDir);
                        histFiles.add(ed);
                    }

                    rs.close();
                }
            }
            // 对备份路径下面的所有文件都备份一次（即使数据库中并没有记录)
            histFiles.clear();

            // Only regular files directly in histDir are added; subdirectories are not descended,
            // and a missing or unreadable directory yields null and so adds nothing.
            File dir = new File(histDir);// 前面看到，目录名不是以/结尾
            File[] files = dir.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                File f = files[i];
                if (f.isFile()) {
                    String hp = null;

                    if (ServerEnv.isSharedHistDir()) {
                        hp = ServerEnv.getSharedHistDir();
                        if (hp.endsWith(File.separator)) {
                            hp = hp.substring(0, hp.length() - ("history" + File.separator).length());
                        } else {
                            hp = hp.substring(0, hp.length() - "history".length());
                        }
                    } else {
                        hp = ServerEnv.homePath;
                    }
                    exportExternalData(zos, f.getAbsolutePath(), hp, rDir);
                }
            }
            System.out.println(" OK");
        }
        // Closing writes the ZIP central directory, which ZipFile needs in order to open the
        // volume during restore.
        zos.close();
        System.gc();
        System.out.println("Backup end");
        return true;
    }

    /*
     * 从备份卷中恢复数据库表数据以及外部数据
     * 
     * @see jet.server.db.transfer.AbstractTransferHelp#restore(jet.server.api.db.Database,
     * java.lang.String)
     */
    @Override
    public synchronized boolean restore(Database db, String fn) throws SQLException,
            IOException {
        // A null volume name fails before the file is opened.
        if (fn == null) {
            throw new NullPointerException();
        }

        ZipFile zipFile = new ZipFile(fn);

        // 检查备份卷是否合法有效
        Properties manifest = getVolumeSummary(zipFile);// 读取MANIFEST文件
        // getVolumeSummary signals failure with a negative status and keeps the cause under the
        // key exception; that IOException is rethrown after the file is closed.
        int st = Integer.parseInt(manifest.getProperty("status"));
        if (st < 0) {
            zipFile.close();
            throw (IOException) manifest.get("exception");
        }

        // 检查备份卷版本可用情况
        String ver = manifest.getProperty("version");
        String type = manifest.getProperty("type");
        String rName = manifest.getProperty("realm");
        String dName = manifest.getProperty("database");
        String prRName = db.getWorkspace().getName();
        String prDName = db.getName();
        String schema = db.getProperty("schema");
        // The volume must come from the same workspace and database name, be version 1.0 and of
        // type BAK or BAK_DB; a CUT volume from cutdownTable is refused here and is loaded by
        // importsTable instead.
        boolean verEqu = prRName.equals(rName) && prDName.equals(dName);
        boolean formatEqu = verEqu && ver.equals("1.0") && (type.equals("BAK") || type.equals("BAK_DB"));
        if (!verEqu || !formatEqu) {
            zipFile.close();
            throw new IOException("The " + fn + " is not for " + prRName + "." + prDName);
        }
        String rDir = prRName + "/";// ZIP文件内的相对路径为<工作空间名>/

        // 检查备份卷的工作空间是否正确
        ZipEntry realm = zipFile.getEntry(rDir);
        // The '<workspace>/' directory entry must be present, otherwise the volume is refused
        // before anything is changed.
        if (realm == null) {
            zipFile.close();
            throw new IOException("The " + fn + " is not for " + prRName + " workspace.");
        }
        // An empty or missing restore list also rejects the volume, so the existing tables are
        // never cleared for a volume with nothing to load.
        List restoreTables = getRestoreList(manifest);
        if (restoreTables == null || restoreTables.size() == 0) {
            zipFile.close();
            throw new IOException("The " + fn + " can not be restored.");
        }

        System.out.println("Restore begin...");
        // Existing rows of the listed tables are removed before any import, so insert2 below loads
        // into cleared tables.
        deleteTablesPreRestore(restoreTables, schema, db);

        // 恢复工作空间下的数据表
        String name = null, tn = null, dn = null;
        ZipEntry ze = null;
        Table table = null;
        List al = new ArrayList();
        HashSet restoreSet = new HashSet();
        int restoreLen = 0;
        for (Iterator it = restoreTables.iterator(); it.hasNext();) {
            name = (String) it.next();
            // Manifest names carry no schema, so the database table is looked up by its
            // schema-qualified name while the ZIP entry uses the bare name.
            dn = Dbs.fullTableName(schema, name);
            table = db.tables(dn);
            tn = rDir + name + ".dat";
            ze = zipFile.getEntry(tn);

            // Tables absent from this database or from the volume are skipped without an error.
            if (table == null || ze == null) {
                continue;
            }

            System.out.print("Restore " + db.getName() + "." + dn + " ...");
            // Rows are collected into al, inserted with one insert2 call, and al is cleared so the
            // next table starts empty.
            importsTableData(table, al, zipFile.getInputStream(ze));
            restoreLen = table.insert2(al);
            al.clear();
            System.out.println(restoreLen + " OK");
            // restoreSet holds the table entry names so the external-data pass does not copy them
            // into the history directory.
            restoreSet.add(ze.getName());
        }

        // 在这里判断是否恢复外部数据，如果出现以下情况，不会恢复外部数据
        // 1.只想单独恢复数据库而不包括外部数据。
        boolean onlyDB = false;
        String rt = db.getProperty("restore-type");

        // By operator precedence this reads (restore-type is DB) or (volume type is BAK_DB);
        // either one gives a database-only restore.
        if (rt != null && rt.equals("DB") || type.equals("BAK_DB")) {
            onlyDB = true;
        }
        // 恢复外部数据，实际就是恢复histDir目录下的文件
        if (!onlyDB) {
            System.out.print("Restore external data ...");
            Enumeration entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ze = (ZipEntry) entries.nextElement();
                String hn = ze.getName();
                // Entries whose names do not start with the workspace name are not external data
                // and are skipped.
                if (!hn.startsWith(rName)) {
                    continue; // 不是这个Realm的数据
                }

                // 上面已经恢复过的数据不再处理
                if (restoreSet.contains(hn)) {
                    continue;
                }

                // The first segment after '<workspace>/' is replaced by histDir:
                // 'demo/history/sub/a.bin' gives hf 'history/sub/a.bin', index 7, suf
                // '/sub/a.bin', target histDir + '/sub/a.bin'. The folder entry 'demo/' gives an
                // empty hf, and a file directly under 'demo/' has no '/', so both get index -1 and
                // are skipped.
                String hf = hn.substring(rName.length() + 1, hn.length());
                int index = hf.indexOf("/");
                if (index <= 0) {
                    continue;
                }
                String pre = histDir;
                String suf = hf.substring(index, hf.length());
                // Targets whose canonical path resolves outside histDir, for example through '..'
                // segments in the entry name, are not written.
                if (!isWithinDir(pre, pre + suf)) {
                    continue;
                }
                importsExternalData(pre + suf, zipFile.getInputStream(ze));
            }
            System.out.println(" OK");
        }
        restoreSet.clear();
        zipFile.close();

        // 备份卷来自集群成员时，更新本服务器的集群成员ID
        boolean isClsOn = CSUtil.getBoolean(manifest.getProperty("cluster"), false);
        boolean isSvrClsOn = ServerEnv.isClusterEnabled();

        if (isClsOn && isSvrClsOn) {
            String svrID = manifest.getProperty("cluster.member");
            int sID = -1;
            try {
                sID = Integer.parseInt(svrID);
            } catch (NumberFormatException e) {
            }

            String svrEnvID = ServerEnv.getServerID();
            boolean isSvrIDNull = (svrEnvID == null || svrEnvID.length() == 0);
            if (sID > 0 && (isSvrIDNull || !svrID.equals(svrEnvID))) {
                ExProperties envProp = new CreateDefExProperties(true);
                String propName = ServerEnv.getServPropName();
                envProp.load(propName);
                envProp.setProperty("cluster.member.id", svrID);
                envProp.save(propName, null);
            }
        }
        System.gc();
        System.out.println("Restore end");
        return true;

    }

    /*
     * 删除结果版本表中创建时间不晚于指定时间的所有记录以及关联的版本节点、树型节点，
     * bf不为空时备份存档
     * 
     * @see jet.server.db.transfer.AbstractTransferHelp#cutdownTable(jet.server.api.db.Database,
     * jet.server.api.db.Table, java.lang.String, java.lang.String)
     */
    @Override
    public synchronized boolean cutdownTable(Database db, Table rvTab, String bf, String time)
            throws SQLException, IOException {
        String rName = db.getWorkspace().getName();
        String dName = db.getName();
        String ltn = rvTab.getName();
        String tn = rvTab.getNameWithoutSchema();
        String schema = db.getProperty("schema");
        // fullTableName with an empty name yields the schema prefix, which is prepended to every
        // fixed table name used below.
        String pre = Dbs.fullTableName(schema, "");
        String tabN = pre + "RESULTVERSION_3";

        // Only the schema-qualified RESULTVERSION_3 table can be cut down; any other table throws
        // before anything is read or deleted.
        if (!ltn.equalsIgnoreCase(tabN)) {
            throw new SQLException("Can not cut down " + ltn + " in " + dName);
        }
        Date d = null;
        long t = 0;

        // A minute is added so a time given to the minute covers all of that minute: for 10:30 the
        // cutoff becomes 10:31:00.000, matched with <=. With no time, or one DF cannot parse, t
        // stays 0 and only rows with CREATEDTIME <= 0 match.
        if (time != null && time.trim().length() > 0) {
            try {
                d = DF.parse(time);
                // 加一分钟，使截止时间包含该分钟内的记录
                t = d.getTime() + 60000;
            } catch (ParseException e) {
                d = null;
            }
        }

        String wc = "WHERE CREATEDTIME <=?";
        // The same condition and parameter later drive the delete of the result-version rows, so
        // the delete targets the rows selected here.
        ParameterMetaInfo pmi1 = new ParameterMetaInfo().add("crtTime", t);
        Properties manifest = new Properties();
        StringBuffer tableSet = new StringBuffer();
        StringBuffer condition = new StringBuffer();
        ByteArrayOutputStream mStream = null;
        ZipOutputStream zos = null;
        Recordset rs = null;
        int backpLen = 0;

        manifest.setProperty("version", "1.0");
        manifest.setProperty("type", "CUT");
        manifest.setProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        manifest.setProperty("realm", rName);
        manifest.setProperty("database", dName);

        // 对于版本树型结构表应该加上前缀，否则会[找不到表]
        Table vT = db.tables(pre + "VERSIONNODES_3");
        Table rT = db.tables(pre + "NODES_6");
        List vnl = new ArrayList();
        List rnl = new ArrayList();
        // the version nodes and nodes to delete, with their conditions, and the external data
        List dl = new ArrayList();
        List edl = new ArrayList();

        // 获取满足条件的记录值并且按照创建时间升序
        rs = rvTab.query(rvTab.fields().toArray(), wc + " ORDER BY " + ltn + ".CREATEDTIME ASC",
                pmi1, false);
        // The rows, their nodes and external data are deleted only once the archive is written.
        // 备份的卷描述
        String scope = null;
        // Rows come in ascending CREATEDTIME, so the first row supplies the start of the scope
        // written to the manifest.
        if (rs.next()) {
            scope = DF.format(new Date(rs.getLong("CREATEDTIME")));
        }
        // first() is called before walking the rows so the loop starts from the beginning again
        // rather than after the row read for the scope.
        rs.first();
        while (rs.next()) {
            int ver = rs.getInt("VERSIONNUMBER");
            int id = rs.getInt("RESOURCEID");
            // For each result version the version node with the same version number and resource
            // ID is looked up; the condition buffer is reused, but each toString snapshot stored
            // in dl stays fixed.
            condition.delete(0, condition.length());
            condition.append("WHERE VERSIONNUMBER=?").append(" AND ");
            condition.append("RESOURCEID=?");
            ParameterMetaInfo pmi2 = new ParameterMetaInfo().add("verID", ver).add("resID", id);
            Recordset vs = vT.query(vT.fields().toArray(), condition.toString(), pmi2, true);

            if (vs.next()) {
                int versionNodesID = vs.getInt("ID");
                vnl.add(vs.fields()); // 收集满足条件的版本节点，最后备份
                dl.add(new Object[] {vT, condition.toString(), pmi2});
                condition.delete(0, condition.length());
                condition.append("WHERE ID=?");
                // The tree node shares the version node's ID, so NODES_6 is searched by that ID;
                // dl thus holds, per row, a version-node delete followed by its tree-node delete
                // when one exists.
                ParameterMetaInfo pmi3 = new ParameterMetaInfo().add("vID", versionNodesID);
                Recordset rs1 = rT.query(rT.fields().toArray(), condition.toString(), pmi3, true);
                if (rs1.next()) {
                    rnl.add(rs1.fields());
                    dl.add(new Object[] {rT, condition.toString(), pmi3});
                }
                rs1.close();
            }
            vs.close();
        }
        // scope stays null when no row matched and is then written as an empty string.
        if (scope != null) {
            scope = scope + " to " + DF.format(new Date(rs.getLong("CREATEDTIME")));
        } else {
            scope = "";
        }
        manifest.setProperty("scope", scope);
        // When there is no backup file, the rows and nodes are deleted, and the external files
        // are left on disk.
        if (bf == null || bf.trim().length() == 0) {
            delete(rvTab, wc, pmi1, dl, edl);
            System.gc();
            return true;
        }

        // The volume mirrors backup's layout, but its MANIFEST type is CUT and its tableset names
        // exactly three tables.
        String rDir = rName + "/";
        zos = createBackupVolume(bf, rDir);
        // 备份结果版本记录
        System.out.println("Backup begin...");
        rs.first();
        while (rs.next()) {
            // hp is derived as in backup; each row's external data is archived and its file queued
            // in edl so it is removed only after the archive is complete.
            String hp = null;
            String ed = rvTab.getExternalDataPath(rs.fields());
            if (ServerEnv.isSharedHistDir()) {
                hp = ServerEnv.getSharedHistDir();
                if (hp.endsWith(File.separator)) {
                    hp = hp.substring(0, hp.length() - ("history" + File.separator).length());
                } else {
                    hp = hp.substring(0, hp.length() - "history".length());
                }
            } else {
                hp = ServerEnv.homePath;
            }
            exportExternalData(zos, ed, hp, rDir);
            // 删除已备份的外部数据
            edl.add(new File(ed));
        }
        System.out.print("Backup " + dName + "." + ltn + " ... ");
        // The result-version rows, then the collected version-node and tree-node field arrays,
        // each become a '<workspace>/<name without schema>.dat' entry, the last two through the
        // list form of exportTableData.
        backpLen = exportTableData(zos, new ZipEntry(rDir + tn + ".dat"), rs);
        rs.close();
        System.out.println(backpLen + " OK");

        // 此处应该加上前缀
        String vtn = vT.getName();
        tn = vT.getNameWithoutSchema();
        System.out.print("Backup " + dName + "." + vtn + " ... ");
        backpLen = exportTableData(zos, new ZipEntry(rDir + tn + ".dat"), vnl);

        vnl.clear();
        System.out.println(backpLen + " OK");

        vtn = rT.getName();
        tn = rT.getNameWithoutSchema();
        System.out.print("Backup " + dName + "." + vtn + " ... ");
        backpLen = exportTableData(zos, new ZipEntry(rDir + tn + ".dat"), rnl);

        rnl.clear();
        System.out.println(backpLen + " OK");

        // The three bare names are joined by ';' with no trailing separator, unlike the tableset
        // written by backup.
        tableSet.append(rvTab.getNameWithoutSchema()).append(";").append(
            vT.getNameWithoutSchema()).append(";").append(rT.getNameWithoutSchema());
        // 创建Manifest文件
        zos.putNextEntry(new ZipEntry("MANIFEST"));
        manifest.setProperty("tableset", tableSet.toString());
        mStream = new ByteArrayOutputStream();
        manifest.store(mStream, "JREntServer result version cutdown archive");
        zos.write(mStream.toByteArray());
        zos.closeEntry();
        zos.close();
        System.out.println("Backup end");
        // Deletion runs only after the volume is closed, so an IOException while writing leaves
        // rows, nodes and files in place.
        delete(rvTab, wc, pmi1, dl, edl);
        System.gc();
        return true;
    }

    /** deletes what a cutdown has collected: the rows, then their nodes, then their external data */
    private static void delete(Table rvTab, String wc, ParameterMetaInfo pmi1, List dl, List edl)
            throws SQLException {
        // Result-version rows go first with the cutdown's own condition; each dl entry is {table,
        // WHERE text, parameters} and is replayed in collection order; files are removed last, so
        // a failing SQL delete leaves them on disk.
        rvTab.delete(wc, pmi1);
        for (int i = 0; i < dl.size(); i++) {
            Object[] d = (Object[]) dl.get(i);
            ((Table) d[0]).delete((String) d[1], (ParameterMetaInfo) d[2]);
        }
        for (int i = 0; i < edl.size(); i++) {
            deleteExternalData((File) edl.get(i));
        }
    }

    /*
     * 恢复满足条件的结果数据表以及相应的记录、外部数据与树型结构
     * 
     * @see jet.server.db.transfer.AbstractTransferHelp#importsTable(jet.server.api.db.Database,
     * jet.server.api.db.Table, java.lang.String)
     */
    @Override
    public synchronized boolean importsTable(Database db, Table rvTab, String bf)
            throws SQLException, IOException {
        // A null path fails before it is validated or opened.
        if (bf == null) {
            throw new NullPointerException();
        }
        ZipFile zipFile = new ZipFile(WebSecurityUtil.validateFilePath(bf));
        Properties manifest = getVolumeSummary(zipFile);
        int st = Integer.parseInt(manifest.getProperty("status"));
        // A negative status rethrows the IOException that getVolumeSummary stored in the manifest.
        if (st < 0) {
            throw (IOException) manifest.get("exception");
        }
        String ver = manifest.getProperty("version");
        String type = manifest.getProperty("type");
        String rName = manifest.getProperty("realm");
        String dName = manifest.getProperty("database");
        String prRName = db.getWorkspace().getName();
        String prDName = db.getName();

        // Only a version 1.0 CUT volume from the same workspace and database is accepted; full
        // backups must go through restore.
        if (!prRName.equals(rName) || !prDName.equals(dName) || !ver.equals("1.0")
                || !type.equals("CUT")) {
            throw new IOException("The " + bf + " is not for " + prRName + "." + prDName);
        }

        String schema = db.getProperty("schema");
        String pre = Dbs.fullTableName(schema, "");
        String ltn = rvTab.getName();
        String tabN = pre + "RESULTVERSION_3";
        // As in cutdownTable, the target must be the schema-qualified RESULTVERSION_3 table.
        if (!ltn.equalsIgnoreCase(tabN)) {
            throw new IOException("Can not import " + ltn + " in " + dName);
        }
        String rDir = prRName + "/";// ZIP文件内的相对路径为<工作空间名>/
        ZipEntry realm = zipFile.getEntry(rDir);
        if (realm == null) {
            throw new IOException("The " + bf + " is not for " + prRName + " workspace.");
        }

        List restoreTables = getRestoreList(manifest);
        if (restoreTables == null || restoreTables.size() == 0) {
            throw new IOException("The " + bf + " can not be restored.");
        }

        String name = null, tn = null, dn = null;
        ZipEntry ze = null;
        List al = new ArrayList();
        int restoreLen = 0;

        // All entries are copied into a list once so matched ones can be removed as external data
        // is restored, which keeps later rows from rescanning them.
        List zipEntries = new ArrayList();
        for (Enumeration e = zipFile.entries(); e.hasMoreElements();) {
            zipEntries.add(e.nextElement());
        }
        for (Iterator it = restoreTables.iterator(); it.hasNext();) {
            name = (String) it.next();
            tn = rDir + name + ".dat";
            // Names in tableset are bare, so the schema prefix is added for the database table
            // while the ZIP entry keeps the bare name.
            dn = pre + name;
            ze = zipFile.getEntry(tn);
            System.err.print("Restore " + db.getName() + "." + name + " ...");
            importsTableData(db.tables(dn), al, zipFile.getInputStream(ze));

            // External data is restored only for rows of the result-version table: each row's path
            // gives its last segment edName, and every ZIP entry whose name contains edName is
            // written under that path.
            if (dn.equals(ltn)) {
                for (Iterator zit = al.iterator(); zit.hasNext();) {
                    FieldValue[] fv = (FieldValue[]) zit.next();
                    String ed0 = rvTab.getExternalDataPath(fv);
                    String edName = ed0.substring(ed0.lastIndexOf(File.separator) + 1);
                    for (Iterator it1 = zipEntries.iterator(); it1.hasNext();) {
                        ZipEntry ze1 = (ZipEntry) it1.next();
                        String n = ze1.getName();
                        int index = n.indexOf(edName);

                        if (index == -1) {
                            continue;
                        }

                        if (!ze1.isDirectory()) {// 目录不处理
                            // The part of the entry name after edName is appended to the row's
                            // path: path '/h/r12' with entry 'demo/history/r12/p1' gives target
                            // '/h/r12/p1', and an entry ending in 'r12' gives '/h/r12' itself;
                            // targets resolving outside the row's path are skipped.
                            int l = index + edName.length();
                            String target = ed0 + n.substring(l);
                            if (isWithinDir(ed0, target)) {
                                importsExternalData(target, zipFile.getInputStream(ze1));
                            }
                        }
                        // Every matching entry, directory or file, written or not, is dropped from
                        // the list so no later row reuses it.
                        it1.remove();
                    }
                }
            }

            // Rows are inserted only after their external data has been written.
            restoreLen = db.tables(dn).insert2(al);
            al.clear();

            System.out.println(restoreLen + " OK");
        }
        zipFile.close();
        System.gc();
        System.out.println("Restore end");
        return true;
    }

    /**
     * 检查完整性
     * 
     * @param db
     *            指定的数据库
     * @param ed
     *            外部数据集合
     * @throws SQLException
     *             数据库访问出错时抛出异常
     */
    @Override
    public synchronized void checkIntegrality(Database db, Map ed) throws SQLException {
        System.out.print("Checking " + db.getName() + " ...");
        StringBuffer buf = new StringBuffer();
        String schema = db.getProperty("schema");
        String pre = Dbs.fullTableName(schema, "");
        Table cVer = db.tables(pre + "CATALOGVERSION_4");
        Table rVer = db.tables(pre + "REPORTVERSION_4");
        Table dVer = db.tables(pre + "RESULTVERSION_3");
        Table dVer4 = db.tables(pre + LCVersionTableImpl.TABLE_NAME);
        Table folders = db.tables(pre + "FOLDERS_4");// 文件夹表
        Table rNodes = db.tables(pre + "RESOURCENODES_5");
        Table vNodes = db.tables(pre + "VERSIONNODES_3");
        Table nodes = db.tables(pre + "NODES_6");
        Table dRes = db.tables(pre + "DYNAMICRESULT_2");
        // 用来缓存重复查询的返回记录
        HashMap rs = new HashMap();
        HashMap rsOld = new HashMap();
        Table[] tmpNodes = new Table[3];
        // iter2 lists the four version tables whose rows are keyed by RESOURCEID and
        // VERSIONNUMBER.
        Table[] iter2 = { cVer, rVer, dVer, dVer4 };
        
        DBAdapter zoneAdapter = ((TableImpl) nodes).getDBAdapter();

        // Orphaned children are removed first so the checks below start from a tree with no
        // dangling parents.
        clearInvalidNodes(nodes);

        // Phase one keys each version row as 'resourceId:version', e.g. '12:3', remembering which
        // table holds it; when two tables hold the same key, the later table in iter2 is kept.
        for (int i = 0; i < iter2.length; i++) {
            Recordset check = iter2[i].query(
                    iter2[i].fields().toArray(), null, ParameterMetaInfo.EMPTY, false);
            while (check.next()) {
                int id = check.getInt("RESOURCEID");
                int ver = check.getInt("VERSIONNUMBER");
                rs.put(id + ":" + ver, iter2[i]);
            }
            check.close();
        }
        // 删除版本表中不存在的版本节点及目录树中相应的节点
        Recordset vNodesS = vNodes.query(
                vNodes.fields().toArray(), null, ParameterMetaInfo.EMPTY, false, 2);
        // A version node with no matching version row is deleted together with the tree node of
        // the same ID; matched keys are marked in rsOld.
        while (vNodesS.next()) {
            int vnID = vNodesS.getInt("ID"), id = vNodesS.getInt("RESOURCEID");
            int ver = vNodesS.getInt("VERSIONNUMBER");
            String rv = id + ":" + ver;
            if (!rs.containsKey(rv)) {
                vNodes.delete("WHERE ID=?", new ParameterMetaInfo().add("ID", vnID));
                nodes.delete("WHERE ID=?", new ParameterMetaInfo().add("ID", vnID));
            } else {
                rsOld.put(rv, vNodes);
            }
        }
        // Version rows whose key no version node confirmed are then deleted from the table
        // recorded for that key.
        Iterator it = rs.keySet().iterator();
        while (it.hasNext()) {
            // id + ver;
            String rv = (String) it.next();
            if (rsOld.containsKey(rv)) {
                continue;
            }
            Table table = (Table) rs.get(rv);
            int verIdx = rv.indexOf(":");
            
            int id = Integer.parseInt(rv.substring(0, verIdx));
            int ver = Integer.parseInt(rv.substring(verIdx + 1));
            table.delete("WHERE RESOURCEID=? AND VERSIONNUMBER=?",
                new ParameterMetaInfo().add("rID", id).add("vID", ver));

        }

        // clear recodset and cache
        rs.clear();
        rsOld.clear();
        vNodesS.close();

        tmpNodes[0] = folders;
        tmpNodes[1] = rNodes;
        tmpNodes[2] = vNodes;

        // put records of vNodes into rs
        vNodesS = vNodes.query(
                vNodes.fields().toArray(), null, ParameterMetaInfo.EMPTY, false);
        // Phase two keys vNodes by RESOURCEID; a resource node whose ID is not any version node's
        // RESOURCEID is deleted together with its tree node.
        while (vNodesS.next()) {
            int id = vNodesS.getInt("RESOURCEID");
            rs.put(new Integer(id), vNodes);
        }
        vNodesS.close();

        // 处理ResourceNodes里面vNodes表中没有的节点
        Recordset rNodesS = rNodes.query(
                rNodes.fields().toArray(), null, ParameterMetaInfo.EMPTY, false, 2);
        while (rNodesS.next()) {
            int rnID = rNodesS.getInt("ID");
            if (rs.containsKey(new Integer(rnID))) {
                continue;
            }
            ParameterMetaInfo index = new ParameterMetaInfo().add("ID", rnID);
            rNodes.delete("WHERE ID=?", index);
            nodes.delete("WHERE ID=?", index);
        }
        rNodesS.close();
        // 处理完成，清空rs
        rs.clear();

        // 删除[nodes]表中树型表中不存在的节点
        clearInvalidNodes(nodes);
        // 处理树型结构不一致的节点
        for (int i = 0; i < tmpNodes.length; i++) {
            // Phase three collects the IDs of folders, resource nodes and version nodes; a tree
            // node whose ID is in none of them is deleted, and an ID with no tree node is deleted
            // from its own table.
            Recordset check = tmpNodes[i]
                                          .query(tmpNodes[i].fields().toArray(), null, ParameterMetaInfo.EMPTY, false);
            while (check.next()) {
                Integer id = new Integer(check.getInt("ID"));
                rs.put(id, tmpNodes[i]);
            }
            check.close();
        }

        // 查询节点表
        Recordset nodesS = nodes.query(
                nodes.fields().toArray(), null, ParameterMetaInfo.EMPTY, false, 2);
        while (nodesS.next()) {
            int id = nodesS.getInt("ID");
            Integer idx = new Integer(id);
            if (!rs.containsKey(idx)) {
                nodes.delete("WHERE ID=?", new ParameterMetaInfo().add("ID", id));
            } else {
                rsOld.put(idx, nodes);
            }
        }
        it = rs.keySet().iterator();
        while (it.hasNext()) {
            Integer idx = (Integer) it.next();
            if (rsOld.containsKey(idx)) {
                continue;
            }
            Table table = (Table) rs.get(idx);
            // For a version node without a tree node, its rows in the catalog, report and result
            // version tables are also deleted by resource ID and version number; the
            // LCVersionTableImpl table is not touched in this step.
            if (vNodes.getName().equals(table.getName())) {
                // 版本节点表
                Recordset dVerS = table.query(
                        table.fields().toArray(), "WHERE ID=?", new ParameterMetaInfo().add("id",
                            idx.intValue()), false);
                if (dVerS.next()) {
                    int id = dVerS.getInt("RESOURCEID");
                    int ver = dVerS.getInt("VERSIONNUMBER");
                    buf.delete(0, buf.length());
                    buf.append("WHERE RESOURCEID=?");
                    buf.append(" AND VERSIONNUMBER=?");
                    ParameterMetaInfo value = new ParameterMetaInfo().add("rID", id).add("vID", ver);
                    cVer.delete(buf.toString(), value);
                    rVer.delete(buf.toString(), value);
                    dVer.delete(buf.toString(), value);
                }
                dVerS.close();
            }
            table.delete("WHERE ID=?", new ParameterMetaInfo().add("id", idx.intValue()));
        }
        rs.clear();
        rsOld.clear();
        nodesS.close();

        // 删除外部数据不存在的版本记录及其节点
        for (int i = 0; i < iter2.length; i++) {
            // Phase four drops version rows whose external data is gone: the storage layer is
            // asked first, and if that call throws anything the caller's ed map decides, a path
            // absent from it counting as missing.
            Recordset check = iter2[i].query(
                    iter2[i].fields().toArray(), null, ParameterMetaInfo.EMPTY, false, 2);
            while (check.next()) {
                int id = check.getInt("RESOURCEID");
                int ver = check.getInt("VERSIONNUMBER");
                String ed0 = iter2[i].getExternalDataPath(check.fields());

                boolean nRS = false;
                try {
                    nRS = !StorageEnv.getStorage().exists(Storage.StorageRoot.HISTORY,
                        StorageEnv.getStorageEnv(-1).relativeStoragePath(Storage.StorageRoot.HISTORY, ed0, 2));
                } catch (Throwable ex) {
                    nRS = !ed.containsKey(ed0);
                }

                // A missing file removes the version row, its version node and the tree node with
                // the version node's ID; a present one removes its path from ed.
                if (nRS) {
                    buf.delete(0, buf.length());
                    buf.append("WHERE RESOURCEID=?");
                    buf.append(" AND VERSIONNUMBER=?");
                    ParameterMetaInfo pmi = new ParameterMetaInfo().add("rID", id).add("vID", ver);
                    iter2[i].delete(buf.toString(), pmi); // 删除记录
                    vNodesS = vNodes.query(vNodes
                            .fields().toArray(), buf.toString(), pmi, false);
                    if (vNodesS.next()) {
                        int vnID = vNodesS.getInt("ID");
                        nodes.delete("WHERE ID=?", new ParameterMetaInfo().add("id", vnID));
                    }
                    vNodesS.close();
                    vNodes.delete(buf.toString(), pmi);
                    continue;
                }
                ed.remove(ed0);
            }
            check.close();
        }

        // The node phases run again because phase four may have deleted version nodes, leaving
        // resource and tree nodes without a partner.
        tmpNodes[0] = folders;
        tmpNodes[1] = rNodes;
        tmpNodes[2] = vNodes;

        // put records of vNodes into rs
        vNodesS = vNodes.query(
                vNodes.fields().toArray(), null, ParameterMetaInfo.EMPTY, false);
        while (vNodesS.next()) {
            int id = vNodesS.getInt("RESOURCEID");
            rs.put(new Integer(id), vNodes);
        }
        vNodesS.close();

        // 处理ResourceNodes里面vNodes表中没有的节点
        rNodesS = rNodes.query(
                rNodes.fields().toArray(), null, ParameterMetaInfo.EMPTY, false, 2);
        while (rNodesS.next()) {
            int id = rNodesS.getInt("ID");
            if (rs.containsKey(new Integer(id))) {// 比较的是对象而不是基本类型
                continue;
            }
            ParameterMetaInfo pmi = new ParameterMetaInfo().add("id", id);
            rNodes.delete("WHERE ID=?", pmi);
            nodes.delete("WHERE ID=?", pmi);
        }
        rNodesS.close();
        // 处理完成，清空 rs
        rs.clear();

        // 删除[nodes]表中树型表中不存在的节点
        clearInvalidNodes(nodes);
        // 处理树型结构不一致的节点
        for (int i = 0; i < tmpNodes.length; i++) {
            Recordset check = tmpNodes[i].query(tmpNodes[i].fields().toArray(), null,
                    ParameterMetaInfo.EMPTY, false);
            while (check.next()) {
                Integer id = new Integer(check.getInt("ID"));// rs的键为Integer，否则查询不到
                rs.put(id, tmpNodes[i]);
            }
            check.close();
        }

        // 查询节点表
        nodesS = nodes.query(nodes.fields().toArray(), null,
                ParameterMetaInfo.EMPTY, false, 2);
        while (nodesS.next()) {
            int id = nodesS.getInt("ID");
            Integer idx = new Integer(id); // rs的键为Integer，否则查询不到
            if (!rs.containsKey(idx)) {
                nodes.delete("WHERE ID=?", new ParameterMetaInfo().add("id", id));
            } else {
                rsOld.put(idx, nodes);
            }
        }
        it = rs.keySet().iterator();
        while (it.hasNext()) {
            Integer idx = (Integer) it.next();
            if (rsOld.containsKey(idx)) {
                continue;
            }
            Table table = (Table) rs.get(idx);
            if (vNodes.getName().equals(table.getName())) {
                // 版本节点表
                Recordset dVerS = table.query(
                        table.fields().toArray(), "WHERE ID=?", new ParameterMetaInfo().add("id",
                            idx.intValue()), false);
                if (dVerS.next()) {
                    int id = dVerS.getInt("RESOURCEID");
                    int ver = dVerS.getInt("VERSIONNUMBER");
                    buf.delete(0, buf.length());
                    buf.append("WHERE RESOURCEID=?");
                    buf.append(" AND VERSIONNUMBER=?");
                    ParameterMetaInfo pmi = new ParameterMetaInfo().add("rID", id).add("vID", ver);
                    cVer.delete(buf.toString(), pmi);
                    rVer.delete(buf.toString(), pmi);
                    dVer.delete(buf.toString(), pmi);
                }
                dVerS.close();
            }
            table.delete("WHERE ID=?", new ParameterMetaInfo().add("id", idx.intValue()));
        }

        rs.clear();
        rsOld.clear();
        nodesS.close();

        // 检查动态资源是否和需要保存的动态结果不匹配
        Recordset dResS = dRes.query(dRes.fields().toArray(),
                null, ParameterMetaInfo.EMPTY, false, 2);
        // A dynamic result whose external path is in ed keeps it and consumes the key; any other
        // is deleted by report name and version number.
        while (dResS.next()) {
            String rptn = dResS.getString("REPORTNAME");
            int ver = dResS.getInt("VERSIONNUMBER");
            String ed0 = dRes.getExternalDataPath(dResS.fields());
            if (ed.containsKey(ed0)) {
                ed.remove(ed0);
                continue;
            }
            // 删除资料
            buf.delete(0, buf.length());
            buf.append("WHERE REPORTNAME=?");
            buf.append(" AND VERSIONNUMBER=?");
            ParameterMetaInfo pmi = new ParameterMetaInfo().add("rptName", rptn).add("vID", ver);
            dRes.delete(buf.toString(), pmi);
        }
        dResS.close();

        // 检查映射文件夹节点的实际路径是否存在
        buf.delete(0, buf.length());
        FieldImpl[] mappedFS = { new FieldImpl(nodes, "ID", JDBCType.INTEGER, 0, 0, 0),
                new FieldImpl(nodes, "NAME", JDBCType.VARCHAR, 256, 0, 0),
                new FieldImpl(folders, "REALPATH", JDBCType.VARCHAR, 256, 0, 0),
                new FieldImpl(folders, "ENABLEDYNAMICRESOURCE", JDBCType.BIT, 0, 0, 0) };
        Table[] mappedTabs = { nodes, folders };
        // Tree nodes are joined with folders on ID through the adapter to read each folder's node
        // name, real path and dynamic-resource flag.
        Recordset mappedRS = zoneAdapter.select(mappedFS, mappedTabs, "WHERE "
                + pre + "NODES_6" + ".ID= " + pre + "FOLDERS_4" + ".ID",
            ParameterMetaInfo.EMPTY, false);
        while (mappedRS.next()) {
            mappedRS.getInt("ID");
            boolean enabled = mappedRS.getBoolean("ENABLEDYNAMICRESOURCE");
            String rp = mappedRS.getString("REALPATH");
            String nodeName = mappedRS.getString("NAME");

            // Only folders with dynamic resources enabled and a non-null real path that does not
            // exist are reported, on the console and in the service log; nothing is deleted here.
            boolean fOE = (rp != null) && ((new File(rp)).exists());
            if (enabled && rp != null && !fOE) {
                System.out.println();
                buf.delete(0, buf.length());
                buf.append("\"").append(rp).append("\"");
                buf.append(" does not exist for the mapped resource node [");
                buf.append(nodeName);
                buf.append("]");
                String msg = buf.toString();
                System.out.print(msg);
                ServiceLogger.logError(msg);
            }
        }
        mappedRS.close();
        if (buf.length() == 0) {
            System.out.println(" OK");
        } else {
            System.out.println();
        }
    }

    /**
     * 判断路径是否位于指定目录之内（或与其相同）。
     */
    private static boolean isWithinDir(String base, String path) throws IOException {
        // Both paths are made canonical, which resolves '.', '..' and symbolic links; path counts
        // as inside when equal to base or when it starts with base plus a separator, so '/h/ab' is
        // not inside '/h/a'.
        String b = new File(base).getCanonicalPath();
        String p = new File(path).getCanonicalPath();
        if (p.equals(b)) {
            return true;
        }
        String prefix = b.endsWith(File.separator) ? b : b + File.separator;
        return p.startsWith(prefix);
    }

    /**
     * 删除没有父节点的子节点。
     * 
     * @param nodes
     *            表
     */
    private void clearInvalidNodes(Table nodes) {
        // Runs passes until one finds no orphan: each pass selects PARENTID values above 0 missing
        // from the table's IDs and deletes every row with that parent. Removing a row can orphan
        // its own children, so a dangling branch three levels deep needs three deleting passes
        // plus a final empty one.
        int limit = Integer.MAX_VALUE, sum = 0;
        ParameterMetaInfo value = null;
        FieldImpl[] FI = { new FieldImpl(nodes, "PARENTID",
            JDBCType.INTEGER, 0, 0, 0) };
        StringBuffer fi = new StringBuffer();
        fi.append("WHERE PARENTID NOT IN (SELECT ").append("ID").append(
            " FROM ");
        fi.append(nodes.getName()).append(") AND PARENTID > 0");
        while (limit > 0) {
            Recordset rs = null;
            try {
                rs = nodes.query(FI, fi.toString(), ParameterMetaInfo.EMPTY, false);
                // limit counts the orphan rows returned in this pass, and a pass that returns none
                // ends the loop.
                limit = 0;
                while (rs.next()) {
                    int parentID = rs.getInt("PARENTID");
                    value = new ParameterMetaInfo().add("parentID", parentID);
                    nodes.delete("WHERE PARENTID=?", value);
                    limit++;
                }
            } catch (SQLException e) {
                // An SQL error is printed and ends the cleanup without rethrowing, so the caller
                // continues with whatever was already removed.
                e.printStackTrace();
                break;
            } finally {
                if (rs != null) {
                    rs.close();
                }
                // sum is updated in finally so rows found before an error are still counted in the
                // message.
                sum += limit;
            }
        }
        if (sum > 0) {
            System.out.print("clear " + sum + " invalid nodes ...");
        }
    }

}
