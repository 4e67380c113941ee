package jet.server.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * A readable resource that may be backed by a URL or a file; getURL and getFile throw when that
 * form is not available.
 */
public interface Resource {

	/**
	 * @throws IOException if the resource cannot be opened
	 */
	InputStream getInputStream() throws IOException;

	/**
	 * @return the existence of the resource
	 */
	boolean exists();

	/**
	 * @return whether this resource is open
	 */
	boolean isOpen();

	/**
	 * @return a URL handle to this resource
	 * @throws IOException if the resource cannot be resolved as URL, i.e. if the resource is not available as descriptor
	 */
	URL getURL() throws IOException;

	/**
	 * @return a File handle for this resource
	 * @throws IOException if the resource cannot be resolved as absolute file path, i.e. if the resource is not available
	 * in a file system
	 */
	File getFile() throws IOException;

	/**
	 * @param relativePath the relative path (relative to this resource)
	 * @return the resource handle for the relative resource
	 * @throws IOException if the relative resource cannot be determined
	 */
	Resource createRelative(String relativePath) throws IOException;

	/**
	 * @return a filename for the resource, without path elements
	 */
	String getFilename();

	/**
	 * @return a description for this resource
	 */
	String getDescription();

}
