package jet.server.db.security2;

/**
 * Plain holder for one row of the group table. The no-argument constructor leaves name and
 * description null, builtin false and type 0. readRecord fills it through the setters.
 */
public class GroupRecord {
	//组名
	private String name;
	//是否内置
	private boolean builtin;
	//组的描述信息
	private String description;
	//组的种类
	private int type;
	
	
	public GroupRecord() {
		super();
	}
	
	public GroupRecord(String name,boolean builtin,String description,int type) {
		this.name = name;
		this.builtin = builtin;
		this.description = description;
		this.type = type;
	}
	
	/**
	 * @return Returns the builtin.
	 */
	public boolean isBuiltin() {
		return builtin;
	}
	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param builtin The builtin to set.
	 */
	public void setBuiltin(boolean builtin) {
		this.builtin = builtin;
	}
	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * @return Returns the description.
	 */
	public String getDescription() {
		return description;
	}
	/**
	 * @param description The description to set.
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * @return the group type
	 */
	public int getType(){
		return type;
	}
	
	/**
	 * @param type the group type
	 */
	public void setType(int type){
		this.type=type;
	}
}
