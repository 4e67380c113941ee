package jet.server.api.rmi.ibus;

import com.mirevo.ibus.InfoLifeCycleType;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

/**
 * The information container to manage these repository objects like variable,
 * report, code table related object.
 * 
 * Each repository object with a unique string id to identify. You can put or
 * get its relative object with its id.
 * 
 */
public interface RemoteInformationContainer extends Remote {

	/**
	 * Put object into repository.
	 * 
	 * @param id
	 *            the object id
	 * @param object
	 *            the repository object
	 * @param type
	 *            the lifecycle of information.
	 * @throws RemoteException
	 */
	void putInfo(String id, Serializable object, InfoLifeCycleType type, Object... values) throws RemoteException;

	/**
	 * Get object from repository by its id.
	 * 
	 * @param id
	 *            object id
	 * @return object instance identified by id.
	 * @throws RemoteException
	 */
	Serializable getInfo(String id) throws RemoteException;

	/**
	 * Remove the object from repository by its id.
	 * 
	 * @param id
	 *            object id
	 * @return True if removes successful, otherwise false.
	 * @throws RemoteException
	 */
	boolean removeInfo(String id) throws RemoteException;

	/**
	 * Returns every stored object of this container as one list, unlike getInfo, which needs an
	 * id.
	 */
	List<Serializable> getAllInfo() throws RemoteException;


}
