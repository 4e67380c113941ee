/*
 * Adapts a RemoteBurstingSchemaInfo to the local BurstingSchemaInfo interface. The name and
 * recipient lookups pass straight through. The two parameter-list methods rebuild the remote
 * Vector, wrapping each RemoteParamInfo element in a JRParamInfo, so callers receive local
 * wrappers rather than remote stubs. A RemoteException is logged, and the method returns null
 * instead of throwing it.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;
import java.util.Vector;

import jet.server.api.BurstingRecipientInfo;
import jet.server.api.BurstingSchemaInfo;
import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteBurstingSchemaInfo;
import jet.server.api.rmi.RemoteParamInfo;

/**
 *
 * JRBurstingSchemaInfo which implements BurstingSchemaInfo
 * @see BurstingSchemaInfo
 */
public class JRBurstingSchemaInfo implements BurstingSchemaInfo
{
    /**
     * Package-visible delegate, set only by the constructor and read by every method.
     */
    RemoteBurstingSchemaInfo remoteInfo = null;
    /**
     * Constructor with RemoteBurstingSchemaInfo
     */
    public JRBurstingSchemaInfo( RemoteBurstingSchemaInfo remote )
    {
        remoteInfo = remote;
    }

    /**
     * Get schema name
     * @return schema name
     */
    public String getName( )
    {
        String ret = null;
        try
        {
            ret = remoteInfo.getName( );
        }
        catch ( RemoteException e )
        {
            ServiceLogger.logError( e );
        }
        return ret;
    }

    /**
     * Get recipient ParamInfo which matched schema value with parameter name
     * @param arg1 user
     * @param arg2 password
     * @param arg3 schema value
     * @return List of JRParamInfo
     */
    public Vector getParamInfosByValueForRecipient( String arg1, String arg2, String arg3 ) throws RptServerException
    {
        Vector ret = null;
        try
        {
            ret = remoteInfo.getParamInfosByValueForRecipient( arg1, arg2, arg3 );
        }
        catch ( RemoteException e )
        {
            ServiceLogger.logError( e );
            // Returning here skips the wrapping loop. A null from the remote side is handled by
            // the check that follows.
            return null;
        }

        if ( ret == null )
            return null;
        // The capacity matches the remote list, and the order is kept. For example, three remote
        // entries become three JRParamInfo objects at indexes 0 to 2. Any element that is not a
        // RemoteParamInfo throws a ClassCastException.
        Vector paraminfos = new Vector( ret.size( ) );
        for ( int i = 0; i < ret.size( ); i++ )
        {
            paraminfos.add( new JRParamInfo( (RemoteParamInfo) ret.get( i ) ) );
        }

        return paraminfos;
    }

    /**
     * Get all recipient ParamInfo
     * @return all recipient JRParamInfo
     */
    public Vector getParamInfosForRecipient( )
    {

        Vector ret = null;
        try
        {
            ret = remoteInfo.getParamInfosForRecipient( );
        }
        catch ( RemoteException e )
        {
            // There is no early return here, but ret stays null, so the null check below returns
            // null, just as getParamInfosByValueForRecipient does.
            ServiceLogger.logError( e );
        }

        if ( ret == null )
            return null;
        Vector paraminfos = new Vector( ret.size( ) );
        for ( int i = 0; i < ret.size( ); i++ )
        {
            paraminfos.add( new JRParamInfo( (RemoteParamInfo) ret.get( i ) ) );
        }

        return paraminfos;
    }

    /**
     * Get Recipient bursting info
     * @return BurstingRecipientInfo
     */
    public BurstingRecipientInfo getRecipientInfo( )
    {
        BurstingRecipientInfo ret = null;
        try
        {
            // The recipient info is returned as received, without a local wrapper.
            ret = remoteInfo.getRecipientInfo( );
        }
        catch ( RemoteException e )
        {
            ServiceLogger.logError( e );
        }
        return ret;
    }

}
