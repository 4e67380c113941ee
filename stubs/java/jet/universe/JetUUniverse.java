/*
 * Stand-in for the report engine's class jet.universe.JetUUniverse (a catalog), which is not in this tree.
 * Plain: it keeps the data sources it is given, or reads them from its file, and hands them back by
 * name. The file is the stand-in's own plain form, a properties file of lines
 *   <source>.connection.<name>.url|driver|user|password = ...
 *   <source>.query.<name>.sql|connection|parameters|maxrows = ...   (parameters: names, in the order of the ?)
 *   <source>.parameter.<name>.type|values|query|column = ...         (values: comma separated)
 */
package jet.universe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Locale;
import java.util.Vector;
import jet.controls.JetObject;
import jet.universe.businesslogic.impl.UnifiedBusinessView;
import jet.util.JFieldValueNLSManager;
import jet.util.NLSResourceBundle;

public class JetUUniverse extends JetObject {
    private Object resourceStore;
    private final Vector databases = new Vector();
    private Properties content = new Properties();
    private String fileName;
    private int refs;

    public JetUUniverse(String name) {
        this.instName = name;
    }

    /** reads the catalog from its file; null when the file can't be read */
    public static JetUUniverse LoadNoCache(String path) {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            p.load(in);
        } catch (IOException e) {
            return null;
        }
        String name = new File(path).getName();
        JetUUniverse u = new JetUUniverse(name.indexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);
        u.fileName = path;
        u.content = p;
        // connections first, then queries that use them, then parameters that use queries
        String[] kinds = { "connection", "query", "parameter" };
        for (int k = 0; k < kinds.length; k++) {
            for (Iterator it = new TreeSet(p.stringPropertyNames()).iterator(); it.hasNext();) {
                String[] key = ((String) it.next()).split("\\.", 4);
                if (key.length != 4 || !key[1].equals(kinds[k]))
                    continue;
                JetUDatabase db = u.getDatabase(key[0]);
                if (db == null) {
                    db = new JetUDatabase(u, key[0]);
                    u.databases.add(db);
                }
                if (db.getResourceByName(key[2]) != null)
                    continue;
                String pre = key[0] + "." + key[1] + "." + key[2] + ".";
                if (k == 0) {
                    db.add(new JetUJDBCConnection(db, key[2], p.getProperty(pre + "url"), p.getProperty(pre + "user"),
                            p.getProperty(pre + "password"), p.getProperty(pre + "driver")));
                } else if (k == 1) {
                    String params = p.getProperty(pre + "parameters", "").trim();
                    JetUQuery q = new JetUQuery(db, key[2], p.getProperty(pre + "sql"),
                            params.length() == 0 ? null : params.split("\\s*,\\s*"));
                    String conn = p.getProperty(pre + "connection");
                    q.addConnection(conn == null ? db.getConnection() : db.getConnectionByResourceName(conn));
                    q.setMaxRows(Integer.parseInt(p.getProperty(pre + "maxrows", "0")));
                    db.add(q);
                } else {
                    String values = p.getProperty(pre + "values");
                    Vector list = new Vector();
                    if (values != null && values.trim().length() > 0)
                        list.addAll(Arrays.asList(values.trim().split("\\s*,\\s*")));
                    db.add(new JetUParameter(db, key[2], p.getProperty(pre + "type", "String"), list,
                            p.getProperty(pre + "query"), p.getProperty(pre + "column")));
                }
            }
        }
        return u;
    }

    public void Save() throws jet.jetc.WriteFailureException {
        try (OutputStream out = new FileOutputStream(fileName)) {
            content.store(out, null);
        } catch (IOException e) {
            throw new jet.jetc.WriteFailureException(e.toString());
        }
    }
    /** writes the catalog as file name in folder path and keeps that file; true once written */
    public boolean Save(String path, String name) throws jet.jetc.WriteFailureException {
        fileName = new File(path, name).getPath();
        Save();
        return true;
    }
    public void deleteCatalogNLSBundle(Locale a0) {}
    public void free() { if (refs > 0) refs--; }
    public Vector getAllDatabaseNames() {
        Vector names = new Vector();
        for (int i = 0; i < databases.size(); i++)
            names.add(((JetUDatabase) databases.get(i)).getResourceName());
        return names;
    }
    public Vector getAllDatabases() { return databases; }
    /** an entry of that name in any data source */
    public Object getAnyResourceByName(String name) {
        for (int i = 0; i < databases.size(); i++) {
            JetUResourceEntity e = ((JetUDatabase) databases.get(i)).getResourceByName(name);
            if (e != null)
                return e;
        }
        return null;
    }
    public UnifiedBusinessView getBV(String a0, String a1) { return null; }
    public NLSResourceBundle getCatalogNLSBundle(Locale a0) { return null; }
    public String getDataMappingBundlePrefix(DataEntryLocation a0) { return null; }
    public JetUDatabase getDatabase(String name) {
        for (int i = 0; i < databases.size(); i++) {
            JetUDatabase db = (JetUDatabase) databases.get(i);
            if (db.getResourceName().equalsIgnoreCase(name))
                return db;
        }
        return null;
    }
    public File getFMLFile(String a0) { return null; }
    public Vector getFormulasInDatabase(String dataSource) { return new Vector(); }
    public String getFullFileName() { return fileName; }
    public Object getMaterialByName(String a0, String a1) { return null; }
    public String[] getMetadataNLSKeys() { return new String[0]; }
    public Object getNLSManager(Object a0) { return null; }
    public JFieldValueNLSManager getNLSManager(Locale a0) { return null; }
    public String getName() { return instName; }
    public Vector getParameters() {
        Vector all = new Vector();
        for (int i = 0; i < databases.size(); i++)
            all.addAll(((JetUDatabase) databases.get(i)).getParameters());
        return all;
    }
    public JetUQueriable getQueriableByResourceName(String dataSource, String name) {
        JetUDatabase db = getDatabase(dataSource);
        return db == null ? null : db.getQueriableByResourceName(name);
    }
    public JetUResourceEntity getResourceByName(String dataSource, String name) {
        JetUDatabase db = getDatabase(dataSource);
        return db == null ? null : db.getResourceByName(name);
    }
    public JetUResourceEntity getResourceByName(String dataSource, String view, String name) { return getResourceByName(dataSource, name); }
    public String getWherePortion(String a0) { return null; }
    public boolean hasHierDataSource() { return false; }
    public boolean isFMLFileMatch(File a0, String a1) { return false; }
    public boolean isNeedUpdateFmlFile() { return false; }
    public boolean isUpgrade() { return false; }
    public NLSResourceBundle newCatalogNLSBundle(Object a0) throws IOException { return null; }
    public void refer() { refs++; }
    public boolean removeInvalidMLSItem(Object a0) { return false; }
    public boolean removeMLSItem(String a0, int a1) { return false; }
    public void saveCatalogNLSBundle(NLSResourceBundle a0, Locale a1) throws IOException {}
    public void setResourceStore(Object a0) { this.resourceStore = a0; }
}
