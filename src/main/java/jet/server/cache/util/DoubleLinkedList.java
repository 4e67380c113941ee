/*
 * Doubly linked list of DoubleLinkedListNode objects, tracked by first, last and a size counter.
 * addFirst and addLast link new nodes at either end, makeFirst moves an existing node to the head,
 * and removeLast takes from the tail, so nodes not moved forward drift toward the tail. Nodes keep
 * their own prev and next links, so each node belongs to at most one list at a time.
 */
package jet.server.cache.util;

public class DoubleLinkedList {
  private DoubleLinkedListNode first;
  private DoubleLinkedListNode last;
  private int size = 0;

  public void addLast(DoubleLinkedListNode me) {
    if (first == null) {
      first = me;
    } else {
      last.next = me;
      me.prev = last;
    }
    last = me;
    size++;
  }

  public synchronized void addFirst(DoubleLinkedListNode me) {
    if (last == null) {
      last = me;
    } else {
      first.prev = me;
      me.next = first;
    }
    first = me;
    size++;
  }

  public DoubleLinkedListNode getLast() {
    return last;
  }

  public DoubleLinkedListNode getFirst() {
    return first;
  }

  /**
   * A null prev means the node is already first. Otherwise it is unlinked, last is pulled back if
   * it was the tail, and it is relinked ahead of the old head; the node must already be in this
   * list.
   */
  public synchronized void makeFirst(DoubleLinkedListNode me) {
    if (me.prev == null) {
      return;
    }
    me.prev.next = me.next;
    if (me.next == null) {
      this.last = me.prev;
      this.last.next = null;
    } else {
      me.next.prev = me.prev;
    }
    this.first.prev = me;
    me.next = this.first;
    me.prev = null;
    this.first = me;
  }

  public synchronized void removeAll() {
    // Only prev links are cleared while following next; first and last are dropped afterwards.
    for (DoubleLinkedListNode me = first; me != null; me = me.next) {
      if (me.prev != null) {
        me.prev = null;
      }
    }
    last = null;
    first = null;

    size = 0;
  }

  /**
   * Unlinks by case: lone node, tail, head or middle. size drops by one and true is returned in
   * every case, so callers should pass only nodes that are in this list.
   */
  public synchronized boolean remove(DoubleLinkedListNode me) {
    if (me.next == null) {
      if (me.prev == null) {
        if (me == first && me == last) {
          first = last = null;
        }
      } else {
        last = me.prev;
        last.next = null;
        me.prev = null;
      }
    } else if (me.prev == null) {
      first = me.next;
      first.prev = null;
      me.next = null;
    } else {
      me.prev.next = me.next;
      me.next.prev = me.prev;
      me.next = null;
      me.prev = null;
    }
    size--;
    return true;
  }

  /**
   * Returns the old tail after unlinking it, or null when the list is empty.
   */
  public DoubleLinkedListNode removeLast() {
    DoubleLinkedListNode temp = last;

    if (last != null) {
      remove(last);
    }
    return temp;
  }

  public int getSize() {
    return this.size;
  }
}
