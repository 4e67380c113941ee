package jet.web.dhtml.scene;

import java.util.Hashtable;
import java.util.Locale;

/**
 * UISceneContainer contains a few scenes from creation to destruction,this
 * container take care of the proper scenes lives united through matter FIX: some
 * inherit methods are requeed by ui,and should move to the new bean handling
 * the ui.
 */
public interface UISceneContainer
{
	// 成员变量处理，我们在此必存我们会用到的变量,与与本sessiond的密切东西如服务连接在此,如何在处理完时收回？
	public Hashtable DispatchMessage( Event evt ) throws Exception;

	/**
	 * Called from the UIScene constructor, where the scene is not yet fully constructed.
	 */
	public void register( UIScene scene );

	/**
	 * Called by UIScene.destroy before the scene's own cleanup runs.
	 */
	public void rescind( UIScene scene );

	/**
	 * Ids given here match UIScene.getId, which is the scene's hash code turned into a string.
	 */
	public UIScene getUIScene( String id );

	// 注意，这样的一个操作在分布式状态下常会遇到路径变化的问题，是否在创建时分发给相关的UIScene，以后结束时回收
	// 1.2 似乎不需要了，这个只在登录后有用，而登录后jsp反到变得不需要东西来做为路径的桥梁，只需Servlet就ok，所以这儿就先空过吧
	public String getImagePath( String path );

	public String getSessionId();

	public java.util.Locale getBrowserLocale();
}
