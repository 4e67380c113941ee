/*
 * Stand-in for the report engine's advanced option of a group (its top/bottom N selection), which is not in
 * this tree; the callers reach it only through getAdvOption(), so its name here is the stand-in's own.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.objectInfo;

public class GroupAdvOption {
    private String selectType;
    private int selectN;
    private int selectSkip;
    private boolean keepOthers;
    private String otherName;

    public String getSelectType() { return selectType; }
    public void setSelectType(String a0) { this.selectType = a0; }
    public int getSelectN() { return selectN; }
    public void setSelectN(int a0) { this.selectN = a0; }
    public int getSelectSkip() { return selectSkip; }
    public void setSelectSkip(int a0) { this.selectSkip = a0; }
    public boolean isKeepOthers() { return keepOthers; }
    public void setKeepOthers(boolean a0) { this.keepOthers = a0; }
    public String getOtherName() { return otherName; }
    public void setOtherName(String a0) { this.otherName = a0; }
}
