/*
 * Remote store of dynamic security entries grouped by a security type string. Entries are reached
 * either by security type, principal type and name, or by an int id; the id-based methods take a
 * password and the name-based ones do not. Every method can throw RptServerException.
 */
package jet.server.api.rmi.admin;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

import jet.server.api.RptServerException;
import jet.server.api.admin.security.DynamicSecurity;

public interface RemoteDynamicSecurityManager extends Remote {

    List<DynamicSecurity> getDynamicSecurities(String securityType) throws RptServerException, RemoteException;

    List<DynamicSecurity> getDynamicSecurities(String securityType, String userName) throws RptServerException, RemoteException;

    DynamicSecurity getDynamicSecurity(String securityType, String principalType, String name) throws RptServerException, RemoteException;

    DynamicSecurity getDynamicSecurity(int id, String password) throws RptServerException, RemoteException;

    int addDynamicSecurity(DynamicSecurity security, String securityType) throws RptServerException, RemoteException;

    int addDynamicSecurity(DynamicSecurity security, String securityType, boolean isUpdate) throws RptServerException, RemoteException;

    /**
     * Takes an op string and an open List<Object> of extra arguments besides the entry and the
     * password.
     */
    int updateDynamicSecurity(String securityType, String op, DynamicSecurity security, String password, List<Object> args) throws RptServerException, RemoteException;

    /**
     * The boolean comes before the name here, unlike get and delete, which end with the name.
     */
    int setDynamicSecurityDefault(String securityType, String principalType, boolean value, String name) throws RptServerException, RemoteException;

    int setDynamicSecurityDefault(int id, boolean value, String password) throws RptServerException, RemoteException;

    int deleteDynamicSecurity(String securityType, String principalType, String name) throws RptServerException, RemoteException;

    int deleteDynamicSecuritys(int[] ids, String password) throws RptServerException, RemoteException;

}
