/*
 * Holds the settings of one cache: its name, element and memory limits, eviction policy, and
 * eternal, idle and live expiry. Values are written through final setters and read back through
 * getters. Only setName validates its input, so zero or negative limits and times are stored as
 * given.
 */
package jet.cache;

import jet.cache.store.MemoryStoreEvictionPolicy;

public class CacheConfiguration implements Cloneable {

  protected String name;
  protected int maxElementsInMemory;
  protected long maxMemorySize;
  protected MemoryStoreEvictionPolicy memoryStoreEvictionPolicy;
  protected boolean eternal;
  protected long timeToIdleSeconds;
  protected long timeToLiveSeconds;

  /**
   * Object.clone copies each field, so the copy shares the same policy object and name string
   * while its numbers change independently.
   */
  @Override
  public CacheConfiguration clone() throws CloneNotSupportedException {
    return (CacheConfiguration) super.clone();
  }

  /**
   * Null is rejected, but the field itself stays null until this is first called.
   */
  public final void setName(String name) {
    if (name == null) {
      throw new IllegalArgumentException("Cache name cannot be null.");
    }
    this.name = name;
  }

  public final void setMaxElementsInMemory(int maxElementsInMemory) {
    this.maxElementsInMemory = maxElementsInMemory;
  }

  /**
   * MemoryStoreEvictionPolicy.fromString resolves the policy from its text name; how unknown names
   * are handled depends on that method.
   */
  public final void setMemoryStoreEvictionPolicy(String memoryStoreEvictionPolicyName) {
    this.memoryStoreEvictionPolicy = MemoryStoreEvictionPolicy.fromString(memoryStoreEvictionPolicyName);
  }

  public final void setMemoryStoreEvictionPolicyFromObject(MemoryStoreEvictionPolicy policy) {
    this.memoryStoreEvictionPolicy = policy;
  }

  public final void setMaxMemorySize(long maxMemorySize) {
    this.maxMemorySize = maxMemorySize;
  }

  public final void setEternal(boolean eternal) {
    this.eternal = eternal;
  }

  public final void setTimeToIdleSeconds(long timeToIdleSeconds) {
    this.timeToIdleSeconds = timeToIdleSeconds;
  }

  public final void setTimeToLiveSeconds(long timeToLiveSeconds) {
    this.timeToLiveSeconds = timeToLiveSeconds;
  }

  public String getName() {
      return name;
  }

  public int getMaxElementsInMemory() {
      return maxElementsInMemory;
  }

  public long getMaxMemorySize() {
      return maxMemorySize;
  }

  public MemoryStoreEvictionPolicy getMemoryStoreEvictionPolicy() {
      return memoryStoreEvictionPolicy;
  }

  public boolean isEternal() {
      return eternal;
  }

  public long getTimeToIdleSeconds() {
      return timeToIdleSeconds;
  }

  public long getTimeToLiveSeconds() {
      return timeToLiveSeconds;
  }
}
