/*
 * Stand-in for the report engine's class jet.universe.JetUUniverse, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.universe;

import java.io.File;
import java.util.Locale;
import java.util.Vector;
import jet.controls.JetObject;
import jet.server.resstore.impl.JRServerResourceStore;
import jet.universe.businesslogic.impl.UnifiedBusinessView;
import jet.util.JFieldValueNLSManager;
import jet.util.NLSResourceBundle;

public class JetUUniverse extends JetObject {
    private JRServerResourceStore resourceStore;

    public static JetUUniverse LoadNoCache(String a0) { return null; }
    public void Save() {}
    public void Save(String a0, String a1) {}
    public void deleteCatalogNLSBundle(Locale a0) {}
    public void free() {}
    public Vector getAllDatabaseNames() { return null; }
    public Vector getAllDatabases() { return null; }
    public Object getAnyResourceByName(String a0) { return null; }
    public UnifiedBusinessView getBV(String a0, String a1) { return null; }
    public NLSResourceBundle getCatalogNLSBundle(Locale a0) { return null; }
    public String getDataMappingBundlePrefix(DataEntryLocation a0) { return null; }
    public JetUDatabase getDatabase(String a0) { return null; }
    public File getFMLFile(String a0) { return null; }
    public Vector getFormulasInDatabase(String a0) { return null; }
    public String getFullFileName() { return null; }
    public Object getMaterialByName(String a0, String a1) { return null; }
    public String[] getMetadataNLSKeys() { return null; }
    public Object getNLSManager(Object a0) { return null; }
    public JFieldValueNLSManager getNLSManager(Locale a0) { return null; }
    public String getName() { return null; }
    public Vector getParameters() { return null; }
    public JetUQueriable getQueriableByResourceName(String a0, String a1) { return null; }
    public JetUResourceEntity getResourceByName(String a0, String a1) { return null; }
    public JetUResourceEntity getResourceByName(String a0, String a1, String a2) { return null; }
    public String getWherePortion(String a0) { return null; }
    public boolean hasHierDataSource() { return false; }
    public boolean isFMLFileMatch(File a0, String a1) { return false; }
    public boolean isNeedUpdateFmlFile() { return false; }
    public boolean isUpgrade() { return false; }
    public NLSResourceBundle newCatalogNLSBundle(Object a0) { return null; }
    public void refer() {}
    public boolean removeInvalidMLSItem(Object a0) { return false; }
    public boolean removeMLSItem(String a0, int a1) { return false; }
    public void setResourceStore(JRServerResourceStore a0) { this.resourceStore = a0; }
}
