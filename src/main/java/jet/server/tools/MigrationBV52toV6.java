/*
 * Migrates data from an original report home into a v6 report home, building on MigrationToV6,
 * whose fields realms, dataV6, orgRealmsPath and orgPropertiesPath it uses. main runs resources
 * and security first, then result versions and version limits per realm, then completed tables,
 * protections and aliases, and finally closes and exits. The get methods open a container over the
 * original files, read its records, commit and close it, and return what was read;
 * migrateCompletedTable writes such records into the v6 data. The methods here print errors to
 * standard output and carry on.
 */
package jet.server.tools;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.cs.util.APIUtil;
import jet.server.ServerEnv;
import jet.server.api.CompletedTaskRecord;
import jet.server.api.ResultVersionRecord;
import jet.server.db.CompletedTable;
import jet.server.db.JRTaskSuccessInfo;
import jet.server.db.ROCompletedTaskRecord;
import jet.server.db.VersionAmountRecord;
import jet.server.db.VersionAmountRecordContainer;
import jet.server.db.VersionAmountRecordContainerImpl;
import jet.server.db.VersionRecord;
import jet.server.db.VersionRecordContainer;
import jet.server.jrserver.JRResultVersionRecord;
import jet.server.tools.migration.CompletedTableImpl;

public class MigrationBV52toV6 extends MigrationToV6 {

    public MigrationBV52toV6(String v6Reporthome, String reporthome) throws Exception {
        super(v6Reporthome, reporthome);
    }

    public static void main(String[] ar) throws Exception {

        // No argument, or a first argument of '?', prints the usage and returns without migrating.
        if (ar.length == 0 || ar[0].equals("?")) {
            System.out.println("Usage: java jet.server.tools.MigrationBV52toV6 v6Reporthome [orgReportHome}");
            System.out.println("newReporthome        report home of JREntServer v6, which orginal data will be migrated to.");
            System.out.println("orgReporthome        report home of orginal JREntServer");
            System.out.println("                     if this parameter is not inputed, use value of \"newReporthome\" as its value ");
            return;
        }

        String v6Reporthome, reporthome;

        // With one argument both homes are the same; with two the first is the v6 home and the
        // second the original home, as the usage says (the constructor takes them the other way
        // round, so they are passed swapped).
        if (ar.length == 1) {
            v6Reporthome = ar[0];
            reporthome = ar[0];
        } else {
            v6Reporthome = ar[1];
            reporthome = ar[0];
        }
        MigrationBV52toV6 m = new MigrationBV52toV6(v6Reporthome, reporthome);

        m.migrateResource();
        m.migrateSecurity(false);
        Hashtable versionProps = null;
        Hashtable versionPaths = null;

        // Result versions and version limits are read from the original home and written realm by
        // realm, in the order of realms.
        for (int i = 0; i < m.realms.size(); i++) {
            String realm = (String) m.realms.elementAt(i);


            m.migrateResultVersions(realm, m.getResultVersionRecordVector(realm));
            m.migrateVersionLimit(realm, m.getVersionAmountRecord(realm));
        }
        m.migrateCompletedTable();
        m.migrateProtections();
        m.migrateAlias();

        m.close();
        System.exit(0);
    }

    public void migrateCompletedTable() {
        boolean isOK = true;
        if (realms != null && realms.size() != 0) {
            for (int i = 0; i < realms.size(); i++) {
                String realm = (String) realms.elementAt(i);
                // Records go into the completed table of the v6 data service for the same realm.
                CompletedTable completedTab = dataV6.getDataService(realm).getCompletedTable();
                Vector vec = null;
                new Vector();
                vec = getCompletedTableRecordVector(realm);

                for (int m = 0; m < vec.size(); m++) {
                    // The casts require each record to be an ROCompletedTaskRecord whose success
                    // info is a JRTaskSuccessInfo; otherwise a ClassCastException ends the
                    // migration. The success bits are passed on as the raw long array.
                    CompletedTaskRecord roc = (ROCompletedTaskRecord) vec.elementAt(m);
                    JRTaskSuccessInfo si = (JRTaskSuccessInfo) roc.getSuccessInfo();
                    long[] info = si.getSuccessInfo().getSuccInfo();
                    try {
                        // A RemoteException skips only this record, and the loop goes on with the
                        // next one; the last argument is always an empty string.
                        completedTab.addRecord(roc.getTaskID(), roc.getCatalogFile(), roc.getReportFile(), roc.getParamFile(),
                                roc.getResults(), roc.getCompletedTime(), roc.getSubmitter(), roc.isSuccessful(),
                                info, roc.getErrorMessage(), roc.getTaskClass(), APIUtil.parseInt(roc.getVersionID(), -1),
                                roc.getCompletedRecordID(), roc.getLaunchType(), roc.getEngineStatus(), "");
                    } catch (RemoteException e) {
                        System.out.println("migrate completed table error: " + e);
                    }
                }
            }
        }

        if (isOK) {
            System.out.println("migrate completed table successfully!");
        } else {
            System.out.println("migrate completed table failed!");
        }
    }

    public Vector getCompletedTableRecordVector(String realm) {
        CompletedTableImpl rct = null;
        Vector vec = new Vector();
        try {
            // Opens the completed table of this realm under the original realms path.
            rct = new CompletedTableImpl(true, orgRealmsPath, realm);

            if (ServerEnv.shouldStartRMI()) {
                // When RMI is enabled, the table is exported before use on the fixed port from
                // ServerEnv; a port of 0 lets RMI pick an anonymous port.
                UnicastRemoteObject.exportObject(rct, CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
            }
            rct.init(null);

            vec = rct.getAllCompletedTaskRecordsVector();
            rct.commit();

        } catch (RemoteException e) {
            System.out.println("get completed table records error: " + e);
        }
        // Closing also runs after a RemoteException, as long as the table was created. The vector
        // is empty if the read failed, but it keeps the records if only commit failed.
        if (rct != null) {
            rct.close();
        }
        return vec;
    }

    public Vector getResultVersionRecordVector(String realm) {
        Vector jrvec = new Vector();
        JRResultVersionRecord r;
        VersionRecordContainer vc = null;
        try {
            vc = new VersionRecordContainer(true, orgPropertiesPath, orgRealmsPath, realm);
            vc.init();
            Vector vec = vc.getVersionRecords();
            for (int i = 0; i < vec.size(); i++) {
                VersionRecord vr = (VersionRecord) vec.elementAt(i);
                // Each original record is rebuilt as a JRResultVersionRecord from its values.
                r = new JRResultVersionRecord(vr.getValues());
                jrvec.addElement(r);
            }
            vc.commit();
        } catch (Exception ex) {
            System.out.println("get result version record error: " + ex);
        }

        if (vc != null) {
            vc.close();
        }
        return jrvec;
    }

    public Hashtable getVersionAmountRecord(String realm) {
        Hashtable h = new Hashtable();
        VersionAmountRecordContainer vc = null;
        try {
            // Reads the version amount records from the original properties path.
            vc = new VersionAmountRecordContainerImpl(orgPropertiesPath);

            if (ServerEnv.shouldStartRMI()) {
                UnicastRemoteObject.exportObject(vc, CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
            }

            Vector vec = new Vector();
            vec = vc.getVersionAmountRecords();
            for (int i = 0; i < vec.size(); i++) {
                VersionAmountRecord vr = (VersionAmountRecord) vec.elementAt(i);
                String catfile = vr.getCatFile();
                String resfile = vr.getReportFile();
                // A report file without '/' is taken relative to its catalog's folder: catalog
                // /a/x.cat and report r.cls give /a/r.cls. If the catalog has no '/' either,
                // lastIndexOf gives -1, the prefix is empty and the name stays as it is.
                if (resfile.indexOf("/") < 0) {
                    resfile = catfile.substring(0, catfile.lastIndexOf("/") + 1) + resfile;
                }
                int amount = vr.getMaxAmount();
                // Keys are report paths, so a later record for the same path replaces the earlier
                // amount.
                h.put(resfile, new Integer(amount));
            }
            vc.commit();
        } catch (Exception ex) {
            System.out.println("get version amount record error: " + ex);

        }
        if (vc != null) {
            ((VersionAmountRecordContainerImpl) vc).close();
        }
        return h;
    }

    /**
     * Checks the completed table reader by printing the first record's task ID for each realm, or
     * a note when a realm has none.
     */
    public void testGetCompletedTableRecordVector() {
        if (realms == null || realms.size() == 0) {
            return;
        }
        for (int i = 0; i < realms.size(); i++) {
            Vector vec = getCompletedTableRecordVector((String) realms.elementAt(i));
            if (vec == null || vec.size() == 0) {
                System.out.println("the completed table have no record!");
            } else {
                ROCompletedTaskRecord r = (ROCompletedTaskRecord) vec.elementAt(0);
                String taskId = r.getTaskID();
                System.out.println("taskId=" + taskId);
            }
        }
    }

    /**
     * Does the same check for result versions, printing the first record's result file; a failure
     * while reading it is printed and the loop moves on to the next realm.
     */
    public void testGetResultVersionRecordVector() {
        if (realms == null || realms.size() == 0) {
            return;
        }
        for (int i = 0; i < realms.size(); i++) {
            Vector vec = getResultVersionRecordVector((String) realms.elementAt(i));
            if (vec == null || vec.size() == 0) {
                System.out.println("the result version table have no record!");
            } else {
                try {
                    ResultVersionRecord r = (ResultVersionRecord) vec.elementAt(0);
                    String resultfile = r.getResultFile();
                    System.out.println("result=" + resultfile);
                } catch (Exception e) {
                    System.out.println("e=" + e);
                }
            }
        }
    }
}
