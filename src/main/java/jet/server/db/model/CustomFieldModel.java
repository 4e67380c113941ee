package jet.server.db.model;

import jet.server.api.admin.cfg.custom.CustomField;

/**
 * A row of the custom field table; enabled is stored as 1 or 0.
 */
public class CustomFieldModel extends DataVersionModel implements CustomField {
	private String name;
	private String description;
	private boolean enabled;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Any nonzero value counts as enabled, so 2 stored here reads back from getIntEnabled as 1.
	 */
	public void setEnabled(int enabled) {
		this.enabled = enabled != 0;
	}

	/**
	 * This is the 1 or 0 form written to the table.
	 */
	public int getIntEnabled() {
		return enabled ? 1 : 0;
	}

	/**
	 * Gives the same value as getDescription.
	 */
	public String getDesc() {
		return description;
	}
}
