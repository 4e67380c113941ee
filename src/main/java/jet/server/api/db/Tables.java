package jet.server.api.db;

/**
 * This is the base class for Tables.
 */
public interface Tables extends DBCollection
{
	/**
	 * Name of the result version table.
	 */
	public static final String RESULTVERSION_TABLE_NAME = "RESULTVERSION_3";
	/**
	 * Name of the task context table. The numeric suffix is part of the stored name, so changing
	 * it makes the code look for a different physical table.
	 */
	public static final String TASKCONTEXT_TABLE_NAME = "TaskContext_2";

	/**
	 * Get the tables collection.
	 * @return : The array of the tables.
	 */
	public Table[] toArray();


}
