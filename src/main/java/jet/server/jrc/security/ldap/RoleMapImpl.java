package jet.server.jrc.security.ldap;

import java.io.Serializable;

import jet.server.jrc.security.ldap.intf.RoleMap;

/**
 * A role map: the LDAP users found by the search filter are bound to the named role.
 */
public class RoleMapImpl implements Serializable, RoleMap
{
	private String name;
	private String searchFilter;
	private String roleName;

	public RoleMapImpl(String name, String searchFilter, String roleName){
		this.name = name;
		this.searchFilter = searchFilter;
		this.roleName = roleName;
	}

	public String getRoleName(){
		return roleName;
	}

	public void setRoleName(String name){
		roleName = name;
	}

	public String getSearchFilter(){
		return searchFilter;
	}

	public void setSearchFilter(String filter){
		searchFilter = filter;
	}

	public String getName(){
		return name;
	}

	public void setName(String name){
		this.name = name;
	}

	public boolean equals(Object o){
		if(!(o instanceof RoleMap))
			return false;
		RoleMap rm = (RoleMap)o;
		// All three fields must match, and two nulls count as equal.
		return same(name, rm.getName()) && same(searchFilter, rm.getSearchFilter()) && same(roleName, rm.getRoleName());
	}

	private static boolean same(String a, String b){
		return a == null ? b == null : a.equals(b);
	}

	public int hashCode(){
		// Equal maps share a name, so hashing the name alone agrees with equals.
		return name == null ? 0 : name.hashCode();
	}
}
