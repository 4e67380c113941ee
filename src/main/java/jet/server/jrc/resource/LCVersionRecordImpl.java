/*
 * Version record for an LC resource. The constructor hands the path, version number, creator,
 * create time, modifier and modify message to VersionRecordImpl, and keeps the LC file,
 * description, author, author email and built-in description in its own fields. This class adds no
 * setters, so these fields are fixed once the record is built.
 */
package jet.server.jrc.resource;

import java.util.Date;

import jet.server.api.LCVersionRecord;

public class LCVersionRecordImpl extends VersionRecordImpl implements
		LCVersionRecord {
	private static final long serialVersionUID = 174354228846264365L;
	private String lcFile;
	private String description;
	private String author;
	private String authorEmail;
	private String buildinDescription;

	public LCVersionRecordImpl(String lcPath, String lcFile,
			int versionNumber, String creatorName, Date createTime,
			String modifierName, String modifyMessage, 
			String description,
			String author,
			String authorEmail,
			String buildinDescription) {
		super(lcPath, versionNumber, creatorName, createTime, modifierName,
				modifyMessage);
		this.lcFile = lcFile;
		this.description = description;
		this.author = author;
		this.authorEmail = authorEmail;
		this.buildinDescription = buildinDescription;
	}

	public String getLc() {
		return lcFile;
	}

	/**
	 * The LC file is returned here rather than the lcPath given to the superclass, so the resource
	 * path of a version is the stored file and not the node path.
	 */
	public String getResourcePath() {
		return lcFile;
	}

	public String getDescription() {
		return description;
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


}
