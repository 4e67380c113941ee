package jet.server.jrc.security.custom.comp;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.user.UserProvider;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UserExistsException;

/**
 * Read-only user provider: it lists and looks up users through the shared authenticator, and the
 * edit methods do nothing.
 */
public class UserProviderCompImpl implements UserProvider {

  /**
   * get all user's name in 'realm'
   */
  public Iterator getAllUsers(String realm) throws JRCustomerException {
    Iterator it = null;
    ArrayList users = null;
    // A null enumeration from the authenticator throws NullPointerException on the loop below.
    Enumeration userNames = AuthenticationProviderCompImpl.authenticator.getUserNames(realm);
    users= new ArrayList();
    while ( userNames.hasMoreElements() ){
      users.add(userNames.nextElement());//get the user's name
    }  
    
    // The list is copied out first, so the returned iterator does not depend on the enumeration
    // that produced it.
    it= users.iterator();//get the iterator of the list
    return it;
  }


  /**
   * get all user name's properties,
   */
  public Properties getUserProperties(String realm, String userName) throws NoSuchUserException, JRCustomerException {
    Properties attrs = null;
    
    //Check if the user exists first
    Enumeration userNames = AuthenticationProviderCompImpl.authenticator.getUserNames(realm);
    while ( userNames.hasMoreElements() ){
      // The name is compared exactly, so case differences count as a different user.
      if(userNames.nextElement().equals(userName)){
        attrs = new Properties();
        attrs.put("user_name",userName);//only the user's name is supported
        return attrs;
      }
    }    
    // Reached when the realm has no name equal to userName, including when it has no users at all.
    throw new NoSuchUserException(630003, new String[]{userName}, null);
  }

  /**
   * ADD A NEW USER
   */
  public void addUser(String realm, Properties up) throws UserExistsException, JRCustomerException {
    // Does nothing and throws nothing, so callers get no sign that the user was not added.
    return ;
  }


  /**
   *TO CHANGE THE EXISTING USER'S NAME OR PASSWORD
   */
  public void setUser(String realm, Properties up) throws NoSuchUserException,JRCustomerException {
    return ;
  }

  /**
   *TO remove theUser
   */
  public void removeUser(String realm, String userName) throws NoSuchUserException,JRCustomerException {
    return ;
  }
    
  /**
   * find if api is soport to edit
   */
  public boolean isEnableEdit() {
    // Tells callers that the add, set and remove methods make no changes.
    return false;
  }
}
