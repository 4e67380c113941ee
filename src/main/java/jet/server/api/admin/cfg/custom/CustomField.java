package jet.server.api.admin.cfg.custom;

/**
 * 自定义字段对象
 *
 */
public interface CustomField {

	/**
	 * 获取自定义字段名称
	 * 
	 * @return String
	 */
	String getName();
	
	/**
	 * 获取自定义字段描述
	 * 
	 * @return String
	 */
	String getDesc();
	
	/**
	 * 获取自定义字段是否可用
	 * 
	 * @return boolean
	 */
	boolean isEnabled();
}
