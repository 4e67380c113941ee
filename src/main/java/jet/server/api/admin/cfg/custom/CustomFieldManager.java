package jet.server.api.admin.cfg.custom;

import java.util.List;
import java.util.Vector;

/**
 * 自定义字段管理器接口
 *
 */
public interface CustomFieldManager {
	
	/**
	 * 获取所有的自定义字段
	 * 
	 * @return Vector
	 */
	Vector getAllFields();
	
	/**
	 * 获取自定义字段指定的信息
	 * 
	 * @param name String
	 * @return CustomField
	 */
	CustomField getField(String name);
	
	/**
	 * 创建字段
	 * 
	 * @param fieldName String
	 * @param desc String
	 * @param enabled boolean
	 * @throws CustomFieldManageException
	 */
	void createField(String fieldName, String desc, boolean enabled) throws CustomFieldManageException;
	
	/**
	 * 删除字段
	 * 
	 * @param fieldName String
	 * @throws CustomFieldManageException
	 */
	void deleteField(String fieldName) throws CustomFieldManageException;
	
	/**
	 * 批量删除字段
	 * 
	 * @param fieldName List
	 * @throws CustomFieldManageException
	 */
	void deleteFields(List fieldName) throws CustomFieldManageException;
	
	/**
	 * 更新字段
	 * 
	 * @param oldName String
	 * @param fieldName String
	 * @param desc String
	 * @param enabled boolean
	 */
	void updateField(String oldName, String fieldName, String desc, boolean enabled) throws CustomFieldManageException;
}
