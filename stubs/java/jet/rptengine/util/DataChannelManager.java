/*
 * Stand-in for the report engine's class jet.rptengine.util.DataChannelManager, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptengine.util;

public class DataChannelManager {

    public void closeAllDataChannels() {
    }

    public void closeAllUnusedDataChannels(java.lang.Object a0) {
    }

    public void unregistFCQry(java.lang.Object a0) {
    }

    public java.lang.Object updateQueryIDFetcher(java.lang.Object a0) {
        return null;
    }
}
