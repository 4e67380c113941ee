package jet.web.dhtml;

import java.util.Hashtable;

import jet.JDException;

/**
 * 为了动作的具体事物设计
 */
public interface WebAction {
	/**
	 * <p>过滤事物</p>
	 */
	public static final int WEBACTION_FILTER = 1;
	/**
	 * <p>排序事物</p>
	 */
	public static final int WEBACTION_SORT = 2;
	/**
	 * <p>动态参数设置事物</p>
	 */
	public static final int WEBACTION_SETPARAM = 3;

	/**
	 * 初始化时调用的函数
	 */
	public void init();

	/**
	 * 执行动作
	 * @param name 动作名称
	 * @param info 动作信息
	 * @param objName 操作的对象名字
	 * @param strParams 事物所需要的参数，多个参数间用","分隔
	 * @param strKey 主键(0, 1,...)
	 * @return 操作对象的数据集
	 * @exception JDException 执行过程中可能抛出的异常
	 */
	public Hashtable doAction(java.lang.String name, DHTMLWebAction.WebActionInfo info,
			String objName, String strParams, String strKey)
			throws JDException;

}
