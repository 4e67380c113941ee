package jet.webreport;

import java.util.Iterator;

import jet.webreport.beans.Property;

/**
 * The properties of a report object, by name.
 */
public interface PropertiesInfo {

	/**
	 * Walks all properties, where getAllPropertyNames gives only names.
	 */
	Iterator getAllProperties();

	String[] getAllPropertyNames();

	Property getProperty(String key);
}
