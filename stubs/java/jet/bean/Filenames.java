/*
 * Stand-in for the report engine's class jet.bean.Filenames, which is not in this tree.
 * Plain: the pages a piped HTML export wrote, in order, and the results saved beside them; it keeps
 * what it is given and hands it back; only the members the tree calls.
 */
package jet.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class Filenames {
    private final List<String> files = new ArrayList<String>();
    private final Vector rstFiles = new Vector();
    private final List<Object> listeners = new ArrayList<Object>();

    Filenames(List<String> files) {
        this.files.addAll(files);
    }

    public String getFilename(int pageNo) {
        return pageNo >= 0 && pageNo < files.size() ? files.get(pageNo) : null;
    }

    public String getLastPage() {
        return files.isEmpty() ? null : files.get(files.size() - 1);
    }

    public int size() {
        return files.size();
    }

    public Vector getRstFiles() {
        return rstFiles;
    }

    public void addListener(Object listener) {
        listeners.add(listener);
        if (listener instanceof ExportRefreshListener)
            for (int i = 0; i < files.size(); i++)
                ((ExportRefreshListener) listener).exportRefreshed(i);
    }

    public void exit() {
        listeners.clear();
    }
}
