package jet.server.db.core;

import java.util.Properties;

import jet.server.api.db.DBObject;

public abstract class AbstractDBObject implements DBObject {

	protected Properties info;

	/**
	 * The name of the object
	 */
	protected String name;

	/**
	 * The counter is shared by all instances and is not synchronized, so concurrent construction
	 * may produce duplicate generated names.
	 */
	private static int nameCounter = 0;

	/*
	 * Initial a object, bind name and properties to the new object.
	 */
	public AbstractDBObject() {
		this(null, null);
	}

	/*
	 * Initial a object, bind name and properties to the new object.
	 */
	public AbstractDBObject(String name) {
		this(name, null);
	}

	/*
	 * Initial a object, bind name and properties to the new object.
	 */
	public AbstractDBObject(Properties info) {
		this(null, info);
	}

	/*
	 * Initial a object, bind name and properties to the new object.
	 */
	public AbstractDBObject(String name, Properties info) {
		this.setName(name);
		this.setProperties(info);
	}

	/**
	 * Get the name of this object.
	 * 
	 * @return The object name.
	 */
	public String getName() {
		return this.name;
	}
	/**
	 * Get the upper-case name of this object.
	 * 
	 * @return The upper-case name.
	 */
	public final String getUCName() {
		return getUCName(this.getName());
	}
	/**
	 * Get the properties of this object.
	 * 
	 * @return The properties of this object.
	 */
	public final Properties getProperties() {
		// Returns the live internal object, so changes made through it affect this object.
		return this.info;
	}


	/**
	 * Get the key value from the properties, if the key value is null, return
	 * null.
	 * 
	 * @param key
	 *            The key.
	 * @return The value get.
	 */
	public final String getProperty(String key) {
		return this.info.getProperty(key);
	}
	/**
	 * Get the key value from the properties, if the key value is null, return
	 * the default value.
	 * 
	 * @param key
	 *            The key to access.
	 * @param defaultValue
	 *            The default value.
	 * @return The value get.
	 */
	public final String getProperty(String key, String defaultValue) {
		return this.info.getProperty(key, defaultValue);
	}
	/**
	 * Set the key value.
	 * 
	 * @param key
	 *            The belong key.
	 * @param value
	 *            The value to set.
	 */
	public final void setProperty(String key, String value) {
		// A null value removes the key, because Properties cannot hold null values.
		if (value == null) {
			this.info.remove(key);
		} else {
			this.info.setProperty(key, value);
		}
	}


	/**
	 * Set the name of the object, if the name is null, generate one.
	 * 
	 * @param name
	 *            The name of the object.
	 * 
	 */
	protected void setName(String name) {
		// A null or blank name becomes "DAO_" plus the next counter value, e.g. the third unnamed
		// object gets "DAO_2". A non-blank name is kept untrimmed.
		this.name = (name == null || name.trim().length() == 0) ? "DAO_"
				+ nameCounter++ : name;
	}

	/**
	 * Set the properties of the object
	 * 
	 * @param info
	 *            the properties of the object.
	 * 
	 */
	protected void setProperties(Properties info) {
		// A copy is stored, so later setProperty calls do not change the caller's Properties, and
		// the caller's later edits are not seen here.
		this.info = (info == null) ? new Properties() : ((Properties) info
				.clone());
	}

	protected static String getUCName(String name) {
		return ((name != null) ? (name.toUpperCase()) : null);
	}
}
