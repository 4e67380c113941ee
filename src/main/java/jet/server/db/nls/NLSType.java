/*
 * Lists text NLS categories, each with an integer type value, and offers a reverse lookup from
 * that value. The *_ID constants mirror these values, but FONT_ID (4) has no enum constant, so
 * fromTypeValue(4) returns null, as it does for any value not listed.
 */
package jet.server.db.nls;

public enum NLSType {

    UNDEFINED(-1), //
    LABEL(0), //
    COLUMN(1), //
    PROMPT(2), //
    TOC(3), //
    META(5), //
    TITLE(6), //
    DISP(7);

    public static final int LABEL_ID = 0;
    public static final int COLUMN_ID = 1;
    public static final int PROMPT_ID = 2;
    public static final int TOC_ID = 3;
    public static final int FONT_ID = 4;
    public static final int META_ID = 5;
    public static final int TITLE_ID = 6;
    public static final int DISP_ID = 7;

    private final int typeValue;

    NLSType(int typeValue) {
        this.typeValue = typeValue;
    }

    public int getTypeValue() {
        return typeValue;
    }
    
    /**
     * Scans values() in order and returns the constant whose value matches.
     */
    public static NLSType fromTypeValue(int typeValue) {
        NLSType[] types = values();
        for (int i =0; i<types.length; i++) {
            NLSType nlsType = types[i];
            if (nlsType.typeValue == typeValue) {
                return nlsType;
            }
        }
        return null;
    }
}
