package jet.web.dhtml.scene;

import java.util.Hashtable;

public class Event
{
	public String eventSrcHandle;
	Hashtable params;
	//方法扩展，有了参数就会有参数分析,这儿需要到不同的子类中待定
    //这儿id为eventSrcId的UIScene为已经创建的源，在这儿会用到
	public Event( Hashtable params ) throws Exception
	{
		// A missing or non-string event_src fails here, so every constructed Event has a source
		// handle; a non-string value throws ClassCastException.
		eventSrcHandle = (String) params.get( "event_src" );
		if ( eventSrcHandle == null )
			throw new Exception( /* 事件来源不明 */);
		this.params = params;
	}

	/**
	 * get param of event like event_src,event_ui... please refer to the file in
	 * the flash
	 * 
	 * @param key
	 * @return
	 */
	public Object getParameter( String key )
	{
		if ( params != null )
			return params.get( key );
		return null;
	}

	public java.util.Hashtable getParameters(){
		return params;
	}
}
