/*
 * Stand-in for the report engine's class jet.report.fax.JRFax, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.fax;

public class JRFax {

    public JRFax() {
    }

    public JRFax(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5, java.lang.Object a6, java.lang.Object a7, java.lang.Object a8, java.lang.Object a9, java.lang.Object a10, java.lang.Object a11, java.lang.Object a12, java.lang.Object a13, java.lang.Object a14, java.lang.Object a15, java.lang.Object a16, java.lang.Object a17, java.lang.Object a18, java.lang.Object a19, java.lang.Object a20, java.lang.Object a21, java.lang.Object a22, java.lang.Object a23, java.lang.Object a24, java.lang.Object a25) {
        keep("arg0", a0);
        keep("arg1", a1);
        keep("arg2", a2);
        keep("arg3", a3);
        keep("arg4", a4);
        keep("arg5", a5);
        keep("arg6", a6);
        keep("arg7", a7);
        keep("arg8", a8);
        keep("arg9", a9);
        keep("arg10", a10);
        keep("arg11", a11);
        keep("arg12", a12);
        keep("arg13", a13);
        keep("arg14", a14);
        keep("arg15", a15);
        keep("arg16", a16);
        keep("arg17", a17);
        keep("arg18", a18);
        keep("arg19", a19);
        keep("arg20", a20);
        keep("arg21", a21);
        keep("arg22", a22);
        keep("arg23", a23);
        keep("arg24", a24);
        keep("arg25", a25);
    }

    public java.lang.Object send() {
        return kept("Send");
    }

    public java.lang.Object sendCommsFax() {
        return kept("SendCommsFax");
    }

    protected final java.util.Map<String, Object> keptValues = new java.util.HashMap<String, Object>();

    protected void keep(String key, Object value) {
        keptValues.put(key, value);
    }

    protected Object kept(String key) {
        return keptValues.get(key);
    }

    @SuppressWarnings("unchecked")
    protected java.util.List<Object> keptList(String key) {
        if (!(keptValues.get(key) instanceof java.util.List)) {
            keptValues.put(key, new java.util.ArrayList<Object>());
        }
        return (java.util.List<Object>) keptValues.get(key);
    }
}
