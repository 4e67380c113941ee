/*
 * Stand-in for the report engine's class jet.reportLogic.objectInfo.CTSpecialFldInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.objectInfo;

public class CTSpecialFldInfo extends jet.reportLogic.objectInfo.CTSumFldInfo {

    public CTSpecialFldInfo() {
    }

    public CTSpecialFldInfo(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5, java.lang.Object a6, java.lang.Object a7, java.lang.Object a8) {
        keep("arg0", a0);
        keep("arg1", a1);
        keep("arg2", a2);
        keep("arg3", a3);
        keep("arg4", a4);
        keep("arg5", a5);
        keep("arg6", a6);
        keep("arg7", a7);
        keep("arg8", a8);
    }

    public int get_breakBy() {
        return kept("_breakBy") instanceof Number ? ((Number) kept("_breakBy")).intValue() : 0;
    }

    public int get_function() {
        return kept("_function") instanceof Number ? ((Number) kept("_function")).intValue() : 0;
    }

    public boolean get_isX() {
        return Boolean.TRUE.equals(kept("_isX"));
    }

    public int get_refer() {
        return kept("_refer") instanceof Number ? ((Number) kept("_refer")).intValue() : 0;
    }

    public int get_referIndex() {
        return kept("_referIndex") instanceof Number ? ((Number) kept("_referIndex")).intValue() : 0;
    }

    public void set_breakBy(java.lang.Object a0) {
        keep("_breakBy", a0);
    }

    public void set_function(java.lang.Object a0) {
        keep("_function", a0);
    }

    public void set_isX(java.lang.Object a0) {
        keep("_isX", a0);
    }

    public void set_refer(java.lang.Object a0) {
        keep("_refer", a0);
    }

    public void set_referIndex(java.lang.Object a0) {
        keep("_referIndex", a0);
    }

    public void set_type(java.lang.Object a0) {
        keep("_type", a0);
    }
}
