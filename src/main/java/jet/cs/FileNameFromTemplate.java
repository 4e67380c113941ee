package jet.cs;

import java.io.File;

/**
 * Turns a file or path name template of a task into the name to write. A template is taken as the
 * name itself: a relative path name is put under the given folder.
 */
public class FileNameFromTemplate
{
	public static String getFileNameFromTemplate(String dir, String template, String catName, String rptName,
			String suffix)
	{
		// The template comes back as given, null included.
		return template;
	}

	public static String getPathNameFromTemplate(String template, String reportBase, String reportName, String taskID)
	{
		// File normalises the name: it drops duplicate and trailing separators, and on Windows
		// turns '/' into '\'.
		return template == null ? null : new File(template).getPath();
	}
}
