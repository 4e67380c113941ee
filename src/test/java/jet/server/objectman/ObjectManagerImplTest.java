package jet.server.objectman;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import jet.objectman.Loader;
import jet.objectman.ObjectManager;
import jet.objectman.ResourceObject;
import jet.server.api.PathInfo;
import jet.server.api.ResourceManager;
import jet.server.api.ResultFiles;
import jet.server.api.ResultVersionRecord;

import org.junit.Test;

/**
 * The object manager of the report engine's objects: a resource object is loaded from the hist
 * file of its result version, and its category key is written back to it.
 */
public class ObjectManagerImplTest {

    /** An object of the interface that answers each method by its name from the map. */
    private static Object answering(Class<?> type, Map<String, Object> answers) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> answers.get(method.getName()));
    }

    @Test
    public void anObjectWhoseCategoryWasDroppedIsLoadedAgain() {
        Map<String, Object> answers = new HashMap<String, Object>();
        Hashtable<String, Object> files = new Hashtable<String, Object>();
        files.put("jrs.rsd_result", answering(ResultFiles.class, answers));
        answers.put("getRsdFileName", "r1.rsd");
        answers.put("getAllReportResultFiles", files);
        answers.put("isReport", Boolean.TRUE);
        answers.put("getPathInfo", answering(PathInfo.class, answers));
        answers.put("getResultVersion", answering(ResultVersionRecord.class, answers));
        answers.put("getHistFile", "/hist/r1.rsd");
        ResourceManager resources = (ResourceManager) answering(ResourceManager.class, answers);

        final List<String> loads = new ArrayList<String>();
        Loader loader = new Loader() {
            public Object load(String name, Map params) {
                loads.add(name);
                return name;
            }

            public Object clone(Object obj) {
                return obj;
            }
        };
        final Map<String, Object> dependants = new HashMap<String, Object>();
        dependants.put("res.rkey", "names");
        dependants.put("res.user", "admin");
        ResourceObject object = new ResourceObject() {
            public String getResourceName() {
                return "/r1.cls";
            }

            public String getResourceType() {
                return "Names";
            }

            public Object getObject() {
                return null;
            }

            public void setObject(Object obj) {
            }

            public Map getDependants() {
                return dependants;
            }

            public void putDependant(String key, Object obj) {
                dependants.put(key, obj);
            }

            public Object getDependant(String key) {
                return dependants.get(key);
            }
        };

        ObjectManager manager = ObjectManagerImpl.getObjectManager(resources);
        manager.registerLoader("Names", loader);
        manager.get(object);
        assertEquals(String.valueOf("/hist/r1.rsd".hashCode()), dependants.get("res.categorykey"));

        // the server builds its object manager again (its categories are gone); the object keeps its key
        ObjectManagerImpl.clear();
        manager = ObjectManagerImpl.getObjectManager(resources);
        manager.registerLoader("Names", loader);
        manager.get(object);
        assertEquals("[/hist/r1.rsd, /hist/r1.rsd]", loads.toString());
    }
}
