/*
 * Publishes the local service manager's services to RMI clients. listServices asks the wrapped
 * ServiceManager for the services of a type, optionally within an organization, and wraps each one
 * in a RemoteManagedService. The service itself supplies the wrapper's class name through a
 * getRemoteClass() method. The wrapper is created reflectively and then given the local service,
 * and a service with no usable remote class name makes the whole call fail with RemoteException.
 */
package jet.server.jrserver.rmi.service;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;
import jet.server.service.ManagedService;
import jet.server.service.ServiceManager;
import jet.server.service.annotation.RemoteClass;
import jet.server.service.rmi.RemoteManagedService;
import jet.server.service.rmi.RemoteServiceManager;

public class JRRemoteServiceManager extends UnicastRemoteObject implements RemoteServiceManager {

    private static final long serialVersionUID = 6319017100963901146L;

    /**
     * Set once in the constructor, and every listing is delegated to it.
     */
    private ServiceManager manager = null;

    public JRRemoteServiceManager(ServiceManager manager)
                                                                                    throws RemoteException {
        super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));        
        this.manager = manager;
    }
    
    public List listServices(String type) throws RemoteException{
        return listServices(null, type);
    }

    public List listServices(String org, String type) throws RemoteException{
        ServiceLogger.logDebug("JRRemoteServiceManager: listServices(" + org + ", " + type + ")......", 6);
        List services = manager.listServices(org, type);

        List remoteServices = new ArrayList();

        // The manager may return null when nothing is registered for the key; the remote caller
        // then receives an empty list instead of null.
        if (services != null) {
            for (Iterator iter = services.iterator(); iter.hasNext();) {
                ManagedService service = (ManagedService) iter
                    .next();
                RemoteManagedService remoteService = null;

                String remoteClass = getRemoteClassName(service);
                ServiceLogger.logDebug("JRRemoteServiceManager: getRemoteClassName remoteClass = " 
                		+ remoteClass, 6);
                
                // A null name sends the service to the ManagedService overload, which always
                // throws, so one unsupported service aborts the listing of all of them.
                if (remoteClass != null) {
                    remoteService = buildRemoteService(remoteClass);
                } else {
                    remoteService = buildRemoteService(service);
                }

                if (remoteService != null) {
                    // Each wrapper is bound to its own local service before it is added;
                    // buildRemoteService either returns an instance or throws, so the null check
                    // does not skip services.
                    remoteService.setManagedService(service);
                    remoteServices.add(remoteService);
                }
            }
        }
        ServiceLogger.logDebug("JRRemoteServiceManager: return list size is " + remoteServices.size(), 6);
        return remoteServices;
    }
    
    /**
     * Looks for a RemoteClass annotation on the class itself, then depth-first through each
     * directly implemented interface and its super-interfaces, then up the superclass chain; the
     * first one found wins, and null means there is none anywhere in the hierarchy.
     */
    private RemoteClass getRemoteClass(Class clazz){
        RemoteClass annotation = (RemoteClass)clazz.getAnnotation(RemoteClass.class);
        ServiceLogger.logDebug("JRRemoteServiceManager: getAnnotation(" + clazz.getSimpleName() + ") return = " + annotation, 6);
        if(annotation != null){
            return annotation;
        }
        
        Class[] interfaces = clazz.getInterfaces();
        if(interfaces != null){
            for(Class interfaceClazz : interfaces){
                annotation = getRemoteClass(interfaceClazz);
                if(annotation != null){
                    return annotation;
                }
            }
        }

        Class superClazz = clazz.getSuperclass();
        if(superClazz != null){
            return getRemoteClass(superClazz);
        }
        return null;
    }

    // The remote class name is obtained reflectively from an optional getRemoteClass() method of the service.
    private String getRemoteClassName(ManagedService service){
        Class c = service.getClass();
        try {
            // Invoked with no arguments. A missing method, an exception thrown inside it or a
            // non-String result all end in the catch, where they are logged and give null; a
            // method that returns null also gives null.
            Object remoteClass = c.getMethod("getRemoteClass", (Class[]) null).invoke(service, (Object[]) null);
            return (String)remoteClass;
        } catch (Exception e) {
            ServiceLogger.logError("invoke getRemoteClass error: " + e);
        }
        return null;
    }

    /**
     * Fallback for services without a remote class name; it never builds anything and always
     * throws RemoteException naming the service class.
     */
    private RemoteManagedService buildRemoteService(ManagedService service)
                                                                                    throws RemoteException{
        ServiceLogger.logDebug("JRRemoteServiceManager: buildRemoteService(ManagedService)", 6);
        throw new RemoteException("The remote managed service of class(" + service.getClass().getName()
                                  + ") cannot be supported.");
    }
    
    private RemoteManagedService buildRemoteService(String remoteClassName) 
    		throws RemoteException{
        ServiceLogger.logDebug("JRRemoteServiceManager: buildRemoteService(RemoteClass)" + remoteClassName, 6);
        try {
            // The class must be loadable by this class's loader, have an accessible no-argument
            // constructor and implement RemoteManagedService; any failure, including the cast, is
            // logged and rethrown as a RemoteException with the cause attached.
            Class remoteService = Class.forName(remoteClassName);
            RemoteManagedService ret = (RemoteManagedService) remoteService.newInstance();
            ServiceLogger.logDebug("JRRemoteServiceManager: buildRemoteService(RemoteClass) success.", 6);
            return ret;
        } catch (Exception ex) {
            ServiceLogger.logError("buildRemoteService error: " + ex);
            throw new RemoteException("Wrap managed service to remote managed service error.", ex);
        }        
    }
}
