package jet.web.dhtml.exception;

/**
 * 表示无法正确找到所需要操作的表对象
 */
public class NotReportException extends Exception
{
}
