/*
 * Keeps an in-memory list of left/right ID pairs, each optionally carrying string properties.
 * Callers can add pairs, remove them by ID and free them. The add, delete and size calls lock on
 * the list itself, and getAllRelations hands out that same list rather than a copy.
 */
package com.mirevo.web.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

/**
 * 关系表
 */
public final class RelationTable implements Discardable {
	/**
	 * Insertion order is kept, and duplicate pairs stay as separate entries.
	 */
	private List relations = new LinkedList();

	/**
	 * 返回所有关系记录
	 *
	 * @return Collection
	 */
	public Collection getAllRelations() {
		return relations;
	}

	/**
	 * 加入记录
	 *
	 * @param relation Relation
	 */
	public void addRelation(final Relation relation) {
		synchronized (relations) {
			relations.add(relation);
		}
	}

	/**
	 * 加入记录
	 *
	 * @param left  ID
	 * @param right ID
	 * @return Relation
	 */
	public Relation addRelation(final ID left, final ID right) {
		final Relation result;
		addRelation(result = new RelationImpl(left, right));
		return result;
	}

	/**
	 * 加入记录
	 *
	 * @param left       ID
	 * @param right      ID
	 * @param properties Properties
	 * @return Relation
	 */
	public Relation addRelation(final ID left, final ID right, final Properties properties) {
		// The cast holds because the two-ID overload always builds a RelationImpl. A null
		// properties argument yields a plain pair.
		final RelationImpl result = (RelationImpl) addRelation(left, right);

		if (properties == null) {
			return result;
		}

		for (final Iterator iterator = properties.keySet().iterator(); iterator.hasNext();) {
			String key = (String) iterator.next();
			result.setValue(key, properties.getProperty(key));
		}

		return result;
	}

	/**
	 * 删除对应 right 为 id 的所有记录
	 *
	 * @param id ID
	 */
	public void delRelation(final ID id) {
		synchronized (relations) {
			for (Iterator iterator = relations.iterator(); iterator.hasNext();) {
				Relation relation = (Relation) iterator.next();
				// A match on the right side removes the whole record, destroying it first if it is
				// Discardable. A match only on the left keeps the record but clears its left side.
				// With pairs (A,B) and (B,C), deleting B drops (A,B) and leaves (B,C) with its
				// left cleared.
				if (id.equals(relation.right())) {
					if (relation instanceof Discardable) {
						((Discardable) relation).destroy();
					}
					iterator.remove();
					continue;
				}
				if (id.equals(relation.left())) {
					relation.clearLeft();
				}
			}
		}
	}

	/**
	 * 返回记录数量
	 *
	 * @return int
	 */
	public int size() {
		synchronized (relations) {
			return relations.size();
		}
	}

	/**
	 * 释放资源
	 */
	public void destroy() {
		if (relations != null) {
			for (Iterator iterator = relations.iterator(); iterator.hasNext();) {
				final Object o = iterator.next();
				if (o instanceof Discardable) {
					((Discardable) o).destroy();
				}
				iterator.remove();
			}
			// Entries are destroyed and removed one by one, then the list reference is set to
			// null, so a second destroy call does nothing.
			relations = null;
		}
	}

	/**
	 * 遍历所有记录
	 *
	 * @return String
	 */
	public String toString() {
		final StringBuilder stringBuilder = new StringBuilder();
		for (Iterator iterator = relations.iterator(); iterator.hasNext();) {
			Relation relation = (Relation) iterator.next();
			stringBuilder.append(relation.left()).append(",").append(relation.right()).append(";\n");
		}
		return stringBuilder.toString();
	}
}
