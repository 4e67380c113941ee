/*
 * Serves named customized-control definitions for the server. The database props table under the
 * "Customized Control" section is tried first. When it yields nothing, the "Customized Control"
 * directory under the server home path is used instead. getCustomizeControl parses the chosen
 * stream into a CusCustomizeCtrlAction through the event action logic. Each failure along the way
 * is logged, and the result is then null.
 */
package jet.server.jrc;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import jet.report.mode.common.cusAction.CusCustomizeCtrlAction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.server.ServerEnv;
import jet.server.db.cfg.PropsTable;
import jet.server.intf.jrs.CustomizeControlManager;
import jet.server.log.ServiceLogger;

public class CustomizeControlManagerImpl implements CustomizeControlManager {

	private PropsTable propsTable;
	private File customizedDir;

	public CustomizeControlManagerImpl( PropsTable pt ) {
		propsTable = pt;
		customizedDir = new File( ServerEnv.homePath + "Customized Control" );
	}

	public List getAllCustomizeControlNames() {
		List list = null;
		try {
			// A SQL failure leaves list null, which triggers the directory fallback below.
			list = propsTable.queryKeys( "Customized Control" );
		} catch ( SQLException e ) {
			ServiceLogger.logError( e , 3 );
		}
		// The directory is used only when the database gave no names. The filter keeps regular
		// files whose names end in "wctrl", and the method returns null if neither source applies.
		if ( ( list == null || list.size() == 0 ) && customizedDir.exists() && customizedDir.isDirectory() ) {
			list = Arrays.asList( customizedDir.list( new FilenameFilter() {
				public boolean accept( File dir , String name ) {
					if ( new File( dir , name ).isFile() && name.endsWith( "wctrl" ) )
						return true;
					return false;
				}
			} ) );
		}
		return list;
	}

	public CusCustomizeCtrlAction getCustomizeControl( String name ) {
		InputStream is = null;
		try {
			// Normalizes the key so "chart" and "chart.wctrl" both look up "chart.wctrl" in the
			// props table.
			String pf = name + "";
			if ( !pf.endsWith( ".wctrl" ) )
				pf += ".wctrl";
			byte[] b = propsTable.queryBytes( "Customized Control" , pf );
			is = new ByteArrayInputStream( b );
		} catch ( SQLException e ) {
			ServiceLogger.logError( e , 3 );
		}
		// The file fallback uses the name exactly as passed, not the suffixed key, so the caller
		// must give the full file name for it to match.
		if ( is == null && customizedDir.exists() && customizedDir.isDirectory() ) {
			File f = new File( customizedDir , name );
			if ( f.exists() )
				try {
					is = new FileInputStream( f );
				} catch ( FileNotFoundException e ) {
					ServiceLogger.logError( e , 3 );
				}
		}
		// Any read, instantiation, access or class-loading error is logged and leads to null. The
		// stream is closed in finally whichever way parsing ends.
		if ( is != null ) {
			try {
				return ObjectLogicFactory.getEventActionLogic().readCusCustomizeControlAction( is );
			} catch ( IOException e ) {
				ServiceLogger.logError( e , 3 );
			} catch ( InstantiationException e ) {
				ServiceLogger.logError( e , 3 );
			} catch ( IllegalAccessException e ) {
				ServiceLogger.logError( e , 3 );
			} catch ( ClassNotFoundException e ) {
				ServiceLogger.logError( e , 3 );
			} finally {
				try {
					is.close();
				} catch ( IOException e ) {
				}
			}
		}
		return null;
	}

}
