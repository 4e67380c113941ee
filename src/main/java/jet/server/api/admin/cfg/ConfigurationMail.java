package jet.server.api.admin.cfg;

import java.util.Vector;

public interface ConfigurationMail {
	
	/**
	 * Key strings for the mail settings. The last three use a Tag_ prefix and mixed case, unlike
	 * the dotted lower-case keys.
	 */
	public final static String TAG_SMTP_SERVER = "smtp.server";
	public final static String TAG_SMTP_PORT  = "smtp.server.port";
	public final static String TAG_AUTHENTICATION = "smtp.authentication";
	public final static String TAG_AUTHENTICATION_USER = "smtp.user";
	public final static String TAG_AUTHENTICATION_PASSWORD = "smtp.password";
	public final static String TAG_MAIL_ENCODING = "mail.encoding";
	public final static String TAG_SSL = "smtp.SSL";
	public final static String TAG_MAILBOX = "mailbox";
	public final static String TAG_DEFAULT_FORMAT = "default.format";
	public final static String TAG_COMPRESS = "compress.mail";
	/**
	 * Maximum mail size is in megabytes, per the note on this line.
	 */
	public final static String TAG_MAXMAILSIZE = "Tag_MaxMailSize";//the units is M
	public final static String TAG_MAXMAILPage = "Tag_MaxMailPage";
	/**
	 * Holds SPLIT_BY_SIZE (0) or SPLIT_BY_PAGE (1), the values passed to setSplitBy.
	 */
	public final static String TAG_SPLITBY = "Tag_SplitBy";
	// The method to split the email
	/** send all pages until exceeds the max size of email */
	public final static int SPLIT_BY_SIZE = 0;
	/** send a limited number of pages each mail */
	public final static int SPLIT_BY_PAGE = 1;

	/** 
	 * set the mail server
	 */
	public void setMailServer(String server);
	
	/**
	 * get the mail server
	 */
	public String getMailServer();
	
	/** set the mail port */
	public void setMailPort(int port);
	
	/** get the mail port */
	public int getMailPort();
	
	public void setMailBox(String box);
	
	public String getMailBox();
	
	/**
	 * The setter is setMailFormat but the getter is getDefaultMailFormat; getMailFormats returns a
	 * Vector of formats.
	 */
	public void setMailFormat(int format);
	
	public int getDefaultMailFormat();
	
	public Vector getMailFormats();
	
	/** set whether to compress the mail */
	public void setEnableCompress(boolean compress);
	
	/** get whether to compress the mail */
	public boolean getEnableCompress();
	
	/**
	 * Per the split constants, the size limit goes with SPLIT_BY_SIZE and the page limit with
	 * SPLIT_BY_PAGE.
	 */
	public void setMaxMailSize(int mailSize);
	
	public int getMaxMailSize();
	
	public void setMaxMailPage(int page);
	
	public int getMaxMailPage();
	
	public void setSplitBy(int method);
	
	public int getSplitBy();
	
	public void setAuthentication(boolean authn);
	
	public boolean getAuthentication();
	
	/**
	 * set whether archived server will send mail as SSL
	 */
	public void setSSL(boolean ssl);
	
	/**
	 *return boolean, archived server will send mail as SSL
	 */
	public boolean getSSL();
	
	/**
	 * get the mail encoding
	 */
	public String getEncoding();
	
	/**
	 * set the mail encoding
	 */
	public void setEncoding(String encoding);
	
	
	/**
	 * User and password go with the flag from getAuthentication.
	 */
	public String getAuthenticationUser();

	public void setAuthenticationUser(String user);
	
	/**
	 * get the authentication password
	 */
	public String getAuthenticationPassword();
	
	/**
	 * set the authentication password
	 */
	public void setAuthenticationPassword(String password);	
}
