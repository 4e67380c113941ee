/*
 * Stand-in for the report engine's class jet.report.osf.DefaultOSFFieldImpl, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.osf;

public class DefaultOSFFieldImpl extends jet.ireport.osf.OSFField {

    public DefaultOSFFieldImpl() {
    }

    public DefaultOSFFieldImpl(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        keep("arg0", a0);
        keep("arg1", a1);
        keep("arg2", a2);
        keep("arg3", a3);
    }
}
