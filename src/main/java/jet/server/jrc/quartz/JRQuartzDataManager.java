/*
 * Contract for listing trigger names and seeding the scheduler's lock records.
 */
package jet.server.jrc.quartz;

import java.util.ArrayList;

/**
 * 提供Trigger的查询及锁记录的初始化
 * 
 */
public interface JRQuartzDataManager
{
	public ArrayList getAllTriggers();
	
	public void init();
}
