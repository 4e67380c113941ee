/*
 * Stand-in for the report engine's class jet.report.link.ToURLValue, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.link;

public class ToURLValue extends jet.report.link.NormalLinkValue {

    public ToURLValue() {
    }

    public ToURLValue(java.lang.Object a0) {
        keep("URLPatterns", a0);
    }

    public ToURLValue(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        keep("URLPatterns", a0);
        keep("TargetFrame", a1);
        keep("CustomizedTargetFrame", a2);
    }

    public String getCustomizedTargetFrame() {
        return kept("CustomizedTargetFrame") == null ? null : String.valueOf(kept("CustomizedTargetFrame"));
    }

    public int getIENavigation() {
        return kept("IENavigation") instanceof Number ? ((Number) kept("IENavigation")).intValue() : 0;
    }

    public int getTargetFrame() {
        return kept("TargetFrame") instanceof Number ? ((Number) kept("TargetFrame")).intValue() : 0;
    }

    public java.util.List getURLPatterns() {
        return kept("URLPatterns") instanceof java.util.List ? (java.util.List) kept("URLPatterns") : null;
    }
}
