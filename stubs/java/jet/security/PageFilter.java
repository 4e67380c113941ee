/*
 * Stand-in for the report engine's communicator jet.security.PageFilter, which is not in this tree:
 * a communicator that shows only the pages a page-level security list allows. Plain: it keeps the
 * communicator it filters and the allowed pages and hands them back; only the members the tree calls.
 */
package jet.security;

import jet.datastream.Communicator;

public abstract class PageFilter implements Communicator {
    private final Communicator original;
    private final int[] pages;

    protected PageFilter(Communicator original, int[] pages) {
        this.original = original;
        this.pages = pages == null ? new int[0] : pages;
    }

    public Communicator getOriginalComm() {
        return original;
    }

    public int getPageNum() {
        return pages.length;
    }
}
