/*
 * Adds nothing to Combobox; it only passes the user id and password to its constructor.
 */
package jet.server.ui;

public class SimpleCombobox extends Combobox
{
	public SimpleCombobox(String userId, String password)
	{
		super(userId, password);
	}	
}
