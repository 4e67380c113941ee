/*
 * Mutable holder for one int value, visible only within this package.
 */
package jet.server.schedule;

class Int
{
    int val = 0;

    Int( int val )
    {
        this.val = val;
    }
}
