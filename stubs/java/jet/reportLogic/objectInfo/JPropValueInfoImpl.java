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

    /** a plain value (value type 0): it hands back the value it was given */
    public static jet.icontrols.PropValueInfo createNormalValueInfo(final java.lang.Object a0) {
        return new jet.icontrols.PropValueInfo() {
            public Object getValueObj() {
                return a0;
            }

            public int getValueType() {
                return 0;
            }
        };
    }

    public static jet.icontrols.PropValueInfo createNormalValueInfo(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public static jet.icontrols.PropValueInfo createOtherQueryResourceValueInfo(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }
}
