package jet.webreport.service;

import java.io.Serializable;
import java.util.HashMap;

import jet.webreport.ChartTypeInfo;

/**
 * ChartTypeInfo provides information of chart type and subtype.
 */
public final class ChartTypeInfoImpl implements ChartTypeInfo, Serializable {

  private static final long serialVersionUID = 3415644690318011686L;
  private HashMap subtypes = new HashMap();
  /**
   * Stays null until setAvailableCombTypes is called.
   */
  private String[][][][] combTypes;

  private static final String[] chartTypeNames = {
    "Bar", "Bench", "Line", "Area", "Pie", "Radar",
    "Gauge", "Surface", "Scatter", "Bubble",
    "Stock", "Bullet"
  };

  /**
   * Returns chart type names of available charts.
   *
   * @return String[]
   */
  public String[] getChartTypeNames(){
    // Returns the shared static array, so a change by a caller affects every instance.
    return chartTypeNames;
  }

  /**
   * Returns subtype names of the given chart type.
   *
   * @return String[]
   */
  public String[] getSubTypeNames(String chartType){
    // Returns null for a chart type that has no subtypes set.
    return (String[])subtypes.get(chartType);
  }

  /**
   * Returns information of available comb-charts in the multi-dimension format.
   *
   * @return String[][][][] - information of available comb-charts.
   */
  public String[][][][] getAvailableCombTypes(){
    return combTypes;
  }


  public void setSubTypes(String chartType, String[] subtypes){
    // A later call for the same chart type replaces the earlier subtypes.
    this.subtypes.put(chartType, subtypes);
  }

  public void setAvailableCombTypes(String combTypes[][][][]){
    this.combTypes = combTypes;
  }

  protected void finalize() throws Throwable{
    subtypes.clear();
    super.finalize();
  }
}
