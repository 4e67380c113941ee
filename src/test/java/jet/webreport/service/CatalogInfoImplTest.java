package jet.webreport.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.lang.ref.WeakReference;

import jet.webreport.CatalogInfo;
import jet.webreport.util.JNode;

import org.junit.Test;

/**
 * The catalog info the DHTML service hands out: data sources found by key or display name, and
 * the resource handles under them, on a tree built as the resource tree builder builds it.
 */
public class CatalogInfoImplTest {

	private static CatalogInfoImpl catalog() {
		JNode root = new JNode("root");
		JNode sales = new JNode("datasource", "Sales DB", "sales", null);
		sales.addChild(new JNode("handle", "Orders", "bv.orders", "all orders"));
		sales.addChild(new JNode("handle", "Customers", "bv.customers", null));
		JNode hr = new JNode("datasource", "HR DB", "hr", null);
		hr.addChild(new JNode("handle", "Staff", "bv.staff", null));
		root.addChild(sales);
		root.addChild(hr);
		CatalogInfoImpl info = new CatalogInfoImpl();
		info.setDataSourcesTree(root);
		return info;
	}

	@Test
	public void dataSourceFoundByKeyOrDisplayNameAndMissingOneIsNull() {
		CatalogInfoImpl info = catalog();
		assertArrayEquals(new String[] { "Sales DB", "HR DB" }, info.getDataSourceNames());
		CatalogInfo.DataSource byKey = info.getDataSource("hr");
		assertEquals("HR DB", byKey.getName());
		CatalogInfo.DataSource byName = info.getDataSource("Sales DB");
		assertArrayEquals(new String[] { "Orders", "Customers" }, byName.getResourceHandleNames());
		assertEquals("bv.customers", byName.getResourceHandle("Customers"));
		assertNull(info.getDataSource("nowhere"));
	}

	@Test
	public void dataSourceOfAResourceHandle() {
		CatalogInfoImpl info = catalog();
		assertEquals("HR DB", info.getDataSourceByRCName("bv.staff").getName());
		assertNull(info.getDataSourceByRCName("bv.none"));
	}

	@Test
	public void resourceTreeHoldsOnlyTheNamedHandle() {
		CatalogInfo.DataSource sales = catalog().getDataSource("sales");
		JNode tree = sales.getResourceTree("bv.orders");
		assertEquals(1, tree.getChildNames().length);
		assertEquals("bv.orders", tree.getChild(0).getValue());
		assertEquals(0, sales.getResourceTree("bv.none").getChildNames().length);
	}

	@Test
	public void treeAsSetAndItsTwoLevelCopy() {
		CatalogInfoImpl info = catalog();
		JNode set = info.getDataSourcesTree(true);
		JNode copy = info.getDataSourcesTree();
		assertSame(copy, info.getDataSourcesTree(false));
		assertNotSame(set, copy);
		assertArrayEquals(set.getChildNames(), copy.getChildNames());
		assertArrayEquals(new String[] { "Orders", "Customers" }, copy.getChild(0).getChildNames());
	}

	@Test
	public void theTreesHandedOutOutliveTheCatalogInfo() throws Exception {
		CatalogInfoImpl info = catalog();
		JNode set = info.getDataSourcesTree(true);
		JNode copy = info.getDataSourcesTree();
		WeakReference ref = new WeakReference(info);
		info = null;
		for (int i = 0; i < 100 && ref.get() != null; i++) {
			System.gc();
			Thread.sleep(10);
		}
		System.runFinalization();
		assertNull(ref.get());
		assertArrayEquals(new String[] { "Sales DB", "HR DB" }, set.getChildNames());
		assertArrayEquals(new String[] { "Orders", "Customers" }, copy.getChild(0).getChildNames());
	}
}
