/*
 * Holds one organization's name, description and user count in a mutable bean, filled either
 * through the three-argument constructor or through the setters after the no-argument constructor.
 */
package jet.server.db.security2;

public class OrganizationRecord {
	//机构名字
	private String name;
	//机构描述信息
	private String description;
	//机构下的用户量
	private int userAmount;

	
	public OrganizationRecord() {
	}
	
	public OrganizationRecord(String name, String description, int userAmount) {
		super();
		this.name = name;
		this.description = description;
		this.userAmount = userAmount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getUserAmount() {
		return userAmount;
	}

	public void setUserAmount(int userAmount) {
		this.userAmount = userAmount;
	}

}
