package jet.server.jrc;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The values of a task script file are unescaped as text: escaped and plain characters, Latin or
 * not, come back as written.
 */
public class ScriptFileSubmitTest {

	@Test
	public void aReportNameInChineseIsKeptWhenItsSpaceIsUnescaped() {
		// Only %20 becomes a space; the Chinese characters pass through unchanged.
		assertEquals("/销售/月度 报表.cls", ScriptFileSubmit.convertEscapes("/销售/月度%20报表.cls"));
	}
}
