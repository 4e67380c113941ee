/*
 * Stand-in for the report engine's class jet.datastream.Communicator, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.datastream;

public class Communicator {
    private int resolution;

    public Object getDataStream(int a0) { return null; }
    public String getLinkedInfo(int a0) { return null; }
    public DSPage getPage(int a0) { return null; }
    public int getPageNum() { return 0; }
    public int getPhysicalTotalPageNum() { return 0; }
    public int getResolution() { return resolution; }
    public boolean isEngineFinished() { return false; }
    public void setResolution(int a0) { this.resolution = a0; }
}
