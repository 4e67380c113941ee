package jet.server.util;

import java.util.Stack;
import java.util.Vector;

/**
 * Class which wraps an object and records it's position.
 *
 */
public class IndexObject
{
    Object value;
    int index;

    public String toString()
    {
        return value.toString() + "#" + index;
    }

    /**
     * Sort vector whose elements are instance of IndexObject.
     * The result is an stable sorting.
     *
     * @param orig vector to sort; it is sorted in place and its
     *  elements are replaced by the wrapped values.
     * @return result vector
     */
    public static Vector sort(Vector orig)
    {
        try
        {

            Stack lessers;
            IndexObject loc;
            Stack increasingStack = new Stack();

            for( int i = 0; i < orig.size(); i++ )
            {
                loc = (IndexObject) orig.elementAt( i );

                if( increasingStack.isEmpty() )
                {
                    increasingStack.push( loc );

                }else if( ( (IndexObject) increasingStack.peek() ).index <= loc.index )
                {
                    increasingStack.push( loc );

                }else
                {
                    lessers = new Stack();
                    do
                    {
                        lessers.push( increasingStack.pop() );
                    }while( ! (increasingStack.isEmpty()) &&
                            ( (IndexObject) increasingStack.peek() ).index > loc.index );
                    increasingStack.push( loc );
                    while( ! lessers.isEmpty() )
                    {
                        increasingStack.push( lessers.pop() );
                    }
                }
            }

            // The stack top holds the largest index, so filling from the end writes ascending
            // order.
            for( int i = orig.size() -1; i >= 0 ; i-- )
            {
                orig.setElementAt( ( (IndexObject) increasingStack.pop() ).value, i );
            }
        }catch( ClassCastException cce )
        {
            /// Don't worry...just exit.
        }

        return orig;  // orig vector is sorted.
    }
}  /// end of class IndexObject
