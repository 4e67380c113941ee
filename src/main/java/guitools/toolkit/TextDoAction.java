/*
 * Holds one text edit as a kind code (INSERT, DELETE or REPLACE), start and end offsets, and its
 * string.
 */
package guitools.toolkit;

/**
 * <p>Title: TextDoAction</p>
 */

class TextDoAction {

	public final static int INSERT = 0;
	public final static int DELETE = 1;
	public final static int REPLACE = 2;

    int type;

    int start;
    int end;

    String str;

    public TextDoAction(int type, int start, int end, String str) {
        this.type = type;
        this.start = start;
        this.end = end;
        this.str = str;
    }
}
