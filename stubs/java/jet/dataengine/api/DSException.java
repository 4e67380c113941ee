/*
 * Stand-in for the report engine's exception jet.dataengine.api.DSException, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api;

public class DSException extends RuntimeException {
    public DSException() {
    }

    public DSException(int a0, InstantiationException a1) {
        super(a1);
    }

    public DSException(int a0, IllegalAccessException a1) {
        super(a1);
    }

    public DSException(int a0, ClassNotFoundException a1) {
        super(a1);
    }

    public DSException(int a0) {
        super(String.valueOf(a0));
    }

    public DSException(int a0, String[] a1) {
        super(String.valueOf(a0));
    }

    public int getErrorKey() { return 0; }
    public int getPartMessKey() { return 0; }
}
