package jet.server.resource;

import java.io.Serializable;

/**
 * A resource that could not be loaded: its name and the kind of fault.
 */
public class InvalidResourceInfo implements Serializable {
	String name;
	/**
	 * Both fields are package-private and set only by the constructor.
	 */
	short type;

	InvalidResourceInfo(String name, short type) {
		this.name = name;
		this.type = type;
	}
}
