/*
 * Stand-in for the report engine's jet.util.VersionTools, which is not in this tree: it saves a
 * report set as a template of a given file type (".rpt", ".cls" …), with or without the browse
 * state of a report view.
 * Plain: the template is a text file beside the report set's file, with the type's extension,
 * listing the report set's reports.
 */
package jet.util;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;

import jet.reportset.JetRptReportSet;

public class VersionTools {
	public static void saveTypeTemplate(JetRptReportSet rptSet, String saveType) {
		saveTypeTemplate(rptSet, null, "reportset", saveType);
	}

	public static void saveTypeTemplate(JetRptReportSet rptSet, Object viewCenter, String kind, String saveType) {
		String file = rptSet.getFullFileName();
		if (file == null)
			return;
		int dot = file.lastIndexOf('.');
		try (PrintWriter w = new PrintWriter(new FileWriter((dot > 0 ? file.substring(0, dot) : file) + saveType))) {
			w.println(kind + "=" + file);
			String[] names = rptSet.getAllReportsName();
			for (int i = 0; names != null && i < names.length; i++)
				w.println("report=" + names[i]);
			if (viewCenter != null)
				w.println("view=" + viewCenter);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
