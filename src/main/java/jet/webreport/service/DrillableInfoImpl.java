package jet.webreport.service;

import java.io.Serializable;

import jet.webreport.beans.Name;

/**
 * A component of a report that can be drilled: its instance and display name.
 */
public class DrillableInfoImpl implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Fixed at construction; there is no setter, so it never changes.
	 */
	private Name name;

	public DrillableInfoImpl(Name name) {
		this.name = name;
	}

	public Name getName() {
		return name;
	}
}
