/*
 * Stand-in for the report engine's class jet.report.JetRptSliderCtrl, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptSliderCtrl extends jet.report.JetRptFilterControl {

    public String getCustomizedEndValue() {
        return kept("CustomizedEndValue") == null ? null : String.valueOf(kept("CustomizedEndValue"));
    }

    public String getCustomizedStartValue() {
        return kept("CustomizedStartValue") == null ? null : String.valueOf(kept("CustomizedStartValue"));
    }

    public int getSliderType() {
        return kept("SliderType") instanceof Number ? ((Number) kept("SliderType")).intValue() : 0;
    }
}
