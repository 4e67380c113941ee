/*
 * Stand-in for the report engine's class jet.controls.JetProperty, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.controls;

import java.util.List;
import jet.connect.DbValue;
import jet.icontrols.PropValueInfo;
import jet.util.Propertiable;

public class JetProperty extends JetObject implements Propertiable {
    protected Object value;
    private boolean canChangeByBL;
    private boolean canChangeByFmtt;
    private boolean canChangeByOthers;
    private String changeByFmtt;
    private String changeByObject;
    private int editFlag;
    private String unitValue;

    public JetProperty() {
    }

    /** a property of owner, known there by name */
    public JetProperty(JetObject owner, String name) {
        super(owner, name);
        if (owner != null)
            owner.properties.put(name, this);
    }

    public boolean canChangeByBL() { return canChangeByBL; }
    public boolean canChangeByOthers() { return canChangeByOthers; }
    public Object getChangeByBL() { return null; }
    public String getChangeByBLName() { return null; }
    public int getChangeByBLType() { return 0; }
    public Object getChangeByFmtt() { return changeByFmtt; }
    public Object getChangeByObject() { return changeByObject; }
    public String getChangeByObjectName() { return changeByObject; }
    public int getChangeByOtherType() { return 0; }
    public PropValueInfo getCurrentValue() { return null; }
    public int getEditFlag() { return editFlag; }
    public String getInspValue() { return toUnitString(); }
    public String getInspValue(int a0, int a1) { return toUnitString(); }
    public int[] getMatchingSqlType() { return new int[0]; }
    public String getName() { return instName; }
    public Object getObject() { return value; }
    public Object getNormalObject() { return value; }
    public int getPropType() { return 0; }
    public List getPropertyChoice() { return null; }
    public Object getRuntimeChangeBy() { return null; }
    public Object getValue() { return value; }
    public boolean isChagneByFmtt() { return changeByFmtt != null; }
    public boolean isChangeByBL() { return false; }
    public boolean isChangeByOther() { return changeByObject != null; }
    public boolean isCurrentAutoValue() { return false; }
    public boolean isEnableAutoValue() { return false; }
    public boolean isSetRuntimeChgBy() { return false; }
    public void set(String a0) { this.value = a0; }
    public void setCanChangeByBL(boolean a0) { this.canChangeByBL = a0; }
    public void setCanChangeByFmtt(boolean a0) { this.canChangeByFmtt = a0; }
    public void setCanChangeByOthers(boolean a0) { this.canChangeByOthers = a0; }
    public Object setChangeByFmtt(String a0) { this.changeByFmtt = a0; return null; }
    public Object setChangeByObject(String a0) { this.changeByObject = a0; return null; }
    public void setEditFlag(int a0) { this.editFlag = a0; }
    public void setUnitValue(String a0) { this.unitValue = a0; set(a0); }
    public String toUnitString() { return value == null ? null : String.valueOf(value); }
    public String toString() { return toUnitString(); }
}
