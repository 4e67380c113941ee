/*
 * Records resource names, each with a type code, in a list created on the first add, and renders
 * them as localized messages one per line; clear resets the list to null.
 */
package jet.server.resource;

import java.util.Vector;

import jet.JSvrResource;

public class InvalidResources {
	Vector invalidRsc = null;

	InvalidResources() {
	}

	void add(String name, short type) {
		if (invalidRsc == null) {
			invalidRsc = new Vector(1);
		}
		invalidRsc.addElement(new InvalidResourceInfo(name, type));
	}

	void clear() {
		// The list stays null until add runs after the last clear, so there may be nothing to
		// remove.
		if (invalidRsc != null)
			invalidRsc.removeAllElements();
		invalidRsc = null;
	}

	public Vector getAllInalidResources() {
		return invalidRsc;
	}

	/**
	 * Returns null when nothing was added since the last clear; type 1 uses RSC_ERROR4, type 2
	 * RSC_ERROR5, and any other code is skipped.
	 */
	public String toString() {
		if (invalidRsc == null)
			return null;
		StringBuffer sb = new StringBuffer();
		int size = invalidRsc.size();
		for (int i = 0; i < size; i++) {
			InvalidResourceInfo info = (InvalidResourceInfo) invalidRsc.elementAt(i);
			if (info.type == 1)
				sb.append(JSvrResource.getMessage("RSC_ERROR4", info.name) + '\n');
			else if (info.type == 2)
				sb.append(JSvrResource.getMessage("RSC_ERROR5", info.name) + '\n');
		}
		return sb.toString();
	}
}
