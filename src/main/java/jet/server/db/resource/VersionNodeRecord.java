/*
 * Holds one version node: a NodeRecord with node type 3 that refers to its resource by id and
 * carries a version number, an expiration time in milliseconds and author details. The public
 * constructor delegates to a private one that sets the node part and resolves the expiration, then
 * adds author, email and description.
 */
package jet.server.db.resource;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class VersionNodeRecord extends NodeRecord {
	private static final long serialVersionUID = -7811482091785348915L;
    /**
     * Package-visible column positions for the version node columns, from the id at 0 to the
     * built-in description at 6.
     */
    static final int ID_COL = 0, RESOURCE_ID_COL = 1, VERSION_NUMBER_COL = 2,
				EXPIRATION_TIME_COL = 3, AUTHOR_COL = 4, AUTHOR_EMAIL_COL=5, BUILDIN_DESC_COL=6;
	protected int resourceID;
	protected int versionNumber;
	protected long expirationTime;
	protected String author;
	protected String authorEmail;
	protected String buildinDescription;
	
	/**
	 * Leaves expirationTime at 0 and every other version field at its default; only the other
	 * constructors replace a non-positive expiration.
	 */
	public VersionNodeRecord() {
		super((byte) 3);
	}
	public VersionNodeRecord(int nodeId, String name, String desc, String createdBy,
			Date createdDate, int parentId, int siblingNo, String label,
			int resourceID, int versionNumber, long expirationTime,String author, String email, String description) {
		this(nodeId, name, desc, createdBy, createdDate, parentId,
				siblingNo, label, resourceID, versionNumber, expirationTime);
		this.author = author;
		this.authorEmail = email;
		this.buildinDescription = description;
	}

	private VersionNodeRecord(int nodeId, String name, String desc, String createdBy,
			Date createdDate, int parentId, int siblingNo, String label,
			int resourceID, int versionNumber, long expirationTime) {
		// Version nodes always get false, null, false and -1 for the last four NodeRecord
		// arguments, whereas resource records take these from their callers.
		super(nodeId, name, desc, createdBy, createdDate, parentId, (byte) 3, siblingNo,
				label, false, null, false, -1);
		this.resourceID = resourceID;
		this.versionNumber = versionNumber;
		// Zero or negative counts as no expiration. The replacement comes from the current clock,
		// so a record built with -1 expires 100 years after its construction, and two records
		// built a second apart get different times.
		if(expirationTime<=0){
			// No expiration given: keep the version for 100 years
			GregorianCalendar gc = new GregorianCalendar();
			gc.add(Calendar.YEAR, 100);
			this.expirationTime = gc.getTime().getTime();
		}else{
			this.expirationTime = expirationTime;
		}
	}

	public int getVersionNumber() {
		return versionNumber;
	}

	public int getResourceID() {
		return resourceID;
	}

	public void setVersionNumber(int versionNumber) {
		this.versionNumber = versionNumber;
	}
	
	@Override
	public String toString(){
		StringBuffer buf = new StringBuffer();
		buf.append('[').append(super.represent()).append(", ");
		buf.append("resouceID=").append(resourceID).append(", ");
		buf.append("versionNumber=").append(versionNumber).append(", ");
		buf.append("expirationTime=").append(expirationTime).append(']');
		return buf.toString();
	}

	public long getExpirationTime() {
		return expirationTime;
	}
	
	public String getAuthor(){
		return author;
	}
	
	public String getAuthorEmail(){
		return authorEmail;
	}
	
	public String getBuildinDescription(){
		return buildinDescription;
	}
}
