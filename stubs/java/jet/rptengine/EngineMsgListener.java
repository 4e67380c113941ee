/*
 * Stand-in for the report engine's interface jet.rptengine.EngineMsgListener, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptengine;

public interface EngineMsgListener {

    default java.lang.Object engineMassage(java.lang.Object a0) {
        return null;
    }

    default java.lang.Object finished() {
        return null;
    }

    default java.lang.Object started() {
        return null;
    }
}
