package jet.web.dhtml.controls;

import com.mirevo.web.beans.controls.MenuItem;
import com.mirevo.web.modules.pagereport.client.beans.controls.MenuFactory;

import jet.web.dhtml.ShortCutMenu;

/**
 * Singleton. Every MenuItem passed in must be a ShortCutMenu, or the cast throws
 * ClassCastException.
 */
public class DHTMLMenuFactory implements MenuFactory {
	private static DHTMLMenuFactory instance = null;

	private DHTMLMenuFactory() {

	}

	public static DHTMLMenuFactory getInstance() {
		// Lazy creation under the class lock, so concurrent first callers share one instance.
		synchronized (DHTMLMenuFactory.class) {
			if (instance != null)
				return instance;
			instance = new DHTMLMenuFactory();
		}
		return instance;
	}

	/**
	 * 为指定的菜单项增加菜单项
	 * menu menu增加的菜单
	 * caption 菜单的内容
	 * icon 菜单的图标
	 * action 菜单对应的动作
	 * isvisible 菜单是否可见
	 * style 菜单的类型
	 * data 菜单的附加数据
	 * actiondata 菜单动作的附加信息
	 * @return 添加的菜单
	 */
	public MenuItem AppendMenu(MenuItem menu, String caption, String icon,
			String action, String data, boolean isvisible, int style,
			String data2, String actiondata) 
	{
		// This overload takes isvisible before style, unlike the one below. Both pass style then
		// isvisible to addMenuItem.
		ShortCutMenu sMenu = (ShortCutMenu)menu;
		return sMenu.addMenuItem( caption,  icon,
				 action,  data,  style,  isvisible,
				 data2,  actiondata);	
	}

	/**
	 * 为指定的菜单项增加菜单项
	 * menu menu增加的菜单
	 * caption 菜单的内容
	 * icon 菜单的图标
	 * action 菜单对应的动作
	 * style 菜单的类型
	 * isvisible 菜单是否可见
	 * data 菜单的附加数据
	 * @return 添加的菜单
	 */
	public MenuItem AppendMenu(MenuItem menu, String caption, String icon,
			String action, String data, int style, boolean isvisible,
			String data2) 
	{
		ShortCutMenu sMenu = (ShortCutMenu)menu;
		return sMenu.addMenuItem( caption,  icon,
				 action,  data,  style,  isvisible,  data2);	
	}

	/**
	 * 为当前的报表创建自己的菜单
	 * caption 菜单的内容
	 * icon 菜单的图标
	 * action 菜单对应的动作
	 * style 菜单的类型
	 * data 菜单的附加数据
	 * @return 添加的菜单
	 */
	public MenuItem CreateMenu(String caption,
			String icon,
			String action,
			String data,
			int style )
	{
		// Returns what addMenuItem gives back on the new root menu, built from the same caption,
		// icon, action, data and style.
		ShortCutMenu sMenu = new ShortCutMenu(caption, icon, action, data, style);
	    return sMenu.addMenuItem( caption,  icon,
				 action,  data,  style);	
	}
	
    /**
     * 为指定的菜单项增加菜单项
	 * menu menu增加的菜单
     * child 指定其父菜单项为menu
     */
	public void AppendMenu(MenuItem menu, MenuItem child)
	{
		ShortCutMenu sMenu = (ShortCutMenu)menu;
		// The child must also be a ShortCutMenu.
		sMenu.addMenuItem(((ShortCutMenu)child));
	}

	/**
	 * 为指定的菜单项增加菜单项
	 * menu menu增加的菜单
	 * caption 菜单的内容
	 * icon 菜单的图标
	 * action 菜单对应的动作
	 * style 菜单的类型
	 * data 菜单的附加数据
	 * @return 添加的菜单
	 */
	public MenuItem AppendMenu(MenuItem menu, String caption, String icon,
			String action, String data, int style)
	{
		ShortCutMenu sMenu = (ShortCutMenu)menu;
		return sMenu.addMenuItem( caption,  icon,
				 action,  data,  style);
	}

	/**
	 * 为指定的菜单项增加菜单项
	 * menu menu增加的菜单
	 * caption 菜单的内容
	 * icon 菜单的图标
	 * action 菜单对应的动作
	 * style 菜单的类型
	 * isvisible 菜单是否可见
	 * data 菜单的附加数据
	 * actiondata 菜单动作的附加信息
	 * @return 添加的菜单
	 */
	public MenuItem AppendMenu(MenuItem menu, String caption, String icon,
			String action, String data, int style, boolean isvisible,
			String data2, String actiondata) 
	{
		ShortCutMenu sMenu = (ShortCutMenu)menu;
		return sMenu.addMenuItem( caption,  icon,
				 action,  data,  style,  isvisible,
				 data2,  actiondata);	
	}
}
