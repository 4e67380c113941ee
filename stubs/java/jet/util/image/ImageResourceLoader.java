/*
 * Stand-in for the report engine's class jet.util.image.ImageResourceLoader, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.util.image;

public class ImageResourceLoader extends com.mirevo.resstore.loader.CacheableLoader {

    public Object loadResource(Object a0) {
        return null;
    }
}
