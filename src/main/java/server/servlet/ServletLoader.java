package server.servlet;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Loads servlet classes from the servlet folder (its classes and the jar files in it), before
 * the server's own class path.
 */
public class ServletLoader extends URLClassLoader {

    public ServletLoader(String dir) {
        super(urls(dir), ServletLoader.class.getClassLoader());
    }

    private static URL[] urls(String dir) {
        // A null dir means the working directory.
        File d = new File(dir == null ? "." : dir);
        File[] jars = d.listFiles((f, n) -> n.endsWith(".jar"));
        // listFiles gives null when dir is not a readable folder. The folder URL is still the
        // first entry, followed by the jars.
        int n = jars == null ? 0 : jars.length;
        URL[] urls = new URL[n + 1];
        try {
            urls[0] = d.toURI().toURL();
            for (int i = 0; i < n; i++) {
                urls[i + 1] = jars[i].toURI().toURL();
            }
        } catch (MalformedURLException e) {
            // The checked exception becomes an unchecked one carrying the dir as given.
            throw new IllegalArgumentException(dir);
        }
        return urls;
    }
}
