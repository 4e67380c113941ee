/*
 * A table component definition built on ComponentDef: a layout type, three display flags, and
 * lazily created lists of DetailDef, GroupDef, HeaderDef, FooterDef and SortDef. toJSONObject
 * extends ComponentDef's JSON, always writing the type and the flags and writing each list only
 * when it exists. parse creates an empty TableDef, lets ComponentDef.parse fill in the inherited
 * part, then reads the same keys in the same order. Elements are serialized and parsed by their
 * own types, so nested groups carry their own field, headers and footers.
 */
package com.mirevo.web.beans.create;

import com.mirevo.web.beans.SortDef;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Contains all the information of a table.
 */
public final class TableDef extends ComponentDef {
	private static final long serialVersionUID = 6953580771555356047L;

	/**
	 * Type codes accepted by setType. The field's -1 default means no type was chosen.
	 */
	public static final int TYPE_GROUPABOVE = 0;
	public static final int TYPE_LEFTABOVE = 1;
	public static final int TYPE_GROUPLEFT = 2;
	public static final int TYPE_SUMMARY = 3;

	private int type = -1;
	private boolean hideDetail;
	private boolean createGroupColumn;
	private boolean combineGroupHeaders;
	
	/**
	 * Each list stays null until its first add, and the matching getter returns null until then.
	 */
	private List details;
	private List groups;
	private List headers;
	private List footers;

	private List sorts;

	public TableDef() {
		// Passes its own class name to ComponentDef.
		super(TableDef.class.getName());
	}

	public int getType() {
		return type;
	}

	/**
	 * Table type can be as follows:
	 *<p>
	 * TYPE_GROUPABOVE, TYPE_LEFTABOVE, TYPE_GROUPLEFT, TYPE_SUMMARY
	 * </p>
	 */
	public void setType(int type) {
		this.type = type;
	}

	public boolean isCreateGroupColumn() {
		return createGroupColumn;
	}

	public void setCreateGroupColumn(boolean createGroupColumn) {
		this.createGroupColumn = createGroupColumn;
	}

	public boolean isCombineGroupHeaders() {
		return combineGroupHeaders;
	}

	public void setCombineGroupHeaders(boolean combineGroupHeaders) {
		this.combineGroupHeaders = combineGroupHeaders;
	}

	public List getDetails() {
		return details;
	}

	public void addDetail(DetailDef detail) {
		if (details == null) {
			details = new ArrayList();
		}
		details.add(detail);
	}

	public void addHeader(HeaderDef header) {
		if (headers == null) {
			headers = new ArrayList();
		}
		headers.add(header);
	}

	public void addFooter(FooterDef footer) {
		if (footers == null) {
			footers = new ArrayList();
		}
		footers.add(footer);
	}

	public List getGroups() {
		return groups;
	}

	public void addGroup(GroupDef group) {
		if (groups == null) {
			groups = new ArrayList();
		}
		groups.add(group);
	}

	public List getHeaders() {
		return headers;
	}

	public List getFooters() {
		return footers;
	}

	public boolean isHideDetail() {
		return hideDetail;
	}

	public void setHideDetail(boolean hideDetail) {
		this.hideDetail = hideDetail;
	}

	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception ex) {
			return getClass().getName() + "@" + Integer.toHexString(hashCode());
		}
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject obj = super.toJSONObject();

		// type is always written, even when it is -1, and parse uses -1 when the key is missing,
		// so an unset type survives a round trip.
		obj.put("type", type);
		obj.put("hideDetail", Boolean.valueOf(hideDetail));
		
		obj.put("createGroupColumn", Boolean.valueOf(createGroupColumn));
		obj.put("combineGroupHeaders", Boolean.valueOf(combineGroupHeaders));

		// The lists are written in the order details, groups, headers, footers, sorts. Element
		// order within each list is kept because each list is walked with its iterator.
		if (details != null) {
			JSONArray array = new JSONArray();
			Iterator iterator = details.iterator();
			while (iterator.hasNext()) {
				DetailDef detail = (DetailDef) iterator.next();
				array.put(detail.toJSONObject());
			}
			obj.put("details", array);
		}

		if (groups != null) {
			JSONArray array = new JSONArray();
			Iterator iterator = groups.iterator();
			while (iterator.hasNext()) {
				GroupDef group = (GroupDef) iterator.next();
				array.put(group.toJSONObject());
			}
			obj.put("groups", array);
		}

		if (headers != null) {
			JSONArray array = new JSONArray();
			Iterator iterator = headers.iterator();
			while (iterator.hasNext()) {
				HeaderDef header = (HeaderDef) iterator.next();
				array.put(header.toJSONObject());
			}
			obj.put("headers", array);
		}

		if (footers != null) {
			JSONArray array = new JSONArray();
			Iterator iterator = footers.iterator();
			while (iterator.hasNext()) {
				FooterDef footer = (FooterDef) iterator.next();
				array.put(footer.toJSONObject());
			}
			obj.put("footers", array);
		}

		if (sorts != null) {
			JSONArray array = new JSONArray();
			Iterator iterator = sorts.iterator();
			while (iterator.hasNext()) {
				SortDef sortDef = (SortDef) iterator.next();
				array.add(sortDef.toJSONObject());
			}
			obj.put("sorts", array);
		}
		
		return obj;
	}

	public static TableDef parse(String objStr) throws JSONException {
		return parse(new JSONObject(objStr));
	}

	public static TableDef parse(JSONObject obj) throws JSONException {
		TableDef tableDef = null;

		if (obj != null) {
			tableDef = new TableDef();
			// The inherited ComponentDef state is filled in before the table's own keys are read.
			ComponentDef.parse(obj, tableDef);

			tableDef.setType(obj.optInt("type", -1));
			tableDef.setHideDetail(obj.optBoolean("hideDetail", false));
			
			tableDef.setCreateGroupColumn(obj.optBoolean("createGroupColumn", false));
			tableDef.setCombineGroupHeaders(obj.optBoolean("combineGroupHeaders", false));
			
			JSONArray detailAry = obj.optJSONArray("details");
			if (detailAry != null) {
				int size = detailAry.length();
				// Entries that are not objects are skipped. For example, "details": [{...}, null,
				// {...}] yields two DetailDefs in their original order.
				for (int i = 0; i < size; i++) {
					JSONObject detailObj = detailAry.optJSONObject(i);
					if (detailObj != null) {
						tableDef.addDetail(DetailDef.parse(detailObj));
					}
				}
			}

			JSONArray groupAry = obj.optJSONArray("groups");
			if (groupAry != null) {
				int size = groupAry.length();
				for (int i = 0; i < size; i++) {
					JSONObject groupObj = groupAry.optJSONObject(i);
					if (groupObj != null) {
						// Each group is parsed as a whole, including its FieldDef, headers and
						// footers.
						tableDef.addGroup(GroupDef.parse(groupObj));
					}
				}
			}

			JSONArray headerAry = obj.optJSONArray("headers");
			if (headerAry != null) {
				int size = headerAry.length();
				for (int i = 0; i < size; i++) {
					JSONObject headerObj = headerAry.optJSONObject(i);
					if (headerObj != null) {
						tableDef.addHeader(HeaderDef.parse(headerObj));
					}
				}
			}

			JSONArray footerAry = obj.optJSONArray("footers");
			if (footerAry != null) {
				int size = footerAry.length();
				for (int i = 0; i < size; i++) {
					JSONObject footerObj = footerAry.optJSONObject(i);
					if (footerObj != null) {
						tableDef.addFooter(FooterDef.parse(footerObj));
					}
				}
			}
			
			JSONArray sortAry = obj.optJSONArray("sorts");
			if (sortAry != null) {
				int size = sortAry.length();
				for (int i = 0; i < size; i++) {
					// Sort entries go through addSort, so an empty sorts array leaves sorts null
					// and the key is not written back.
					tableDef.addSort(SortDef.parse(sortAry
							.optJSONObject(i)));
				}
			}
		}

		return tableDef;
	}
	
	public void addSort(SortDef sortDef) {
		// Created lazily, like the other lists.
		if (sorts == null) {
			sorts = new ArrayList();
		}
		sorts.add(sortDef);
	}

	public String getObjectClass() {
		return getClass().getName();
	}
	
	/**
	 * Returns the live list, or null when no sort has been added or set.
	 */
	public List getSorts() {
		return sorts;
	}
	
	/**
	 * Elements must be SortDef, because toJSONObject casts each one.
	 */
	public void setSorts(List sorts) {
		this.sorts = sorts;
	}

}
