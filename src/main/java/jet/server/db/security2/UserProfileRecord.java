/*
 * Holds one user-to-role link as two strings, a user name and the name of a role it belongs to,
 * settable through either constructor or the setters.
 */
package jet.server.db.security2;

public class UserProfileRecord 
{
    private String userName;
    private String roleName;
    
    
    public UserProfileRecord()
    {
    }
    
      public UserProfileRecord(String userName, String roleName)
    {
        this.userName = userName;
        this.roleName = roleName;
    }
    
    public String getRoleName() {
        return roleName;
   }

    
    public String getUserName() {
        return userName;
   }
    
   public void setRoleName(String roleName)
    {
        this.roleName = roleName;
    }
    
    public void setUserName(String userName) {
        this.userName = userName;
   }

}
