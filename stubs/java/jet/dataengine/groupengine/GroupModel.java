/*
 * Stand-in for the report engine's class jet.dataengine.groupengine.GroupModel, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.groupengine;

import java.util.Vector;
import jet.connect.DbColDesc;
import jet.dataengine.api.dbbuffer.RecordModelInfo;

public class GroupModel {
    /** what it was made with */
    protected Object[] args = new Object[0];

    public String specFuncName;
    private int bottomN;
    private NormalGroupBreaker breaker;
    private boolean groupByDeny;
    private int iD;
    private String keyName;
    private Object modelCreater;
    private String otherName;
    private boolean overallSeries;
    private GroupModel prevGroupModel;
    private String qualifiedName;
    private RecordModelInfo recordModelInfo;
    private DbColDesc[] reprocess;
    private boolean series;
    private int skip;
    private int topN;
    private DbColDesc specFunc;
    private DbColDesc specGroupName;
    private Vector groupFilter;
    private Vector gFLogic;

    public GroupModel() {
    }

    public GroupModel(DbColDesc a0, DbColDesc[] a1, GroupModel a2, int a3, int a4, int a5, int[] a6, String a7, int a8) {
        this.args = new Object[] {a0, a1, a2, a3, a4, a5, a6, a7, a8};
    }

    public GroupModel(DbColDesc a0, DbColDesc[] a1, GroupModel a2, int a3, int a4, int a5, int[] a6, String a7) {
        this.args = new Object[] {a0, a1, a2, a3, a4, a5, a6, a7};
    }

    public GroupModel(DbColDesc a0, Object a1, GroupModel a2, int a3, int a4, int a5, Object a6, Object a7) {
        this.args = new Object[] {a0, a1, a2, a3, a4, a5, a6, a7};
    }

    public int getBottomN() { return bottomN; }
    public String getFullGroupByName() { return null; }
    public Vector getGFLogic() { return gFLogic; }
    public String getGroupByName() { return null; }
    public int getGroupIndex() { return 0; }
    public Vector getGroupfilter() { return groupFilter; }
    public String getKeyName() { return keyName; }
    public LeafGroupModel getLeaf() { return null; }
    public Object getModelCreater() { return modelCreater; }
    public int getOrderBeforeGrouping() { return 0; }
    /** the sort of an order name: 0 ascending, 1 descending, -1 none (original order) */
    public static int getOrderForString(String a0) {
        if ("ASCENDING".equalsIgnoreCase(a0)) return 0;
        if ("DESCENDING".equalsIgnoreCase(a0)) return 1;
        return -1;
    }
    public String getOtherName() { return otherName; }
    public DbColDesc getPreprocess() { return args.length > 0 ? (DbColDesc) args[0] : null; }
    public int[] getReOrder() { return args.length > 6 && args[6] instanceof int[] ? (int[]) args[6] : null; }
    public RecordModelInfo getRecordModelInfo() { return recordModelInfo; }
    public DbColDesc[] getReprocess() { return reprocess; }
    public DbColDesc getSpecFunc() { return specFunc; }
    public DbColDesc getSpecGroupName() { return specGroupName; }
    public int getTopN() { return topN; }
    public int getType() { return 0; }
    public boolean isKeepSpecOther() { return false; }
    public boolean isOverallSeries() { return overallSeries; }
    public boolean isSpecifiedOrder() { return false; }
    public GroupModel nextGroupModel() { return null; }
    public GroupModel nextToMe() { return null; }
    public GroupModel prevGroupModel() { return null; }
    public void setBottomN(int a0) { this.bottomN = a0; }
    public void setBreaker(NormalGroupBreaker a0) { this.breaker = a0; }
    public void setGroupByDeny(boolean a0) { this.groupByDeny = a0; }
    public void setGroupFilter(Vector a0, Vector a1) { this.groupFilter = a0; this.gFLogic = a1; }
    public void setID(int a0) { this.iD = a0; }
    public void setKeyName(String a0) { this.keyName = a0; }
    public void setModelCreater(Object a0) { this.modelCreater = a0; }
    public void setOtherName(String a0) { this.otherName = a0; }
    public void setOverallSeries(boolean a0) { this.overallSeries = a0; }
    public void setPrevGroupModel(GroupModel a0) { this.prevGroupModel = a0; }
    public void setQualifiedName(String a0) { this.qualifiedName = a0; }
    public void setReOrder(int[] a0) {}
    public void setRecordModelInfo(RecordModelInfo a0) { this.recordModelInfo = a0; }
    public void setReprocess(DbColDesc[] a0) { this.reprocess = a0; }
    public void setSeries(boolean a0) { this.series = a0; }
    public void setSkip(int a0) { this.skip = a0; }
    public void setSpecFunc(DbColDesc a0) { this.specFunc = a0; }
    public void setSpecGroupName(DbColDesc a0) { this.specGroupName = a0; }
    public void setSpecInfo(boolean a0, String a1) {}
    public void setSpecifiedOrder(RangGroupBreaker a0, Object a1) {}
    public void setTopN(int a0) { this.topN = a0; }
}
