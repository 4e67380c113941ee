/*
 * Wraps a TaskSuccInfo and answers, for each delivery target, whether a completed task asked for
 * it and whether that delivery succeeded. Each hasTo method calls hasFormat with a fixed numeric
 * code, and the matching isTo...Successful method calls isSucc with the same code, so each pair
 * must share one code. hasToVersion and hasToFile combine several of these presence checks. An
 * optional table of publish records is kept only for getPublishRecords.
 */
package jet.server.db;

import java.util.Hashtable;

import jet.cs.TaskSuccInfo;
import jet.server.api.TaskSuccessInfo;

public class JRTaskSuccessInfo implements TaskSuccessInfo
{
	/**
	 * Every query delegates to this object, so it must be non-null before any hasTo or isTo method
	 * is called; neither constructor checks it.
	 */
	private TaskSuccInfo taskSuccInfo = null;
	/**
	 * Set only by the two-argument constructor; otherwise getPublishRecords returns null.
	 */
	private Hashtable hasFormat = null;
	public JRTaskSuccessInfo(TaskSuccInfo taskSuccInfo)
	{
		// With this constructor the publish records stay null, as in the record built by
		// ROCompletedTaskRecord.getSuccessInfo.
		this.taskSuccInfo = taskSuccInfo;
	}
	public JRTaskSuccessInfo(TaskSuccInfo taskSuccInfo,Hashtable hasFormat)
	{
		this.taskSuccInfo = taskSuccInfo;
		this.hasFormat = hasFormat;
	}
	public TaskSuccInfo getSuccessInfo()
	{
		return taskSuccInfo;
	}

	/**
	 * Printer, mail and FTP use codes 18, 17 and 26, and neither hasToVersion nor hasToFile counts
	 * them.
	 */
	public boolean hasToPrinter() {return taskSuccInfo.hasFormat(18);}
	public boolean isToPrinterSuccessful() {return taskSuccInfo.isSucc(18);}

	public boolean hasToMail() {return taskSuccInfo.hasFormat(17);}
	public boolean isToMailSuccessful() {return taskSuccInfo.isSucc(17);}

	public boolean hasToFTP() {return taskSuccInfo.hasFormat(26);}
	public boolean isToFTPSuccessful() {return taskSuccInfo.isSucc(26);}

	/**
	 * @see jet.server.api.TaskSuccessInfo#hasToVersion()
	 */
	public boolean hasToVersion()
	{
		// Returns true as soon as any listed version code is set; the SVG and TIFF version codes
		// 21 and 19 are not in this list, so a task with only those returns false.
		if(hasToRstVersion())
			return true;
		if(hasToHtmlVersion())
			return true;
        if(hasToPdfVersion())
            return true;
        if(hasToExcelVersion())
            return true;
        if(hasToXmlVersion())
            return true;
        if(hasToTextVersion())
            return true;
        if(hasToPostScriptVersion())
            return true;
        if(hasToRtfVersion())
            return true;
		if(hasToRsdVersion())
            return true;
        if(hasToWstVersion())
            return true;
		return false;
	}
    /**
     * Version codes used here are 1 to 8, 19, 21, 24 and 28; file codes are 9 to 16, 20, 22 and
     * 25.
     */
    public boolean hasToWstVersion()
    {
        return taskSuccInfo.hasFormat(28);
    }
	public boolean hasToRstVersion()
	{
		   return taskSuccInfo.hasFormat(1);
	}
	public boolean isToRstVersionSuccessful()
	{
		   return taskSuccInfo.isSucc(1);
	}
	public boolean hasToHtmlVersion()
	{
		return taskSuccInfo.hasFormat(2);
	}
	public boolean isToHtmlVersionSuccessful()
	{
		   return taskSuccInfo.isSucc(2);
	}
	public boolean hasToPdfVersion()
	{
		return taskSuccInfo.hasFormat(3);
	}
	public boolean isToPdfVersionSuccessful()
	{
		   return taskSuccInfo.isSucc(3);
	}
    public boolean hasToExcelVersion()
    {
        return taskSuccInfo.hasFormat(6);
    }
    public boolean isToExcelVersionSuccessful()
    {
        return taskSuccInfo.isSucc(6);
    }
    public boolean hasToXmlVersion()
    {
        return taskSuccInfo.hasFormat(7);
    }
    public boolean isToXmlVersionSuccessful()
    {
        return taskSuccInfo.isSucc(7);
    }
	public boolean hasToPostScriptVersion()
	{
	    return taskSuccInfo.hasFormat(5);
	}
	public boolean isToPostScriptVersionSuccessfule()
	{
	    return taskSuccInfo.isSucc(5);
	}
	public boolean hasToTextVersion()
	{
	    return taskSuccInfo.hasFormat(4);
	}
	public boolean isToTextVersionSuccessful()
	{
	    return taskSuccInfo.isSucc(4);
	}
    public boolean hasToRtfVersion()
    {
        return taskSuccInfo.hasFormat(8);
    }
    public boolean isToRtfVersionSuccessful()
    {
        return taskSuccInfo.isSucc(8);
    }
    public boolean hasToTiffVersion()
    {
        return taskSuccInfo.hasFormat(19);
    }
    public boolean isToTiffVersionSuccessful()
    {
        return taskSuccInfo.isSucc(19);
    }
    /**
	 * @see jet.server.api.TaskSuccessInfo#hasToFile()
	 */
	public boolean hasToFile()
	{
		// Checks file codes 25, then 9 to 16; the TIFF and SVG file codes 20 and 22 are not
		// checked, so a task with only those returns false.
		if(hasToRsdFile())
			return true;
		if(hasToRstFile())
			return true;
		if(hasToHtmlFile())
			return true;
        if(hasToPdfFile())
            return true;
        if(hasToExcelFile())
            return true;
        if(hasToXmlFile())
            return true;
        if(hasToTextFile())
            return true;
        if(hasToPostScriptFile())
            return true;
        if(hasToRtfFile())
            return true;
		return false;
	}
	public boolean hasToRstFile()
	{
		   return taskSuccInfo.hasFormat(9);
	}
	public boolean isToRstFileSuccessful()
	{
		   return taskSuccInfo.isSucc(9);
	}
	public boolean hasToHtmlFile()
	{
		return taskSuccInfo.hasFormat(10);
	}
	public boolean isToHtmlFileSuccessful()
	{
		   return taskSuccInfo.isSucc(10);
	}
	public boolean hasToPdfFile()
	{
		return taskSuccInfo.hasFormat(11);
	}
	public boolean isToPdfFileSuccessful()
	{
		   return taskSuccInfo.isSucc(11);
	}
    public boolean hasToExcelFile()
    {
        return taskSuccInfo.hasFormat(14);
    }
    public boolean isToExcelFileSuccessful()
    {
        return taskSuccInfo.isSucc(14);
    }
    public boolean hasToXmlFile()
    {
        return taskSuccInfo.hasFormat(15);
    }
    public boolean isToXmlFileSuccessful()
    {
        return taskSuccInfo.isSucc(15);
    }
    public boolean hasToPostScriptFile()
    {
        return taskSuccInfo.hasFormat(13);
    }
    public boolean isToPostScriptFileSuccessful()
    {
        return taskSuccInfo.isSucc(13);
    }
    public boolean hasToTextFile()
    {
        return taskSuccInfo.hasFormat(12);
    }
    public boolean isToTextFileSuccessful()
    {
        return taskSuccInfo.isSucc(12);
    }
    public boolean hasToRtfFile()
    {
        return taskSuccInfo.hasFormat(16);
    }
    public boolean isToRtfFileSuccessful()
    {
        return taskSuccInfo.isSucc(16);
    }
    public boolean hasToTiffFile()
    {
        return taskSuccInfo.hasFormat(20);
    }

    public boolean isToTiffFileSuccessful()
    {
        return taskSuccInfo.isSucc(20);
    }
    /**
     * Returns the table given to the two-argument constructor as is, or null when the one-argument
     * constructor was used.
     */
    public Hashtable getPublishRecords()
    {
    	return this.hasFormat;
    }
    
	/**
	 * Returns true if job is a bursting task
	 */
	public boolean isBurstingTask()
	{
		// Code 27 is only tested for presence; no isSucc counterpart exists for it.
		return taskSuccInfo.hasFormat(27);
	}
    public boolean hasToSvgFile()
    {
        return taskSuccInfo.hasFormat(22);
    }
    public boolean isToSvgFileSuccessful()
    {
        return taskSuccInfo.isSucc(22);
    }
    public boolean hasToSvgVersion()
    {
        return taskSuccInfo.hasFormat(21);
    }
    public boolean isToSvgVersionSuccessful()
    {
        return taskSuccInfo.isSucc(21);
    }

	//fax
    public boolean hasToFax()
    {
        // Code 23 pairs presence and success like the other single targets and is outside both
        // combined checks.
        return taskSuccInfo.hasFormat(23);
    }
    public boolean isToFaxSuccessful()
    {
        return taskSuccInfo.isSucc(23);
    }
    public boolean hasToRsdVersion()
    {
        return taskSuccInfo.hasFormat(24);
    }
    public boolean isToRsdVersionSuccessful()
    {
        return taskSuccInfo.isSucc(24);
    }

    public boolean hasToRsdFile()
    {
        return taskSuccInfo.hasFormat(25);
    }
    public boolean isToRsdFileSuccessful()
    {
        return taskSuccInfo.isSucc(25);
    }
}
