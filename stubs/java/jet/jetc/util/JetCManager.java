/*
 * Stand-in for the report engine's class jet.jetc.util.JetCManager, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.jetc.util;

public class JetCManager {

    public java.lang.Object cacheCatalogRefClass() {
        return null;
    }

    public java.lang.Object cacheEngineRefClass() {
        return null;
    }

    public java.lang.Object cacheReportRefClass() {
        return null;
    }

    public java.lang.Object loadFonts() {
        return null;
    }
}
