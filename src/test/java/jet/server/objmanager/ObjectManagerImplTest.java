package jet.server.objmanager;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jet.server.BehindLicenceCheck;
import jet.server.ServerEnvBuilder;
import jet.server.api.http.HttpUtil;
import jet.server.jrserver.JRRptServer;

import org.junit.Test;

import com.mirevo.api.objectmanager.Loader;
import com.mirevo.api.objectmanager.ObjectManager;
import com.mirevo.api.objectmanager.Preserver;
import com.mirevo.web.modules.resource.service.util.ObjectKey;
import com.mirevo.web.modules.resource.service.util.ResourceObject;
import com.mirevo.web.modules.webreport.service.util.CachedResource;
import com.mirevo.web.util.Tools;

/**
 * The object manager of the report server (behind the licence check, as the web tier's JRServlet
 * starts it): a resource loaded once, kept in the memory cache and handed out as copies; a save
 * drops the cached copy. The resource here is a file of text, with a loader of the test's own that
 * counts its loads (the tree's report loader goes through it in the web report's ParameterEngineTest).
 */
public class ObjectManagerImplTest {

    /**
     * These lists are static because each wrapper gets its own loader; the counts have to outlive
     * every instance.
     */
    private static final List<String> loads = new ArrayList<String>();
    private static final List<String> destroyed = new ArrayList<String>();

    /**
     * One class serves as both Loader and Preserver. clone gives a new StringBuilder, so a
     * caller's edit never reaches the cached object.
     */
    private static class TextLoader implements Loader, Preserver {
        public Object load(String path, Map properties) {
            loads.add(path);
            try {
                // A StringBuilder is used because it is mutable: a change through an object handed
                // out uncopied would show in the cache.
                return new StringBuilder(new String(Files.readAllBytes(new File(path).toPath()), "UTF-8"));
            } catch (Exception e) {
                // Checked I/O errors are wrapped because load declares no exception.
                throw new RuntimeException(e);
            }
        }

        public void save(String path, Object object, Map properties) {
            try {
                Files.write(new File(path).toPath(), object.toString().getBytes("UTF-8"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        public Object clone(Object object) {
            return new StringBuilder((StringBuilder) object);
        }
    }

    private static ResourceObject wrapper(String key, File f) {
        ResourceObject r = new ResourceObject(new ObjectKey(Tools.parseID(key)), f.getPath(), -1, true);
        TextLoader l = new TextLoader();
        r.setLoader(l);
        r.setPreserver(l);
        // destroy records the object's text when its cache entry is dropped; that is how the
        // save's drop is observed.
        r.setCachable(new CachedResource() {
            public void destroy() {
                destroyed.add(String.valueOf(getObject()));
            }
        });
        return r;
    }

    @Test
    public void objectLoadedOnceCachedAndHandedOutAsCopies() throws Exception {
        File repoHome = new File(System.getProperty("repo.dir", "."), "home");
        File home = Files.createTempDirectory("home").toFile();
        new File(home, "bin").mkdirs();
        new File(home, "public_html").mkdirs();
        for (File f : new File(repoHome, "bin").listFiles()) {
            Files.copy(f.toPath(), new File(home, "bin/" + f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        BehindLicenceCheck.setUp(home);
        // The standalone flag is set before initEnv builds the server.
        ServerEnvBuilder.servEnv.put("jreport.standalone", Boolean.TRUE);
        HttpUtil.initEnv(System.getProperties());
        ObjectManager om = ((JRRptServer) HttpUtil.getHttpRptServer()).getObjectManager();
        // The server's object manager is the ObjectManagerImpl singleton.
        assertSame(ObjectManagerImpl.getInstance(), om);

        File f = new File(home, "a.txt");
        Files.write(f.toPath(), "one".getBytes("UTF-8"));
        ResourceObject r = (ResourceObject) om.get(wrapper("k1", f));
        assertEquals("one", r.getObject().toString());
        ((StringBuilder) r.getObject()).append("!"); // a copy: the cached object stays as it was
        assertEquals("one", om.get(wrapper("k1", f)).getObject().toString());
        // Two gets cost one load: the second get is served from the cache.
        assertEquals(1, loads.size());

        // a save writes through the preserver and drops the cached object; the next get loads again
        ResourceObject w = wrapper("k1", f);
        // A fresh wrapper with the same key carries the new object to save.
        w.setObject(new StringBuilder("two"));
        om.save(w);
        // "one", not "one!": the cached original was untouched by the edit to the copy.
        assertEquals("[one]", destroyed.toString());
        assertEquals("two", om.get(wrapper("k1", f)).getObject().toString());
        // The save dropped the cached entry, so this get loads a second time.
        assertEquals(2, loads.size());
    }
}
