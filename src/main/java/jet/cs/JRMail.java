package jet.cs;

import java.util.Properties;

/**
 * A mail that carries the report's result: besides the mail fields it keeps every "jrs.mail..."
 * setting of the export it was given.
 */
public class JRMail extends CSMail
{
	private final Properties props;

	public JRMail(Properties p)
	{
		super(p);
		// The copy keeps later changes to p from reaching this mail.
		props = (Properties) p.clone();
	}

	public Properties toProperties(Properties p)
	{
		if (p == null)
			p = new Properties();
		// Stored settings go in first, so the current mail fields written next override them.
		p.putAll(props);
		return super.toProperties(p);
	}
}
