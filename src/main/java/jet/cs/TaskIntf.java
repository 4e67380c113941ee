package jet.cs;

import java.util.Hashtable;

/**
 * A unit of work started by the calling thread through getRunnableObj. Its data is shared through
 * the Hashtable from getTaskContext, read and written with getValue and putValue.
 */
public interface TaskIntf
{
    /**
     * 获得TaskId
     * 
     * @return 该task的TaskId
     */
    public String getId();
    
    /**
     * 设置TaskId<br>
     * 
     * 如果之前无设置，则使用新设置的TaskId<br>
     * 否则不做任何设置操作
     * 
     * @param id 新设置的TaskId
     * @return 返回原值，如果之前无值，则返回null
     */
    public String setId( String id );
    
    /**
     * 由该Task创建的Runnable对象，然后由调用线程启动
     * 
     * @return 创建好的runnable对象
     */
    public Runnable getRunnableObj();
    
    
    /**
     * 返回该Task是否存在执行错误<br>
     * 此标识以能否从getErrorMsg中取得出错信息为依据来判定
     * 
     * @return 如果该Task有执行错误返回TRUE，否则返回FALSE
     */
    public boolean hasError();
    
    /**
     * 取得该Task的执行错误信息
     * 
     * @return 该Task的执行错误信息/无错误或错误未被传递(即为空)时返回NULL
     */
    public String getErrorMsg();
    
    /**
     * 停止执行该Task线程
     */
    public void stopExec();
    
    /**
     * 停止执行该Task线程
     * 
     * @param isThreadNow 是否运行中的线程
     */
    public void stopExec( boolean isThreadNow );
    
    /**
     * 取得Task执行的内容, 类型为Hashtable
     * 
     * @return 该Task需要执行的内容
     */
    public Hashtable getTaskContext();
    
    
    /**
     * 根据key取得相应的值
     * 
     * @return key对应的值
     */
    public Object getValue( String key );
    
    /**
     * 将key/value组合放入taskContext中
     */
    public void putValue( String key, Object value );
}
