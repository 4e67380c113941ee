/*
 * Links one custom field to one node and stores its value as a string. It keeps both the numeric
 * ids and, optionally, the resolved PathInfo and CustomField objects. getValue and setValue are
 * Object-typed views of the same string.
 */
package jet.server.db.model;

import jet.server.api.PathInfo;
import jet.server.api.admin.cfg.custom.CustomField;

public class CustomFieldValueModel extends DataVersionModel
{
	private static final long serialVersionUID = -2078447977351603932L;
	
	/**
	 * This private id hides the id in DataVersionModel; the getId and setId below override the
	 * superclass ones, so the superclass field is never written through them.
	 */
	private int id;
	private int nodeId;
	private String nodeRealPath;
	private int fieldId;
	private String stringValue;
	private PathInfo node;
	private CustomField field;
	

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getStringValue() {
		return stringValue;
	}

	/**
	 * Casts to String: a non-String argument throws ClassCastException, and null is stored as
	 * null.
	 */
	public void setValue(Object value)
	{
		this.stringValue = (String)value;
	}
	
	public void setStringValue(String stringValue) {
		this.stringValue = stringValue;
	}

	public int getNodeId() {
		return nodeId;
	}

	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}

	public int getFieldId() {
		return fieldId;
	}

	public void setFieldId(int fieldId) {
		this.fieldId = fieldId;
	}

	public PathInfo getNode() {
		return node;
	}

	public void setNode(PathInfo node) {
		this.node = node;
	}

	public CustomField getField() {
		return field;
	}

	public void setField(CustomField field) {
		this.field = field;
	}

	/**
	 * Returns the same object as getStringValue, typed as Object.
	 */
	public Object getValue()
	{
		return getStringValue();
	}

	public String getNodeRealPath()
	{
		return nodeRealPath;
	}
	
	public void setNodeRealPath(String nodeRealPath)
	{
		this.nodeRealPath = nodeRealPath;
	}
}
