/*
 * Stand-in for the report engine's class jet.dataservice.api.JFilterCtrlInfo, which is not in this tree.
 * Plain: it keeps the data channels, names and options of a filter control and hands them back.
 */
package jet.dataservice.api;

import jet.formula.SpecFormulaInfo;

public class JFilterCtrlInfo {
    private final JDataChannel[] channels;
    private final String[] names;
    private final SpecFormulaInfo[] specFormulas;
    private final boolean access;
    private String[] allowqualifyName;

    public JFilterCtrlInfo(JDataChannel[] channels, String[] names, SpecFormulaInfo[] specFormulas, boolean access) {
        this.channels = channels;
        this.names = names;
        this.specFormulas = specFormulas;
        this.access = access;
    }

    public JDataChannel[] getChannels() { return channels; }
    public String[] getAllowqualifyName() { return allowqualifyName; }
    public void setAllowqualifyName(String[] names) { this.allowqualifyName = names; }
}
