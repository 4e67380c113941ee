package jet.server.intf.dhtml;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote model of one editable report property. It holds a name, a value, an optional list of
 * possible values with a selected index, and a mode flag, and it renders HTML widgets for editing
 * that property.
 */
public interface RemotePropertyInfo extends Remote {
    /**
     * Set possible value list for current property.
     * @param sList possible value list of property
     */
    void setValueList(String[] sList)
    throws RemoteException;
    
    /**
     * Gets possible value list of current property.
     */
    String[] getValueList()
    throws RemoteException;
    
    /**
     * Sets value's index in possible value list for current property,
     * it will be the default value selection for the rendering html select widget.
     * @param nIndex property value selection index.
     */
    void setValueIndex(int nIndex)
    throws RemoteException;
    
    /**
     * Builds input html contents for text field type property.
     * @return html input for current property modification.
     */
    String buildTextCombo()
    throws RemoteException;
    
    /**
     * Builds hyperlink html contents which can launch a select/combo print widget.
     * @return html input for current print combo property modification.
     */
    String buildSelectCombo()
    throws RemoteException;
    
    /**
     * Builds hyperlink html contents which can launch a color selector widget.
     * @return html input for current color property modification.
     */	
    String buildColorCombo()
    throws RemoteException;
    
    /**
     * Builds select widget html contents for current property.
     * @return html select for current property modification.
     */
    String buildSelect()
    throws RemoteException;
    
    /**
     * Builds text edit widget html contens for current property.
     * @return html text field for current property modification.
     */
    String buildText()
    throws RemoteException;
    
    /**
     * Builds html contens for property modification.
     * @return html widget code for current property modification.
     */
    String buildCombo(boolean bMinimal)
    throws RemoteException;
    
    /**
     * Gets the name of current property.
     * @return property's name.
     */
    String getName()
    throws RemoteException;
    /**
     * Sets property value
     */
    void setValue(String value)
    throws RemoteException;
    /**
     * Gets property value
     */
    String getValue()
    throws RemoteException;
    /**
     * Gets property value's index in possible values array.
     */
    int getValueIndex()
    throws RemoteException;
    
    /**
     * Sets property mode: By Level or By Name.
     * @param bFlag true for By Level, false for By Name.
     */
    void setIsBy(boolean bFlag)
    throws RemoteException;
    
    /**
     * Gets property mode: By Level or By Name.
     * @return true for By Level, false for By Name.
     */
    boolean isBy()
    throws RemoteException;

    /**
     * Builds system property label html contents
     */
    String build()
    throws RemoteException;
}
