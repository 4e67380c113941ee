/*
 * An exception type whose constructors each forward unchanged to JSException. They take a resource
 * key with optional message parameters and a nested cause, or a fixed message string.
 */
package jet.server.jrc.security;

import jet.JSException;

public class NoSuchAclEntryException extends JSException {
	private static final long serialVersionUID = -4857903109050539334L;

	public NoSuchAclEntryException(int resourceKey, Object[] params,Throwable nestedException) {
		super(resourceKey,params,nestedException);
	}
	
	public NoSuchAclEntryException(int resourceKey) {
		super(resourceKey);
	}

	public NoSuchAclEntryException(int resourceKey, Throwable nestedException) {
		super(resourceKey,nestedException);
	}

	public NoSuchAclEntryException(String fixedMessage) {
		super(fixedMessage);
	}
}
