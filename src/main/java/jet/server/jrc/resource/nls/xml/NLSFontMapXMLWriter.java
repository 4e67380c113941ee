/*
 * Serializes a table of per-locale font maps into a UTF-8 XML file. writeFontMapInfo first builds
 * the whole document in the xmlBuffer field through buildXml, then writes that buffer to disk.
 * buildXml emits a fontMap-information root element and calls append once for each table entry.
 * Each locale element holds the locale name, its encoding, and one maps element per font info,
 * pairing an original font with a target font. buildXml clears the buffer at its start, so
 * repeated calls on one writer each begin from an empty document.
 */
package jet.server.jrc.resource.nls.xml;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import jet.server.jrc.resource.nls.NLSFontInfo;
import jet.server.jrc.resource.nls.NLSFontMap;
import jet.server.jrc.resource.nls.NLSUtil;

/**
 * Writes out an instance of locale to font map to a file in certain pattern
 */

public class NLSFontMapXMLWriter
{
    /**
     * Holds the finished document between buildXml and writeToFile, and is emptied at the start of
     * every build.
     */
    private StringBuffer xmlBuffer;


    public NLSFontMapXMLWriter()
    {
        xmlBuffer = new StringBuffer();
    }

    /**
     * Writes the specified font map information into the specified file.
     */
    public void writeFontMapInfo(String fileName, Hashtable fontMaps) throws IOException
    {
        // Order matters here: writeToFile writes whatever the buffer holds, so the XML has to be
        // built first.
        buildXml(fontMaps);
        writeToFile(fileName);
    }


    private void buildXml(Hashtable fontMaps)
    {
        // start build the xml
        xmlBuffer.delete(0, xmlBuffer.length());
        xmlBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        xmlBuffer.append("<").append("fontMap-information").append(">\n");


        // for each locale
        Enumeration keys = fontMaps.keys();
        // Hashtable enumeration order is unspecified, so the locale elements can appear in a
        // different order from run to run.
        while (keys.hasMoreElements())
        {
            Locale locale = (Locale)keys.nextElement();
            // The key is used only for the lookup; the name written later comes from the font
            // map's own getLocale, not from this key.
            NLSFontMap fontMap = (NLSFontMap)fontMaps.get(locale);

            append(xmlBuffer, fontMap);
        }


        //end of the xml
        xmlBuffer.append("</").append("fontMap-information").append(">");
    }


    private void append(StringBuffer buffer, NLSFontMap fontMap)
    {
        buffer.append("\t<").append("locale").append(">\n");

        String localeName = NLSUtil.getLocaleName(fontMap.getLocale());

        // Name and encoding both pass through escape, which throws NullPointerException on null,
        // so one font map with a null encoding aborts the whole write.
        buffer.append("\t\t<").append("name").append(">").append(escape(localeName)).append("</").append("name").append(">\n");

        String encoding = fontMap.getEncoding();
        buffer.append("\t\t<").append("encoding").append(">").append(escape(encoding)).append("</").append("encoding").append(">\n");


        // Each font info in the map produces exactly one maps element holding one original-font
        // and one target-font child.
        Enumeration fis = fontMap.getFontInfos().elements();
        while (fis.hasMoreElements())
        {
            //
            // write it into the xml
            //

            NLSFontInfo fi = (NLSFontInfo)fis.nextElement();

            String beginTag = "maps";
            String endTag = beginTag;

            String originalFontTag = "original-font";
            String targetFontTag = "target-font";

            String name = "face";
            String size = "size";
            String relative = "relative";

            // When the size is ignored, the original size is written as "*": an entry for a
            // 12-point font with ignoreSize set yields size="*", otherwise size="12".
            String ssize = null;
            // write the font size
            if (fi.isIgnoreSize())
            {
                ssize = "*";
            }
            else
            {
                ssize = String.valueOf(fi.getOriginalFontSize());
            }

            buffer.append("\t\t<").append(beginTag).append(">\n");

            buffer.append("\t\t\t<").append(originalFontTag).append(" ").append(name).append("=").append("\"").append(fi.getOriginalFontFace()).append("\"").append(" ").append(size).append("=").append("\"").append(ssize).append("\"").append("/>\n");

            // The target size is always numeric, and relative is written as Java's boolean text,
            // "true" or "false".
            buffer.append("\t\t\t<").append(targetFontTag).append(" ").append(name).append("=").append("\"").append(fi.getTargetFontFace()).append("\"").append(" ").append(size).append("=").append("\"").append(fi.getTargetFontSize()).append("\"").append(" ").append(relative).append("=").append("\"").append(fi.isRelative()).append("\"").append("/>\n");

            buffer.append("\t\t</").append(endTag).append(">\n");
        }

        buffer.append("\t</").append("locale").append(">\n");

    }


    private void writeToFile(String fileName) throws IOException, UnsupportedEncodingException
    {
        // Opening the stream creates the file, or truncates it if it already exists.
        FileOutputStream out = new FileOutputStream(fileName);

        OutputStreamWriter writer = new OutputStreamWriter(out, "UTF-8");

        writer.write(xmlBuffer.toString());

        // Closing flushes the characters the encoder is still buffering, so the file is only
        // complete once this line has run.
        writer.close();
    }


    /**
     * Replaces only '<' and '&', so "a<b&c" becomes "a&lt;b&amp;c". A null input throws
     * NullPointerException.
     */
    private String escape(String in)
    {
        // Builds the result by repeated string concatenation, so its cost grows with the square of
        // the input length.
        String out = "";
        for (int i = 0; i < in.length(); i++)
        {
            char c = in.charAt(i);
            if (c == '<')
            {
                out = out + "&lt;";
            }
            else if (c == '&')
            {
                out = out + "&amp;";
            }
            else
            {
                out = out + c;
            }
        }
        return out;
    }
}
