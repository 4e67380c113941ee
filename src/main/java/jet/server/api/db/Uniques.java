package jet.server.api.db;

/**
 * Collection of the Unique (index) objects of one table. It follows the same DBCollection contract
 * as the other collection types in this package.
 */
public interface Uniques extends DBCollection
{
	/**
	 * Get the array of the uniques object under the current object.
	 * @return : The array of the uniques under the current object.
	 */
	public Unique[] toArray();
}
