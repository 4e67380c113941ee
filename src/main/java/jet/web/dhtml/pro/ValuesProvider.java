package jet.web.dhtml.pro;

import java.util.List;
import java.util.Map;

/**
 * title: 值提供者, 因为filter在Flash端是惰性查询，如树形节点不展开，无法获取节点的子节点
 * >=0,则为除去已经选择的值和正在获取的值之外，剩余的值
 * <0表示err=getvalue(&srcHandle,&msg)
 *  >0则true,表示要设置为消息
 * description:
 */

public interface ValuesProvider
{
	  /**
	   * Bit 32 marks a successful fetch, and INDEX masks the low 32 bits, which hold the count, in
	   * the value returned by getValues.
	   */
	  public final static long SUCCESS_MARK = 0x100000000L;
	  public final static long INDEX = 0xFFFFFFFFL;
    /**
     * 查询数据
     * @param result 返回值，values 和 display值组合
     * @return >=0,则为除去已经选择的值和正在获取的值之外，剩余的值
	*  		   <0表示err=getvalue(&srcHandle,&msg)
	*  				 >0则true,表示要设置为消息
     */
   public abstract long getValues(List result,int first_row,int max_row);
   /**
    *  获得获取值的结构树
	* @return 
	*/
   public Map getValidResourceTree();
}
