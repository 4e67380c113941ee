/*
 * Holds the per-container settings layered on top of the parent definition: a data resource, five
 * optional expressions (filter, sort, business filter, drill, screen), the filterable and sortable
 * flags, and a filter position and visibility. Plain setters fill the fields. toJSONObject adds
 * them to the parent's JSON, and toString prints that JSON. destroy releases the data resource and
 * the filter, sort, business filter and drill expressions by calling destroy on each and then
 * clearing its field.
 */
package com.mirevo.web.beans;

import com.mirevo.web.beans.create.DContainerDef;
import com.mirevo.web.util.Discardable;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public final class DContainerInfoImpl extends DContainerDef implements DContainerInfo,Discardable{
	private JNode usedDataResource;
	private boolean filterable;
	private boolean sortable;
	private Expression filterExpression;
	private Expression sortExpression;
	private Expression businessFilterExpression;
	private Expression drillExpression;
	private Expression screenExpression;
	/**
	 * A new container counts as visible for filtering until it is set otherwise.
	 */
	private boolean invisibleForFilter = false;
	/**
	 * The filter position starts at 0, and that 0 is written to JSON when no setter has run.
	 */
	private int indexForFilter = 0; 
	
	public DContainerInfoImpl(String id, String compName){
		super(id);
		// compName is a field of DContainerDef; the parent constructor receives only the id, so
		// the name is assigned here.
		this.compName = compName;
	}
	public final JNode getUsedDataResource(){
		return usedDataResource;
	}
	public final void setUsedDataResource(JNode dres){
		this.usedDataResource = dres;
	}
	public boolean isFilterable(){
		return filterable;
	}
	public void setIsFilterable(boolean isFilterable){
		this.filterable = isFilterable;
	}
	public Expression getFilterExpression(){
		return filterExpression;
	}
	public void setFilterExpression(Expression filterExpression){
		this.filterExpression = filterExpression;
	}
	public Expression getDrillExpression() {
		return drillExpression;
	}
	public void setDrillExpression(Expression drillExpression) {
		this.drillExpression = drillExpression;
	}
	public boolean isSortable(){
		return sortable;
	}
	public void setIsSortable(boolean isSortable){
		this.sortable = isSortable;
	}
	public Expression getSortExpression(){
		return sortExpression;
	}
	public void setSortExpression(Expression sortExpression){
		this.sortExpression = sortExpression;
	}
	
	public Expression getBusinessFilterExpression(){
		return businessFilterExpression;
	}

	public void setBusinessFilterExpression(Expression businessFilterExpression){
		this.businessFilterExpression = businessFilterExpression;
	}
	
	public Expression getScreenExpression() {
		return screenExpression;
	}
	public void setScreenExpression(Expression screenExpression) {
		this.screenExpression = screenExpression;
	}
	
	public boolean isInvisibleForFilter() {
		return invisibleForFilter;
	}
	public void setInvisibleForFilter(boolean invisibleForFilter) {
		this.invisibleForFilter = invisibleForFilter;
	}
	public int getIndexForFilter() {
		return indexForFilter;
	}
	public void setIndexForFilter(int indexForFilter) {
		this.indexForFilter = indexForFilter;
	}
	public String getObjectClass(){
		return this.getClass().getName();
	}
	/**
	 * Any exception while building the JSON, not only JSONException, falls back to the parent's
	 * toString, so printing never throws.
	 */
	public String toString(){
		try{
			return this.toJSONObject().toString();
		}catch(Exception ex){
			return super.toString();
		}
	}
	
	/**
	 * Builds on the parent's JSON: null members are left out, while the two flags, indexForFilter
	 * and invisibleForFilter are always written. The business filter goes under "dexp" and the
	 * filter expression under "fexp".
	 */
	public JSONObject toJSONObject()throws JSONException{
		JSONObject jobj = super.toJSONObject();
		if (usedDataResource != null)
			jobj.put("res",usedDataResource.toJSONObject());
		
		jobj.put("filterable",this.filterable);
		jobj.put("sortable",this.sortable);
		if (filterExpression != null)
			jobj.put("fexp",filterExpression.toJSONObject());
		if(sortExpression != null)
			jobj.put("sexp",sortExpression.toJSONObject());
		if(businessFilterExpression != null)
			jobj.put("dexp",businessFilterExpression.toJSONObject());
		if (drillExpression != null)
			jobj.put("drillexp",drillExpression.toJSONObject());
		if(screenExpression != null)
			jobj.put("screenexp",screenExpression.toJSONObject());

		jobj.put("indexForFilter",this.indexForFilter);
		jobj.put("invisibleForFilter", this.invisibleForFilter);
		return jobj;
	}
	/**
	 * Each field is nulled after its destroy call, so a second destroy skips the members already
	 * released.
	 */
	public void destroy() {
		if (this.usedDataResource != null) {
			this.usedDataResource.destroy();
			this.usedDataResource = null;
		}
		if (this.filterExpression != null) {
			this.filterExpression.destroy();
			this.filterExpression = null;
		}
		if (this.sortExpression != null) {
			this.sortExpression.destroy();
			this.sortExpression = null;
		}
		if (this.businessFilterExpression != null) {
			this.businessFilterExpression.destroy();
			this.businessFilterExpression = null;
		}
		if (this.drillExpression != null) {
			this.drillExpression.destroy();
			this.drillExpression = null;
		}
	}

	private static final long serialVersionUID = 1057880440563400955L;
}
