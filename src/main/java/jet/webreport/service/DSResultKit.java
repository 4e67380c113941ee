package jet.webreport.service;

import jet.datastream.DSSection;

public final class DSResultKit {

    /**
     * @param section the section node
     */
    public static boolean hasGroup(DSSection section) {
        // A negative group tree index means the section is not grouped; null counts as not
        // grouped.
        return section != null ? section.getGroupTreeIDX() >= 0 : false;
    }

    /**
     * @param section the section node
     */
    public static boolean isRootGroup(DSSection section) {
        int[][] path = getGroupPath(section);
        if (path == null) {
            return false;
        }
        // Root group is exactly the path {{-1},{0}}.
        return path.length == 2 &&
                path[0].length == 1 &&
                path[1].length == 1 &&
                path[0][0] == -1 &&
                path[1][0] == 0;
    }

    /**
     * @param section the section node
     */
    public static int[][] getGroupPath(DSSection section) {
        if (!hasGroup(section)) {
            return null;
        }
        int objType = section.getObjectType();
        // sections of these object types report no group path
        if (objType == 517 ||
                objType == 514 ||
                objType == 2564 ||
                objType == 2563) {
            return null;
        }

        return section.getGroupPath();
    }
}
