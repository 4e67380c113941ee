/*
 * Stand-in for the report engine's interface jet.rptengine.ExportFinishListener, which is not in this tree.
 * Told when a piped export fails; only the members the tree implements.
 */
package jet.rptengine;

public interface ExportFinishListener {
    void exportFault(Throwable th);
}
