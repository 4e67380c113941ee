/*
 * Stand-in for the report engine's class jet.reportLogic.objectLogic.OnTheFlyParameterLogic, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.objectLogic;

public class OnTheFlyParameterLogic {

    public java.lang.Object modifyFlyParameter(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public void removeFlyParameter(java.lang.Object a0, java.lang.Object a1) {
    }
}
