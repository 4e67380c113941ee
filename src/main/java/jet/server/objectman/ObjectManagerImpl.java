/*
 * Keeps loaded resource objects in categories, one per resolved result file path, and hands each
 * caller a loader clone rather than the cached instance. get() resolves the path through the
 * ResourceManager only when the request has no category key or its category is gone, writes the
 * derived key back into the request, and counts a reference on that category. remove() lowers the
 * count and, at zero, schedules a timer task that drops and frees the category after a delay
 * unless a later get() cancels it first. The categories table is the lock shared by get() and the
 * removal task.
 */
package jet.server.objectman;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import jet.JException;
import jet.cs.CSUtil;
import jet.objectman.Loader;
import jet.objectman.ObjectManager;
import jet.objectman.ResourceObject;
import jet.objectman.ResourceType;
import jet.server.api.PathInfo;
import jet.server.api.ResourceManager;
import jet.server.api.ResultFiles;
import jet.server.api.ResultVersionRecord;
import jet.server.api.RptServerException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.log.ServiceLogger;
import jet.universe.JetUUniverse;

/**
 * Caches and reuses objects such as HistFile and JetUniverse.
 * 
 * 
 * @see jet.objectman.ObjectManager
 * @see jet.objectman.Loader
 */
public final class ObjectManagerImpl implements ObjectManager {
    /**
     * Created on the first getObjectManager() call; clear() resets it to null, so the next call
     * builds a fresh instance with new tables and a new timer.
     */
    private static ObjectManagerImpl instance;

    // ms
    private static final long REMOVE_DELAY = 30 * 60 * 1000;

    // hashTable<String(categoryKey), Category>
    // (category object includes(resourcekey,object)'s hashtable)
    private Hashtable categories;
    private Hashtable loaders;
    private ResourceManager resourceManager;
    /**
     * Runs the removal tasks; it is a daemon, so pending removals do not keep the JVM alive.
     */
    private Timer timer;
    /**
     * Holds one scheduled task per category key so get() can cancel it; remove() overwrites any
     * earlier entry for the same key.
     */
    private Hashtable pendingRemovals;

    /**
     * Returns the unique ObjectManager instance.
     * 
     * @return the unique ObjectManager instance.
     */
    public static ObjectManager getObjectManager(ResourceManager resourceManager) {
        // The ResourceManager argument is used only when the instance is first created; later
        // calls ignore it.
        if (instance == null) {
            instance = new ObjectManagerImpl(resourceManager);
        }

        return instance;
    }

    /**
     * Clears all caches and drops the unique instance.
     */
    public static void clear() {
        instance.destroy();
        instance = null;
    }

    private ObjectManagerImpl(ResourceManager resourceManager) {
        categories = new Hashtable();
        loaders = new Hashtable();
        this.resourceManager = resourceManager;
        timer = new Timer("ObjectManagerImplTimer", true);
        // hashTable<String(categoryKey), TimerTask>
        pendingRemovals = new Hashtable();
        // the loaders of the resource types that have one
        for (Iterator it = ResourceType.getResouceTypes(); it.hasNext();) {
            String type = (String) it.next();
            // Only types with a non-null loader are registered here; others can be added later
            // through registerLoader().
            Loader loader = ResourceType.getResourceLoader(type);
            if (loader != null) {
                registerLoader(type, loader);
            }
        }
    }

    /**
     * Gets an Object. This method reuses object if exists already. if object not exists, load dynamically
     * 
     * @postcondition object.getObject() must return a new Object instance.
     */
    public ResourceObject get(ResourceObject object) {
        // "res.categorykey" picks the category and "res.rkey" the object inside it; "res.vers" and
        // "res.user" are read only when the category has to be resolved.
        Map dependants = object.getDependants();
        String categoryKey = (String) dependants.get("res.categorykey");
        String resourceKey = (String) dependants.get("res.rkey");

        Loader loader = (Loader) loaders.get(object.getResourceType());

        Object objectObj;
        try {
            // no category yet, or the delayed removal has dropped it: derive it from the result
            // file of the requested version
            if (categoryKey == null || categories.get(categoryKey) == null) {
                String path = object.getResourceName();
                int vers = CSUtil.parseInt((String) dependants.get("res.vers"), -1);
                String user = (String) dependants.get("res.user");

                // A report path reads its result version record, a result path its result document
                // version record.
                PathInfo pathInfo = this.resourceManager.getPathInfo(user, path);
                ResultVersionRecord record = null;
                if (pathInfo.isReport()) 
                    record = this.resourceManager.getResultVersion(user, path, vers); 
                else if (pathInfo.isResult()) 
                    record = this.resourceManager.getResultDocVersion(user, path, vers); 

                // The hist file path of the "jrs.rsd_result" entry becomes the category's
                // qualified name and, through its hash code, the category key, so equal paths
                // share one category.
                ResultFiles rsf = (ResultFiles) record.getAllReportResultFiles().get("jrs.rsd_result");
                String rsdpath = this.resourceManager.getHistFile(rsf.getRsdFileName());
                categoryKey = String.valueOf(rsdpath.hashCode());
                // Writing the key back makes later get() and remove() calls take the cached
                // branch while the category lasts.
                object.putDependant("res.categorykey", categoryKey);

                // RemoveCategoryTask takes the same lock, so a category cannot be dropped between
                // being found here and having its count raised.
                synchronized (categories) {
                    Category category = (Category) categories.get(categoryKey);
                    if (category == null) {
                        objectObj = loader.load(rsdpath, dependants);
                        category = new Category(categoryKey, rsdpath);
                        category.addObject(resourceKey, objectObj);
                        categories.put(categoryKey, category);
                    } else if (category.hasObject(resourceKey)) {
                        objectObj = category.getObject(resourceKey);
                    } else {
                        objectObj = loader.load(rsdpath, dependants);
                        category.addObject(resourceKey, objectObj);
                    }
                    // A count of 1 means the category had fallen to zero and may have a removal
                    // scheduled. Example: get() gives 1, remove() gives 0 and schedules the task,
                    // and a get() within the delay gives 1 again and cancels it.
                    int ref = category.increaseReference();
                    if (ref == 1) {
                        RemoveCategoryTask remover = (RemoveCategoryTask) pendingRemovals.remove(categoryKey);
                        if (remover != null) {
                            remover.cancel();
                        }
                    }
                }
            } else {
                // Uses the key the request carries and leaves the reference count as it is; only
                // the resolving branch above raises it.
                Category category = (Category) categories.get(categoryKey);
                if (category.hasObject(resourceKey)) {
                    objectObj = category.getObject(resourceKey);
                } else {
                    loader = (Loader) loaders.get(object.getResourceType());
                    // Loads from the qualified name stored when the category was created, with no
                    // ResourceManager lookup.
                    objectObj = loader.load(category.getQualifiedName(), dependants);
                    category.addObject(resourceKey, objectObj);
                }
            }

            // Callers get a clone, so the instance in the category stays shared and unchanged;
            // when a checked exception is logged, this line is skipped and the object is returned
            // with its old value.
            object.setObject(loader.clone(objectObj));
        } catch (RptServerException e) {
            ServiceLogger.logError(e);
        } catch (NoPrivilegeException e) {
            ServiceLogger.logError(e);
        } catch (UnknownResource e) {
            ServiceLogger.logError(e);
        } catch (JException e) {
            ServiceLogger.logError(e);
        }

        return object;
    }

    /**
     * Registers actual Loader object.
     */
    public void registerLoader(String resourceType, Loader loader) {
        loaders.put(resourceType, loader);
    }

    /**
     * Destroy all managed objects and cancels the removal timer.
     */
    public void destroy() {
        // Clears the tables without calling Category.clear(), so cached objects are not freed
        // here; a cancelled Timer rejects later schedule() calls, so remove() must not run after
        // this.
        categories.clear();
        loaders.clear();
        timer.cancel();
        pendingRemovals.clear();
    }

    /**
     * Decreases Category's reference count. If the Category count is 0, after REMOVE_DELAY(ms), the Category will be
     * removed.
     */
    public void remove(ResourceObject object) {
        // Expects an object that went through get(), which wrote this key back, and whose category
        // is still in the table.
        String categoryKey = (String) object.getDependant("res.categorykey");

        Category category = (Category) categories.get(categoryKey);
        int ref = category.decreaseReference();
        if (ref == 0) {
            TimerTask remover = new RemoveCategoryTask(categoryKey, categories);
            pendingRemovals.put(categoryKey, remover);
            // REMOVE_DELAY is 30 * 60 * 1000 ms, so the task runs 30 minutes later.
            timer.schedule(remover, REMOVE_DELAY);
        }
    }

    /**
     * Category
     */
    class Category {
        private String key;
        private String qualifiedName;

        // Hashtable<String(key), Object>
        private Hashtable objects;
        /**
         * Records every added key, including ones stored with a null object, while objects holds
         * only non-null values.
         */
        private Vector names;

        /**
         * Changed only through the synchronized methods below; RemoveCategoryTask reads it
         * directly while holding the categories lock.
         */
        private int refCount;

        Category(String key, String qualifiedName) {
            this.key = key;
            this.qualifiedName = qualifiedName;
            objects = new Hashtable();
            names = new Vector();
            refCount = 0;
        }

        String getQualifiedName() {
            return qualifiedName;
        }

        synchronized int increaseReference() {
            return ++refCount;
        }

        synchronized int decreaseReference() {
            return --refCount;
        }

        /**
         * The first add of a key wins; later adds with the same key are ignored, even if the first
         * object was null.
         */
        void addObject(String key, Object object) {
            if (!names.contains(key)) {
                names.add(key);
                if (object != null) {
                    objects.put(key, object);
                }
            }
        }

        boolean hasObject(String key) {
            return names.contains(key);
        }

        Object getObject(String key) {
            return objects.get(key);
        }

        void clear() {
            names.clear();

            // Only JetUUniverse values are freed; other values are just dropped from the table.
            Iterator iter = objects.values().iterator();
            while (iter.hasNext()) {
                Object obj = iter.next();
                if (obj instanceof JetUUniverse) {
                    ((JetUUniverse) obj).free();
                }
            }
            objects.clear();
        }
    }

    class RemoveCategoryTask extends TimerTask {
        private String categoryKey;
        private Hashtable categories;

        RemoveCategoryTask(String categoryKey, Hashtable categories) {
            this.categoryKey = categoryKey;
            this.categories = categories;
        }

        public void run() {
            synchronized (categories) {
                Category category = (Category) categories.get(categoryKey);
                // Rechecks the count because a get() may have raised it after the task was
                // scheduled; only a category still at zero is cleared and dropped.
                if (category.refCount == 0) {
                    category.clear();
                    categories.remove(categoryKey);
                }
            }
        }
    }
}
