/*
 * Supplies chart type names, their subtype names, and supported combination subtypes.
 */
package jet.webreport;

public interface ChartTypeInfo
{
	public String[] getChartTypeNames();

	public String[] getSubTypeNames( String type );
	
	/**
	 * 获得支持的组合图形子类型
	 */
	String[][][][] getAvailableCombTypes();
}
