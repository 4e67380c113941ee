package jet.web.dhtml;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import jet.server.ServerEnv;
import jet.server.api.http.HttpUtil;

import org.junit.Test;

/**
 * The help pages the server hands out: a file of the help folder, as text and as bytes; a name
 * that leads out of the folder gives nothing.
 */
public class JHelpServiceTest {

    @Test
    public void helpFileIsServedAndNoneOutsideTheHelpFolder() throws Exception {
        WebDoubles web = new WebDoubles();
        new DHTMLlet().init(web.config);
        HelpAPI help = HttpUtil.getHttpRptServer().getHelpService();
        File dir = new File(ServerEnv.helpPath);
        dir.mkdirs();
        Files.writeString(new File(dir, "index.htm").toPath(), "<p>Über</p>");
        // This file sits beside the help folder and can only be reached by a name with '..'. Its
        // content must never come back.
        Files.writeString(new File(dir.getParentFile(), "secret.txt").toPath(), "no");

        // new String without a charset uses the platform default, which must be UTF-8 for 'Ü' to
        // match what writeString wrote.
        assertEquals("<p>Über</p>", new String(help.copyText("index.htm")));
        assertEquals("<p>Über</p>", new String(help.copyOctet("index.htm"), "UTF-8"));
        // A name leading out of the folder gives an empty array, not null and not an exception.
        assertEquals(0, help.copyText("../secret.txt").length);
        assertEquals(0, help.copyOctet("../secret.txt").length);
    }
}
