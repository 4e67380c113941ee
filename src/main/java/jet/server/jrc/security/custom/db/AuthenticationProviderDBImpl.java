/*
 * Users are authenticated and passwords changed against a realm's cached security data from
 * UserDataToolkit and the realm's SecurityDBBasic from SecurityDBEnv. isValidUser checks that the
 * account is enabled and the password not expired, then compares supplied and stored passwords as
 * UTF-8 bytes with MessageDigest.isEqual. isAdminUser gathers role names from the user's roles,
 * their parent roles, and the roles of the user's groups and parent groups, then looks for
 * "administrators". changePassword validates inputs, length rules and operator rights in that
 * order, writes the encoded new password to the user table, and returns null on success or an
 * error key otherwise.
 */
package jet.server.jrc.security.custom.db;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.server.api.custom.security.AuthenticationProvider;
import jet.server.api.custom.security.SecurityListener;
import jet.server.db.security2.UserProfileTable;
import jet.server.db.security2.UserTable;
import jet.server.intf.security.User;
import jet.server.jrc.security.ExCachedSecurityDataImpl;
import jet.server.jrc.security.Realm;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.util.ServerUtil;

public class AuthenticationProviderDBImpl implements AuthenticationProvider {

  /**
   * Each failed check returns false without a reason. Because the disabled and expiry checks come
   * before the password comparison, a disabled or expired account is rejected even with the right
   * password.
   */
  public boolean isValidUser(String realm, String username, String password) {
    if(realm == null || realm.length() == 0)
      return false;
      
  	ExCachedSecurityDataImpl eds = UserDataToolkit.getSecurityCache(realm);
    if(eds == null)
      return false;
    
    if(username == null || username.length() == 0) 
      return false;
      
    User ru = eds.getIntegrityUser(username);
  
    if(ru == null)
      return false;
     
    //check the accout disable
    if(ru.isAccountDisable()){
    	return false;
    }
     
    //Check the password_expiration_date        
    if(isPasswordExpired(ru))
      return false;
                 
    String pw = ru.getPassword();
    // A null supplied password is treated as empty, so it can match only a stored empty string.
    if (password == null)
      password = "";
      
    return passwordsMatch(password, pw);
  }
  
  
  //compares the two passwords in time independent of their contents
  private static boolean passwordsMatch(String supplied, String stored){
    // A missing stored password never matches, not even an empty supplied one.
    if(stored == null)
      return false;
    Charset utf8 = Charset.forName("UTF-8");
    return MessageDigest.isEqual(supplied.getBytes(utf8), stored.getBytes(utf8));
  }
  
  
  //return true if expired.
  private boolean isPasswordExpired(User ru){
    boolean neverExpire = ru.isNeverExpire();  
        
    //auth type 1 never expires
    if(ru.getAuthType()==1){
      return false;
    }
            
    if (neverExpire)
    	return false;
    
    // Read after the never-expire checks, so accounts that never expire need no last-modify time.
    long begin = ru.getLastModifyTime().getTime();
    // Expiry is counted in days from the last-modify time. For example, last modified at day 0
    // with expire 90 gives an expiry instant at day 90, and the password counts as expired only
    // once the current time is strictly after it.
    int expire = ru.getExpireTime();
    
    Calendar cur = new GregorianCalendar();
    cur.setTimeInMillis(System.currentTimeMillis());
    
    Calendar exp = new GregorianCalendar();
    exp.setTimeInMillis(begin);
    exp.add(Calendar.DATE, expire);    
    
    return cur.after(exp);      
  }


  public boolean isAdminUser(String realm, String username) {
    if(realm == null || realm.length() == 0)
      return false;
    
    // This lookup only gates the check; the roles themselves come from the security cache.
    SecurityDBBasic dbb = SecurityDBEnv.getSecurityDBBasic(realm);
    if(dbb == null)
      return false;
      
    if(username == null || username.length() == 0)
      return false;
      
    // For example, a user with role R whose parent is P, and in group G holding role Q, yields R,
    // P, Q in that order.
    Vector roles = collectRoles(realm, username);
    if(roles == null)
      return false;
    // Matching is exact on the plain name, unlike changePassword, which may prefix the name with a
    // part parsed from the operator ID.
    if(roles.contains("administrators")){
      return true;
    }
    
    return false;
  }
  

  /**
   * Returns an empty Vector, never null, when the cache or user is missing. Duplicates are kept,
   * so a role reached by two paths appears twice.
   */
  private Vector collectRoles(String realm, String username){
    Vector ret = new Vector();
    
  	ExCachedSecurityDataImpl eds = UserDataToolkit.getSecurityCache(realm);
  	if(eds == null)
  		return ret;
  	
    BaseUser bu = eds.getUser(username);          
    if(bu == null)
      return ret;
      
    Vector fromRoles = bu.getParentRoleNames();
    for(Enumeration r=fromRoles.elements(); r.hasMoreElements();){
      String rn = (String)r.nextElement();
      ret.add(rn);
      collectParentRoles(realm, rn, ret);
    }
     
    Vector groups = bu.getGroupNames();
    for(int i=0; i<groups.size(); i++){
      String gr = (String)groups.elementAt(i);
      collectGroupRoles(realm, gr, ret);
    }
     
    return ret;
  }
  
  
  /**
   * Adds the group's roles with their parent-role chains, then recurses into each parent group
   * until groups without parents are reached.
   */
  private void collectGroupRoles(String realm, String group, Vector result){
  	ExCachedSecurityDataImpl eds = UserDataToolkit.getSecurityCache(realm);
  	if(eds == null)
  		return;
  		
    BaseGroup bg = eds.getGroup(group);         

    Vector fromRoles = bg.getRoleNames();
    for(Enumeration r=fromRoles.elements(); r.hasMoreElements();){
      String rn = (String)r.nextElement();
    result.add(rn);
      collectParentRoles(realm, rn, result);
    }
    
    Vector parGroups = bg.getParentGroupNames();
    for(int i=0; i<parGroups.size(); i++){
      collectGroupRoles(realm, (String)parGroups.elementAt(i), result);
    }
  }
   
  
  /**
   * Walks up the role hierarchy depth first, adding each parent before that parent's own parents.
   * An unknown role name ends that branch.
   */
  private void collectParentRoles(String realm, String roleName, Vector result){
  	ExCachedSecurityDataImpl eds = UserDataToolkit.getSecurityCache(realm);
  	if(eds == null)
  		return;

    BaseRole br = eds.getRole(roleName);
    if(br == null)
      return;
    
    Vector parentRoles = br.getParentRoleNames();
    for(Enumeration pr=parentRoles.elements(); pr.hasMoreElements();){
      String role = (String)pr.nextElement();
      result.add(role);  
      collectParentRoles(realm, role, result);
    }
  }


  public String changePassword(String realm, String operatorID, String userID, String oldPassword,
                               String newPassword) {
    // Error keys are returned instead of thrown, and the realm, storage, operator and user checks
    // are tested in this order.
    if(realm == null || realm.length() == 0){
      return "SECURITY_M_05001";
    }

    SecurityDBBasic dbb = SecurityDBEnv.getSecurityDBBasic(realm);
    if(dbb == null){
      return "SECURITY_M_05002";
    }
  	ExCachedSecurityDataImpl eds = UserDataToolkit.getSecurityCache(realm);      
    if(eds == null)
      return "SECURITY_M_05002";
    if(operatorID == null || operatorID.length() == 0)  
      return "SECURITY_M_00006";
    if(userID == null || userID.length() == 0)
      return "SECURITY_M_00006";
      
    UserTable userTable = dbb.getUserTable();

    //get the userID's password from db/cache.
    User u = eds.getIntegrityUser(userID);
    // Both the target user and the operator must be found, or SVR_93 is returned.
    if(u == null){
      return "SVR_93";//Can not find the user in DB or cache instance.
    }
    //get the operatorID's password from db/cache.
    User o = eds.getIntegrityUser(operatorID);
    if(o == null){
      return "SVR_93";//Can not find the operator in DB or cache instance.
    }
    
    String pw = u.getPassword();
    String oldPW = o.getPassword();
    if (oldPassword == null)
    	oldPassword = "";
    if (newPassword == null)
    	newPassword = "";
    if (pw == null)
    	pw = "";
    if (oldPW == null)
    	oldPW = "";
    
    String errCode=null;
    //Check if empty passwords are allowed for the user
    boolean changePsFlag=u.isEnableNullPS();
    // When empty passwords are not allowed, an all-whitespace new password gives SVR_27; otherwise
    // one shorter than the user's minimum gives SVR_32. For example, a minimum of 6 and "abc"
    // gives SVR_32. The length test uses the untrimmed string.
    if(!changePsFlag){
      if (newPassword.trim().length()== 0){
        errCode="SVR_27";//new password is null
      } 
      else{
        //error new password be too short
        int needminLength=u.getMinPSLength();
        if(newPassword.length()<needminLength)errCode="SVR_32";
      }
    }
    if(errCode!=null){
      return errCode;
    }      
    //end check   
    UserProfileTable userPTable = dbb.getUserProfileTable();
    boolean isRL_ADMINISTRATOR = false;

    // Administrator rights are looked up only when the operator changes someone else's password,
    // via the profile table's parent roles.
    if (!operatorID.equals(userID)){
      Vector v = userPTable.getParentRolesName(operatorID);
      if (v != null) {
        String adminString = "";
        String[] nameAndID =CSUtil.parsePrincipalDisplayName(operatorID);
        // With no parsed prefix the role name is plain "administrators"; with prefix X it becomes
        // X\administrators.
        if (nameAndID[0] == null) {
          adminString =  "administrators";
        }else {
          adminString = nameAndID[0] + "\\" + "administrators";
        }	    
        if (v.contains(adminString)) {	    
          isRL_ADMINISTRATOR = true;
        }
      }
    }

    // Administrators skip the guest, same-user and old-password checks below.
    if(isRL_ADMINISTRATOR) {
    }
    else {
      // A non-admin guest can never change a password. Other non-admins may change only their own
      // password and must give the current one correctly.
      if (operatorID.equals("guest")) {
        return "SECURITY_ERR_26_GUEST_NO_POWER_CHANGE_PS";
      }				
      if (!operatorID.equals(userID)) {
        return "SECURITY_ERR_27_USER_NO_POWER_CHANGE_PS";
      }
      if (!passwordsMatch(oldPassword, pw)) {
        return "SECURITY_ERR_27_USER_NO_POWER_CHANGE_PS";
      }
    }
    
    String encodePassword = null;
    // An empty new password is stored as the encoded SecurityDBBasic.NULL_PASSWORD rather than as
    // an encoded empty string.
    if ((newPassword != null) && (newPassword.length() != 0)) {
      encodePassword = ServerUtil.encode(newPassword);
    }
    else {
      encodePassword = ServerUtil.encode(SecurityDBBasic.NULL_PASSWORD);
    }

    // Returns null on success; a false result from updatePassword maps to the DB-failed key.
    if (userTable.updatePassword(userID,encodePassword)) {
    return  null;
    }
    else {
      return "SECURITY_ERR_42_USER_CHANGE_PS_DB_FAILED";
    }
  }

	public Iterator getRealmNames() {
		return Realm.getRealmNames();
	}

  /**
   * Holds the last listener passed in; each call replaces the previous one.
   */
  private SecurityListener listener=null;
  /**
   * for add security (user,group,etc) listener
   */
  public void addSecurityListener(SecurityListener listener){

      this.listener = listener;
  } 

  /**
   * find if api is soport to edit
   */
  public boolean isEnableEdit() {
    return true;
  }
}
