package jet.cs.util;

/**
 * This class is used to encapsulate the enumerations used in Java exposed methods.
 */
public class APIEnums 
{

	/**
	 * The constructor.
	 */
	private APIEnums() 
	{
	}

	/**
	 * This enum represents the principal type.
	 */
	public enum PrincipalType 
	{
		/**
		 * The kind of principal an API call applies to.
		 */
		USER,GROUP,ROLE,COMMON
	}

	/**
	 * This enum represents a connection name pattern.
	 */
	public enum ConnectionNamePattern 
	{
		UNQUALIFIED,QUALIFIED_2PART,QUALIFIED_3PART
	}

	/**
	 * This enum represents a connection read-only values.
	 */
	public enum ConnectionReadOnly 
	{
		READWRITE,DEFAULT,READONLY
	}

	/**
	 * This enum represents a connection transaction isolation values.
	 */
	public enum ConnectionTransactionIsolation 
	{
		/**
		 * DEFAULT comes first, so its ordinal is 0 and the ordinals of the other values differ
		 * from their position in the other enums.
		 */
		DEFAULT,NONE,READ_UNCOMMITTED,READ_COMMITTED,REPEATABLE_READ,SERIALIZABLE
	}
}
