/*
 * Carries one version row with its file path and three descriptive strings on top of the fields it
 * inherits. The full constructor writes the inherited protected fields directly. The table class
 * in this document fills instances only through setters and never sets the author, email or
 * description, so those stay null on the records it returns.
 */
package jet.server.db.version;

import java.io.Serializable;

public class LCVersionRecord extends AbstractVersionRecord implements
		Serializable {
	private static final long serialVersionUID = 6250443844444635287L;
	/**
	 * Holds the file path as read back from the path column, which the table writes in the form
	 * produced by ruleExternalDataPath.
	 */
	private String lcFile;
	protected String author;
	protected String authorEmail;
	protected String buildinDescription;

	public LCVersionRecord() {
		super();
	}

	public LCVersionRecord(int verId, String verName, int recId,
			String creator, long crtTime, String modifier, long modTime,
			String lcFile, String author, String authorEmail,
			String buildinDescription, long diskSize) {
		super();
		this.verId = verId;
		this.verName = verName;
		this.recId = recId;
		this.creator = creator;
		this.crtTime = crtTime;
		this.modifier = modifier;
		this.modTime = modTime;
		this.lcFile = lcFile;
		this.author = author;
		this.authorEmail = authorEmail;
		this.buildinDescription = buildinDescription;
		this.diskSize = diskSize;
	}

	public String getLcFile() {
		return lcFile;
	}

	public void setLcFile(String lcFile) {
		this.lcFile = lcFile;
	}

	public String getAuthor() {
		return author;
	}

	public String getAuthorEmail() {
		return authorEmail;
	}

	public String getBuildinDescription() {
		return buildinDescription;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setAuthorEmail(String authorEmail) {
		this.authorEmail = authorEmail;
	}

	public void setBuildinDescription(String buildinDescription) {
		this.buildinDescription = buildinDescription;
	}

	/**
	 * Extends the inherited text with the four fields of this class, each prefixed by a comma, so
	 * the output reads as one comma-separated list.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append(", lcFile=").append(lcFile);
		sb.append(", author=").append(author);
		sb.append(", authorEmail=").append(authorEmail);
		sb.append(", buildinDescription=").append(buildinDescription);
		return sb.toString();
	}
}
