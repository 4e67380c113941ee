/*
 * A Combobox carrying two separate flags, dateTime and time, that callers set and read; nothing
 * shown here uses them.
 */
package jet.server.ui;

public class DateCombobox extends Combobox
{

	private boolean dateTime;
	private boolean time;
	public DateCombobox(String name, String value)
	{
		super(name, value);
	}

	public boolean isDateTime()
	{
		return dateTime;
	}

	public void setDateTime(boolean dateTime)
	{
		this.dateTime = dateTime;
	}

	
	public boolean isTime()
	{
		return time;
	}

	public void setTime(boolean time)
	{
		this.time = time;
	}
}
