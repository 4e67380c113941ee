/*
 * Stand-in for the report engine's class jet.api.DHTMLDesigner, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.api;

public class DHTMLDesigner extends jet.api.Designer {

    public DHTMLDesigner() {
    }

    public DHTMLDesigner(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        keep("arg0", a0);
        keep("arg1", a1);
        keep("arg2", a2);
    }
}
