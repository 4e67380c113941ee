package jet.server.util.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * The resource trees as the console pages get them: a folder tree written as XML and as JSON, and
 * an alias tree written as XML, each with its nesting and levels.
 */
public class UITreeTest {

	/**
	 * Parses what the tree wrote and returns the document element, the tree's top node.
	 */
	private static Element parse(ByteArrayOutputStream out) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(out.toByteArray())).getDocumentElement();
	}

	@Test
	public void folderTreeAsXmlAndJson() throws Exception {
		UITree tree = new UITree("t", "Resources", "/", "root", "folder", "rw");
		tree.addChild("/Sales", "Sales", "folder", "rw");
		tree.addChildToParentNode("/Sales", "/Sales/q1.cls", "q1", "report", "r");

		ByteArrayOutputStream xml = new ByteArrayOutputStream();
		assertTrue(tree.toXML(xml));
		Element root = parse(xml);
		assertEquals("root", root.getTagName());
		// getElementsByTagName searches all descendants in document order, so item(0) is Sales,
		// which precedes its own child.
		Element sales = (Element) root.getElementsByTagName("node").item(0);
		assertEquals("Sales", sales.getAttribute("nodename"));
		// Levels count from the top: its children are 1, their children 2.
		assertEquals("1", sales.getAttribute("level"));
		Element report = (Element) sales.getElementsByTagName("node").item(0);
		assertEquals("q1", report.getAttribute("nodename"));
		assertEquals("report", report.getAttribute("nodetype"));
		assertEquals("2", report.getAttribute("level"));

		ByteArrayOutputStream json = new ByteArrayOutputStream();
		assertTrue(tree.toJSON(json));
		JSONObject top = new JSONArray(json.toString("UTF-8")).getJSONObject(0);
		// The JSON top node's text is Root, not the tree's name Resources.
		assertEquals("Root", top.getString("text"));
		JSONObject folder = top.getJSONArray("children").getJSONObject(0);
		assertEquals("Sales", folder.getString("text"));
		assertEquals(0, folder.getInt("open"));
		JSONObject leaf = folder.getJSONArray("children").getJSONObject(0);
		assertEquals("/Sales/q1.cls", leaf.getString("id"));
		// Only folders carry open; a leaf has no such key.
		assertFalse(leaf.has("open"));
	}

	@Test
	public void aliasTreeAsXml() throws Exception {
		AliasTree tree = new AliasTree("a", "Aliases", "/", "root", "/", "folder", "false");
		tree.addChild("/Sales", "Sales", "/SampleReports", "folder", "false");
		tree.addChildToParentNode("/Sales", "/Sales/q1", "q1", "/SampleReports/q1.cls", "report", "true");

		ByteArrayOutputStream xml = new ByteArrayOutputStream();
		assertTrue(tree.toXML(xml));
		Element sales = (Element) parse(xml).getElementsByTagName("node").item(0);
		// resPath is the alias target, not the node's own path.
		assertEquals("/SampleReports", sales.getAttribute("resPath"));
		Element report = (Element) sales.getElementsByTagName("node").item(0);
		assertEquals("/SampleReports/q1.cls", report.getAttribute("resPath"));
		// hidden is the last constructor argument as given, the string true.
		assertEquals("true", report.getAttribute("hidden"));
		assertEquals("2", report.getAttribute("level"));
	}
}
