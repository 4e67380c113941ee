package jet.server.resstore;

import com.mirevo.resstore.MemoryStore;
import com.mirevo.resstore.ResourceLoadException;
import com.mirevo.resstore.ResourceNotFoundException;
import com.mirevo.resstore.loader.CacheableLoader;

import java.util.Locale;

import jet.cache.Cache;
import jet.controls.JetObject;
import jet.universe.JetUUniverse;
import jet.util.image.ImageResource;

public interface ServerMemoryStore extends MemoryStore {

	/**
	 * Loads the catalog resource.
	 * 
	 * The resource will be cached and therefore cannot be modified by the
	 * client.
	 * 
	 * @param organization the organization
	 * @param catPath the catalog resource path
	 * @param catScope the catalog scope
	 * @return the resource
	 * @throws ResourceLoadException if error has occurred while loading the
	 *         resource
	 * @throws ResourceNotFoundException if specified resource not found
	 */
    public JetUUniverse loadCatalog(String organization, String catPath, int catScope)
             throws ResourceNotFoundException, ResourceLoadException;

	/**
	 * Loads the report resource.
	 * 
	 * The resource will be cached and therefore cannot be modified by the
	 * client.
	 * 
	 * @param organization the organization
	 * @param rptPath the report resource path
	 * @param scope the report scope
	 * @param rptName the report structure name to load
	 * @param locale the locale
	 * @return the resource
	 * @throws ResourceLoadException if error has occurred while loading the
	 *         resource
	 * @throws ResourceNotFoundException if specified resource not found
	 */
    public JetObject loadReport(String organization, String rptPath, int scope, String rptName, Locale locale)
             throws ResourceNotFoundException, ResourceLoadException;

	/**
	 * Loads the image file.
	 * 
	 * The resource will be cached and therefore cannot be modified by the
	 * client.
	 * 
	 * @param organization the organization
	 * @param rptPath the resource path
	 * @param scope the scope
	 * @param imageName the image name to load
	 * @return the resource
	 * @throws ResourceLoadException if error has occurred while loading the
	 *         resource
	 * @throws ResourceNotFoundException if specified resource not found
	 */
    public ImageResource loadImage(String organization, String rptPath, int scope, String imageName)
             throws ResourceNotFoundException, ResourceLoadException;

    /**
     * Allocator shared by the catalog, report and image loaders and by the CRD cache of this
     * store.
     */
    public SpaceAllocatorExt getSpaceAllocator();

    public CacheableLoader getCatalogLoader();

    public CacheableLoader getReportLoader();

    public CacheableLoader getImageLoader();

    /**
     * Created lazily on first call and then reused, so every caller gets the same cache instance.
     */
    public Cache getCrdCache();

    /**
     * Child allocator of the store's own allocator, so cube memory also counts against the store's
     * space.
     */
    public SpaceAllocatorExt getCubeSpaceAllocator();
}
