/*
 * Holds an organization's name, description, user limit and user-name list in memory; the list
 * starts empty and changes through addUser, removeUser or the live Vector returned by getUsers.
 */
package jet.server.jrc.security.admin;

import java.io.Serializable;
import java.util.Vector;

import jet.server.api.admin.security.JOrganization;

public class JOrganizationImpl implements JOrganization, Serializable {
	private static final long serialVersionUID = 4046931760263234050L;
	private String name;
	private String desc;
	private int maxUserNumber;
	Vector users;
	
	public JOrganizationImpl(String name, String desc, int maxUserNumber){
		this.name = name;
		this.desc = desc;
		this.maxUserNumber = maxUserNumber;
		this.users = new Vector();
	}
	
	public String getName() {
		return name;
	}

	public String getDescription() {
		return desc;
	}

	public int getMaxUserNumber() {
		return maxUserNumber;
	}
	
	public void setDescription(String desc){
		this.desc = desc;
	}
	
	public void setMaxUserNumber(int maxUserNumber){
		this.maxUserNumber = maxUserNumber;
	}
	
	/**
	 * Skips names already present, so each name is held once; the user limit is not checked here.
	 */
	public void addUser(String username){
		if(!users.contains(username))
			users.add(username);
	}
	
	public void removeUser(String username){
		users.remove(username);
	}
	
	/**
	 * Reports the stored count, the same size toString shows.
	 */
	public int getUserAmount(){
		return users.size();
	}
	
	public Vector getUsers(){
		return users;
	}

	/**
	 * With name sales, three users and a limit of 10 this gives JOrganization[sales(3/10)].
	 */
	public String toString(){
		return "JOrganization["+name+"("+users.size()+"/"+maxUserNumber+")]";
	}
}
