/*
 * Serializable bean describing one property that a condition controls: its name, a string value,
 * and whether, by which object and by which type it is changed by another.
 */
package jet.dataservice.impl.adapter.chart;

import java.io.Serializable;

import jet.dataservice.api.adapter.chart.ConditionValueProperty;

public class ConditionValuePropertyImpl
  implements ConditionValueProperty, Serializable
{
  private String propertyName;
  private boolean isChangeByOther;
  private String value;
  private String changeByObject;
  /**
   * Stored and returned as given, with no range check here.
   */
  private int changeByType;

  public String getPropertyName()
  {
    return this.propertyName;
  }

  public boolean isChangeByOther()
  {
    return this.isChangeByOther;
  }

  /**
   * Returns the field named value, which setUnitStringValue sets.
   */
  public String getUnitStringValue()
  {
    return this.value;
  }

  public void setUnitStringValue(String value)
  {
    this.value = value;
  }

  public String getChangeByObject()
  {
    return this.changeByObject;
  }

  public int getChangeByType()
  {
    return this.changeByType;
  }

  public void setPropertyName(String propertyName)
  {
    this.propertyName = propertyName;
  }

  public void setChangeByOther(boolean isChangeByOther)
  {
    this.isChangeByOther = isChangeByOther;
  }

  public void setChangeByObject(String changeByObject)
  {
    this.changeByObject = changeByObject;
  }

  public void setChangeByType(int changeByType)
  {
    this.changeByType = changeByType;
  }
}
