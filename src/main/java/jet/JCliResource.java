package jet;

import guitools.util.JDesgResource;

import java.awt.Image;

/**
 * Class JCliResource.
 */
public class JCliResource extends Resource {
    private static final String MISC = "resource/JCMisc";
    private static final String MESSAGE = "resource/JCMessage";

    private static final String DEBUG = "resource/JCDebug";

    private static final String IMAGES = "resource/JCImages";
    private static final String ERROR = "resource/JCError";
    private static final String DIALOG = "resource/JCDialog";
    private static final String DIALOG_PATH = "resource/dialog/";

    /**
     * Get a String constant by multi-language.
     * @param aLable A constant key.
     * @return A multi-language constant.
     */
    public static String getMessage(String aLable) {
        // The JDesgResource value takes precedence; the bundle in MESSAGE is read only when it
        // returns null.
        String message =
            JDesgResource.getResourceValue(aLable, MESSAGE, true);
        if (null != message) {
            return message;
        }
        return Resource.getMessage(aLable, MESSAGE);
    }

    /**
     * Get Error String by multil-language.
     * @param aLable The constant's key.
     * @param aParam1 The parameter for a constant.
     * @return A multi-language String.
     */
    public static String getMessage(String aLable, Object aParam1) {
        String message =
            JDesgResource.getResourceValue(aLable, MESSAGE,
                new Object[] { aParam1 }, true);
        if (null != message) {

            return message;
        }
        return getMessage(aLable, new Object[] { aParam1 }, MESSAGE);
    }

    /**
     * Get Error String by multi-language.
     * @param aLable The constant's key.
     * @param aParams The parameters for a constant.
     * @return A multi-language String.
     */
    public static String getMessage(String aLable, Object[] aParams) {
        String message =
            JDesgResource.getResourceValue(aLable, MESSAGE, aParams, true);

        // Both lookups run every time, although the second result is used only when the first is
        // null.
        String message2 = getMessage(aLable, aParams, MESSAGE);

        if (null != message) {
            return message;
        }
        return message2;
    }

    /**
     * Overload the parent method.<br>
     * @see jet.Resource#getError(int,Object[])
     */
    public static String getError(int code, Object[] params) {
        // Error codes are looked up by their decimal text, e.g. 1204 as "1204".
        String errStr =
            JDesgResource.getResourceValue(String.valueOf(code), ERROR, params,
                true);

        if (null != errStr) {
            return errStr;
        }
        return Resource.getError(code, params, ERROR);
    }

    /**
     * The key itself is returned and params are ignored.
     */
    public static String getError(String key, Object[] params) {
        return key;
    }

    /**
     * Get a label constant for alias.
     * @param aLable THe constant's key.
     * @return A multil-language String.
     */
    public static String getLabel(String aLable) {
        String label = JDesgResource.getResourceValue(aLable, MISC, true);
        if (null != label) {
            return label;
        }
        return getLabel(aLable, MISC);
    }

    public static String getDlgText(String aWindow, String aName) {
        String drtxt =
            JDesgResource.getResourceValue(aWindow + '.' + aName, MISC, true);
        if (null != drtxt) {
            return drtxt;
        }
        return getDlgText(aWindow, aName, MISC);
    }

    /**
     * 将图片以资源文件的形式放到resource文件夹中，
     * IMAGES = "resource/JCImages"; 在这个属性对应文件中，加入以下代码
     * login.image.main_ico=industry/JC/login/images/header.png
     */
    public static Image getImage(String aKey) {
        return getImage(aKey, IMAGES);
    }

    public static final String getDebug(int code) {
        return Resource.getDebug(code, DEBUG);
    }

    public static final String getDebug(int code, Object p0) {
        // The debug code becomes the message key as its decimal text.
        return getMessage(code + "", new Object[] { p0 }, DEBUG);
    }

    public static final String getDebug(int code, Object[] params) {
        return getMessage(code + "", params, DEBUG);
    }
}
