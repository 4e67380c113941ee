/*
 * Stand-in for the report engine's class jet.dataservice.api.JFilterCtrlInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataservice.api;

import jet.formula.SpecFormulaInfo;

public class JFilterCtrlInfo {
    /** what it was made with */
    protected Object[] args = new Object[0];

    private String[] allowqualifyName;

    public JFilterCtrlInfo() {
    }

    public JFilterCtrlInfo(JDataChannel[] a0, String[] a1, SpecFormulaInfo[] a2, boolean a3) {
        this.args = new Object[] {a0, a1, a2, a3};
    }

    public void setAllowqualifyName(String[] a0) { this.allowqualifyName = a0; }
}
