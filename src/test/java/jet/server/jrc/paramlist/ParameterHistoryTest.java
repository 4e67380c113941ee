package jet.server.jrc.paramlist;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import jet.server.BehindLicenceCheck;
import jet.server.ServerEnv;
import jet.server.jrserver.JRRptServer;
import jet.server.util.XMLUtil;

/**
 * Behind the licence check: the parameter values a user ran reports with are kept per user under
 * the realm's folder, added to report by report, read back by a later start, and dropped for a
 * report that is deleted.
 */
public class ParameterHistoryTest {

	/**
	 * Parses the text as UTF-8 into a DOM document.
	 */
	private static Document xml(String text) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(text.getBytes("UTF-8")));
	}

	/** the recorder as the report server makes it outside a cluster */
	private static JRRemoteParameterRecorder recorder() throws Exception {
		// The recorder's folder is the active realm's path, ending in a separator.
		return new JRRemoteParameterRecorder(new JRRptServer(),
				ServerEnv.realmsPath + ServerEnv.getActiveRealm() + File.separator);
	}

	@Test
	public void usedParametersAreKeptPerReportAndDroppedWithTheReport() throws Exception {
		File home = Files.createTempDirectory("home").toFile().getCanonicalFile();
		new File(home, "bin").mkdirs();
		new File(home, "public_html").mkdirs();
		BehindLicenceCheck.setUp(home);

		JRRemoteParameterRecorder recorder = recorder();
		// The second append adds b after a for orders and adds the other report beside it.
		recorder.appendUsedParameter("admin",
				xml("<history><report report='/Sales/orders.cls'><paramlist name='a'/></report></history>"));
		recorder.appendUsedParameter("admin", xml("<history><report report='/Sales/orders.cls'><paramlist name='b'/>"
				+ "</report><report report='/Sales/other.cls'><paramlist name='c'/></report></history>"));

		// A fresh recorder reads only what was saved, as a later start would.
		Element root = recorder().getUserParameterRecords("admin").getDocumentElement();
		Element orders = XMLUtil.getElementByAttr(root, "report", "/Sales/orders.cls");
		// Appending keeps order: a first, then b.
		assertEquals(2, XMLUtil.getChildElements(orders).length);
		assertEquals("b", XMLUtil.getChildElements(orders)[1].getAttribute("name"));
		assertNotNull(XMLUtil.getElementByAttr(root, "report", "/Sales/other.cls"));

		// Deleting one report's records leaves the other report's records in place.
		recorder.deleteRptParameterRecords("/Sales/orders.cls");
		root = recorder().getUserParameterRecords("admin").getDocumentElement();
		assertNull(XMLUtil.getElementByAttr(root, "report", "/Sales/orders.cls"));
		assertNotNull(XMLUtil.getElementByAttr(root, "report", "/Sales/other.cls"));
	}
}
