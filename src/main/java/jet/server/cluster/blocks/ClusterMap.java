/*
 * Extends java.util.Map with a name, listener registration and removeAll and retainAll by a
 * collection of keys. Each mutating operation also has an overload that takes a MapFlags value. In
 * BaseClusterMap the plain overloads pass a null flag, and the flag is delivered to listeners with
 * the change.
 */
package jet.server.cluster.blocks;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public interface ClusterMap extends Map {

   public String getName();

   public boolean addListener(MapListener listener);

   public boolean removeListener(MapListener listener);

   public boolean isResourceNode();

   public Object put(Object key, Object value);

   public Object put(Object key, Object value, MapFlags flag);

   public void putAll(Map fromMap);

   public void putAll(Map fromMap, MapFlags flag);

   public Object remove(Object key);

   public Object remove(Object key, MapFlags flag);

   public void clear();

   public void clear(MapFlags flag);

   public boolean removeAll(Collection keys);

   public boolean removeAll(Collection keys, MapFlags flag);

   public boolean retainAll(Collection keys);

   public boolean retainAll(Collection keys, MapFlags flag);

   public int size();

   public boolean isEmpty();

   public boolean containsKey(Object key);

   public boolean containsValue(Object value);

   public Object get(Object key);

   public Set entrySet();

   public Set keySet();

   public Collection values();
}
