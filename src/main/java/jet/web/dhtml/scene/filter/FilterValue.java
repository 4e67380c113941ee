/*
 * Holds one selectable filter value: its stored value, display text, type name and a checked flag.
 * The type never changes after construction, and checked can only be set through the four-argument
 * constructor, defaulting to false.
 */
package jet.web.dhtml.scene.filter;

import jet.web.dhtml.pro.Value;

public class FilterValue implements Value {
	private String value;
	private String display;
	private String type;
	@Override
	public boolean isChecked() {
		return checked;
	}

	private boolean checked = false;
	
	public FilterValue(String value,String display,String type)
	{
		this.value = value;
		this.display = display;
		this.type = type;
	}
	
	public FilterValue(String value,String display,String type,boolean checked)
	{
		this.value = value;
		this.display = display;
		this.type = type;
		this.checked = checked;
	}
	
	@Override
	public String get() {
		return value;
	}

	@Override
	public String getDisplay() {
		return display;
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public void set(String value) {
		this.value = value;
	}

	@Override
	public void setDisplay(String display) {
		this.display = display;		
	}
}
