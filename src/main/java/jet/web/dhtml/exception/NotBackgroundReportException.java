package jet.web.dhtml.exception;

/**
 * 表示试图做一个非后台报表操作
 */
public class NotBackgroundReportException extends Exception
{
}
