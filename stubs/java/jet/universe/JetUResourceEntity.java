/*
 * Stand-in for the report engine's class jet.universe.JetUResourceEntity, which is not in this tree.
 * Plain: an entry of a catalog; it keeps the name and description it is given and hands them back.
 */
package jet.universe;

import jet.connect.DbColDesc;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.formula.JetRptFormula;

public class JetUResourceEntity extends JetObject {
    public jet.formula.FormulaInfo formulainfo = new jet.formula.FormulaInfo();
    public JetString name = new JetString(this, "Name");
    protected String desc;

    public JetUResourceEntity() {
    }

    public JetUResourceEntity(JetObject parent, String resourceName) {
        this.parent = parent;
        this.instName = resourceName;
        name.set(resourceName);
        if (parent != null)
            parent.getChildren().add(this);
    }

    public String getResourceName() { return name.get(); }
    public String getDesc() { return desc; }
    public DbColDesc getColDesc() { return null; }
    public JetRptFormula getRptFormula() { return null; }
    public boolean isGroupBy() { return false; }
}
