/*
 * Carries the descriptive fields of an LC resource (file, author, author email and built-in
 * description) on top of ResourceInfoImpl. The constructor sets resource type 4, the value
 * PathInfoImpl.isLC tests for. getRealPath returns the same stored file path as getLc, so callers
 * asking for the real path get the LC file.
 */
package jet.server.jrc.resource;

import jet.server.intf.resource.LCInfo;

public class LCInfoImpl extends ResourceInfoImpl implements LCInfo {
	protected String lcFile = null;
	protected String author = null;
	protected String authorEmail = null;
	protected String buildinDescription = null;

	public LCInfoImpl() {
		setResourceType(4);
	}

	public String getLc() {
		return lcFile;
	}
	
	public String getRealPath() {
		return lcFile;
	}

	public void setLc(String lcFile) {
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
}
