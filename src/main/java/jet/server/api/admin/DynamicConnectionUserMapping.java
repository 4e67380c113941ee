/*
 * Ties one principal and its principal type to a database user and password, as kept in a
 * DynamicConnectionRecord's mapping set. Equality and hash code use only the principal and its
 * type, so the database credentials never affect set membership. clone returns a field-by-field
 * copy.
 */
package jet.server.api.admin;

import java.io.Serializable;

import jet.cs.util.APIEnums;
import jet.server.util.StringUtils;

public final class DynamicConnectionUserMapping implements Serializable, Cloneable {
	private String principal;
	private APIEnums.PrincipalType principalType;
	private String databaseUser;
	private String databasePassword;
	
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		
		if (!(obj instanceof DynamicConnectionUserMapping)) {
			return false;
		}
		
		DynamicConnectionUserMapping user = (DynamicConnectionUserMapping) obj;
		// The principal strings are compared with StringUtils.equals and the types by reference,
		// which matches enum constants.
		return StringUtils.equals(principal, user.principal) && (principalType == user.principalType);
	}
	
	@Override
	public int hashCode() {
		// Combines the two hashes with bitwise OR, for example 5 | 3 = 7, and counts a null part
		// as 0. Equal mappings have equal parts, so this agrees with equals.
		return (principal == null ? 0 : principal.hashCode()) | (principalType == null ? 0 : principalType.hashCode());
	}
	
	@Override
	public String toString() {
		// A principal u with a null type prints as u(null).
		return principal + "(" + principalType + ")";
	}
	
	@Override
	public DynamicConnectionUserMapping clone() {
		try {
			return (DynamicConnectionUserMapping) super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	public String getPrincipal() {
		return principal;
	}

	public void setPrincipal(String principal) {
		this.principal = principal;
	}

	public APIEnums.PrincipalType getPrincipalType() {
		return principalType;
	}

	public void setPrincipalType(APIEnums.PrincipalType principalType) {
		this.principalType = principalType;
	}

	public String getDatabaseUser() {
		return databaseUser;
	}

	public void setDatabaseUser(String databaseUser) {
		this.databaseUser = databaseUser;
	}

	public String getDatabasePassword() {
		return databasePassword;
	}

	public void setDatabasePassword(String databasePassword) {
		this.databasePassword = databasePassword;
	}
}
