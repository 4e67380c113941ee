package com.mirevo.web.beans;

import com.mirevo.web.Types;

/** The kinds of a field of a created component (an Atom's field type; 0 is none of them). */
public final class FieldTypes {

    /**
     * Codes start at 1, since 0 stands for no field type.
     */
    public static final Types.Type DBFIELD = new Types.T(1, "dbfield");
    public static final Types.Type TEXTFIELD = new Types.T(2, "textfield");
    public static final Types.Type MAPPICTURE = new Types.T(3, "mappicture");

    private FieldTypes() {
    }
}
