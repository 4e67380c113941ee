/*
 * Signals an invalid parameter and can chain an earlier InvalidParamsException, whose message is
 * placed before this one's.
 */
package jet.server.jrc.param;

import jet.exception.InvalidParameterException;

/**
 * <pre>
 * 参数无效异常
 * 它可以链接前一个参数无效异常，生成的消息依次包含前面所有异常的消息，以空行分隔，例如：
 * 参数引用了不存在的REPORTTEMPLATE
 * 
 * 参数引用了不存在的SYSSQL
 * </pre>
 * 
 *
 */
public class InvalidParamsException extends InvalidParameterException {
    private static final long serialVersionUID = -8575023237007463492L;
    /**
     * A private link to the previous exception in the chain; it is separate from the cause kept by
     * Throwable.
     */
    private InvalidParamsException cause;

    public InvalidParamsException(InvalidParamsException cause, Throwable ex) {
        this(cause, ex.getMessage());
    }

    public InvalidParamsException(InvalidParamsException cause, String message) {
        super(message);
        this.cause = cause;

    }

    /**
     * Recurses down the chain, so for A chained by B and B chained by C, C's message is A's text,
     * a blank line, B's text, a blank line, then C's own.
     */
    @Override
    public String getMessage() {
        if (this.cause != null) {
            return this.cause.getMessage() + "\n\n" + super.getMessage();
        } else
            return super.getMessage();
    }

}
