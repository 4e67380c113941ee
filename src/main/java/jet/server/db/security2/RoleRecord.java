/*
 * Holds one role's name, builtin flag, description and integer type; RoleTableImpl fills it from a
 * row or from the values passed to addRecord.
 */
package jet.server.db.security2;

public class RoleRecord
{
    private String name;
    /**
     * Stored in the BIT column that RoleTableImpl names "buildin".
     */
    private boolean builtin;
    private String description;
    /**
     * Stored in the role_type column; rows copied from a version-1 role table get 0.
     */
    private int type;

    public RoleRecord()
    {
    }

    public RoleRecord(String name,boolean builtin,String description,int type)
    {
        this.name=name;
        this.builtin=builtin;
        this.description=description;
        this.type=type;
    }

    public boolean isBuiltin()
    {
        return builtin;
    }

    public String getName()
    {
        return name;
    }

    public void setBuiltin(boolean builtin)
    {
        this.builtin = builtin;
    }

    public void setName(String name)
    {
        this.name = name;
    }

      /**
     * 
     * @return String the description of this role.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Set the description for this role.
     *
     * @param description java.lang.String. The new description for this role.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }
}
