/*
 * Keeps a named map of entries in a ConcurrentHashMap and tells registered MapListeners after each
 * change. Each change is wrapped in a MapEvent. A final public method checks that the map is not
 * destroyed, applies the event through a protected hook such as put0 or remove0, and then calls
 * the matching listener callback with the result. Subclasses can change storage by overriding the
 * hooks without touching the checks or notification. doInit may copy entries from another map, and
 * doDestroy clears the map and marks it destroyed, after which most operations throw.
 * Serialization keeps the name and entries, and listeners start empty after a read.
 */
package jet.server.cluster.blocks;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import jet.server.cluster.ClusterRuntimeException;
import jet.server.log.ServiceLogger;

/**
 * Package-private, so other code reaches it only through the ClusterMap and InternalClusterMap
 * types.
 */
class BaseClusterMap implements ClusterMap, InternalClusterMap, Serializable {
   
   private static final long serialVersionUID = 2463747373190923767L;

   /**
    * Passed into every MapEvent and every listener callback so receivers can tell which map an
    * event belongs to.
    */
   protected final String name;

   /**
    * Holds all entries and is serialized with the name. ConcurrentHashMap rejects null keys and
    * values, so a null key or value in put, putIfAbsent or putAll throws NullPointerException.
    */
   private ConcurrentHashMap backMap;

   /**
    * Transient, so a deserialized map always starts as not destroyed. The shown code only ever
    * sets it to true, in doDestroy.
    */
   private transient boolean destroyed;

   // listeners notified after every local map operation
   private transient CopyOnWriteArrayList listeners;

   public BaseClusterMap(String name) {
      this.name = name;
      backMap = new ConcurrentHashMap();
      // A copy-on-write list lets each notification loop iterate a snapshot, so a listener that
      // adds or removes listeners during a callback does not disturb the loop in progress.
      listeners = new CopyOnWriteArrayList();
      ServiceLogger.logDebug(4650059, new Object[] { name }, 4);
   }

   private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
      in.defaultReadObject();
      // The list is transient and defaultReadObject leaves it null, so it must be rebuilt or every
      // notification loop would throw NullPointerException. Listeners from before serialization
      // are not restored.
      listeners = new CopyOnWriteArrayList();
   }

   protected Map getBackMap() {
      return backMap;
   }

   protected boolean isDestroied() {
      return destroyed;
   }

   /**
    * Called first by every data operation and by listener registration; getName and isResourceNode
    * skip it.
    */
   protected void assertNotDestoried() {
      if (isDestroied()) {
         throw new ClusterRuntimeException(this + ": Illegal access on destroied map.");
      }
   }

   /**
    * Does nothing once destroyed. The logged size is -1 when there is no source map. fromFlag
    * tells listeners whether entries were copied: with a source map of 3 entries, size is 3 and
    * fromFlag is 1; with null, size is -1 and fromFlag is 0.
    */
   public final void doInit(int backupCount, ClusterMapImpl fromMap) {
      if (isDestroied()) {
         return;
      }
      final int size = fromMap == null ? -1 : fromMap.getBackMap().size();
      final int fromFlag = fromMap == null ? 0 : 1;
      ServiceLogger.logDebug(4650060, new Object[] { name, size }, 4);
      init0(fromMap);
      for (MapListener listener : (CopyOnWriteArrayList<MapListener>) listeners) {
         try {
            listener.afterInit(name, backupCount, fromFlag);
         } catch (Throwable t) {
            ServiceLogger.logError("ClusterMap invoke listener failed: " + listener);
            ServiceLogger.logError(t);
         }
      }
   }

   /**
    * Copies source entries over any existing ones, so a key present in both ends up with the
    * source's value.
    */
   protected void init0(ClusterMapImpl fromMap) {
      if (fromMap != null) {
         getBackMap().putAll(fromMap.getBackMap());
      }
   }

   public final void doDestroy() {
      if (isDestroied()) {
         return;
      }
      ServiceLogger.logDebug(4650061, name, 4);
      // Setting the flag before clearing makes a second doDestroy return early and makes later
      // operations throw instead of working on the emptied map.
      destroyed = true;
      final ArrayList<MapListener> toNotify = new ArrayList<MapListener>(listeners);
      destroy0();

      for (MapListener listener : toNotify) {
         try {
            listener.afterDestroy(name, -1);
         } catch (Throwable t) {
            ServiceLogger.logError("ClusterMap invoke listener failed: " + listener);
            ServiceLogger.logError(t);
         }
      }
   }

   protected void destroy0() {
      // Listeners are cleared here, but the loop in doDestroy still sees them because it iterates
      // over a copy of the list taken before destroy0 runs. Each listener therefore still
      // gets afterDestroy once.
      listeners.clear();
      backMap.clear();
   }

   /**
    * Filter hook: returning false makes doPut, doPutIfAbsent and doRemove return null without
    * touching the map or notifying listeners. doPutAll, doClear, doRemoveAll and doRetainAll do
    * not consult it. The base version accepts every event.
    */
   protected boolean isNewMapEvent0(MapEvent mapEvent) {
      return true;
   }

   public final String getName() {
      return this.name;
   }

   public final boolean addListener(MapListener listener) {
      assertNotDestoried();
      ServiceLogger.logDebug(4650062, new Object[] { name, listener }, 4);
      // addIfAbsent keeps each listener registered at most once, by equals, and returns false for
      // a duplicate.
      return listeners.addIfAbsent(listener);
   }

   public final boolean removeListener(MapListener listener) {
      assertNotDestoried();
      ServiceLogger.logDebug(4650063, new Object[] { name, listener }, 4);

      // Returns false when the listener was not registered.
      return listeners.remove(listener);
   }

   public boolean isResourceNode() {
      return true;
   }

   public final Object put(Object key, Object value) {
      // The plain overloads pass a null flag. The flag travels inside the MapKeyTag and reaches
      // listeners through getFlags.
      return put(key, value, null);
   }

   public final Object put(Object key, Object value, MapFlags flag) {
      return doPut(new MapEvent(name, MapCmd.PUT, new MapKeyTag(key, flag), value));
   }

   /**
    * Public so that a ready-made MapEvent can be applied directly. The steps run in a fixed order:
    * destroyed check, filter, storage, listeners. Returns the previous value, or null if the key
    * was absent.
    */
   public final Object doPut(MapEvent mapEvent) {
      assertNotDestoried();
      if (!isNewMapEvent0(mapEvent)) {
         return null;
      }
      final MapKeyTag keyTag = mapEvent.getKeyTag();
      ServiceLogger.logDebug(6650064,
            new Object[] { name, mapEvent.getSourceMember(), keyTag.getKey() }, 7);
      // Storage runs before the listeners, so each callback sees the map already updated and
      // receives the old value as well as the new one.
      final Object old = put0(mapEvent);
      final Object key = keyTag.getKey();
      final Object value = mapEvent.getArg();
      for (MapListener listener : (CopyOnWriteArrayList<MapListener>) listeners) {
         try {
            listener.afterPut(name, mapEvent.getSourceMember(), key, value, old, keyTag.getFlags());
         } catch (Throwable t) {
            ServiceLogger.logError("ClusterMap invoke listener failed: " + listener);
            ServiceLogger.logError(t);
         }
      }
      return old;
   }

   protected Object put0(MapEvent mapEvent) {
      final MapKeyTag keyTag = mapEvent.getKeyTag();
      final Object value = mapEvent.getArg();
      return backMap.put(keyTag.getKey(), value);
   }

   public final Object putIfAbsent(Object key, Object value) {
      return putIfAbsent(key, value, null);
   }

   public final Object putIfAbsent(Object key, Object value, MapFlags flag) {
      return doPutIfAbsent(new MapEvent(name, MapCmd.PUT_IF_ABSENT, new MapKeyTag(key, flag), value));
   }

   /**
    * Listeners are notified even when nothing was stored. If "a" maps to 1, putIfAbsent("a", 2)
    * leaves 1 in place and returns 1. afterPutIfAbsent then gets value 2 and old 1, and a non-null
    * old means no change.
    */
   public final Object doPutIfAbsent(MapEvent mapEvent) {
      assertNotDestoried();
      if (!isNewMapEvent0(mapEvent)) {
         return null;
      }
      final MapKeyTag keyTag = mapEvent.getKeyTag();
      final Object value = mapEvent.getArg();

      Object old = putIfAbsent0(mapEvent);

      Object key = keyTag.getKey();
      for (MapListener listener : (CopyOnWriteArrayList<MapListener>) listeners) {
         try {
            listener.afterPutIfAbsent(name, mapEvent.getSourceMember(), key, value, old, keyTag.getFlags());
         } catch (Throwable t) {
            ServiceLogger.logError("ClusterMap invoke listener failed: " + listener);
            ServiceLogger.logError(t);
         }
      }
      return old;
   }

   protected Object putIfAbsent0(MapEvent mapEvent) {
      final MapKeyTag keyTag = mapEvent.getKeyTag();
      final Object value = mapEvent.getArg();
      return backMap.putIfAbsent(keyTag.getKey(), value);
   }

   public final void putAll(Map fromMap) {
      putAll(fromMap, null);
   }

   public final void putAll(Map fromMap, MapFlags flag) {
      // The key in the tag is null because the whole argument map is the payload.
      doPutAll(new MapEvent(name, MapCmd.PUT_ALL, new MapKeyTag(null, flag), fromMap));
   }

   public final void doPutAll(MapEvent mapEvent) {
      assertNotDestoried();
      final MapKeyTag keyTag = mapEvent.getKeyTag();
      ServiceLogger.logDebug(6650065, new Object[] { name, mapEvent.getSourceMember() }, 7);
      putAll0(mapEvent);
      // Listeners receive the caller's source map itself, not the stored entries, and no old
      // values are reported.
      Map fromMap = (Map) mapEvent.getArg();
      for (MapListener listener : (CopyOnWriteArrayList<MapListener>) listeners) {
         try {
            listener.afterPutAll(name, mapEvent.getSourceMember(), fromMap, keyTag.getFlags());
         } catch (Throwable t) {
            ServiceLogger.logError("ClusterMap invoke listener failed: " + listener);
            ServiceLogger.logError(t);
         }
      }
   }

   protected void putAll0(MapEvent mapEvent) {
      Map fromMap = (Map) mapEvent.getArg();
      backMap.putAll(fromMap);
   }

   public final Object remove(Object key) {
      return remove(key, null);
   }

   public final Object remove(Object key, MapFlags flag) {
      return doRemove(new MapEvent(name, MapCmd.REMOVE, new MapKeyTag(key, flag)));
   }

   /**
    * Returns the removed value, or null when the key was absent; listeners are notified in both
    * cases.
    */
   public final Object doRemove(MapEvent mapEvent) {
      assertNotDestoried();
      if (!isNewMapEvent0(mapEvent)) {
         return null;
      }
      final MapKeyTag keyTag = mapEvent.getKeyTag();
      ServiceLogger.logDebug(6650066,
            new Object[] { name, mapEvent.getSourceMember(), keyTag.getKey() }, 7);
      final Object old = remove0(mapEvent);
      for (MapListener listener : (CopyOnWriteArrayList<MapListener>) listeners) {
         try {
            listener.afterRemove(name, mapEvent.getSourceMember(), keyTag.getKey(), old, keyTag.getFlags());
         } catch (Throwable t) {
            ServiceLogger.logError("ClusterMap invoke listener failed: " + listener);
            ServiceLogger.logError(t);
         }
      }
      return old;
   }

   protected Object remove0(MapEvent mapEvent) {
      final MapKeyTag keyTag = mapEvent.getKeyTag();
      return backMap.remove(keyTag.getKey());
   }

   public final void clear() {
      clear(null);
   }

   public final void clear(MapFlags flag) {
      doClear(new MapEvent(name, MapCmd.CLEAR, new MapKeyTag(null, flag)));
   }

   /**
    * Listeners get only the source member and flags, not the entries that were removed.
    */
   public final void doClear(MapEvent mapEvent) {
      assertNotDestoried();
      final MapKeyTag keyTag = mapEvent.getKeyTag();
      ServiceLogger.logDebug(6650067, new Object[] { name, mapEvent.getSourceMember() }, 7);
      clear0(mapEvent);
      for (MapListener listener : (CopyOnWriteArrayList<MapListener>) listeners) {
         try {
            listener.afterClear(name, mapEvent.getSourceMember(), keyTag.getFlags());
         } catch (Throwable t) {
            ServiceLogger.logError("ClusterMap invoke listener failed: " + listener);
            ServiceLogger.logError(t);
         }
      }
   }

   protected void clear0(MapEvent mapEvent) {
      backMap.clear();
   }

   public final boolean removeAll(Collection keys) {
      return removeAll(keys, null);
   }

   public final boolean removeAll(Collection keys, MapFlags flag) {
      return doRemoveAll(new MapEvent(name, MapCmd.REMOVE_ALL, new MapKeyTag(null, flag), keys));
   }

   /**
    * b is true if at least one key was removed. Keys not in the map are ignored: with keys a and b
    * present, removing [b, c] drops b and returns true.
    */
   public final boolean doRemoveAll(MapEvent mapEvent) {
      assertNotDestoried();
      final MapKeyTag keyTag = mapEvent.getKeyTag();
      Collection keys = (Collection) mapEvent.getArg();
      boolean b = removeAll0(mapEvent);
      for (MapListener listener : (CopyOnWriteArrayList<MapListener>) listeners) {
         try {
            listener.afterRemoveAll(name, mapEvent.getSourceMember(), keys, b, keyTag.getFlags());
         } catch (Throwable t) {
            ServiceLogger.logError("ClusterMap invoke listener failed: " + listener);
            ServiceLogger.logError(t);
         }
      }
      return b;
   }

   protected boolean removeAll0(MapEvent mapEvent) {
      Collection keys = (Collection) mapEvent.getArg();
      // key set view is backed by the map, so removal drops the entries
      return ((AbstractMap) backMap).keySet().removeAll(keys);
   }

   public final boolean retainAll(Collection keys) {
      return retainAll(keys, null);
   }

   public final boolean retainAll(Collection keys, MapFlags flag) {
      return doRetainAll(new MapEvent(name, MapCmd.RETAIN_ALL, new MapKeyTag(null, flag), keys));
   }

   public final boolean doRetainAll(MapEvent mapEvent) {
      assertNotDestoried();
      final MapKeyTag keyTag = mapEvent.getKeyTag();
      Collection keys = (Collection) mapEvent.getArg();
      boolean b = retainAll0(mapEvent);
      for (MapListener listener : (CopyOnWriteArrayList<MapListener>) listeners) {
         try {
            listener.afterRetainAll(name, mapEvent.getSourceMember(), keys, b, keyTag.getFlags());
         } catch (Throwable t) {
            ServiceLogger.logError("ClusterMap invoke listener failed: " + listener);
            ServiceLogger.logError(t);
         }
      }
      return b;
   }

   /**
    * Removes every entry whose key is not in keys. An empty collection clears the map and returns
    * true if the map was non-empty.
    */
   protected boolean retainAll0(MapEvent mapEvent) {
      Collection keys = (Collection) mapEvent.getArg();
      return ((AbstractMap) backMap).keySet().retainAll(keys);
   }

   /**
    * Reads check the destroyed state and then delegate to a hook; they never notify listeners.
    */
   public final int size() {
      assertNotDestoried();
      return size0();
   }

   protected int size0() {
      return backMap.size();
   }

   public final boolean isEmpty() {
      assertNotDestoried();
      return isEmpty0();
   }

   protected boolean isEmpty0() {
      return backMap.isEmpty();
   }

   public final boolean containsKey(Object key) {
      assertNotDestoried();
      return containsKey0(key);
   }

   protected boolean containsKey0(Object key) {
      return backMap.containsKey(key);
   }

   public final boolean containsValue(Object value) {
      assertNotDestoried();
      return containsValue0(value);
   }

   protected boolean containsValue0(Object value) {
      return backMap.containsValue(value);
   }

   public final Object get(Object key) {
      assertNotDestoried();
      return get0(key);
   }

   protected Object get0(Object key) {
      return backMap.get(key);
   }

   public final Set entrySet() {
      assertNotDestoried();
      return entrySetMap0().entrySet();
   }

   /**
    * Returns an unmodifiable view of the live map, so the entry set from entrySet reflects later
    * changes but rejects writes through it.
    */
   protected Map entrySetMap0() {
      return Collections.unmodifiableMap(backMap);
   }

   public final Set keySet() {
      assertNotDestoried();
      return keySet0();
   }

   protected Set keySet0() {
      // Unlike entrySet, this copies the keys first, so the returned set is a snapshot that does
      // not follow later changes.
      return Collections.unmodifiableSet(new HashSet(((AbstractMap) backMap).keySet()));
   }

   public final Collection values() {
      assertNotDestoried();
      return values0();
   }

   protected Collection values0() {
      // Also a copy, so the returned values are fixed at call time and can contain duplicates.
      return Collections.unmodifiableCollection(new ArrayList(backMap.values()));
   }
}
