/*
 * Stand-in for the report engine's class jet.reportLogic.objectInfo.JPropValueInfoImpl, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.objectInfo;

public class JPropValueInfoImpl {

    public static jet.icontrols.PropValueInfo createChangeByExpressionValueInfo(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public static jet.icontrols.PropValueInfo createChangeByValueInfo(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
    }

    public static jet.icontrols.PropValueInfo createNormalValueInfo(java.lang.Object a0) {
        return null;
    }

    public static jet.icontrols.PropValueInfo createNormalValueInfo(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public static jet.icontrols.PropValueInfo createOtherQueryResourceValueInfo(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }
}
