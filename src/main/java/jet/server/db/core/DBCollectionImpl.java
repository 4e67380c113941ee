/*
 * Keeps named database objects both in insertion order and in a lookup by name that ignores case.
 * The list serves index access and iteration, and the map serves name lookups. Each mutating
 * method updates both structures, so they hold the same objects. Iterators handed out silently
 * ignore remove(), so the contents change only through this class's own methods.
 */
package jet.server.db.core;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import jet.server.api.db.DBCollection;
import jet.server.api.db.DBObject;

public class DBCollectionImpl implements DBCollection {

	private ArrayList list = new ArrayList();

	private HashMap map = new HashMap();

	public DBCollectionImpl(DBObject[] schemas) {
		for (DBObject schema : schemas) {
			this.append(schema);
		}
	}

	public DBCollectionImpl() {
	}

	public final int size() {
		return this.list.size();
	}

	public final boolean isEmpty() {
		return (this.size() == 0);
	}

	public final boolean contains(String name) {
		return this.map.containsKey(this.toKey(name));
	}

	public final boolean contains(DBObject obj) {
		return this.map.containsValue(obj);
	}

	public final Iterator iterator() {
		return wrapIterator(this.list.iterator());
	}

	public final void append(DBObject obj) {
		// Any object already stored under the same upper-cased key is removed from both structures
		// first, so the new object goes to the end; e.g. appending "users" after "USERS" leaves
		// one entry, and it is last.
		this.list.remove(this.map.remove(toKey(obj.getName())));
		this.list.add(obj);
		this.map.put(toKey(obj.getName()), obj);
	}

	public final DBObject remove(int index) {
		DBObject obj = (DBObject) this.list.remove(index);
		if (obj != null) {
			this.map.remove(toKey(obj.getName()));
		}
		return obj;
	}

	public final DBObject remove(String name) {
		DBObject obj = (DBObject) this.map.remove(toKey(name));
		if (obj != null) {
			this.list.remove(obj);
		}
		return obj;
	}

	public final DBObject get(int index) {
		return (DBObject) this.list.get(index);
	}

	public final DBObject get(String name) {
		return (DBObject) this.map.get(toKey(name));
	}

	/**
	 * The caller sizes the array to size(), as DatabasesImpl does, so the list's elements are
	 * copied into it in insertion order.
	 */
	public final DBObject[] toArray(DBObject[] array) {
		this.list.toArray(array);
		return array;
	}

	public final void clear() {
		this.list.clear();
		this.map.clear();
	}

	/**
	 * A null name throws NullPointerException here, so every name-based method needs a non-null
	 * name.
	 */
	private String toKey(String name) {
		return name.toUpperCase();
	}

	private static Class[] ITERATOR_INTERFACES = { Iterator.class };

	/*
	 * Wraps the iterator so that remove() is ignored.
	 */
	private Iterator wrapIterator(Iterator it) {
		ClassLoader cl = Iterator.class.getClassLoader();
		DBCollectionImpl.IteratorInvocationHandler ih = new DBCollectionImpl.IteratorInvocationHandler(
				it);
		return (Iterator) Proxy.newProxyInstance(cl, ITERATOR_INTERFACES, ih);
	}

	private final class IteratorInvocationHandler implements InvocationHandler {

		private Iterator delegate;

		public IteratorInvocationHandler(Iterator it) {
			this.delegate = it;
		}

		public Object invoke(Object proxy, Method method, Object[] args)
				throws Throwable {
			// A remove() call returns null without reaching the delegate; every other Iterator
			// method, hasNext and next included, goes to the real list iterator.
			if ("remove".equals(method.getName()))
				return null;
			return method.invoke(this.delegate, args);
		}

	}

}
