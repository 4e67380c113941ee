/*
 * Stand-in for the report engine's class jet.rptengine.ContainerInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptengine;

public class ContainerInfo {
    public static final int DATASET_HDS = 1;
    public static final int DATASET_UNKNOWN = 2;

    public static void printGroupModel(java.lang.Object a0) {
    }

    public static void printQuery(java.lang.Object a0) {
    }

    public static void printRawDataQuery(java.lang.Object a0) {
    }
}
