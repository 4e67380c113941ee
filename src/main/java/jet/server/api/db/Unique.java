package jet.server.api.db;

/**
 * Defines an index object, that represents a particular index and controls access
 * to that index.  Index is often created to speed up the query operation. Unique
 * makes easier and faster the access to the data in a database. An index contains
 * one or more column of the table. Within one index, you can specify that the index
 * is unique, which means that all of the rows having the same fields value will be.
 * treated as one,for example, unique index of the students table can contain the
 * class_num field, to make sure that each student has unique class_num field.
 */
public interface Unique extends DBObject
{

	/**
	 * Get the parent table object of the unique object.
	 * @return : The parent table of the unique object.
	 */
	public Table getParentTable();

	/**
	 * Get the fields collention which is under the current unique object.
	 * @return : The fields collention which is under the current unique object.
	 */
	public Fields fields();

	/**
	 * Get the specified item of the unique fields collection
	 */
	public Field fields(int index);

	/**
	 * Get the specified item of the unique fields collection
	 */
	public Field fields(String fieldName);

	/**
	 * Add a new field to the unique collection.
	 */
	public void append(Field field);

	/**
	 * Remove a field from the unique collection.
	 */
	public void remove(Field field);
}
