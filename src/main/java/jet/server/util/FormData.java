/*
 * Holds one field of a submitted form: its name, its text content and, for uploads, the stored and
 * original file names, all fixed at construction.
 */
package jet.server.util;

/**
 * It contains properties which represent submitted
 * form data of an HTML document.
 */
public class FormData
{
    private String name = null;
    private String content = null;
    private String filename = null;
    private String originalFilename = null;

	public FormData(String name, String content, String filename, String originalFilename)
	{
	    this.name = name;
	    this.content = content;
        this.filename = filename;
        this.originalFilename = originalFilename;
	}

	public String getName()
	{
	    return name;
	}

	public String getContent()
	{
	    return content;
	}

	/**
	 * A field counts as a file exactly when it was built with null content, whatever the file name
	 * fields hold.
	 */
	public boolean isFile()
	{
	    return (null == content);
	}

	public String getFilename()
	{
	    return filename;
	}

	public String getOriginalFilename()
	{
	    return originalFilename;
	}

	public String toString()
	{
	    return "FormData@"+hashCode()+"(name="+name
	        +", content="+content
	        +", filename="+filename
	        +", originalFilename="+originalFilename
	        +")";
	}
}
