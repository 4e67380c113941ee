/*
 * Storage exception with a fixed error id, the message as its only parameter, and no cause.
 */
package jet.server.storage;

public class UnavailableStorageException extends StorageException {
    private static final long serialVersionUID = 5659971690515651864L;

    public UnavailableStorageException(String message){
        super(650012 , new Object[]{message},null);
    }
    
}
