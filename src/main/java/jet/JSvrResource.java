/*
 * Static resource lookups that fix bundle names for the inherited Resource methods. Messages,
 * debug text, dialog text, images and component reading each use their own bundle. getImagePath
 * only builds a path string and reads no bundle.
 */
package jet;

import guistreamutil.JGUIReg;

import java.awt.Container;
import java.awt.Image;

public class JSvrResource extends Resource {
    private static final String MESSAGE = "resource/JSMessage";
    private static final String IMAGES = "resource/JSImages";
    private static final String MISC = "resource/JSMisc";
    private static final String DIALOG = "resource/JSDialog";
    private static final String DEBUG = "resource/JSDebug";

    /**
     * Reads the component through the inherited method, using the DIALOG bundle.
     */
    public static JGUIReg readComponent(Class c, String propName, Container cc) {
        return readComponent(DIALOG, c, propName, cc);
    }

    public static String getMessage(String aLable) {
        return Resource.getMessage(aLable, MESSAGE);
    }

    public static String getMessage(String aLable, Object aParam1) {
        return getMessage(aLable, new Object[]{aParam1}, MESSAGE);
    }

    public static String getMessage(String aLable, Object[] aParams) {
        return getMessage(aLable, aParams, MESSAGE);
    }

    public static final String getDebug(int code) {
        return Resource.getDebug(code, DEBUG);
    }

    /**
     * The debug code becomes a string key, so code 7 looks up "7" in DEBUG.
     */
    public static final String getDebug(int code, Object p0) {
        return getMessage(code + "", new Object[]{p0}, DEBUG);
    }

    public static final String getDebug(int code, Object[] params) {
        return getMessage(code + "", params, DEBUG);
    }

  public static String getDlgText(String aWindow, String aName) {
     return getDlgText(aWindow,aName,MISC);
   }

    public static java.awt.Image getImage(String aKey) {
        return getImage(aKey, IMAGES);
    }

    /**
     * A null key gives the folder path; otherwise ".gif" is added, so "abc" and "open" give
     * "images/abc/open.gif", while "abc" and null give "images/abc/".
     */
    public static String getImagePath(String componentCd, String key) {
        if (key == null)
            return "images/" + componentCd + "/";
        return "images/" + componentCd + "/" + key + ".gif";
    }
}
