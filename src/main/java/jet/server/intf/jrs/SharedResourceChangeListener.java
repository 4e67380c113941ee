/*
 * Callback interface with one method per kind of change, each receiving the key and value.
 */
package jet.server.intf.jrs;

/**
 * 当shared resource 的内容发生变化时调用
 */
public interface SharedResourceChangeListener {
	void added(String key, Object value);

	void removed(String key, Object value);

	void modified(String key, Object value);
}
