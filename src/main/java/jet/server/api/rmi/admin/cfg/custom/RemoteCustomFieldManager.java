/*
 * Remote management of custom fields: list them all, fetch one by name, and create, update or
 * delete by name. Each changing call can fail with CustomFieldManageException as well as
 * RemoteException. Because CustomField is returned over Java RMI, it must be Serializable or
 * Remote.
 */
package jet.server.api.rmi.admin.cfg.custom;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;

import jet.server.api.admin.cfg.custom.CustomField;
import jet.server.api.admin.cfg.custom.CustomFieldManageException;

public interface RemoteCustomFieldManager extends Remote {

    public abstract Vector getAllFields() throws RemoteException;

    public abstract CustomField getField(String name) throws RemoteException;

    public abstract void createField(String name, String description, boolean isGlobal) throws RemoteException, CustomFieldManageException;

    public abstract void deleteField(String name) throws RemoteException, CustomFieldManageException;

    public abstract void deleteFields(List names) throws RemoteException, CustomFieldManageException;

    /**
     * The field is found by its current name, and its name, description and global flag are all
     * replaced in one call.
     */
    public abstract void updateField(String name, String newName, String newDescription, boolean newGlobalValue) throws RemoteException, CustomFieldManageException;
}
