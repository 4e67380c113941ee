/*
 * Describes one business view element by its display name, qualified display name and type. Only
 * elements of type CATEGORY get child lists of nested categories, groups, aggregations and
 * details.
 */
package jet.server.jrserver;

import java.util.ArrayList;
import java.util.List;

import jet.server.api.BVElementInfo;

public class JRBVElementInfo implements BVElementInfo
{
	private final static long serialVersionUID = 6606679567769983472L;
	private String displayName;
	private BVElementType type;
	private String qualifyDisplayName;
	
	private ArrayList categories = null;
	private ArrayList groups = null;
	private ArrayList aggregations = null;
	private ArrayList details = null;
	public JRBVElementInfo(String displayName,
			String qualifyDisplayName, BVElementType type) {
		super();
		this.displayName = displayName;
		this.qualifyDisplayName = qualifyDisplayName;
		this.type = type;
		// For any other type the four lists stay null, so their getters return null and every add
		// method throws NullPointerException.
		if(type == BVElementType.CATEGORY){
			categories = new ArrayList();
			groups = new ArrayList();
			aggregations = new ArrayList();
			details = new ArrayList();
		}
	}
	
	public BVElementType getType() {
		return type;
	}
	public String getDisplayName() {
		return displayName;
	}
	public String getQualifyDisplayName() {
		return qualifyDisplayName;
	}
	
	/**
	 * Returns the live list, not a copy, so changes made by callers alter this element.
	 */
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

	
}
