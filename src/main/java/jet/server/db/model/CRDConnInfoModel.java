/*
 * Holds an id plus two string maps of user names and passwords, filled one entry at a time through
 * addUserName and addPassword.
 */
package jet.server.db.model;

import java.util.HashMap;

public class CRDConnInfoModel {
	private int id;
	/**
	 * Both maps start empty, so the add methods work without a prior setter call; a setter swaps
	 * in the caller's map, and later adds then go into that map.
	 */
	private HashMap userNames = new HashMap();
	private HashMap passwords = new HashMap();
	
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public HashMap getUserNames() {
		return userNames;
	}
	
	public void setUserNames(HashMap userNames) {
		this.userNames = userNames;
	}
	
	public void addUserName(String key, String value) {
		userNames.put(key, value);
	}
	
	public HashMap getPasswords() {
		return passwords;
	}
	
	public void setPasswords(HashMap passwords) {
		this.passwords = passwords;
	}
	
	public void addPassword(String key, String value) {
		passwords.put(key, value);
	}
	
	
}
