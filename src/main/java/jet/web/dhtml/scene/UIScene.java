/*
 * Base for scenes that live in a UISceneContainer. The constructor registers the scene, destroy
 * unregisters it before running the subclass cleanup in myDestroy, and subclasses answer events
 * through process and getUIScene.
 */
package jet.web.dhtml.scene;

import java.util.Hashtable;

public abstract class UIScene
{
	private UISceneContainer container;

	// 准备重写，作为一个事件与状态分离的对象应该只管响应事件，即事件的分析来处理
	// 并且这个方法不能带参数，带Parameters又得使ui层到jsp页面之间分离出一个顺畅接口，新的参数，在这儿不知如何存取
	// 先作一个多个版本,并不是非常合情合理。
	abstract public Hashtable process( Event event ) throws Exception,
			Throwable;

	// 开放集合的处理，这儿不应有大的差别。
	abstract public void update();

	// 去除与Container的关系，即将自身解放，由Container为我服务，而我也不用去关心Container
	public void destroy()
	{
		container.rescind( this );
		myDestroy();
	}

	abstract public void myDestroy();

	public abstract Hashtable getUIScene( Event event ) throws Exception;

	public String getId()
	{
		return String.valueOf( this.hashCode() );
	}

	public UIScene( UISceneContainer container )
	{
		this.container = container;
		// Registration runs in the base constructor before subclass fields are set, so the
		// container receives a partly built scene; a null container throws NullPointerException.
		this.container.register( this );
	}

	public UISceneContainer getSaveIN()
	{
		return this.container;
	}

	// 获取session Id，如果没有取空的Container，设置下??
	public String getSessionId()
	{
		return container.getSessionId();
	}
}
