/*
 * Carries optional user flags and optional forced destination member IDs for map operations. The
 * factories fix the user flags when the object is created. forceDests can then be chained to set
 * or replace the destinations, and same-package code reads them back through getForceDests.
 */
package jet.server.cluster.blocks;

import java.io.Serializable;
import java.util.Collection;

public class MapFlags implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 创建一个不指定用户标志的<code>MapFlags</code>
	 * 不指定用户标志时，<code>getUserFlags()</code>返回<code>null</code>
	 *
	 * @return 生成的<code>MapFlags</code>参数
	 */
	public static MapFlags create() {
		// A call with no arguments binds here rather than to the varargs overload, so the flags
		// stay null instead of becoming an empty array.
		return new MapFlags(null);
	}

	/**
	 * 创建一个自定义用户标志的<code>MapFlags</code>，所有用户标志都是<code>Object</code>，可自行解析成各类数据
	 * 由<code>create(Object... objects)</code>创建的<code>MapFlags</code>，其用户标志全部列为<code>Object[]</code>括入此参数
	 * 这些标志都可通过<code>getUserFlags()</code>方法探知
	 *
	 * @param objects
	 * <li>所有用户标志定义为<code>Object</code>类型，可将任意数据都转化为<code>Object</code>传入其中
	 * <li>用户标志以数组形式传入等同于多个标志传入，即<code>create(Object[] os)<=></code>
	 * <code>create(os[0], os[1],..., os[n])</code>
	 * @return 生成的<code>MapFlags</code>参数
	 */
	public static MapFlags create(Object... objects) {
		// The array is stored as given, not copied, so later changes the caller makes to it show
		// through getUserFlags.
		return new MapFlags(objects);
	}

	/**
	 * 获取一个用户标志参数中的用户标志列表
	 * 如果该用户标志参数构造方法没有指定用户标志，或者为<code>null</code>，则返回值为<code>null</code>
	 *
	 * @param flags 用户标志参数
	 * @return 用户指定的标志
	 */
	public static Object[] getUserFlags(MapFlags flags) {
		if (flags == null) {
			return null;
		} else {
			return flags.getUserFlags();
		}
	}

	private Object[] userFlags = null;
	/**
	 * Null until either forceDests overload is called; each call replaces the previous list.
	 */
	private int[] forceDests = null;

	private MapFlags(Object[] userFlags) {
		this.userFlags = userFlags;
	}

	/**
	 * 获取生成此标记时用户指定的标志
	 * 当此标记由<code>create()</code>生成而非<code>create(Object... objects)</code>时
	 * 或者<code>null</code>时，此返回值总是<code>null</code>
	 *
	 * @return 所有用户指定的标志
	 */
	public Object[] getUserFlags() {
		return userFlags;
	}

	/**
	 * 强制发往指定目标的标志
	 *
	 * @param dests 目标成员ID列表
	 * @return <code>this</code>
	 */
	public MapFlags forceDests(int... dests) {
		forceDests = dests;
		return this;
	}

	public MapFlags forceDests(Collection coll) {
		int[] dests = new int[coll.size()];
		int i = 0;
		// Each element is unboxed, so a null entry throws NullPointerException and a non-Integer
		// entry throws ClassCastException.
		for (Integer e : (Collection<Integer>) coll) {
			dests[i++] = e;
		}
		forceDests = dests;
		return this;
	}

	int[] getForceDests() {
		return forceDests;
	}
}
