package jet.web.dhtml.pro;

import java.io.Serializable;

/**
 * <p>	Title: 过滤器值信息 </p>
 * <p>	Description: 因为显示值和实际值不一定相同,
 * 对于有需要快速处理值的处理, drag/drop 需要将值
 * 从界面获取<br>
 * </p>
 *
 */

public interface Value extends Serializable
{
    /**
	 * for drag/drop data, same as get
	 * @return the real value
	 */
	public String get();

    /**
	 * set this value
	 * @param str the value to set
	 */
	public void set(String str);
	/**
	 * @return the display value
	 */
	public String getDisplay();
    /**
	 * set the display value
	 * @param str the value to display
	 */
	public void setDisplay(String str);
    /**
	 * value type 
	 * @return
	 */
	public String getType();
	/**
	 * checked by user
	 * @return
	 */
	public boolean isChecked();
}
