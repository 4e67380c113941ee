/*
 * Holds one ACL row: its numeric ID, name, creator and creation time. getID and getRecordID both
 * return the same field. The constructor stores the given Date as passed, while setCreateTime
 * takes epoch milliseconds and wraps them in a new Date.
 */
package jet.server.db.security2;

import java.util.Date;

public class AclRecord {

	private int recordID;
	private String name;
	private String creatorName;
	private Date createTime;
	
	public AclRecord(){
	}
	public AclRecord(int recordID, String name, String creatorName, Date createTime){
		this.recordID = recordID;
		this.name = name;
		this.creatorName = creatorName;
		this.createTime = createTime;		
	}
	
	public Date getCreateTime() {
		return createTime;
	}
	public String getCreatorName() {
		return creatorName;
	}
	public String getName() {
		return name;
	}
	public int getID() {
		return recordID;
	}
	public void setCreateTime(long createTime) {
		this.createTime = new Date(createTime);
	}
	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getRecordID() {
		return recordID;
	}
	public void setRecordID(int recordID) {
		this.recordID = recordID;
	}

}
