/*
 * Manages report result versions. publishResultToVersion copies a finished result into a new
 * versioned folder and records it, and VersionManager stores and removes version records.
 * Expirable versions are also registered with ExpirationManager, and per-report limits come from
 * the version amount container. Removing a version deletes its record, its expiration entry, its
 * result files or directory, and its parameter file. setVersionDir creates the ResultFolderManager
 * that publishing relies on and starts a low-priority thread that trims every limited report every
 * fifteen minutes until shutdown sets stopThread.
 */
package jet.server.db;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.JCliResource;
import jet.cs.CSUtil;
import jet.cs.PrefixFilenameFilter;
import jet.server.ServerEnv;
import jet.server.jrc.param.ParameterFileManager;
import jet.server.jrc.quartz.JRSchedulingServiceQuartzImpl;
import jet.server.log.ServiceLogger;
import jet.server.schedule.JRResultFiles;
import jet.server.schedule.ResultFolderManager;
import jet.server.schedule.SchdTools;
import jet.server.util.ParamUtil;

/**
 * Manages report result versions
 */
public class VersionControllerImpl implements VersionController, Runnable
{   
	VersionManager versionManager;
	ExpirationManager expirationManager;
	VersionAmountRecordContainerImpl versionAmountContainer;
    /**
     * When set, this is prefixed to stored result paths as files are deleted in removeVersion.
     */
    String verDir = null;
    JRSchedulingServiceQuartzImpl schdServ = null;
	/**
	 * Null until setVersionDir runs; publishResultToVersion dereferences it unconditionally.
	 */
	ResultFolderManager folderManager = null;
	/**
	 * Checked by run before and after each sleep.
	 */
	boolean stopThread = false;
    
    /**
     * Constructor
     * @param schdService
     * @param start
     * @throws RemoteException
     */
	public VersionControllerImpl( JRSchedulingServiceQuartzImpl schdService, boolean start ) throws RemoteException
	{
        // The amount container is exported over RMI, on the configured fixed port, only when
        // ServerEnv says RMI should start.
        schdServ = schdService;
	    versionManager = new VersionManager( start );
	    expirationManager = new ExpirationManager( this, schdService );
	    versionAmountContainer = new VersionAmountRecordContainerImpl();
        // export remote object
        if( ServerEnv.shouldStartRMI() )
            UnicastRemoteObject.exportObject( 
                    versionAmountContainer, CSUtil.parseInt( ServerEnv.getRMIServerFixedPort(), 0 ) );
	}

    /**
     * Get the version amount container
     * @return
     */
    public VersionAmountRecordContainer getVersionAmountContainer()
    {
        return versionAmountContainer;
    }
	
    /* (non-Javadoc)
     * @see jet.server.db.VersionController#publishResultToVersion
     */
    public void publishResultToVersion( String catFile, String reportFile, String resultFile, String rootDir
            , String destinationDir, Properties properties, String submitter ) throws RemoteException
	{
        // create a new result folder
	    String sRstName = CSUtil.getNameWithoutExt( reportFile );
	    // A null name from the folder manager means no result name is available, and the CS_ERR_47
	    // message is thrown.
	    sRstName = folderManager.getNextResultName( sRstName );
	    if( sRstName == null )
	    {
	        throw new ServerException( JCliResource.getMessage( "CS_ERR_47" ) );
	    }
	    // Takes the last path segment together with its leading separator. With "/" as the
	    // separator, "a/b/rpt_3" gives "/rpt_3" and expectedName "a/b/rpt_3/rpt_3", so the copied
	    // files sit inside a folder with the same name.
	    String sFinalDirectory = sRstName.substring( sRstName.lastIndexOf( File.separator ) );
	    String expectedName = sRstName + sFinalDirectory;
	    String	sFileFrom   = CSUtil.getNameWithoutExt( resultFile );
	    String	sExtFrom = CSUtil.getExtName( resultFile );
	    JRResultFiles rdf = new JRResultFiles( expectedName, sExtFrom );
	    //copy all rdi/ddi/data/v_1/v_1_n
		int indexSep = sFileFrom.indexOf( '_' );
		if( indexSep != - 1 )
			sFileFrom = sFileFrom.substring( 0, indexSep );
		
		String sDestPrefix = destinationDir + expectedName;
	    int	iPrefixLen  = sFileFrom.length();
	    
	   	// rootDir is joined to file names by plain concatenation, so it must end with a separator.
	   	// Each matching file keeps the text after the prefix, so "result_1.html" is copied to
	   	// sDestPrefix + "_1.html".
	   	PrefixFilenameFilter versionFilter   = new PrefixFilenameFilter( sFileFrom );
    	File repActDir = new File( rootDir );
    	String[] FileNames = repActDir.list( versionFilter );
	    int i = FileNames.length;
	    if( i > 0 )
	    {        
            for( int ii = 0 ; ii < i ; ii ++ )
            {                
	    		String	theFileName   = FileNames[ii];
	    		String	chkName       = sDestPrefix + theFileName.substring( iPrefixLen );
	    		SchdTools.copyFile( new File( rootDir + FileNames[ii] ), new File( chkName ) );
	    		// In copied .html files, occurrences of the old prefix are replaced with the final
	    		// folder name so they match the new file names.
	    		if( CSUtil.getExtName( FileNames[ii]).equals( ".html" ) )
	    			SchdTools.replaceStringInFile( chkName, sFileFrom, sFinalDirectory.substring( sFinalDirectory.lastIndexOf( File.separator )+1, sFinalDirectory.length() ) );
            }
	    }
	     
	    // write parameter values file if needed
	    String sParamsFileName = null;
        FileOutputStream fout = null;
        try
	    {
	        if( properties != null )
	        {
	            // The parameter file is written only when properties are given, as one key=value
	            // line per evaluated entry, in the platform default encoding.
	            sParamsFileName = expectedName + ".param";
	            File fileNewParams = new File( destinationDir, sParamsFileName );
	            
	            fout = new FileOutputStream( fileNewParams );
	            Object paraTag = null;
	            Object paraValue = null;    	
	            Map paraValueMap = ParamUtil.evalExpressionValues( properties );
	            for( Iterator iterator = paraValueMap.keySet().iterator() ; iterator.hasNext() ; )
	            {             
	                paraTag = iterator.next();	    		
	                paraValue = paraValueMap.get( paraTag );
	                fout.write( ( paraTag + "=" + paraValue + "\n" ).getBytes()
	                        );           
	             }             
	            
	            fout.close();
	        }
        }
	     catch( IOException ioe ) 
	     {
	         // On failure the stream is closed, and the error is logged and passed to the caller.
	         if( fout != null )
	         {
	             try
	             {
	                 fout.close();
	             }
	             catch( IOException e )
	             {
	                 ServiceLogger.logError( e, 3 );
	             }
	         }
	         ServiceLogger.logError( ioe, 2 );
	         throw new ServerException( "", ioe );
	     }
	     
	     // check rst file
	     String sResultFileTo = null;
	     File f = new File( rootDir + CSUtil.getNameWithoutExt( resultFile ) + ".rst" );
	     if( f.exists() )
	     {
	         sResultFileTo = expectedName + ".rst";
	     }
	     
	     // The version is stored as non-expirable with the current time, the JRResultFiles shared
	     // prefix as its result file, and the param file name, or null when there were no
	     // properties.
	     addVersion( catFile, reportFile, sParamsFileName, rdf.getSharedPrefix(),
	             rdf.getResultFormats(), new Date(), submitter, false, null,
	             null, 0, null );
        
	}
	
    /* (non-Javadoc)
     * @see jet.server.db.VersionController#adjustVersions(java.lang.String, java.lang.String, java.lang.String)
     */
    public Vector adjustVersions( String catFile, String reportFile, String submitter ) throws RemoteException
    {
        // Fetches every version of this catalog and report pair, with the other filters unset.
        Vector v = getVersions( catFile, reportFile, null, null, null, -1, null );
        // A limit of 0 means unlimited, so nothing is removed.
        int maxVersions = versionAmountContainer.getMaxAmount( catFile, reportFile );
        int verCount = v.size();
        
        // if maxVersions is 0, it means unlimited version amount
        if( maxVersions > 0 )
        {
            if( verCount > maxVersions )
            {
                // Removes the surplus one smallest version at a time. For example, 7 versions with
                // a limit of 5 deletes the two smallest by compareWith and returns the remaining
                // 5.
                for( int i = 0; i < ( verCount - maxVersions ); i++ )
                {
                    VersionRecord vr = min( v );
                    if( vr != null )
                    {              
                        removeVersion( vr );
                        v.removeElement( vr ); 
                    }
                }
            }
        }
                        
        return v;
    }
    
    /**
     * Get the minimum element out from version list
     * @param v
     * @return
     */
    private VersionRecord min( Vector v )
    {
        VersionRecord minTask = null;
        if( v == null || v.size() == 0 )
        {
            return null;
        }
        
        // Starts from the first element and replaces it only on a strictly smaller compareWith, so
        // ties keep the earliest element in the vector.
        minTask = ( VersionRecord )( v.elements().nextElement() ); 
        for( Enumeration enu = v.elements() ; enu.hasMoreElements() ; )
        {        
           VersionRecord elementTask = ( VersionRecord)enu.nextElement();
           if( elementTask.compareWith( minTask ) < 0 )
        	   minTask = elementTask;
        }                
        
        return minTask ;
    }

	/**
	 * Add a version record to the container
	 */
    public VersionRecord addVersion( String catFile, String reportFile, String paramFile, String resultFile, long format, Date generateTime,
            String submitter, boolean expirable, Date expirationTime, String launchType, int taskId, String note )
			throws RemoteException
	{
		try
		{
			// Strips the trailing slash the same way the amount container does, so paths match
			// there.
			String sFileName = catFile;
        	if( sFileName != null && ! sFileName.equals( "/" ) && sFileName.endsWith( "/" ) )
        		sFileName = sFileName.substring( 0, sFileName.length() - 1 );
        	
        	VersionRecord record = versionManager.addVersion( sFileName, reportFile, paramFile, resultFile,
	        		format, generateTime, submitter, expirable, expirationTime, launchType, taskId, note );
			
			// Only stored versions that are expirable are handed to the expiration manager.
			if( record != null && expirable )
				expirationManager.addVersion( record.getVersionId(), expirationTime );
			
			return record;
		}
		catch( SQLException ex )
		{
			throw new ServerException( "", ex );
		}
	}

	/**
	 * Remove a version record completely, including records and referenced files
	 * @param record
	 */
	public void removeVersion( VersionRecord record )
	{
	    String  rootDir = null;
		String  paramsFileName = null;
		String  resultFile = null;
		long    resultFormats = 0L;
		try {
			// Only resultFile, resultFormats and paramFile are kept; a SQLException here is logged
			// and the removal goes on with whatever was read.
			record.getCatFile();
			record.getReportFile();
			resultFile = record.getResultFile();
			resultFormats = record.getResultFormats();
			paramsFileName = record.getParamFile();
			record.getGenerateTime();
			record.getExpirationTime();
			record.getLaunchType();
			record.getTaskId();
		}
		catch( SQLException exp )
		{
		    ServiceLogger.logError( exp );
		}
		try
		{
			int versionId	= record.getVersionId();
			// The record and its expiration entry are removed before any file is deleted.
			versionManager.removeVersion( record );
			expirationManager.removeVersion( versionId );
		
		    String	 resultFileTo   = null;
		    
		    String deleteDir = null;
		    // Formats of 0 mean a single-file result; otherwise the result's parent folder is
		    // deleted and its own parent is the folder whose slot is released. For example,
		    // "a/b/rpt_3/rpt_3" gives deleteDir "a/b/rpt_3" and rootDir "a/b".
		    if( resultFormats == 0 )
		        resultFileTo = resultFile;
		    else
		    {
		        int i = resultFile.lastIndexOf( File.separator );
		        if( i != -1 )
		        {
		            deleteDir = resultFile.substring( 0, i );
		            i =  deleteDir.lastIndexOf( File.separator );
		            if( i != -1 )
		                rootDir = deleteDir.substring( 0, i );
		            resultFileTo = deleteDir;
		        }
		        else
		            resultFileTo = resultFile;
		    }
		    
		    if( resultFileTo != null && resultFileTo.length() > 0 )
		    {
		        try {
                    // delete the version directory
                    if( resultFormats != 0 )
                    {
                        if( verDir != null )
                            resultFileTo = verDir + resultFileTo;
                        SchdTools.deleteDir( resultFileTo );
                        
                        // release one version slot of its parent folder
                        if( rootDir != null )
                        	folderManager.decreaseResultAmount( rootDir );
                    }
                    else
                    {
                        // For a single-file result, the file named without its extension is
                        // deleted, then every name_* file and every name.* file except the .param
                        // one; the parameter file is handled below.
                        int i = resultFileTo.lastIndexOf( File.separator );

                        File fileDirectory = null;
                        // A bare file name with no separator is looked up in verDir, or in new
                        // File("") when verDir is unset.
                        if( i < 0 )
                        {
                            if( verDir != null )
                                fileDirectory = new File( verDir );
                            else
                                fileDirectory = new File( "" );
                        }
                        else
                            fileDirectory = new File( resultFileTo.substring( 0, i ) );

                        String sTargetFile = CSUtil.getNameWithoutExt( resultFileTo );
                        File f = new File( fileDirectory, sTargetFile );
                        if( f.exists() )
                            f.delete();

                        // delete supplemental files
                        PrefixFilenameFilter prefixFilter = new PrefixFilenameFilter( sTargetFile + "_" );
                        String dirFiles[] = fileDirectory.list( prefixFilter );
                        int k = 0;
                        if( dirFiles != null )
                        	k = dirFiles.length;
                        for( int j = 0; j < k; j++ )
                        {
                          File fileDeleted = new File( fileDirectory, dirFiles[j] );
                          fileDeleted.delete();
                        }
                        
                        // delete .rpt/.ddi/.data/.etc
                        prefixFilter = new PrefixFilenameFilter( sTargetFile + "." );
                        dirFiles = fileDirectory.list( prefixFilter );
                        k = 0;
                        if( dirFiles != null )
                        	k = dirFiles.length;
                        for( int j = 0; j < k; j++ )
                        {
                          String extName = CSUtil.getExtName( dirFiles[j] );
                          if( ! extName.equalsIgnoreCase( ".param" ) )
                          {
                              File fileDeleted = new File( fileDirectory, dirFiles[j] );
                              fileDeleted.delete();
                          }
                        }                        
                    }
                    // Runs for both layouts; any failure while deleting files is logged and not
                    // rethrown.
                    ParameterFileManager.getInstance().delete( paramsFileName );
                } catch (Throwable e) {
                    ServiceLogger.logError( e );
                }                
		    }		    
		}
		catch( SQLException ex )
		{
			ServiceLogger.logError( ex );
		}
	}
	
	/**
	 * Remove a version
	 */
	public void removeVersion( int versionId ) throws RemoteException
	{
	    // Unknown ids are ignored.
	    VersionRecord vr = getVersion( versionId );
	    if( vr != null )
	        removeVersion( vr );
	}

	/**
	 * Get a version record specified versionId
	 * @param versionId
	 * @return
	 * @throws RemoteException
	 */
	public VersionRecord getVersion( int versionId )
			throws RemoteException
	{
		return versionManager.getVersion( versionId );
	}

	/**
	 * Get versions
	 */
	public Vector getVersions( String catFile, String reportFile,
			String submitter, Date generateTime, String launchType, int taskId, String note) 
			throws RemoteException
	{
		String sFileName = catFile;
    	if( sFileName != null && ! sFileName.equals( "/" ) && sFileName.endsWith( "/" ) )
    		sFileName = sFileName.substring( 0, sFileName.length() - 1 );
    	
		return versionManager.getVersions( sFileName, reportFile, submitter, 
				generateTime, launchType, taskId, note );
	}

	/**
	 * Get all versions
	 */
	public Vector getVersions() throws RemoteException
	{
		return versionManager.getVersions();
	}
	/**
	 * Shutdown
	 *
	 */
	public void shutdown()
	{
		// The trimming thread is not interrupted, so it exits only after its current sleep ends.
		// Disconnecting the amount container also rotates its backups.
		stopThread = true;
	    versionManager.recordContainer.close();
	    versionAmountContainer.disconnect();
	}

	/**
	 * Set version dir
	 * @param verDir
	 */
    public void setVersionDir( String verDir )
    {
        this.verDir = verDir;
        // Each call builds a new folder manager and starts another trimming thread.
        folderManager = new ResultFolderManager( verDir, ServerEnv.getMaxVersionAmountPerSubfolder() );
        Thread thread = new Thread( this );
        thread.setPriority( Thread.MIN_PRIORITY );
        thread.start();
    }
    
    /**
     * Get result folder manager
     * @return
     */
    public ResultFolderManager getResultFolderManager()
    {
        return folderManager;
    }

	/* (non-Javadoc)
	 * @see jet.server.db.VersionController#commit()
	 */
	public synchronized void commit() throws RemoteException {
		try
        {
            versionManager.recordContainer.commit();
        }
        catch( Exception ex )
        {
            ServiceLogger.logError( ex, 2 );
            throw new ServerException( "", ex );
        }
	}

    /**
     * Check if the version records are committed
     * @return
     */
    public boolean isCommitted()
    {
        return versionManager.recordContainer.isCommitted();
    }

    /**
     * Get last modify time
     * @return
     */
    public long getLastModify()
    {
        return versionManager.recordContainer.getLastModify();
    }    
    
    /**
     * Trim the versions of every report that has a version amount record
     *
     */
    private synchronized void adjustAllVersions()
    {
        // All amount records are visited, including ones that are not available; adjustVersions
        // then reads only the available limit, and a failure for one report does not stop the
        // others.
        Vector v = versionAmountContainer.getVersionAmountRecords();
        if( v == null || v.size() == 0 )
            return;
        for( Enumeration enu = v.elements() ; enu.hasMoreElements() ; )
        {
            VersionAmountRecord va = ( VersionAmountRecord )enu.nextElement();
            try
            {
            	adjustVersions( va.getCatFile(), va.getReportFile(), null );
            }
            catch( Exception ex )
            {
            	ServiceLogger.logError( ex );
            }
        }
    }

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		while( ! stopThread ) {
			try
			{
				// Sleeps 900,000 ms (15 minutes); an interrupt is logged and the loop goes on.
				Thread.sleep( 60 * 60 * 1000 / 4 );
			}
			catch( InterruptedException e )
			{
			    ServiceLogger.logError( e, 3 );
			}
			if( ! stopThread )
				adjustAllVersions();
		}
	}
}
