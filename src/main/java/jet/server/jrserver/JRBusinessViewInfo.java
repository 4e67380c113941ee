/*
 * Describes a business view by its data source, display name, query name, cube flag and connection
 * names, plus four lists of element infos. Unlike JRBVElementInfo, all four lists are always
 * created, so add and get never meet null. The list getters return the live lists, while the
 * connection names are handed out as a new array.
 */
package jet.server.jrserver;

import java.util.ArrayList;
import java.util.List;

import jet.server.api.BVElementInfo;
import jet.server.api.BusinessViewInfo;

public class JRBusinessViewInfo implements BusinessViewInfo
{
	private final static long serialVersionUID = -7071530492873994691L;
	private String datasourceName;
	private String displayName;
	/**
	 * Stays false until setValidForCube is called; queryName likewise stays null until
	 * setQueryName.
	 */
	private boolean validForCube = false;
	private String queryName;
	/**
	 * Duplicates are kept, and names are returned in the order they were added.
	 */
	private ArrayList connectionNames = new ArrayList();
	
	private ArrayList categories = null;
	private ArrayList groups = null;
	private ArrayList aggregations = null;
	private ArrayList details = null;
	public JRBusinessViewInfo(String datasourceName,
			String displayName){
		this.datasourceName = datasourceName;
		this.displayName = displayName;

		categories = new ArrayList();
		groups = new ArrayList();
		aggregations = new ArrayList();
		details = new ArrayList();
	}
	public String getDatasourceName() {
		return datasourceName;
	}
	public String getDisplayName() {
		return displayName;
	}
	public boolean isValidForCube() {
		return validForCube;
	}
	public void setValidForCube(boolean validForCube){
		this.validForCube = validForCube;
	}
	
	public List getCategories() {
		return categories;
	}
	public void addCategory(BVElementInfo info){
		categories.add(info);
	}
	
	
	public List getGroups() {
		return groups;
	}
	public void addGroup(BVElementInfo info){
		groups.add(info);
	}
	
	
	public List getAggregations() {
		return aggregations;
	}
	public void addAggregation(BVElementInfo info){
		aggregations.add(info);
	}
	
	
	public List getDetails() {
		return details;
	}	
	public void addDetail(BVElementInfo info){
		details.add(info);
	}	
	public void addConnectionName(String connection){
		connectionNames.add(connection);
	}
	public String[] getConnectionNames() {
		// Copies the names into a new array, so changes to the array do not affect this object;
		// with no names it gives a zero-length array.
		return (String[])connectionNames.toArray(new String[0]);
	}
	@Override
	public String getQueryName() {
		return queryName;
	}
	public void setQueryName(String name) {
		queryName = name;
	}

	
}
