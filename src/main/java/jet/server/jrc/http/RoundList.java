/*
 * Cycles endlessly over a private copy of a list, wrapping back to the start after the last item.
 * A new instance can continue at the position a previous one had reached, so rebuilding the list
 * keeps the rotation going.
 */
package jet.server.jrc.http;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

/**
 * Round-robin iterator
 * 
 */
class RoundList 
{
    private List items;
    private ListIterator iterator;
    
    public RoundList( Object[] items, RoundList prev )
    {
        this( Arrays.asList( items ), prev );
    }
    
    public RoundList( List list, RoundList prev )
    {
        // Continues from the previous list's raw next position, which may equal that list's size.
        this( list, prev == null ? 0 : prev.iterator.nextIndex() );
    }
    
    public RoundList( List list, int nextIndex )
    {
        items = new ArrayList( list );
        
        // An out-of-range index resets to 0, and an index equal to the size also starts from the
        // beginning.
        if( 0 > nextIndex || nextIndex > items.size() )
            nextIndex = 0;
        
        if( nextIndex < 0 || nextIndex >= items.size() )
            iterator = items.listIterator();
        else
            iterator = items.listIterator( nextIndex );
    }
    
    public List getList()
    {
        return Collections.unmodifiableList( items );
    }
    
    public int nextIndex()
    {
        int next = iterator.nextIndex();
        // Reports the end position as 0, matching where next would wrap.
        return next == items.size() ? 0 : next;
    }
    
    /**
     * Synchronized because concurrent requests share one iterator; an empty list returns null.
     */
    public synchronized Object next()
    {
        if( items.isEmpty() )
            return null;
        
        if( iterator.hasNext() )
            return iterator.next();
        else
        {
            iterator = items.listIterator();
            return iterator.next(); 
        }
    }
}
