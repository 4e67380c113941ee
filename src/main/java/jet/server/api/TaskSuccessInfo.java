/*
 * Serializable record of a task's outputs, covering printer, mail, FTP, fax, and each format both
 * as a published version and as a file. Most queries come in pairs, a hasTo method for an output
 * and an is...Successful method for that same output.
 */
package jet.server.api;

import java.io.Serializable;
import java.util.Hashtable;

public interface TaskSuccessInfo extends Serializable {

  public boolean hasToPrinter();

  public boolean isToPrinterSuccessful();

  public boolean hasToMail();

  public boolean isToMailSuccessful();

  public boolean hasToFTP();

  public boolean isToFTPSuccessful();

  public boolean hasToFax();

  public boolean isToFaxSuccessful();

  /**
   * hasToVersion has no is...Successful partner, and neither does hasToFile, unlike the per-format
   * pairs that follow each of them.
   */
  public boolean hasToVersion();

  public boolean hasToRstVersion();

  public boolean isToRstVersionSuccessful();

  public boolean hasToHtmlVersion();

  public boolean isToHtmlVersionSuccessful();

  public boolean hasToPdfVersion();

  public boolean isToPdfVersionSuccessful();

  public boolean hasToExcelVersion();

  public boolean isToExcelVersionSuccessful();

  public boolean hasToXmlVersion();

  public boolean isToXmlVersionSuccessful();

  public boolean hasToPostScriptVersion();

  public boolean isToPostScriptVersionSuccessfule();

  public boolean hasToTextVersion();

  public boolean isToTextVersionSuccessful();

  public boolean hasToRtfVersion();

  public boolean isToRtfVersionSuccessful();

  public boolean hasToTiffVersion();

  public boolean isToTiffVersionSuccessful();

  public boolean hasToFile();

  public boolean hasToRstFile();

  public boolean isToRstFileSuccessful();

  public boolean hasToHtmlFile();

  public boolean isToHtmlFileSuccessful();

  public boolean hasToPdfFile();

  public boolean isToPdfFileSuccessful();

  public boolean hasToExcelFile();

  public boolean isToExcelFileSuccessful();

  public boolean hasToXmlFile();

  public boolean isToXmlFileSuccessful();

  public boolean hasToPostScriptFile();

  public boolean isToPostScriptFileSuccessful();

  public boolean hasToTextFile();

  public boolean isToTextFileSuccessful();

  public boolean hasToRtfFile();

  public boolean isToRtfFileSuccessful();

  public boolean hasToTiffFile();

  public boolean isToTiffFileSuccessful();

  /**
   * SVG and RSD come after TIFF and mix file and version pairs, unlike the grouped lists above, so
   * search the whole interface when looking for a format.
   */
  public boolean hasToSvgFile();

  public boolean isToSvgFileSuccessful();
  
  public boolean hasToSvgVersion();
  
  public boolean isToSvgVersionSuccessful();
  
  public boolean hasToRsdVersion();
  
  public boolean isToRsdVersionSuccessful();
  
  public boolean hasToRsdFile();
  
  public boolean isToRsdFileSuccessful();
  
  /**
   * Raw Hashtable of publish records; key and value types are not fixed here.
   */
  public Hashtable getPublishRecords();

  /**
   * The only query here not tied to a particular output.
   */
  public boolean isBurstingTask();
}
