package jet;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import jet.cs.ExProperties;

/**
 * <p>Title: Classes</p>
 * <p>Description: This class holds a group of aliases for class implementation<br>
 * 
 * Classes are used to create an instance for an interface<br>
 * Use a string to find out the implementation class</p>
 */

public class Classes {

	/* 
     * key = name
     * value = class
	 */	
	private static Hashtable classesByName = new Hashtable();
	
	// Property settings
	private static Properties propertyValues = new Properties();

	/**
	 * Load data from a property file, merge it into the given properties
	 * and register the classes and property values.
	 */
	public static void loadData(String fileName, ExProperties properties) throws ClassNotFoundException {

		//first load data from property file
		ExProperties prop_file = new ExProperties();
		try 
		{
			// A missing or unreadable file is ignored, leaving only the passed properties to
			// register.
			prop_file.load(fileName);
		}
		catch (IOException ioe) 
		{
			// Do nothing
		}
		
		//merge with data in argument properties 
     	properties.merge(prop_file);
		
     	//create class record
     	Enumeration keyEnum = properties.keys();
     	
        while (keyEnum.hasMoreElements()) {
            String key = (String) keyEnum.nextElement();

            // Keys starting with "class." in any case are registered as classes under the rest of
            // the key, lowercased, e.g. "Class.Foo" becomes "foo"; all other keys become
            // lowercased property names.
            if (key.toLowerCase().startsWith("class.")) {
//					 Register new class
                Class newClass = Class.forName((String) properties.get(key));
                classesByName.put(key.substring("class.".length()).toLowerCase(), newClass);
            } else {
//					 Register property value
                propertyValues.put(key.toLowerCase(), properties.get(key));
            }
        }
	}

	/**
	 * Set unit data from a ExProperties object
	 */
	public static void setData(ExProperties properties) throws ClassNotFoundException {

		Enumeration keyEnum = properties.keys();

		while (keyEnum.hasMoreElements()) {
			String key = (String) keyEnum.nextElement();

			if (key.toLowerCase().startsWith("class.")) {
//					 Register new class
				Class newClass = Class.forName((String) properties.get(key));

				classesByName.put(key.substring("class.".length()).toLowerCase(), newClass);
			} else {
//					 Register property value
				propertyValues.put(key.toLowerCase(), properties.get(key));
			}
		}
	}
	/**
	 * Get a solutions' property value by property name
	 */
	public static String getProperty(String key) {
		// Lookups lowercase the key to match registration, so names are case-insensitive; a null
		// key throws NullPointerException.
		return (String) propertyValues.get(key.toLowerCase());
	}
	/**
	 * Get an alias's class by alias name. An class or an interface is
	 * acceptable
	 */
	public static Class getClass(String intLabel) {
		return (Class) classesByName.get(intLabel.toLowerCase());
	}
	/**
	 * Similar to Class.forName(). Create an instance
	 */
	public static Object newInstance(String intLabel)
		throws InstantiationException, IllegalAccessException {
		Class newClass = (Class) classesByName.get(intLabel.toLowerCase());

		// An unregistered label gives null rather than an exception.
		if (newClass != null)
			return newClass.newInstance();

		return null;
	}

}
