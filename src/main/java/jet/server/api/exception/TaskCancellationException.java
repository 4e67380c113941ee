/*
 * Carries only a message string, handed unchanged to RptServerException.
 */
package jet.server.api.exception;

import jet.server.api.RptServerException;

/**
 * @description Task执行过程中主动通知取消时用于返回中断结果
 */
public class TaskCancellationException extends RptServerException {

    public TaskCancellationException(String message) {
        super(message);
    }

}
