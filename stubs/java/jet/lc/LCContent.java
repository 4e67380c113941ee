/*
 * Stand-in for the report engine's content of a library component (what LCObject.getContent hands
 * back), which is not in this tree. Plain: it keeps the print page setting it is given and hands it back.
 */
package jet.lc;

public class LCContent {
    private Object printPageSetting;

    public Object getPrintPageSetting() {
        return printPageSetting;
    }

    public void setPrintPageSetting(Object printPageSetting) {
        this.printPageSetting = printPageSetting;
    }
}
