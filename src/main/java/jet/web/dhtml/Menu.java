/*
 * Builds an in-memory tree of menu items and turns it into script text with one assignment line
 * per item. Each Menu holds its display fields and an ordered list of child Menus. The addMenuItem
 * overloads all lead to the eight-argument constructor, which escapes single quotes in id, text
 * and tip. toDhtml walks the tree depth first, so a parent's line is always written before the
 * lines of its children. The language is kept only so the message factory can be loaded lazily.
 */
package jet.web.dhtml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jet.ReportEnv;
import jet.server.util.nls.PropertyMessageResourcesFactory;

public class Menu implements Serializable {

	public static final long serialVersionUID = 1000221L;

	public static final int TYPE_HAS_SUBMENU = 0;
	public static final int TYPE_NORMAL = 1;
	public static final int TYPE_CAN_CHECKED = 2;
	public static final int TYPE_SPLITLINE = 3;

	private String id;
	private String text;
	private String tip;
	private String icon;
	private String action;
	private int type;
	private boolean enabled;
	private boolean checked;
	private List subMenu;
	private String language;
	/**
	 * Transient, so it is not serialized; after deserialization it is null and getMessageFactory
	 * loads it again.
	 */
	private transient PropertyMessageResourcesFactory messageFactory = null;

	public Menu() {
		this("EN");
	}

	/**
	 * Every string field starts as an empty string rather than null, and the type starts as
	 * TYPE_NORMAL; nothing is escaped here.
	 */
	public Menu(String language) {
		this.language = language;
		id = "";
		text = "";
		tip = "";
		icon = "";
		action = "";
		type = TYPE_NORMAL;

		enabled = true;
		checked = false;
		subMenu = new ArrayList();
	}

	public Menu(String id, String text, String tip, String action, String icon, int type, boolean enabled,
			boolean checked) {

		// The replacement "\\\\'" is \\' at run time, which a regex replacement writes as \' so
		// "it's" becomes "it\'s"; action and icon are stored without this escaping, and a null
		// argument becomes an empty string.
		this.id = id != null ? id.replaceAll("'", "\\\\'") : "";
		this.text = text != null ? text.replaceAll("'", "\\\\'") : "";
		this.tip = tip != null ? tip.replaceAll("'", "\\\\'") : "";
		this.action = action != null ? action : "";
		this.icon = icon != null ? icon : "";
		this.type = type;
		this.enabled = enabled;
		this.checked = checked;
		subMenu = new ArrayList();
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isChecked() {
		return checked;
	}

	public void addMenuItem(Menu item) {
		subMenu.add(item);
	}

	public Menu addMenuItem(int id, String text, String tip, String action, int type) {
		return addMenuItem(String.valueOf(id), text, tip, action, type, false);
	}

	public Menu addMenuItem(String id, String text, String tip, String action, int type) {
		return addMenuItem(id, text, tip, action, type, false);
	}

	public Menu addMenuItem(String id, String text, String tip, String action, int type, boolean enabled) {
		return addMenuItem(id, text, tip, action, type, enabled, false);
	}

	public Menu addMenuItem(String id, String text, String tip, String action, String icon, int type, boolean enabled) {
		return addMenuItem(id, text, tip, action, icon, type, enabled, false);
	}

	public Menu addMenuItem(String id, String text, String tip, String action, int type, boolean enabled, boolean checked) {
		return addMenuItem(id, text, tip, action, "", type, enabled, checked);
	}

	public Menu addMenuItem(String id, String text, String tip, String action, String icon, int type, boolean enabled,
			boolean checked) {
		Menu item = new Menu(id, text, tip, action, icon, type, enabled, checked);
		subMenu.add(item);
		return item;
	}

	public void addSplitLine() {
		// The separator item copies this menu's own enabled and checked flags instead of using
		// fixed values.
		subMenu.add(new Menu("", "", "", "", "", TYPE_SPLITLINE, enabled, checked));
	}

	public void removeMenuItem(int index) {
		subMenu.remove(index);
	}

	public int size() {
		return subMenu.size();
	}

	public List getSubMenu() {
		return subMenu;
	}

	public Menu getSubMenu(int pos) {
		return (Menu) subMenu.get(pos);
	}

	public String toDhtml(String varName, String addFunction, int level) {
		StringBuffer result = new StringBuffer(4*1024);
		appendSubMenus(this, result, varName, addFunction, level);
		return result.toString();
	}
	
	public boolean isWebAdHoc() {
		return ReportEnv.isWebAdHoc();
	}

	/**
	 * Loads the factory on the first call, caches it in the transient field and reuses it after
	 * that.
	 */
	PropertyMessageResourcesFactory getMessageFactory() {
		if (this.messageFactory == null) {
			this.messageFactory = DHTMLToolkitImpl.getMessageFactory(this.language);
		}
		return this.messageFactory;
	}

	private void appendSubMenus(Menu menu, StringBuffer result, String varName, String addFunction, int level) {
		for (int i = 0; i < menu.size(); i++) {
			Menu subMenu = menu.getSubMenu(i);
			// With varName "m", addFunction "add" and level 0, a child writes
			// m1=add(m0,"id","text","tip","action","1",false,true,"icon"); the type is quoted but
			// checked and enabled are not, and field values are inserted as stored.
			result.append(varName).append(level + 1).append("=").append(addFunction).append("(").append(varName)
					.append(level).append(",\"").append(subMenu.id).append("\",\"").append(subMenu.text).append("\",\"")
					.append(subMenu.tip).append("\",\"").append(subMenu.action).append("\",\"").append(subMenu.type)
					.append("\",").append(subMenu.checked).append(",").append(subMenu.enabled).append(",\"").append(
							subMenu.icon).append("\");\n");
			// The recursive call uses level+1, so grandchildren are written as m2=add(m1,...) and
			// attach to the variable just assigned for their parent.
			if (subMenu.size() > 0) {
				appendSubMenus(subMenu, result, varName, addFunction, level + 1);
			}
		}
	}

}
