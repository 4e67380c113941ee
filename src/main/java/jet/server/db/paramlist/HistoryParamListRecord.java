/*
 * Holds one history row in memory: an int id, the realm and user it belongs to, and a byte array
 * payload. The no-argument constructor leaves every field at its default so the row can be filled
 * through setters.
 */
package jet.server.db.paramlist;

public class HistoryParamListRecord {

	private int id;
	private String realm;
	private String user;
	private byte[] file;
	
	public HistoryParamListRecord() {
		
	}
	
	public HistoryParamListRecord(int id, 
								  String realm,
								  String user,
								  byte[] file) {
		this.id = id;
		this.realm = realm;
		this.user = user;
		this.file = file;
	}
	
	/**
	 * Returns the stored array itself, not a copy.
	 */
	public byte[] getFile() {
		return file;
	}

	
	public int getId() {
		return id;
	}

	
	public String getUser() {
		return user;
	}

	
	public void setFile(byte[] file) {
		this.file = file;
	}

	
	public void setId(int id) {
		this.id = id;
	}

	
	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * @return the realm
	 */
	public String getRealm() {
		return realm;
	}

	/**
	 * @param realm the realm to set
	 */
	public void setRealm(String realm) {
		this.realm = realm;
	}
}
