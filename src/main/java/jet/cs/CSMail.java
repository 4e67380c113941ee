package jet.cs;

import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.Vector;

/**
 * A mail a task sends: recipients, subject, text, the sender's account, and files to attach. In
 * task properties each mail is one "jrs.jrmail<n>" entry holding its "jrs.mail..." keys as a query;
 * a list of notification mails is kept as those queries each ended by "jrs.mail.end".
 */
public class CSMail implements java.io.Serializable
{
	public static final String MAIL_KEY = "jrs.jrmail";
	private static final String END = "jrs.mail.end";

	public String to;
	public String from;
	public String cc;
	public String bcc;
	public String subject;
	public String comments;
	public String user;
	public String pwd;
	public boolean compress;
	public Vector attachedFiles;

	public CSMail(String to, String cc, String bcc, String subject, String comments, boolean compress)
	{
		this.to = to;
		this.cc = cc;
		this.bcc = bcc;
		this.subject = subject;
		this.comments = comments;
		this.compress = compress;
	}

	/**
	 * A compress flag that is missing, or not "true"/"false", reads as false.
	 */
	public CSMail(Properties p)
	{
		this(p.getProperty("jrs.mailto"), p.getProperty("jrs.mailcc"), p.getProperty("jrs.mailbcc"), p
				.getProperty("jrs.mailsubject"), p.getProperty("jrs.mailcomments"), CSUtil.getBoolean(p
				.getProperty("jrs.mailcompress"), false));
		from = p.getProperty("jrs.mailfrom");
		user = p.getProperty("jrs.mail_smpt_accountname");
		pwd = p.getProperty("jrs.mail_smtp_password");
	}

	public Properties toProperties(Properties p)
	{
		// Null fields are left out, so reading the result back gives null for them again. Compress
		// is always written.
		if (p == null)
			p = new Properties();
		put(p, "jrs.mailto", to);
		put(p, "jrs.mailcc", cc);
		put(p, "jrs.mailbcc", bcc);
		put(p, "jrs.mailsubject", subject);
		put(p, "jrs.mailcomments", comments);
		put(p, "jrs.mailfrom", from);
		put(p, "jrs.mail_smpt_accountname", user);
		put(p, "jrs.mail_smtp_password", pwd);
		p.put("jrs.mailcompress", String.valueOf(compress));
		return p;
	}

	private static void put(Properties p, String key, String value)
	{
		if (value != null)
			p.put(key, value);
	}

	/**
	 * @return the mails of the "jrs.jrmail<n>" entries, in the order of n
	 */
	public static Vector getMails(Map props)
	{
		TreeMap<Integer, JRMail> sorted = new TreeMap<Integer, JRMail>();
		for (Object k : props.keySet()) {
			String key = String.valueOf(k);
			if (key.startsWith(MAIL_KEY)) {
				// "jrs.jrmail3" gives 3. "jrs.jrmail" or "jrs.jrmailx" gives -1 and is skipped.
				// Equal numbers keep the last one seen.
				int n = CSUtil.parseInt(key.substring(MAIL_KEY.length()), -1);
				if (n >= 0)
					sorted.put(n, new JRMail(CSUtil.parseQuery(String.valueOf(props.get(k)))));
			}
		}
		return new Vector(sorted.values());
	}

	/**
	 * Puts the mails into p as "jrs.jrmail<n>" entries.
	 */
	public static Properties toProperties(Vector mails, Properties p)
	{
		if (p == null)
			p = new Properties();
		// Old entries go first, so a shorter list leaves no stale "jrs.jrmail<n>" behind.
		for (Enumeration e = p.propertyNames(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (key.startsWith(MAIL_KEY))
				p.remove(key);
		}
		// Numbering starts at 0 in list order. A null list just clears.
		for (int i = 0; mails != null && i < mails.size(); i++)
			p.put(MAIL_KEY + i, CSUtil.makeNoHeadQuery(((CSMail) mails.elementAt(i)).toProperties(null)));
		return p;
	}

	/**
	 * @return the mails of the list that have an address, or null when none has
	 */
	public static Vector parseMails(String raw)
	{
		if (raw == null)
			return null;
		Vector v = new Vector();
		int i;
		// Text after the last "jrs.mail.end" is dropped.
		while ((i = raw.indexOf(END)) >= 0) {
			CSMail m = new CSMail(CSUtil.parseQuery(raw.substring(0, i)));
			// A mail is kept only if '@' comes after the address's first character.
			if (m.to != null && m.to.indexOf('@') > 0)
				v.addElement(m);
			raw = raw.substring(i + END.length());
		}
		return v.size() == 0 ? null : v;
	}

	public static String toRawString(Vector mails)
	{
		StringBuffer sb = new StringBuffer();
		// The list must not be null. Each mail ends with "jrs.mail.end", which parseMails splits
		// on.
		for (int i = 0; i < mails.size(); i++)
			sb.append(CSUtil.makeNoHeadQuery(((CSMail) mails.elementAt(i)).toProperties(null))).append(END);
		return sb.toString();
	}
}
