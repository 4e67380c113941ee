/*
 * Stand-in for the report engine's class jet.rptservice.design.StructureCompRst, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.design;

/** a component result of the structure engine: the result of a component action (SComponentActionResult) */
public class StructureCompRst extends jet.rptservice.api.SComponentActionResult {

    public StructureCompRst() {
    }

    public StructureCompRst(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5, java.lang.Object a6) {
        keep("ComponentName", a0);
        keep("ParentComponentName", a1);
        keep("Operation", a2);
        keep("Level", a3);
        keep("arg4", a4);
        keep("arg5", a5);
        keep("arg6", a6);
    }

    public String getComponentName() {
        return kept("ComponentName") == null ? null : String.valueOf(kept("ComponentName"));
    }

    public int getLevel() {
        return kept("Level") instanceof Number ? ((Number) kept("Level")).intValue() : 0;
    }

    public int getOperation() {
        return kept("Operation") instanceof Number ? ((Number) kept("Operation")).intValue() : 0;
    }

    public String getParentComponentName() {
        return kept("ParentComponentName") == null ? null : String.valueOf(kept("ParentComponentName"));
    }

    public boolean isBody() {
        return Boolean.TRUE.equals(kept("Body"));
    }

    public boolean isDataContainer() {
        return Boolean.TRUE.equals(kept("DataContainer"));
    }

    public boolean isDatableDataContainer() {
        return Boolean.TRUE.equals(kept("DatableDataContainer"));
    }
}
