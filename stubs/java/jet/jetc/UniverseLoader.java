/*
 * Stand-in for the report engine's class jet.jetc.UniverseLoader, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.jetc;

public class UniverseLoader extends com.mirevo.resstore.loader.CacheableLoader {

    public Object loadResource(Object a0) {
        return null;
    }
}
