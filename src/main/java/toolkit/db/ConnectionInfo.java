package toolkit.db;

/**
 * The settings of a JDBC connection of a catalog: where it goes, who logs in, and how names and
 * date/time values are written for it. The name pattern, read-only and isolation settings are
 * codes (see JRCatConnectionInfo).
 */
public class ConnectionInfo {
	private String name, description, url, driver, uid, password;
	private String dateFormat, timeFormat, timestampFormat, extraNameChar, quoteNameChar;
	/**
	 * readOnly starts at 1 while the other codes start at 0. An object never passed to setAccess
	 * keeps readOnly 1.
	 */
	private int qualifiedNamePattern, readOnly = 1, transactionIsolation;

	/**
	 * Formats, name characters and access are set afterwards. Until then the format and
	 * name-character strings are null and the name-pattern and isolation codes are 0.
	 */
	public ConnectionInfo(String name, String description, String url, String driver, String uid, String password) {
		this.name = name;
		this.description = description;
		this.url = url;
		this.driver = driver;
		this.uid = uid;
		this.password = password;
	}

	public String getName() { return name; }
	public String getDescription() { return description; }
	public String getUrl() { return url; }
	public String getDriver() { return driver; }
	public String getUid() { return uid; }
	public String getPassword() { return password; }
	public String getDateFormat() { return dateFormat; }
	public String getTimeFormat() { return timeFormat; }
	public String getTimestampFormat() { return timestampFormat; }
	public String getExtraNameChar() { return extraNameChar; }
	public String getQuoteNameChar() { return quoteNameChar; }
	public int getQualifiedNamePattern() { return qualifiedNamePattern; }
	public int getReadOnly() { return readOnly; }
	public int getTransactionIsolation() { return transactionIsolation; }

	public void setFormats(String dateFormat, String timeFormat, String timestampFormat) {
		this.dateFormat = dateFormat;
		this.timeFormat = timeFormat;
		this.timestampFormat = timestampFormat;
	}

	public void setNameChars(String extraNameChar, String quoteNameChar, int qualifiedNamePattern) {
		this.extraNameChar = extraNameChar;
		this.quoteNameChar = quoteNameChar;
		this.qualifiedNamePattern = qualifiedNamePattern;
	}

	public void setAccess(int readOnly, int transactionIsolation) {
		this.readOnly = readOnly;
		this.transactionIsolation = transactionIsolation;
	}
}
