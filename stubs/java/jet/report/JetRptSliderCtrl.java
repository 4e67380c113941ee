/*
 * Stand-in for the report engine's class jet.report.JetRptSliderCtrl, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptSliderCtrl extends jet.report.JetRptFilterControl {

    public java.lang.Object getCustomizedEndValue() {
        return kept("CustomizedEndValue");
    }

    public java.lang.Object getCustomizedStartValue() {
        return kept("CustomizedStartValue");
    }

    public int getSliderType() {
        return kept("SliderType") instanceof Number ? ((Number) kept("SliderType")).intValue() : 0;
    }
}
