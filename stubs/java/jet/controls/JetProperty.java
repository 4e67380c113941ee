/*
 * Stand-in for the report engine's class jet.controls.JetProperty, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.controls;

import java.util.List;
import jet.connect.DbValue;
import jet.icontrols.PropValueInfo;

public class JetProperty extends JetObject {
    private boolean canChangeByBL;
    private boolean canChangeByFmtt;
    private boolean canChangeByOthers;
    private int editFlag;
    private String unitValue;

    public boolean canChangeByBL() { return false; }
    public boolean canChangeByOthers() { return false; }
    public Object getChangeByBL() { return null; }
    public String getChangeByBLName() { return null; }
    public Object getChangeByBLType() { return null; }
    public Object getChangeByFmtt() { return null; }
    public Object getChangeByObject() { return null; }
    public String getChangeByObjectName() { return null; }
    public Object getChangeByOtherType() { return null; }
    public PropValueInfo getCurrentValue() { return null; }
    public int getEditFlag() { return editFlag; }
    public String getInspValue() { return null; }
    public String getInspValue(int a0, int a1) { return null; }
    public int[] getMatchingSqlType() { return null; }
    public String getName() { return null; }
    public Boolean getObject() { return null; }
    public int getPropType() { return 0; }
    public List getPropertyChoice() { return null; }
    public Object getRuntimeChangeBy() { return null; }
    public DbValue getValue() { return null; }
    public boolean isChagneByFmtt() { return false; }
    public boolean isChangeByBL() { return false; }
    public boolean isChangeByOther() { return false; }
    public boolean isCurrentAutoValue() { return false; }
    public boolean isEnableAutoValue() { return false; }
    public boolean isSetRuntimeChgBy() { return false; }
    public void set(String a0) {}
    public void setCanChangeByBL(boolean a0) { this.canChangeByBL = a0; }
    public void setCanChangeByFmtt(boolean a0) { this.canChangeByFmtt = a0; }
    public void setCanChangeByOthers(boolean a0) { this.canChangeByOthers = a0; }
    public Object setChangeByFmtt(String a0) { return null; }
    public Object setChangeByObject(String a0) { return null; }
    public void setEditFlag(int a0) { this.editFlag = a0; }
    public void setUnitValue(String a0) { this.unitValue = a0; }
    public String toUnitString() { return null; }
}
