/*
 * Stand-in for the report engine's class jet.universe.JetUResourceEntity, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.universe;

import java.util.List;
import jet.connect.DbColDesc;
import jet.controls.JetObject;
import jet.formula.JetRptFormula;

public class JetUResourceEntity extends JetObject {
    public Object formulainfo;
    public List name;

    public DbColDesc getColDesc() { return null; }
    public JetRptFormula getRptFormula() { return null; }
    public boolean isGroupBy() { return false; }
}
