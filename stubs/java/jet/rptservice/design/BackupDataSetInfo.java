/*
 * Stand-in for the report engine's class jet.rptservice.design.BackupDataSetInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.design;

public class BackupDataSetInfo {

    public boolean equalsForCube(java.lang.Object a0) {
        return false;
    }

    public boolean equalsForRawData(java.lang.Object a0) {
        return false;
    }
}
