/*
 * Reads map-service settings once, at construction, from mapConfiguration.xml in the given
 * directory, binding them with JAXB into the nested configuration, service and property classes.
 * Lookups by map type scan the service list and use the first match. The configured policy decides
 * which address lists are returned and in what order. If loading fails, the default configuration
 * stays in place, with policy OFF and no services, so type lookups return null.
 */
package jet.server.jrserver.cfg;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlValue;

import jet.server.api.admin.cfg.ConfigurationGeoMap;
import jet.server.log.ServiceLogger;

public class JRConfigurationGeoMap implements ConfigurationGeoMap {

    public static final String XML_FILE = "mapConfiguration.xml";

    private final String reportBinPath;

    /**
     * Default used when the XML cannot be read, so cfg is never null.
     */
    private GeoMapServiceConfiguration cfg = new GeoMapServiceConfiguration();

    public JRConfigurationGeoMap(String reportBinPath) {
        this.reportBinPath = reportBinPath;
        loadConfig();
    }

    /**
     * Called only from the constructor, and the file is not reread later.
     */
    private synchronized void loadConfig() {
        try {
            cfg = (GeoMapServiceConfiguration) JAXBContext
                    .newInstance(GeoMapServiceConfiguration.class)
                    .createUnmarshaller()
                    .unmarshal(new File(reportBinPath, XML_FILE));
        } catch (Throwable t) {
            ServiceLogger.logError(t);
        }
        // Logged even after a failure, in which case the default configuration is printed.
        ServiceLogger.logDebug("Load GeoMapConfiguration: " + cfg);
    }

    private GeoMapService getMapService(int mapType) {
        // With duplicate mapType entries, the first service in file order wins.
        for (GeoMapService service : cfg.getGeoMapServices())
            if (service.getMapType() == mapType)
                return service;
        return null;
    }

    @Override
    public ConfigurationGeoMap.MapServicePolicy getMapServicePolicy() {
        return cfg.getPolicy();
    }

    @Override
    public List<List<String>> getMapServiceAddresses(int mapType, ConfigurationGeoMap.MapServicePolicy policy) {
        // Null is returned for a null policy or an unknown map type, which callers can tell apart
        // from an empty list.
        if (policy == null) return null;

        GeoMapService service = getMapService(mapType);
        if (service == null) return null;

        List<List<String>> ret = new ArrayList<List<String>>();
        // Each list added is one tier to try in order: for example, INTRANET_SERVICE_FIRST yields
        // [intranet URLs, internet URLs]. OFF matches no case and yields an empty list.
        switch (policy) {
            case INTRANET_SERVICE_ONLY:
                ret.add(service.getIntranetAddresses());
                break;
            case INTERNET_SERVICE_ONLY:
                ret.add(service.getInternetAddresses());
                break;
            case INTRANET_SERVICE_FIRST:
                ret.add(service.getIntranetAddresses());
                ret.add(service.getInternetAddresses());
                break;
            case INTERNET_SERVICE_FIRST:
                ret.add(service.getInternetAddresses());
                ret.add(service.getIntranetAddresses());
                break;
        }

        return ret;
    }

    @Override
    public String getMapServiceProperty(int mapType, String propName) {
        GeoMapService service = getMapService(mapType);
        if (service == null) return null;
        if (propName == null) return null;

        // Returns the first property whose name matches; a property with a null name never matches
        // because equals(null) is false.
        for (Property property : service.getProperties())
            if (propName.equals(property.getName()))
                return property.getValue();

        return null;
    }

    @Override
    public Map<String, String> getMapServiceProperties(int mapType) {
        GeoMapService service = getMapService(mapType);
        if (service == null) return null;

        Map<String, String> ret = new HashMap<String, String>();
        // With duplicate property names, the later one overwrites the earlier here, unlike
        // getMapServiceProperty, which returns the first.
        for (Property property : service.getProperties())
            ret.put(property.getName(), property.getValue());
        return ret;
    }

    @XmlRootElement(name = "geoMapServiceConfiguration")
    protected static class GeoMapServiceConfiguration {

        /**
         * Stays OFF when the root element has no policy attribute.
         */
        @XmlAttribute(name = "policy")
        protected ConfigurationGeoMap.MapServicePolicy policy = ConfigurationGeoMap.MapServicePolicy.OFF;

        /**
         * Each child element bound as a GeoMapService is collected here by its own root element
         * name.
         */
        @XmlElementRef(name = "geoMapServices")
        protected List<GeoMapService> geoMapServices = new ArrayList<GeoMapService>();

        public ConfigurationGeoMap.MapServicePolicy getPolicy() {
            return this.policy;
        }

        public List<GeoMapService> getGeoMapServices() {
            return this.geoMapServices;
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + ":" +
                    "policy=" + getPolicy() +
                    ", geoMapServices=" + getGeoMapServices();
        }

    }

    @XmlRootElement(name = "geoMapService")
    protected static class GeoMapService {

        @XmlAttribute(name = "mapType")
        protected int mapType = 0;

        @XmlElement(name = "description")
        protected String description = "";

        /**
         * Expects a wrapper element holding url children, as in
         * <intranetAddresses><url>…</url></intranetAddresses>; a missing wrapper leaves the list
         * empty.
         */
        @XmlElementWrapper(name = "intranetAddresses")
        @XmlElement(name = "url")
        protected List<String> intranetAddresses = new ArrayList<String>();

        @XmlElementWrapper(name = "internetAddresses")
        @XmlElement(name = "url")
        protected List<String> internetAddresses = new ArrayList<String>();

        @XmlElementWrapper(name = "properties")
        @XmlElementRef
        protected List<Property> properties = new ArrayList<Property>();

        public int getMapType() {
            return this.mapType;
        }

        public String getDescription() {
            return this.description;
        }

        public List<String> getIntranetAddresses() {
            return this.intranetAddresses;
        }

        public List<String> getInternetAddresses() {
            return this.internetAddresses;
        }

        public List<Property> getProperties() {
            return this.properties;
        }

        @Override
        public String toString() {
            return "{" +
                    "mapType=" + getMapType() +
                    ", description=" + getDescription() +
                    ", intranet=" + getIntranetAddresses() +
                    ", internet=" + getInternetAddresses() +
                    ", properties=" + getProperties() +
                    "}";
        }
    }

    @XmlRootElement(name = "property")
    protected static class Property {

        @XmlAttribute(name = "name")
        protected String name;

        /**
         * The element's text becomes the value, and the name comes from the name attribute.
         */
        @XmlValue
        protected String value;

        public String getName() {
            return this.name;
        }

        public String getValue() {
            return this.value;
        }

        @Override
        public String toString() {
            return name + "=" + value;
        }

    }

}
