/*
 * Holds an instance name, a display name and an integer type. Equality and hashing use the
 * instance name, while compareTo orders by display name.
 */
package jet.webreport.beans;

import java.io.Serializable;

public class Name implements Serializable
{
	private static final long serialVersionUID = -2675783546424925320L;

	private String instName;
	private String dispName;
	private int type = 0;

	/**
	 * Uses empty strings, so hashCode and compareTo do not meet null from this constructor.
	 */
	public Name() {
		dispName = "";
		instName = "";
	}

	public Name(String name) {
		setName(name);
		setDispName(name);
	}

	public Name(String name, String dname) {
		setName(name);
		setDispName(dname);
	}

	public final String getName() {
		return instName;
	}

	public final void setName(String name) {
		this.instName = name;
	}

	public final String getDispName() {
		return dispName;
	}

	public final void setDispName(String name) {
		this.dispName = name;
	}

	public final int getType() {
		return this.type;
	}

	public void setType(int type)
	{
	    this.type = type;
	}

	public String toString() {
		return getName();
	}

	public final int hashCode() {
		return getName().hashCode();
	}

	public final boolean equals(Object obj) {
		return (obj instanceof Name && hashCode() == obj.hashCode());
	}

	/**
	 * Orders by upper-cased display name, so case is ignored. Two Name objects can compare as 0
	 * yet be unequal when their instance names differ. A null display name throws
	 * NullPointerException.
	 */
	public final int compareTo(Name name)
	{
		String s = name.getDispName().toUpperCase();
		String s1 = getDispName().toUpperCase();
		return s1.compareTo(s);
	}


}
