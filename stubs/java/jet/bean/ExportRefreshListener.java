/*
 * Stand-in for the report engine's interface jet.bean.ExportRefreshListener, which is not in this tree.
 * Told of each page a piped export writes; only the members the tree implements.
 */
package jet.bean;

public interface ExportRefreshListener {
    void exportRefreshed(int pageNo);
}
