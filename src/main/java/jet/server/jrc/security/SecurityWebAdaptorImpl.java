/*
 * Exposes a SecurityWebUIController through the SecurityWebAdaptor interface, forwarding each
 * isEditing call unchanged to the controller given at construction.
 */
package jet.server.jrc.security;

import jet.server.api.SecurityWebAdaptor;
import jet.server.intf.security.SecurityWebUIController;

public class SecurityWebAdaptorImpl implements SecurityWebAdaptor {
	private SecurityWebUIController controller;
	
	public SecurityWebAdaptorImpl(SecurityWebUIController controller) {
		this.controller = controller;
	}
	
	public boolean isEditing(int objectType) {
		return controller.isEditing(objectType);
	}
}
