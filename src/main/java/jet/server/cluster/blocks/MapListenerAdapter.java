/*
 * Gives empty bodies for every MapListener callback, so a subclass overrides only the events it
 * needs. It also offers a helper that tells local events from remote ones.
 */
package jet.server.cluster.blocks;

import java.util.Collection;
import java.util.Map;

public class MapListenerAdapter<K, V> implements MapListener<K, V> {

	public static boolean isLocalEvent(int sender) {
		// A sender of -1 counts as local, and any other member ID counts as remote.
		return sender == -1;
	}

	@Override
	public void afterInit(String name, int sender, int size) {

	}

	@Override
	public void afterPut(String name, int sender, K key, V value, V oldValue, MapFlags flags) {

	}

	@Override
	public void afterPutIfAbsent(String name, int sender, K key, V value, V oldValue, MapFlags flags) {

	}

	@Override
	public void afterPutAll(String name, int sender, Map copy, MapFlags flags) {

	}

	@Override
	public void afterRemove(String name, int sender, K key, V value, MapFlags flags) {

	}

	@Override
	public void afterRemoveAll(String name, int sender, Collection keys, boolean complete, MapFlags flags) {

	}

	@Override
	public void afterRetainAll(String name, int sender, Collection keys, boolean complete, MapFlags flags) {}

	@Override
	public void afterClear(String name, int sender, MapFlags flags) {

	}

	@Override
	public void afterDestroy(String name, int sender) {

	}
}
