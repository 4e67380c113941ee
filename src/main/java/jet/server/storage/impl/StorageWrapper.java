/*
 * Hands each Storage operation to an RpcDispatcher. Every method packs the Storage interface name,
 * the method name and its arguments into an RpcParam, passes it to the dispatcher, and casts the
 * returned value to the declared type. IOException and StorageException from the call propagate
 * unchanged where the method declares them; any other exception is wrapped in a StorageException.
 */
package jet.server.storage.impl;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;

import jet.server.rmi.rpc.RpcDispatcher;
import jet.server.rmi.rpc.RpcParam;
import jet.server.storage.Storage;
import jet.server.storage.StorageEnv;
import jet.server.storage.StorageException;

public class StorageWrapper implements Storage {

    /**
     * Single dispatcher shared by every method; each operation goes through its call method.
     */
    private RpcDispatcher dispatcher;
    /**
     * Fully qualified name of the Storage interface, sent as the first value of every RpcParam
     * together with the method name as a string.
     */
    public static final String handlerName = Storage.class.getName();

    public StorageWrapper(RpcDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void add(String path, File inputFile) throws IOException, StorageException {
        try {
            // The method name is a plain string, so it has to stay in step with the Storage method
            // it stands for.
            RpcParam param = new RpcParam(handlerName, "add", path, inputFile);
            dispatcher.call(param);
        } catch (IOException ie) {
            throw ie;
        } catch (StorageException se) {
            throw se;
        } catch (Exception e) {
            throw new StorageException(e);
        }
    }

    public void add(StorageRoot root, String path, File inputFile) throws IOException, StorageException {
        try {
            RpcParam param = new RpcParam(handlerName, "add", root, path, inputFile);
            dispatcher.call(param);
        } catch (IOException ie) {
            throw ie;
        } catch (StorageException se) {
            throw se;
        } catch (Exception e) {
            throw new StorageException(e);
        }
    }

    /**
     * Passes the node ID and directory flag through unchanged, so any -1 handling happens on the
     * receiving side.
     */
    public void add(StorageRoot root, String path, int nodeId, boolean isDir) throws IOException, StorageException {
        try {
            RpcParam param = new RpcParam(handlerName, "add", root, path, nodeId, isDir);
            dispatcher.call(param);
        } catch (IOException ie) {
            throw ie;
        } catch (StorageException se) {
            throw se;
        } catch (Exception e) {
            throw new StorageException(e);
        }
    }

    public StorageEnv getStorageEnv() throws StorageException {
        try {
            RpcParam param = new RpcParam(handlerName, "getStorageEnv");
            // A returned value of another type throws ClassCastException, which the general clause
            // below wraps in StorageException.
            return (StorageEnv) dispatcher.call(param);
        } catch (RemoteException re) {
            throw new StorageException(re);
        } catch (Exception e) {
            throw new StorageException(e);
        }
    }

    public File get(String path) throws IOException, StorageException {
        try {
            RpcParam param = new RpcParam(handlerName, "get", path);
            // The File comes back exactly as the dispatcher returns it; a null result is passed on
            // to the caller.
            return (File) dispatcher.call(param);
        } catch (IOException ie) {
            throw ie;
        } catch (StorageException se) {
            throw se;
        } catch (Exception e) {
            throw new StorageException(e);
        }
    }

    public File get(StorageRoot root, String path) throws IOException, StorageException {
        try {
            RpcParam param = new RpcParam(handlerName, "get", root, path);
            return (File) dispatcher.call(param);
        } catch (IOException ie) {
            throw ie;
        } catch (StorageException se) {
            throw se;
        } catch (Exception e) {
            throw new StorageException(e);
        }
    }

    public void delete(String path) throws IOException, StorageException {
        try {
            RpcParam param = new RpcParam(handlerName, "delete", path);
            dispatcher.call(param);
        } catch (IOException ie) {
            throw ie;
        } catch (StorageException se) {
            throw se;
        } catch (Exception e) {
            throw new StorageException(e);
        }
    }

    public void delete(StorageRoot root, String path) throws IOException, StorageException {
        try {
            RpcParam param = new RpcParam(handlerName, "delete", root, path);
            dispatcher.call(param);
        } catch (IOException ie) {
            throw ie;
        } catch (StorageException se) {
            throw se;
        } catch (Exception e) {
            throw new StorageException(e);
        }
    }

    public ArrayList list(StorageRoot root, String path) throws StorageException {
        try {
            RpcParam rpc = new RpcParam(handlerName, "list", root, path);
            // Fixing the parameter types makes the target signature independent of the runtime
            // classes of the arguments, for example when root is null.
            rpc.setTypes(Storage.StorageRoot.class, String.class);
            // list declares only StorageException, so an IOException from the call is wrapped as
            // well.
            return (ArrayList) dispatcher.call(rpc);
        } catch (StorageException se) {
            throw se;
        } catch (Exception e) {
            throw new StorageException(e);
        }
    }

    public ArrayList listAll(StorageRoot root, final String path) throws StorageException {
        try {
            RpcParam param = new RpcParam(handlerName, "listAll", root, path);
            // Like list, listAll declares only StorageException, so IOException is wrapped, but no
            // parameter types are set.
            return (ArrayList) dispatcher.call(param);
        } catch (StorageException se) {
            throw se;
        } catch (Exception e) {
            throw new StorageException(e);
        }
    }

    public File map(String path) throws IOException, StorageException {
        try {
            RpcParam param = new RpcParam(handlerName, "map", path);
            // The path-only map and get overloads send no root, leaving the root to the receiving
            // handler.
            return (File) dispatcher.call(param);
        } catch (IOException ie) {
            throw ie;
        } catch (StorageException se) {
            throw se;
        } catch (Exception e) {
            throw new StorageException(e);
        }
    }

    public File map(StorageRoot root, String path) throws IOException, StorageException {
        try {
            RpcParam param = new RpcParam(handlerName, "map", root, path);
            return (File) dispatcher.call(param);
        } catch (IOException ie) {
            throw ie;
        } catch (StorageException se) {
            throw se;
        } catch (Exception e) {
            throw new StorageException(e);
        }
    }

    public boolean exists(String path) throws IOException, StorageException {
        try {
            RpcParam param = new RpcParam(handlerName, "exists", path);
            // The Boolean is unboxed here; a null result raises NullPointerException, which the
            // general clause wraps in StorageException.
            return ((Boolean) dispatcher.call(param)).booleanValue();
        } catch (IOException ie) {
            throw ie;
        } catch (StorageException se) {
            throw se;
        } catch (Exception e) {
            throw new StorageException(e);
        }
    }

    public boolean exists(StorageRoot root, String path) throws IOException, StorageException {
        try {
            RpcParam param = new RpcParam(handlerName, "exists", root, path);
            return ((Boolean) dispatcher.call(param)).booleanValue();
        } catch (IOException ie) {
            throw ie;
        } catch (StorageException se) {
            throw se;
        } catch (Exception e) {
            throw new StorageException(e);
        }
    }

    public void cleanup(StorageRoot root) throws IOException, StorageException {
        try {
            // cleanup sends only the root; no path is involved.
            RpcParam param = new RpcParam(handlerName, "cleanup", root);
            dispatcher.call(param);
        } catch (IOException ie) {
            throw ie;
        } catch (StorageException se) {
            throw se;
        } catch (Exception e) {
            throw new StorageException(e);
        }
    }
}
