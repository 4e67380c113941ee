package jet.server.api.ria;

import java.io.Serializable;

/**
 * 
 * Base class for any action trigger from external of an interactive report.
 * 
 * 
 */
public abstract class ActionEvent implements Serializable
{

	/**
	 * Package-private, so only classes in jet.server.api.ria can extend this class.
	 */
	ActionEvent( )
	{

	}

}
