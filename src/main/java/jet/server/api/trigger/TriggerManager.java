package jet.server.api.trigger;

import java.util.Iterator;
import java.util.Properties;

/**
 * Triggers are looked up by name here. The raw Iterator gives no element type, so callers must
 * cast what it returns.
 */
public interface TriggerManager {
	
	Trigger createTrigger(String name, String description)
			throws TriggerManageException;

	Trigger getTrigger(String name);

	void deleteTrigger(String name) throws TriggerManageException;

	/**
	 * trigger的波动事件
	 * @param name
	 * 			trigger名字
	 * @param enable
	 * 			trigger状态
	 */
	void setEnable(String name, boolean enable);
	
	/**
	 * 產生事件.
	 * @param name
	 * 			trigger名字
	 * @param paras
	 * 			参数
	 * @throws TriggerManageException
	 * 			产生事件时发生错误
	 */
	void fire(String name, Properties paras) throws TriggerManageException;
	
	boolean contains(String triggerName);

	Iterator iterator();

	int size();
}
