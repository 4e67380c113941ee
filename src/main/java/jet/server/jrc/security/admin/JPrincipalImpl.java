/*
 * Base for the principal snapshots: it splits a display name into organization and name, and
 * rebuilds the display name on request.
 */
package jet.server.jrc.security.admin;

import jet.cs.CSUtil;
import jet.server.api.admin.security.JPrincipal;

public class JPrincipalImpl implements JPrincipal {

	private String name;
	protected String description;
	protected int type;
	protected String org = null;
	
	/**
	 * Element 0 of the parsed result becomes the organization and element 1 the name.
	 */
	protected JPrincipalImpl(String displayName) {
		String[] disTemp = CSUtil.parsePrincipalDisplayName(displayName);
		org = disTemp[0];
		name = disTemp[1];
	}
	
	public String getDescription() {
		return description;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}
	
	public String getOrganization(){
		return org;
	}

	/**
	 * With no organization the bare name is returned; otherwise org sales and name bob give
	 * sales\bob, joined by a single backslash.
	 */
	public String getDisplayName(){
		if(org == null)
			return name;
		else
			return org+"\\"+name;
	}
}
