/*
 * Stand-in for the report engine's interface jet.datastream.Communicator, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.datastream;

public interface Communicator {
    Object getDataStream(int a0);
    String getLinkedInfo(int a0);
    DSPage getPage(int a0);
    int getPageNum();
    int getPhysicalTotalPageNum();
    int getResolution();
    boolean isEngineFinished();
    void setResolution(int a0);
}
