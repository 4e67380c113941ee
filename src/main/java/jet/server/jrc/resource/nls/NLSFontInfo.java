/*
 * Describes one font substitution: an original face and size, a target face and size, an
 * ignore-size flag and a relative flag. The size getters round the stored value to the nearest
 * half point. They also write a one-decimal intermediate back into the field. getInstance copies
 * the fields directly, so a copy made before a getter call can hold a different size than one made
 * after.
 */
package jet.server.jrc.resource.nls;

import java.io.Serializable;
import java.math.BigDecimal;

public class NLSFontInfo implements Serializable
{
    private String originalFontFace = "";
    /**
     * Both sizes default to 7.
     */
    private double originalFontSize = 7;
    private boolean isIgnoreSize = false;
    private String targetFontFace = "";
    private double targetFontSize = 7;
    private boolean isRelative = false;

    public String getOriginalFontFace()
    {
        return originalFontFace;
    }

    public void setOriginalFontFace(String originalFontFace)
    {
        this.originalFontFace = originalFontFace;
    }

    /**
     * First rounds to one decimal, half up, and stores that result back into the field. It then
     * looks at the tenths digit: below 5 drops it, exactly 5 keeps .5, and above 5 rounds up to
     * the next integer. For example, 10.26 is stored as 10.3 and returns 10.0, 10.47 becomes 10.5
     * and returns 10.5, and 10.68 becomes 10.7 and returns 11.0.
     */
    public double getOriginalFontSize()
    {
    	BigDecimal   b   =new BigDecimal(String.valueOf(originalFontSize));     
        originalFontSize   =   b.setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue(); 
        String origFontSizeStr=String.valueOf(originalFontSize);
        String decimalNum=origFontSizeStr.substring(origFontSizeStr.indexOf(".")+1);
        String integerNum=origFontSizeStr.substring(0,origFontSizeStr.indexOf("."));   
        int d=Integer.parseInt(decimalNum);
        int i=Integer.parseInt(integerNum);
        double result=0;
        if(d<5){result=Double.parseDouble(integerNum);}
        if(d==5){result=Double.parseDouble(integerNum+"."+"5");}
        if(d>5){result=Double.parseDouble(String.valueOf(i+1));}
        return result;    
    }

    public void setOriginalFontSize(double originalFontSize)
    {
        this.originalFontSize = originalFontSize;
    }

    public boolean isIgnoreSize()
    {
        return isIgnoreSize;
    }

    public void setIgnoreSize(boolean isIgnoreSize)
    {
        this.isIgnoreSize = isIgnoreSize;
    }

    public String getTargetFontFace()
    {
        return targetFontFace;
    }

    public void setTargetFontFace(String targetFontFace)
    {
        this.targetFontFace = targetFontFace;
    }

    /**
     * Applies the same rounding as getOriginalFontSize to targetFontSize and stores the
     * one-decimal intermediate back into that field.
     */
    public double getTargetFontSize()
    {
    	BigDecimal   b =new BigDecimal(String.valueOf(targetFontSize));     
        targetFontSize =   b.setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue(); 
        String targetFontSizeStr =String.valueOf(targetFontSize);
        String decimalNum=targetFontSizeStr.substring(targetFontSizeStr.indexOf(".")+1);
        String integerNum=targetFontSizeStr.substring(0,targetFontSizeStr.indexOf("."));   
        int d=Integer.parseInt(decimalNum);
        int i=Integer.parseInt(integerNum);
        double result=0;
        if(d<5){result=Double.parseDouble(integerNum);}
        if(d==5){result=Double.parseDouble(integerNum+"."+"5");}
        if(d>5){result=Double.parseDouble(String.valueOf(i+1));}
        return result;    
    }

    public void setTargetFontSize(double targetFontSize)
    {
        this.targetFontSize = targetFontSize;
    }

    public boolean isRelative()
    {
        return isRelative;
    }

    public void setRelative(boolean isRelative)
    {
        this.isRelative = isRelative;
    }

    /**
     * Copies field by field: the face strings are shared, and the sizes are copied as stored,
     * without the getters' rounding.
     */
    public NLSFontInfo getInstance()
    {
        NLSFontInfo nlsFontInfo = new NLSFontInfo();
        nlsFontInfo.setOriginalFontFace(this.originalFontFace);
        nlsFontInfo.setIgnoreSize(this.isIgnoreSize);
        nlsFontInfo.setOriginalFontSize(this.originalFontSize);
        nlsFontInfo.setTargetFontFace(this.targetFontFace);
        nlsFontInfo.setTargetFontSize(this.targetFontSize);
        nlsFontInfo.setRelative(this.isRelative);
        return nlsFontInfo;
    }

}
