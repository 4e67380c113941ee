/*
 * Array-backed binary min-heap: insert sifts a new item up from the end, and extract removes the
 * root and sifts the last item down. Ordering comes from the supplied Comparator or, when none is
 * given, from the items' own Comparable. Every public method synchronizes on the heap.
 */
package jet.server.cache.util;

import java.util.Comparator;

public class Heap {
  protected Object[] nodes;
  protected int count = 0;
  protected final Comparator cmp;

  public Heap(int capacity, Comparator comparator)
      throws IllegalArgumentException {
    // A zero or negative capacity is rejected with IllegalArgumentException.
    if (capacity <= 0) {
      throw new IllegalArgumentException();
    }

    nodes = new Object[capacity];
    this.cmp = comparator;
  }

  public Heap(int capacity) {
    this(capacity, null);
  }

  protected int compare(Object o1, Object o2) {
    if (this.cmp == null) {
      return ((Comparable) o1).compareTo(o2);
    } else {
      return this.cmp.compare(o1, o2);
    }
  }

  /**
   * Zero-based index arithmetic: node 4 has parent 1 and children 9 and 10.
   */
  protected final int parent(int index) {
    return (index - 1) / 2;
  }

  protected final int left(int index) {
    return 2 * index + 1;
  }

  protected final int right(int index) {
    return 2 * (index + 1);
  }

  public synchronized void insert(Object x) {
    if (count >= nodes.length) {
      // A full array grows by half plus one, e.g. 10 slots become 16.
      Object[] newNodes = new Object[3 * nodes.length / 2 + 1];
      System.arraycopy(nodes, 0, newNodes, 0, nodes.length);
      nodes = newNodes;
    }

    int k = count;

    count++;

    // Parents larger than x move down into the hole until x fits; an equal parent stops the climb.
    while (k > 0) {
      int par = parent(k);
      if (compare(x, nodes[par]) < 0) {
        nodes[k] = nodes[par];
        k = par;
      } else {
        break;
      }
    }

    nodes[k] = x;
  }

  public synchronized Object extract() {
    if (this.count < 1) {
      return null;
    } else {
      Object least = nodes[0];
      this.count--;
      // The last item is lifted out and its slot cleared so the array drops the reference; it is
      // then placed where it no longer exceeds the smaller child.
      Object save = nodes[this.count];
      nodes[this.count] = null;

      int k = 0;
      while (true) {
        int left = left(k);
        if (left >= this.count)
          break;

        int right = right(k);
        // The smaller child is chosen, and on a tie the right one is taken.
        int child = right < this.count && compare(nodes[left], nodes[right]) >= 0 ? right
            : left;
        if (compare(save, nodes[child]) <= 0)
          break;
        nodes[k] = nodes[child];
        k = child;
      }

      nodes[k] = save;
      return least;
    }
  }

  public synchronized Object peek() {
    return this.count > 0 ? nodes[0] : null;
  }

  public synchronized int size() {
    return this.count;
  }

  public synchronized void clear() {
    for (int i = 0; i < count; ++i) {
      nodes[i] = null;
    }
    this.count = 0;
  }
}
