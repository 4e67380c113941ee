package jet.server.db.security;

/**
 * Plain holder for a role: its name, the name of its parent role, a builtin flag, and a
 * description.
 */
public class RoleRecord {
    /** the name of role */
    private String name;

    /** the name of parent role */
    private String parentRole;

    /** indicated this role built in */
    private boolean builtin;

    /** the role description */
    private String description;

    /**
     * default construction
     */
    public RoleRecord() {
    }

    /**
     * new role info record
     *
     * @param name role name
     * @param parentRoleRole parent role name
     * @param builtin boolean value for builtin
     * @param description
     */
    public RoleRecord(String name, String parentRoleRole, boolean builtin, String description) {
        this.name = name;
        // The parent is kept only as a name, not as a link to a record, so the role hierarchy is
        // resolved through the table.
        this.parentRole = parentRoleRole;
        this.builtin = builtin;
        this.description = description;
    }

    /**
     * whether known a role built in
     *
     * @return builtin is true or false
     */
    public boolean isBuiltin () {
        return this.builtin;
    }

    /**
     * Methode getName
     * returns the role name
     *
     * @return name
     */
    public String getName () {
        return this.name;
    }

    /**
     * returns the name of the parent role
     *
     * @return parent role name
     */
    public String getParentRole () {
        return this.parentRole;
    }

    /**
     * set builtin
     *
     * @param builtin is true or false
     */
    public void setBuiltin (boolean builtin) {
        // The builtin flag is only stored here; this class does not prevent a builtin role from
        // being changed.
        this.builtin = builtin;
    }

    /**
     * set this Role's name
     *
     * @param name the Role name
     */
    public void setName (String name) {
        this.name = name;
    }

    /**
     * set parentRole name
     *
     * @param parentRole parent role name
     */

    public void setParentRole (String parentRole) {
        this.parentRole = parentRole;
    }

    /**
     * return description
     *
     * @return descption
     */
    public String getDescription() {
        return description;
    }

    /**
     * set the description
     *
     * @param description more explanation for this role
     */
    public void setDescription(String description) {
        this.description = description;
    }
}
