/*
 * Wraps a map key with the state that tracks its last change: the member that made it, a cluster
 * timestamp, a deletion mark and the flags given at write time. modify restamps the modifier and
 * the time together. assignFrom copies that state from another tag but keeps this tag's key.
 * Ordering compares timestamps only.
 */
package jet.server.cluster.blocks;

import java.io.Serializable;

import jet.server.cluster.ClusterEnv;

class MapKeyTag implements Serializable, Cloneable, Comparable {
    private static final long serialVersionUID = 1L;
    private Object key;
    private MapFlags flags; // 创建此键时指定的自定义标志
    private boolean isDeleted = false;
    private int modifier;
    private long timestamp;

    public MapKeyTag(Object key, MapFlags flags) {
        this.key = key;
        this.flags = flags;
        this.isDeleted = false;
        // Every new tag is stamped as changed by the local member at the current cluster time.
        this.modify(ClusterEnv.getMemberID());
    }

    public int compareTo(MapKeyTag tag) {
        // Tags with equal timestamps compare as 0 even when their modifiers differ.
        return this.timestamp < tag.timestamp ? -1 : (this.timestamp == tag.timestamp ? 0 : 1);
    }

    @Override
    public String toString() {
        return "" + key;
    }

    public String printDetails() {
        return key + "[" + ", deleted=" + isDeleted + ", modifier=" + modifier + ", timestamp=" + timestamp + "]";
    }

    public Object clone() {
        try {
            // Object.clone copies fields shallowly, so the clone shares its key and flags objects
            // with this tag.
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            return null;
        }
    }

    public void assignFrom(MapKeyTag tag) {
        if (tag == this)
            return;

        // The key itself is left as it is; only the change state is taken over.
        flags = tag.flags;
        isDeleted = tag.isDeleted;
        timestamp = tag.timestamp;
        modifier = tag.modifier;
    }

    public void modify(int modifier) {
        timestamp = ClusterEnv.getClusterTime();
        this.modifier = modifier;
    }

    // ==== Getters/Setters ====
    public long getTimestamp() {
        return timestamp;
    }
    public boolean isDeleted() {
        return isDeleted;
    }
    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }
    public int getModifier() {
        return modifier;
    }
    public void setModifier(int modifier) {
        this.modifier = modifier;
    }
    public Object getKey() {
        return key;
    }
    public void setKey(Object key) {
        this.key = key;
    }
    public MapFlags getFlags() {
        return flags;
    }
    public void setFlags(MapFlags flags) {
        this.flags = flags;
    }

    @Override
    public int compareTo(Object o) {
        return compareTo((MapKeyTag)o);
    }
}
