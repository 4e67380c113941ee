/*
 * Keeps Property beans in a HashMap keyed by name, so adding a property whose name already exists
 * replaces the old entry. Iteration over the values and the names follows HashMap order, not
 * insertion order.
 */
package jet.webreport.service;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import jet.webreport.PropertiesInfo;
import jet.webreport.beans.Property;

/**
 * @see jet.webreport.PropertiesInfo
 */

public class PropertiesInfoImpl implements PropertiesInfo, Serializable {
    /**
     * serial id
     */
    private static final long serialVersionUID = 3202552067212730247L;
    
    private HashMap propsmap = new HashMap();

    public Iterator getAllProperties() {
        
        return propsmap.values().iterator();
    }

    public String[] getAllPropertyNames() {
        
        // Returns a new array sized to the map, so changing it leaves the map untouched.
        return (String[]) propsmap.keySet().toArray(new String[propsmap.size()]);
    }

    public Property getProperty(String key) {
        
        return (Property) propsmap.get(key);
    }
    
    public void addProperty(Property prop) {
        this.propsmap.put(prop.getName(), prop);
    }
    protected void finalize() throws Throwable {
        this.propsmap.clear();
        super.finalize();
    }

}
