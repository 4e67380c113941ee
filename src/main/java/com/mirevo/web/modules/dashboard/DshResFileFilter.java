/*
 * Accepts files whose suffix is one of png, gif, jpg or jpeg, so it can be passed to
 * File.listFiles to pick out image resources.
 */
package com.mirevo.web.modules.dashboard;

import com.mirevo.web.util.FileUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.regex.Pattern;

public class DshResFileFilter implements FileFilter {
    public static final HashSet DSHRESFILEEXTS = new HashSet(Arrays.asList(new String[]{"png", "gif", "jpg", "jpeg"}));
    public DshResFileFilter() {
        super();
    }

    private boolean isResourceExt(String s) {
        if(s == null || s.length() == 0)
            return false;
        return DSHRESFILEEXTS.contains(s);
    }

    public boolean accept(File file) {
        if(file == null)
            return false;
        // A null file, or a path for which FileUtil.getFileSuffix gives null or empty text, is
        // rejected.
        String fileExt = FileUtil.getFileSuffix(file.getPath(), new Pattern[0]);
        return isResourceExt(fileExt);
    }
}
