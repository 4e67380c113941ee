/*
 * Rejected-password exception that can describe, in the request's language, which rules a password
 * must meet. The six-flag constructor records the rule set; the other constructors keep the field
 * defaults, a minimum length of 8 with all four character classes required. getNLSMessage turns
 * those flags into one localized sentence through the server message factory built from the
 * request.
 */
package jet.server.api.exception;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import jet.JSException;
import jet.server.util.nls.NlsClientResource;
import jet.server.util.nls.PropertyMessageResourcesFactory;

/**
 * @description 无效的密码异常类
 */
public class InvalidPasswordException extends JSException implements Serializable {

    private static final long serialVersionUID = -1084912674447824085L;

    /** 密码是否限制最小长度 */
    private boolean isAdvancedPasswordLimitedMinLength = true;

    /** 密码最小长度 */
    private int passwordMinLength = 8;

    /** 密码中是否包含大写字母 */
    private boolean isAdvancedPasswordContainsUppercase = true;

    /** 密码中是否包含小写字母 */
    private boolean isAdvancedPasswordContainsLowercase = true;

    /** 密码中是否包含数字 */
    private boolean isAdvancedPasswordContainsNumber = true;

    /** 密码中是否包含非字母的特殊符号 */
    private boolean isAdvancedPasswordContainsSymbols = true;

    public InvalidPasswordException(int id, Object[] objs, Throwable throwable) {
        super(id, objs, throwable);
    }

    public InvalidPasswordException(int id, Throwable throwable) {
        super(id, throwable);
    }

    public InvalidPasswordException(int id) {
        super(id);
    }

    public InvalidPasswordException(String message) {
        super(message);
    }

    public InvalidPasswordException(Throwable throwable) {
        super(throwable);
    }

    /**
     * Uses the superclass no-argument constructor, so no code, message or cause is set here; only
     * the rule flags and length are stored, for getNLSMessage to read.
     */
    public InvalidPasswordException(boolean isAdvancedPasswordLimitedMinLength, int passwordMinLength,
            boolean isAdvancedPasswordContainsUppercase,
            boolean isAdvancedPasswordContainsLowercase,
            boolean isAdvancedPasswordContainsNumber,
            boolean isAdvancedPasswordContainsSymbols) {
        this.isAdvancedPasswordLimitedMinLength = isAdvancedPasswordLimitedMinLength;
        this.passwordMinLength = passwordMinLength;
        this.isAdvancedPasswordContainsUppercase = isAdvancedPasswordContainsUppercase;
        this.isAdvancedPasswordContainsLowercase = isAdvancedPasswordContainsLowercase;
        this.isAdvancedPasswordContainsNumber = isAdvancedPasswordContainsNumber;
        this.isAdvancedPasswordContainsSymbols = isAdvancedPasswordContainsSymbols;
    }

    /**
     * Builds the text in two passes: first a joined list of required character classes, then a
     * template chosen by whether a length limit applies and whether that list is empty.
     */
    public String getNLSMessage(HttpServletRequest request) {
        PropertyMessageResourcesFactory factory = new NlsClientResource(request).getServerResourceFactory();

        // Phrases are added in a fixed order of uppercase, lowercase, digits, symbols, and that
        // order carries into the joined text; the raw list only ever holds Strings.
        List list = new ArrayList();
        if (this.isAdvancedPasswordContainsUppercase) {
            // 包含大写字母
            list.add(factory.getMessage("22221356"));
        }
        if (this.isAdvancedPasswordContainsLowercase) {
            // 包含小写字母
            list.add(factory.getMessage("22221357"));
        }
        if (this.isAdvancedPasswordContainsNumber) {
            // 包含数字
            list.add(factory.getMessage("22221358"));
        }
        if (this.isAdvancedPasswordContainsSymbols) {
            // 包含特殊符号
            list.add(factory.getMessage("22221359"));
        }

        // Joins with ", " but puts the spaced connector from key 22221360 before the last phrase:
        // four phrases U, L, N, S give "U, L, N c S", two give "U c N", one gives just itself,
        // none leaves the buffer empty.
        StringBuffer sb = new StringBuffer();
        int lastElementIndex = list.size() - 1;
        for (int i = 0; i <= lastElementIndex; i++) {
            if (i > 0) {
                String link = ", ";
                if (i == lastElementIndex) {
                    link = " " + factory.getMessage("22221360") + " ";
                }
                sb.append(link);
            }

            sb.append(((String) list.get(i)));
        }

        // Stays empty unless a branch below matches, so no length limit and no required classes
        // yields an empty string rather than null.
        String invalidPasswordMessage = "";
        // Length limit with classes fills template 22221353 with the length as text in slot 0 and
        // the joined list in slot 1, e.g. "8" and all four phrases for the defaults; length alone
        // uses 22221354, classes alone 22221355.
        if (this.isAdvancedPasswordLimitedMinLength
                && (sb.length() > 0)) {
            // 密码需要最少{0}个字符，且至少包含{1}【带长度}
            invalidPasswordMessage = factory.getMessage("22221353", new String[] {
                    ("" + passwordMinLength), sb.toString()
            });

        } else if (this.isAdvancedPasswordLimitedMinLength
                && (sb.length() == 0)) {
            // 密码最少需要包含{0}个字符【带长度}
            invalidPasswordMessage = factory.getMessage("22221354", new String[] {
                ("" + passwordMinLength)
            });

        } else if (sb.length() > 0) {
            // 密码中至少包含{0}【不带长度}
            invalidPasswordMessage = factory.getMessage("22221355", new String[] {
                sb.toString()
            });
        }
        return invalidPasswordMessage;
    }
}
