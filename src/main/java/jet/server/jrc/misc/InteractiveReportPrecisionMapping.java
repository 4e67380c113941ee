/*
 * Maps browser User-Agent strings to a high or low interactive-report precision through an ordered
 * list of regex rules bound to XML with JAXB. load reads a saved list from a file, and saveDefault
 * replaces the in-memory list with a built-in rule set and writes it out. JRServerMiscConfig walks
 * the list in order and stops at the first rule whose pattern is found in the header, so list
 * order decides the outcome. Each PrecisionMapping compiles its pattern text lazily, without
 * regard to case.
 */
package jet.server.jrc.misc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * 
 * <pre>
 * InteractiveReport精度对应表
 * {@link JRServerMiscConfig#getInteractiveReportPrecision(String)}
 * 系统默认值：
 *  {@link InteractiveReportPrecisionMapping#saveDefault(File)}
 * </pre>
 */
@XmlRootElement 
class InteractiveReportPrecisionMapping {
    /**
     * Rule order matters: lookups stop at the first match, so a broad pattern placed early hides
     * every rule after it.
     */
    private List<PrecisionMapping> mappings;
    public InteractiveReportPrecisionMapping(){
        mappings=new ArrayList<PrecisionMapping>();
    }
    @Override
    public String toString(){
        return mappings.toString();
    }
    @XmlElementRef
    public List<PrecisionMapping> getMappings() {
        return mappings;
    }
    
    /**
     * 用默认值替换内存中的对应表，并写入文件
     * <pre>
     * "Trident/7\\.0; rv:11\\.":true    IE 11.x
     * "MSIE 10\\.":true    IE 10.x
     * "MSIE 9\\.":true    IE 9.x
     * "Linux.* Firefox/":true 
     * "Linux.* Chrome/":true 
     * "Chrome/4":true    Chrome 4x.xxx
     * ".*":false 其余都是低精度
     * </pre>
     * @throws JAXBException
     * @throws IOException 
     */
    public void saveDefault(File file) throws JAXBException, IOException{
        // The list is cleared first so the defaults replace any loaded rules instead of being
        // appended after them.
        mappings.clear();
        mappings.add(new PrecisionMapping("Trident/7\\.0; rv:11\\.", true, "IE 11.x"));
        mappings.add(new PrecisionMapping("MSIE 10\\.", true, "IE 10.x"));
        mappings.add(new PrecisionMapping("MSIE 9\\.", true, "IE 9.x"));
        mappings.add(new PrecisionMapping("Linux.* Firefox/", true, "Firefox on Linux"));
        mappings.add(new PrecisionMapping("Linux.* Chrome/", true, "Chrome on Linux"));
        mappings.add(new PrecisionMapping("Chrome/4", true, "Chrome 4x.xxx"));
        // The catch-all must stay last: ".*" is found in any header, so a rule after it would
        // never be reached and every unmatched agent gets low precision.
        mappings.add(new PrecisionMapping(".*", false, "Elsewhere Default LOW precision"));
        javax.xml.bind.Marshaller mr = JAXBContext.newInstance(InteractiveReportPrecisionMapping.class).createMarshaller();
        // Makes the marshaller write indented XML.
        mr.setProperty("jaxb.formatted.output",true);
        // The stream is opened before marshalling, so a marshalling failure can leave a created
        // but incomplete file behind; the finally block still closes it.
        FileOutputStream out = new FileOutputStream(file);
        try{
            mr.marshal(this,out);
        }finally{
            out.close();
        }
    }
    
    /**
     * Builds a new JAXBContext on every call, and the cast expects the file's root element to map
     * to this class.
     */
    public static InteractiveReportPrecisionMapping load(File file) throws JAXBException{
        JAXBContext ctx = JAXBContext.newInstance(InteractiveReportPrecisionMapping.class);
        Unmarshaller unm = ctx.createUnmarshaller();
        return (InteractiveReportPrecisionMapping) unm.unmarshal(file);
    }
    @XmlRootElement
    static class PrecisionMapping {
        private boolean highPrecision;
        private String description;
        private String userAgentPattern;
        private Pattern pattern;
        /**
         * JAXB needs a no-argument constructor to create entries while unmarshalling.
         */
        protected PrecisionMapping(){
            
        }
        protected PrecisionMapping(String userAgentPattern,boolean highPrecision, String description){
            this.userAgentPattern=userAgentPattern;
            this.highPrecision=highPrecision;
            this.description=description;            
        }
        @XmlElement
        public String getUserAgentPattern() {
            return userAgentPattern;
        }
        @XmlTransient
        public Pattern getPattern(){
            // Compiled on first use and cached; an invalid pattern makes Pattern.compile throw
            // here, at lookup time rather than at load time.
            if (pattern==null){
                pattern=Pattern.compile(userAgentPattern,Pattern.CASE_INSENSITIVE);//编译
            }
            return pattern;
        }
        @XmlElement
        public boolean isHighPrecision() {
            return highPrecision;
        }
        @XmlElement
        public String getDescription() {
            return description;
        }
       
        public void setHighPrecision(boolean highPrecision) {
            this.highPrecision = highPrecision;
        }
        public void setDescription(String description) {
            this.description = description;
        }
        public void setUserAgentPattern(String userAgentPattern) {
            this.userAgentPattern = userAgentPattern;
        }
        @Override
        public String toString(){
            return "{userAgentPattern="+userAgentPattern+", highPrecision="+highPrecision+", description="+description+"}";
        }
        
    }

}
