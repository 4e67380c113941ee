/*
 * RMI remote interface that lists, reads, creates, deletes and updates custom fields by name.
 * Management failures are raised as CustomFieldManageException.
 */
package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;

import jet.server.api.admin.cfg.custom.CustomField;
import jet.server.api.admin.cfg.custom.CustomFieldManageException;

public interface RemoteCustomFieldManager extends Remote{

      public static final String REMOTE_NAME = "CustomFieldManager";

      public Vector getAllFields()throws RemoteException;

      public CustomField getField(String name)throws RemoteException;

      /**
       * The enableAll flag is given when the field is created.
       */
      public void createField(String name, String label, boolean enableAll)throws RemoteException, CustomFieldManageException;

      public void deleteField(String name)throws RemoteException, CustomFieldManageException;

      /**
       * Bulk form of deleteField, taking an untyped List of names.
       */
      public void deleteFields(List names)throws RemoteException, CustomFieldManageException;

      /**
       * Takes the field name, its label, a changeLabel string and a changeAuth flag.
       */
      public void updateField(String name, String label, String changeLabel, boolean changeAuth)throws RemoteException, CustomFieldManageException;
}
