/*
 * Stand-in for the report engine's interface jet.ireport.osf.OnScreenFilter, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.ireport.osf;

public interface OnScreenFilter {

    default java.lang.Object getFilterEntries() {
        return null;
    }

    /** One entry of an on-screen filter: the fields it filters on. */
    public static class OSFEntry {
        private final java.util.List<OSFField> fields = new java.util.ArrayList<OSFField>();

        public OSFField getFieldAt(int index) {
            return index >= 0 && index < fields.size() ? fields.get(index) : null;
        }

        public int getFieldsCount() {
            return fields.size();
        }

        public java.util.List getFieldsList() {
            return fields;
        }
    }
}
