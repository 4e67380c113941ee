/*
 * Stand-in for the report engine's class jet.rptengine.JCommunicator, which is not in this tree.
 * Plain: the pages of a report run: it keeps the run's output lines and makes each page from its share of them
 * (linesPerPage a page), one field a line, on a Letter page with half-inch margins (report units, 1440 to
 * the inch); it keeps what else it is given and hands it back; only the members the tree calls.
 */
package jet.rptengine;

public class JCommunicator implements jet.datastream.Communicator {
    private final java.util.List lines;
    private final int linesPerPage;
    private final jet.datastream.DataStream stream = new jet.datastream.DataStream();

    public JCommunicator(java.util.List lines, int linesPerPage) {
        this.lines = lines;
        this.linesPerPage = linesPerPage;
    }

    public jet.datastream.DSPage getOnDemandPage(java.lang.Object a0) {
        return kept("OnDemandPage." + a0) instanceof jet.datastream.DSPage ? (jet.datastream.DSPage) kept("OnDemandPage." + a0) : null;
    }

    public jet.report.JetRptObject getPageControlObject(java.lang.Object a0) {
        return kept("PageControlObject." + a0) instanceof jet.report.JetRptObject ? (jet.report.JetRptObject) kept("PageControlObject." + a0) : null;
    }

    public java.util.Properties getParameterInfoProperties(java.lang.Object a0) {
        return kept("ParameterInfoProperties." + a0) instanceof java.util.Properties ? (java.util.Properties) kept("ParameterInfoProperties." + a0) : null;
    }

    public java.lang.Object getStreamEngine() {
        return kept("StreamEngine");
    }

    public boolean isTouchGroupsBreak() {
        return Boolean.TRUE.equals(kept("TouchGroupsBreak"));
    }

    public boolean isValueListReady(java.lang.Object a0) {
        return false;
    }

    /** the run's data stream (one for all its pages) */
    public java.lang.Object getDataStream(int a0) {
        return stream;
    }

    public String getLinkedInfo(int a0) {
        return kept("LinkedInfo." + a0) == null ? null : String.valueOf(kept("LinkedInfo." + a0));
    }

    /** page a0 (from 1) of the run, null past its last page */
    public jet.datastream.DSPage getPage(int a0) {
        if (a0 < 1 || a0 > getPageNum())
            return null;
        java.awt.Rectangle printable = new java.awt.Rectangle(720, 720, 10800, 14400);
        int lineHeight = printable.height / linesPerPage;
        java.util.Vector fields = new java.util.Vector();
        for (int i = (a0 - 1) * linesPerPage; i < Math.min(lines.size(), a0 * linesPerPage); i++)
            fields.add(new jet.datastream.DSField(String.valueOf(lines.get(i)),
                    new java.awt.Rectangle(0, fields.size() * lineHeight, printable.width, lineHeight)));
        return new jet.datastream.DSPage(a0, fields, printable, new java.awt.Rectangle(0, 0, 12240, 15840));
    }

    /** the run's page count: its lines, linesPerPage a page (one page at least) */
    public int getPageNum() {
        return Math.max(1, (lines.size() + linesPerPage - 1) / linesPerPage);
    }

    public int getPhysicalTotalPageNum() {
        return getPageNum();
    }

    public int getResolution() {
        return kept("Resolution") instanceof Number ? ((Number) kept("Resolution")).intValue() : 0;
    }

    public boolean isEngineFinished() {
        return Boolean.TRUE.equals(kept("EngineFinished"));
    }

    public void setResolution(int a0) {
        keep("Resolution", a0);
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
