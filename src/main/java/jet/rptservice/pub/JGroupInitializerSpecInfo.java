package jet.rptservice.pub;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import jet.ireport.IDataContainer;
import jet.reportset.JetRptReport;
import jet.rptservice.util.GroupStructionInfo;
import jet.universe.JetUUniverse;

/**
 * Holds the settings one group initializer needs for a single data set: the universe, data source,
 * query and business-view names, scope, and run-time tables filled in through setters after
 * construction. Fields set only by a setter stay null until it is called, except the three that
 * start as empty tables or vectors.
 */
public class JGroupInitializerSpecInfo
{
	private JetUUniverse universe;
	private int dataSetType;
	private String dataSourceName = null;
	private String queryName = null;
	private String blName = null;
	private int scopeType;
	private JetRptReport report = null;
	private boolean parallel = false;
	private Hashtable usedColDescs;
	private Vector specFormulaVec;
	private Vector specFormulaGNameVec;
	private Hashtable paramsBuff;
	private Hashtable sortInfoByOther;
	private Hashtable dynamicSummarys;
	private GroupStructionInfo groupInfo;
	private Hashtable refDymSumFormulaRuntimeNameWithEntity = new Hashtable();
	
	/**
	 * The constructor leaves the used columns, formula vectors, sort info, dynamic summaries,
	 * group info, deny list and data container null, so readers must check for null or call the
	 * setters first.
	 */
	public JGroupInitializerSpecInfo(JetUUniverse universe,int dataSetType,String dataSourceName,String queryName,String blName,int scopeType,JetRptReport report,boolean parallel,Hashtable paramsBuff)
	{
		this.universe = universe;
		this.dataSetType = dataSetType;
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
		this.blName = blName;
		this.scopeType = scopeType;
		this.parallel = parallel;
		this.report = report;
		this.paramsBuff = paramsBuff;
	}
	
	public JetUUniverse getUniverse()
	{
		return this.universe;
	}
	public int getDataSetType()
	{
		return this.dataSetType;
	}
	
    public String getDataSourceName()
	{
		return dataSourceName;
	}

	public String getQueryName()
	{
		return queryName;
	}
	
	public String getBLName()
	{
		return blName;
	}

	/**
	 * Scope type is the only constructor value that can be changed later, so whatever reads it
	 * must read it after any change.
	 */
	public void setScopeType(int scopeType)
	{
		this.scopeType =  scopeType;
	}
	
	public int getScopeType()
	{
		return this.scopeType;
	}
	
	public boolean isParallel()
	{
		return this.parallel;
	}
	public JetRptReport getReport()
	{
		return this.report;
	}
	
	public void setUsedColDescs(Hashtable usedColDescs)
	{
		this.usedColDescs = usedColDescs;
	}
	
	public Hashtable getUsedColDescs()
	{
		return this.usedColDescs;
	}
	
	public void setSpecFormulaVec(Vector specFormulaVec)
	{
		this.specFormulaVec = specFormulaVec;
	}
	
	public Vector getSpecFormulaVec()
	{
		return this.specFormulaVec;
	}
	
	public void setSpecFormulaGNameVec(Vector specFormulaGNameVec)
	{
		this.specFormulaGNameVec = specFormulaGNameVec;
	}
	public Vector getSpecFormulaGNameVec()
	{
		return this.specFormulaGNameVec;
	}
	public Hashtable getParamsBuff()
	{
		return paramsBuff;
	}
	
    /**  
	* Get the Hashtable containing order-by information.
	*/
	public Hashtable getSortInfoByOther()
	{
		return sortInfoByOther;
	}
	  /**  
	* Set the Hashtable containing order-by information.
	*/ 
	public void setSortInfoByOther(Hashtable sortInfoByOther)
	{
		this.sortInfoByOther = sortInfoByOther;
	}
    /**  
	*Get the dynamic summary information as Hashtable instance.
	*@return The dynamic summary information as Hashtable instance.
	*/
	public Hashtable getDynamicSummarys()
	{
		return dynamicSummarys;
	}
    /**  
	*Set the dynamic summary information as Hashtable instance.
	*@param dynamicSummarys	The dynamic summary information.
	*@see #getDynamicSummarys().
	*/
	public void setDynamicSummarys(Hashtable dynamicSummarys)
	{
		this.dynamicSummarys = dynamicSummarys;
	}
	public GroupStructionInfo getGroupInfo()
	{
		return this.groupInfo;
	}
	public void setGroupInfo(GroupStructionInfo groupInfo)
	{
		this.groupInfo = groupInfo;
	}
	/**  
	*Get the Hashtable refering this dataset's dynamic summary formulas' runtime entity and theirs names.
	*@return Hashtable	Hashtable refering this dataset's dynamic summary formulas' runtime entity and theirs names.
	*/
	public Hashtable getRefDymSumFormulaRuntimeNameWithEntity()
	{
		return refDymSumFormulaRuntimeNameWithEntity;
	}
    /**  
	*Set the Hashtable refering this dataset's dynamic summary formulas' runtime entity and theirs names.
	*@param refDymSumFormulaRuntimeNameWithEntity Hashtable refering this dataset's dynamic summary formulas' runtime entity and theirs names.
	*/
	public void setRefDymSumFormulaRuntimeNameWithEntity(
		Hashtable refDymSumFormulaRuntimeNameWithEntity)
	{
		this.refDymSumFormulaRuntimeNameWithEntity = refDymSumFormulaRuntimeNameWithEntity;
	}
	private Vector runtimeColsNamesBeforeFilter = new Vector();
	/**
	 * @return Returns the runtimeColsNamesBeforeFilter.
	 */
	public Vector getRuntimeColsNamesBeforeFilter_Runtime()
	{
		return runtimeColsNamesBeforeFilter;
	}
	/**
	 * @param runtimeColsNamesBeforeFilter The runtimeColsNamesBeforeFilter to set.
	 */
	public void setRuntimeColsNamesBeforeFilter_Runtime(
		Vector runtimeColsNamesBeforeFilter)
	{
		this.runtimeColsNamesBeforeFilter = runtimeColsNamesBeforeFilter;
	}
	
	private HashSet denyList = null;
	public HashSet getDenyList()
	{
		return this.denyList;
	}
	
	public void setDenyList(HashSet denyList)
	{
		this.denyList = denyList;
	}
	
	private IDataContainer dataContainer = null;
	public void setDataContaner(IDataContainer dataContainer)
	{
		this.dataContainer = dataContainer;
	}
	
	public IDataContainer getDataContainer()
	{
		return this.dataContainer;
	}
	
	private Hashtable runTimeSortByFields = new Hashtable();
	/**
	 * Replaces the whole table, so lookups for every data set are served from the new one from
	 * then on.
	 */
	public void setRunTimeSortByFields(Hashtable runTimeSortByFields)
	{
		this.runTimeSortByFields = runTimeSortByFields;
	}
	/**
	 * Keyed first by data set name; each value is a table from upper-cased field name to sort-by
	 * field. Returns null for an unknown data set.
	 */
	public Hashtable getRunTimeSortByFields(String dataSetName)
	{
		return (Hashtable)runTimeSortByFields.get(dataSetName);
	}
	/**
	 * The field name is upper-cased before lookup, so "amount" and "AMOUNT" give the same answer,
	 * and stored keys must already be upper case. Returns null when the data set, the field name
	 * or the entry is missing.
	 */
	public String getRunTimeSortByField(String dataSetName,String fieldName)
	{
	    Hashtable dsSorFields = (Hashtable)runTimeSortByFields.get(dataSetName);
	    if(dsSorFields!=null&&fieldName!=null)
	    {
	        return (String)dsSorFields.get(fieldName.toUpperCase());
	    }
	    return null;
	}
}
