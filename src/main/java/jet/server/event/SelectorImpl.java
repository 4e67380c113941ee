/*
 * Keeps, for one topic, an on or off flag per event type in a bit set packed into longs, 64 types
 * per long. Types from 0 to size minus 1 can be toggled. Larger types are ignored by enable and
 * disable and never selected, while negative types throw.
 */
package jet.server.event;

public final class SelectorImpl implements Selector {
	/**
	 * Use serialVersionUID for interoperability.
	 */
	private static final long serialVersionUID = -418771824319094952L;
	/*
	 * BitSetImpl
	 */
    /*
     * BITS_PER_UNIT corresponds to the type size in Java
     *
     * It is a uniform size to handle all elements previously initialized in BitSetImpl array.
     */
    private static final int ADDRESS_BITS_PER_UNIT = 6;
    /**
     * 64 bits per long; BIT_INDEX_MASK, 63, picks a bit within one unit.
     */
    private static final int BITS_PER_UNIT = 1 << ADDRESS_BITS_PER_UNIT;
    private static final int BIT_INDEX_MASK = BITS_PER_UNIT - 1;
	/*
	 * SelectorImpl
	 */
    private String topic;
    private long[] bits;
    private int typeCount = 0;
	
    public SelectorImpl(String topic, int size) {
        if (size < 0) {
	    throw new NegativeArraySizeException("types < 0: " + size);
        }
        this.topic = topic == null ? "Unknown" : topic;
        this.typeCount = size;
        // Allocates enough longs for size types. Size 70 gives unitIndex(69)+1 = 2 and size 64
        // gives 1. Size 0 gives -1+1 = 0, because the shift keeps the sign.
        bits = new long[unitIndex(size - 1) + 1];
    }
    
    public String getTopic() {
	return topic;
    }
    
    public synchronized boolean select(int type) {
        if (type < 0) {
	    throw new IndexOutOfBoundsException("type < 0: " + type);
        }
        boolean sel = false;
        if(type < typeCount) {
        	int unitIndex	= unitIndex(type);
        	sel = (bits[unitIndex] & bit(type)) != 0;
        }
        return sel;
    }
    
    public synchronized void enable(int type) {
        if (type < 0) {
	    throw new IndexOutOfBoundsException("type < 0: " + type);
        }
        if(type < typeCount) {
        	int unitIndex	= unitIndex(type);
        	bits[unitIndex] |= bit(type);
        }
    }
    
    public synchronized void enableAll() {
    	// Sets every bit, including those past typeCount in the last long; the bound check in
    	// select keeps them from counting.
    	for(int i = 0; i < bits.length; i++) {
    		bits[i] = 0xffffffffffffffffL;
    	}
    }
    
    public synchronized void disable(int type) {
        if (type < 0) {
	    throw new IndexOutOfBoundsException("type < 0: " + type);
        }
        if(type < typeCount) {
        	int unitIndex	= unitIndex(type);
        	bits[unitIndex] &= ~bit(type);
        }
    }
    
    public synchronized void disableAll() {
    	for(int i = 0; i < bits.length; i++) {
    		bits[i] = 0x0000000000000000L;
    	}
    }
    
    public int size() {
        return typeCount;
    }
    
    public synchronized String toString() {
    	StringBuffer sb = new StringBuffer();
    	sb.append(topic).append(" {");
    	// A comma follows every index but the last, whether or not it was selected. Types 0 and 2
    	// of 3 enabled give topic {0,,2}.
    	for(int i = 0; i < typeCount; i++) {
    		if(select(i)) {
    			sb.append(i);
    		}
    		if(i < (typeCount - 1) && typeCount > 1) {
    			sb.append(",");
    		}
    	}
        sb.append("}");
    	return sb.substring(0);
    }
    
    private static int unitIndex(int pos) {
        return pos >> ADDRESS_BITS_PER_UNIT;
    }
    
    private static long bit(int pos) {
        // Type 70 maps to unit 1 and to bit 70 & 63 = 6, so the mask is 1L << 6.
        return 1L << (pos & BIT_INDEX_MASK);
    }
}
