/*
 * Serves help files from the server's help directory, as UTF-8 text or raw bytes, through one
 * lazily created instance. Each public method collects output in an in-memory buffer through a
 * package-level helper. The helper resolves the name inside the help directory, copies the file in
 * 4096-unit chunks and closes the target.
 */
package jet.web.dhtml;

import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.charset.Charset;

import jet.server.ServerEnv;

public class JHelpService implements HelpAPI
{

    private JHelpService()
        throws IOException
    {
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static final HelpAPI getHelpAPI()
        throws IOException
    {
        if(instance == null)
            instance = new JHelpService();
        return instance;
    }

    /**
     * CharArrayWriter keeps its buffer after being closed, so toCharArray still returns the
     * content after the helper has closed the writer.
     */
    public char[] copyText(String name)
        throws IOException
    {
        CharArrayWriter os = new CharArrayWriter(4096);
        PrintWriter writer = new PrintWriter(os, true);
        copyText(writer, name);
        writer.flush();
        char out[] = os.toCharArray();
        writer.close();
        return out;
    }

    /**
     * Closes os before returning, so the caller cannot write to it afterwards.
     */
    void copyText(PrintWriter os, String name)
        throws IOException
    {
        File file = resolveHelpFile(name);
        if(file != null && file.exists())
        {
            char buf[] = new char[4096];
            InputStreamReader r = new InputStreamReader(new FileInputStream(file), Charset.forName("UTF-8"));
            int read;
            while((read = r.read(buf, 0, buf.length)) != -1) 
                os.write(buf, 0, read);
            r.close();
        } else
        {
            String strHelpURL = name;
            StringBuffer sb = new StringBuffer(256);
            sb.append("<HTML><head><title>Help</title></head><body>").append("<h1>No Help Documentation Found!</h1>").append("\nPlease contact your administrator, or go to Example Vendor website: ").append("<a href=\"http://docs.vendor.example/manualsrv/en/").append(name).append("\">").append(strHelpURL);
            sb.append("</a></body></HTML>");
        }
        os.close();
    }

    /**
     * Returns an empty array when the name does not resolve to an existing file inside the help
     * directory.
     */
    public byte[] copyOctet(String name)
        throws IOException
    {
        ByteArrayOutputStream os = new ByteArrayOutputStream(4096);
        copyOctet(os, name);
        byte out[] = os.toByteArray();
        os.close();
        return out;
    }

    void copyOctet(OutputStream os, String name)
        throws IOException
    {
        File file = resolveHelpFile(name);
        if(file != null && file.exists())
        {
            byte buf[] = new byte[4096];
            FileInputStream r = new FileInputStream(file);
            int read;
            while((read = r.read(buf, 0, buf.length)) != -1) 
                os.write(buf, 0, read);
            r.close();
        }
        os.close();
    }

    /**
     * Appends name to the configured path and canonicalizes the result. It returns null unless the
     * result lies under the canonical base, so names containing ".." that lead outside the
     * directory give null.
     */
    private static File resolveHelpFile(String name)
        throws IOException
    {
        String helpPath = String.valueOf(ServerEnv.helpPath);
        String basePath = new File(helpPath).getCanonicalPath();
        // The trailing separator stops a sibling directory whose name merely begins with the base
        // name from passing the prefix check.
        if(!basePath.endsWith(File.separator))
            basePath = basePath + File.separator;
        File file = new File(helpPath + name).getCanonicalFile();
        if(!file.getPath().startsWith(basePath))
            return null;
        return file;
    }

    private static JHelpService instance = null;

}
