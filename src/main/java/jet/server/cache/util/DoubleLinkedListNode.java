/*
 * List node that links prev and next neighbours around an arbitrary payload object for
 * DoubleLinkedList.
 */
package jet.server.cache.util;

public class DoubleLinkedListNode {
  protected DoubleLinkedListNode next;
  protected DoubleLinkedListNode prev;
  Object payload;

  public DoubleLinkedListNode(Object payload) {
    this.payload = payload;
  }

  public Object getPayload() {
    return this.payload;
  }
}
