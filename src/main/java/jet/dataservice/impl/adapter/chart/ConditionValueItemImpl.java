/*
 * Serializable bean holding one chart condition: the parsed expression and its text, the instance
 * it applies to, query and percentage flags, and the properties it controls.
 */
package jet.dataservice.impl.adapter.chart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.expression.IExpression;
import jet.dataservice.api.adapter.chart.ConditionValueItem;
import jet.dataservice.api.adapter.chart.ConditionValueProperty;

public class ConditionValueItemImpl
  implements ConditionValueItem, Serializable
{
  private static final long serialVersionUID = 1L;
  /**
   * Transient, so it is lost on serialization and getCondition returns null afterwards, while
   * expressionStr survives.
   */
  private transient IExpression condition;
  /**
   * Stays null until addProperty or setControlledProperties runs. The setter stores the caller's
   * list reference itself, so later changes to that list show here.
   */
  private List controlledProperties;
  private String instance;
  private boolean isQuery;
  private boolean usePercentage;
  private String expressionStr;

  public IExpression getCondition()
  {
    return this.condition;
  }

  public List getControlledProperties()
  {
    return this.controlledProperties;
  }

  public String getInstance()
  {
    return this.instance;
  }

  public boolean isQuery()
  {
    return this.isQuery;
  }

  public void setCondition(IExpression condition)
  {
    this.condition = condition;
  }

  public void setControlledProperties(List controlledProperties)
  {
    this.controlledProperties = controlledProperties;
  }

  public void setInstance(String instance)
  {
    this.instance = instance;
  }

  public void setQuery(boolean isQuery)
  {
    this.isQuery = isQuery;
  }

  public void addProperty(ConditionValueProperty property)
  {
    // The list is created lazily, so the first added property allocates it, and
    // getControlledProperties can return null before that.
    if (this.controlledProperties == null) {
      this.controlledProperties = new ArrayList();
    }
    this.controlledProperties.add(property);
  }

  public boolean usePercentage() {
    return this.usePercentage;
  }

  public void setUsePercentage(boolean usePercentage) {
    this.usePercentage = usePercentage;
  }

  public String getExpressionStr() {
    return this.expressionStr;
  }

  public void setExpressionStr(String expressionStr) {
    this.expressionStr = expressionStr;
  }
}
