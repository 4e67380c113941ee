package jet.server.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Properties;

import jet.server.api.http.HttpUtil;
import jet.server.jrserver.JRResourceManager;
import jet.server.util.ParamUtil;
import jet.web.dhtml.WebDoubles;

import org.junit.Test;

/**
 * Saved parameter values as the console keeps them: a list saved for a report through the delegate
 * is named in its answer, the next parameter page that asks for it by type and name is filled with
 * its values, and after the delegate deletes it the server keeps no such list.
 */
public class SetParamDelegateTest {

    @Test
    public void savedParametersAreReadBackAndDeleted() throws Exception {
        WebDoubles web = new WebDoubles();
        // made first, as it starts the server the page runs on
        new SetParamDelegate(web.context, web.req, web.res);
        // a report and catalog of this run's own in the repository (the system database is shared)
        String report = "saved" + System.nanoTime() + ".cls", catalog = "saved" + System.nanoTime() + ".cat";
        File dir = Files.createTempDirectory("reports").toFile();
        Files.writeString(new File(dir, report).toPath(), "reports=Saved\n");
        Files.writeString(new File(dir, catalog).toPath(), "Sales.parameter.MinAmount.type=Number\n");
        ((JRResourceManager) HttpUtil.getHttpRptServer().getResourceManager())
            .addResourcesToFolder("admin", "/", dir.getPath(), true, new Hashtable(), null);
        // the user's preference: parameter values are saved by hand
        Properties pref = HttpUtil.getHttpRptServer().getUserPreferenceManager().getUserPreference("admin");
        pref.put("jrs.enable_save_used_parameter_values", "true");
        pref.put("jrs.isAuto_save_used_parameter_values", "false");
        HttpUtil.getHttpRptServer().getUserPreferenceManager().saveUserPreference("admin", pref);

        web.params.put("jrs.catalog", "/" + catalog);
        web.params.put("jrs.report", "/" + report);
        web.params.put("jrs.param$MinAmount", "100");
        web.params.put("jrs.saved_param_list_name", "mine");
        // customMsg holds the saved list names as a JSON array, escaped inside the JSON string.
        assertEquals("{\"success\":true,\"customMsg\" :\"[\\\"mine\\\"]\"}",
            new SetParamDelegate(web.context, web.req, web.res).saveManualSavedParam());

        // the next parameter page picks the saved list by type and name, as its controller does
        web.params.remove("jrs.param$MinAmount");
        web.params.put("jrs.saved_param_list_type", "0");
        Properties page = HttpUtil.getParameters(web.req);
        ParamUtil.resetParamValues("admin", null, page);
        // Parameter values are held as String arrays, one entry per value.
        assertArrayEquals(new String[] { "100" }, (String[]) page.get("jrs.param$MinAmount"));

        // The delete names the list through the same report, catalog and list name still in the
        // request.
        assertEquals("{\"success\":true,\"customMsg\" :\"\"}",
            new SetParamDelegate(web.context, web.req, web.res).deleteSavedParam());
        // No list left for this report gives null, not an empty collection.
        assertNull(ParamUtil.getManualReportParamLists("admin", HttpUtil.getParameters(web.req)));
    }
}
