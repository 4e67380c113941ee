/*
 * Adapts a remote parameter recorder, whose calls throw java.rmi.RemoteException, to the local
 * ParameterRecorder interface so that callers never handle remote exceptions. Each method passes
 * its arguments unchanged to the wrapped recorder and returns its reply. Connection failures
 * (ConnectException, ConnectIOException) are logged and then passed to
 * ServerEnv.dealAdminServerCrash, while any other RemoteException is only logged. After a caught
 * failure, methods with a result return a fallback: null for Document, ReportParamList and List
 * results and false for booleans, so those values cannot tell a failed call from a real null or
 * false reply.
 */
package jet.server.jrserver;

import java.rmi.ConnectException;
import java.rmi.ConnectIOException;
import java.rmi.RemoteException;
import java.util.List;

import jet.server.ServerEnv;
import jet.server.api.ParameterRecorder;
import jet.server.api.paramlist.ReportParamList;
import jet.server.intf.jrs.RemoteParameterRecorder;
import jet.server.log.ServiceLogger;

import org.w3c.dom.Document;

public class JRParameterRecorder implements ParameterRecorder{
   /**
    * The one delegate behind every method, set only in the constructor. If it is null, each call
    * throws NullPointerException, which none of the catch blocks here intercept.
    */
   private RemoteParameterRecorder recorder;
   
   public JRParameterRecorder(RemoteParameterRecorder recorder){
  	 this.recorder = recorder;
   }
   public Document getUserParameterRecords(String file){ 
  	 try{
  		// The remote side may itself return null, so a null result means either that no record
  		// came back or that the call failed.
  		return recorder.getUserParameterRecords(file);
  	 }catch (ConnectException ce){
  		 ServiceLogger.logError(ce);
  		 ServerEnv.dealAdminServerCrash();
  	 }catch (ConnectIOException ce){
  		 ServiceLogger.logError(ce);
  		 ServerEnv.dealAdminServerCrash();
  	 }catch (RemoteException re){
  		 ServiceLogger.logError(re);
  	 }
  	 return null;
   }
   
    public void decreaseUserParameterRecordSize(String file,int decreaseSize){
   	 try{
   	    // Void methods like this swallow every remote failure, so a caller cannot learn whether
   	    // the decrease reached the remote recorder.
   	    recorder.decreaseUserParameterRecordSize(file, decreaseSize);    		 
     }catch (ConnectException ce){
  		 ServiceLogger.logError(ce);
  		 ServerEnv.dealAdminServerCrash();
  	 }catch (ConnectIOException ce){
  		 ServiceLogger.logError(ce);
  		 ServerEnv.dealAdminServerCrash();
  	 }catch (RemoteException re){
  		 ServiceLogger.logError(re);
  	 }
   }
   
   public void appendUsedParameter(String file,Document doc){
   	 try{
    	    // If the append fails, the document is not recorded and the caller gets no signal
    	    // beyond the log entry.
    	    recorder.appendUsedParameter(file, doc);    		 
      }catch (ConnectException ce){
  		 ServiceLogger.logError(ce);
  		 ServerEnv.dealAdminServerCrash();
  	 }catch (ConnectIOException ce){
  		 ServiceLogger.logError(ce);
  		 ServerEnv.dealAdminServerCrash();
  	 }catch (RemoteException re){
  		 ServiceLogger.logError(re);
  	 }
   }
   
   public void modifyUsedParameter(String file,Document doc){
   	 try{
   	    recorder.modifyUsedParameter(file, doc);    		 
     }catch (ConnectException ce){
  		 ServiceLogger.logError(ce);
  		 ServerEnv.dealAdminServerCrash();
  	 }catch (ConnectIOException ce){
  		 ServiceLogger.logError(ce);
  		 ServerEnv.dealAdminServerCrash();
  	 }catch (RemoteException re){
  		 ServiceLogger.logError(re);
  	 }
   } 
   
   public void removeUsedParameter(String file,Document doc){
	 try{
	    recorder.removeUsedParameter(file, doc);    		 
    }catch (ConnectException ce){
		 ServiceLogger.logError(ce);
		 ServerEnv.dealAdminServerCrash();
	 }catch (ConnectIOException ce){
		 ServiceLogger.logError(ce);
		 ServerEnv.dealAdminServerCrash();
	 }catch (RemoteException re){
		 ServiceLogger.logError(re);
	 }
  } 
   
   public void deleteRptParameterRecords(String params){
   	 try{
   	    // Deletion failures are silent as well, so any records the remote call would have removed
   	    // stay in place.
   	    recorder.deleteRptParameterRecords(params);    		 
     }catch (ConnectException ce){
  		 ServiceLogger.logError(ce);
  		 ServerEnv.dealAdminServerCrash();
  	 }catch (ConnectIOException ce){
  		 ServiceLogger.logError(ce);
  		 ServerEnv.dealAdminServerCrash();
  	 }catch (RemoteException re){
  		 ServiceLogger.logError(re);
  	 }
   }
   
   public void deleteUserParameterRecord(String params){
   	 try{
   	    recorder.deleteUserParameterRecord(params);    		 
     }catch (ConnectException ce){
  		 ServiceLogger.logError(ce);
  		 ServerEnv.dealAdminServerCrash();
  	 }catch (ConnectIOException ce){
  		 ServiceLogger.logError(ce);
  		 ServerEnv.dealAdminServerCrash();
  	 }catch (RemoteException re){
  		 ServiceLogger.logError(re);
  	 }
   }
   
   public boolean saveReportParamList(String userLabel,ReportParamList saveRPL){
   	 try{
   	    // A failed call also yields false, so false means either that the remote side refused the
   	    // save or that it was never reached.
   	    return recorder.saveReportParamList(userLabel, saveRPL);    		 
     }catch (ConnectException ce){
  		 ServiceLogger.logError(ce);
  		 ServerEnv.dealAdminServerCrash();
  	 }catch (ConnectIOException ce){
  		 ServiceLogger.logError(ce);
  		 ServerEnv.dealAdminServerCrash();
  	 }catch (RemoteException re){
  		 ServiceLogger.logError(re);
  	 }
  	  return false;
   }
   
   public boolean existReportParamList(String parameterFileName, String uid,String reportPath,byte reportType){
   	try{
   		// With the connection lost this reports false, the same answer as for a parameter list
   		// that does not exist.
   		return recorder.existReportParamList(parameterFileName, uid, reportPath, reportType);
   	 }catch (ConnectException ce){
  		 ServiceLogger.logError(ce);
  		 ServerEnv.dealAdminServerCrash();
  	 }catch (ConnectIOException ce){
  		 ServiceLogger.logError(ce);
  		 ServerEnv.dealAdminServerCrash();
  	 }catch (RemoteException re){
  		 ServiceLogger.logError(re);
  	 }
  	 return false;
   }
   
   public boolean deleteReportParamList(String userLabel,String uid,String providePart,byte ownerType){
   	 try{
   	 	// False covers both "nothing was deleted" and "the remote call failed".
   	 	return recorder.deleteReportParamList(userLabel, uid, providePart, ownerType);
   	 }catch (ConnectException ce){
  		 ServiceLogger.logError(ce);
  		 ServerEnv.dealAdminServerCrash();
  	 }catch (ConnectIOException ce){
  		 ServiceLogger.logError(ce);
  		 ServerEnv.dealAdminServerCrash();
  	 }catch (RemoteException re){
  		 ServiceLogger.logError(re);
  	 }
   	 return false;
   }
   
   public ReportParamList getReportParamList(String label,String uid,String providePart,byte ownerType){
   	try{
   	    // Null here may mean that no list matches label, uid, providePart and ownerType, or that
   	    // the call failed.
   	    return recorder.getReportParamList(label, uid, providePart, ownerType);    		 
     }catch (ConnectException ce){
  		 ServiceLogger.logError(ce);
  		 ServerEnv.dealAdminServerCrash();
  	 }catch (ConnectIOException ce){
  		 ServiceLogger.logError(ce);
  		 ServerEnv.dealAdminServerCrash();
  	 }catch (RemoteException re){
  		 ServiceLogger.logError(re);
  	 }
  	  return null;
   }
   
   public ReportParamList getDefaultReportParamList(String reportPath,String uid){
   	 try{
   	    return recorder.getDefaultReportParamList(reportPath, uid);    		 
     }catch (ConnectException ce){
  		 ServiceLogger.logError(ce);
  		 ServerEnv.dealAdminServerCrash();
  	 }catch (ConnectIOException ce){
  		 ServiceLogger.logError(ce);
  		 ServerEnv.dealAdminServerCrash();
  	 }catch (RemoteException re){
  		 ServiceLogger.logError(re);
  	 }	
  	 return null;
   }
   
   public List getReportParamLists(String reportPath, String owner, byte ownerType){
   	try{
   		// The raw List comes straight from the remote side. On failure the result is null rather
   		// than an empty list, so callers that iterate must check for null first.
   		return recorder.getReportParamLists(reportPath, owner, ownerType);
   	}catch (ConnectException ce){
  		ServiceLogger.logError(ce);
  		ServerEnv.dealAdminServerCrash();
  	}catch (ConnectIOException ce){
  		ServiceLogger.logError(ce);
  		ServerEnv.dealAdminServerCrash();
  	}catch (RemoteException re){
  		ServiceLogger.logError(re);
  	}
  	return null;	
   }
   
   public boolean isDontShowParamPage(String resourceName,String uid){
   	try{
   	    // A failed lookup gives false, the same answer as when the flag is not set for this
   	    // resource and uid.
   	    return recorder.isDontShowParamPage(resourceName, uid);    		 
     }catch (ConnectException ce){
  		 ServiceLogger.logError(ce);
  		 ServerEnv.dealAdminServerCrash();
  	 }catch (ConnectIOException ce){
  		 ServiceLogger.logError(ce);
  		 ServerEnv.dealAdminServerCrash();
  	 }catch (RemoteException re){
  		 ServiceLogger.logError(re);
  	 }
  	  return false;
   }
   
   public void setDontShowParamPage(String resourceName, String uid, boolean isDontShow){
   	try{
   	    // If this call fails, the flag keeps its previous remote value and the caller is not told.
   	    recorder.setDontShowParamPage(resourceName, uid, isDontShow);    		 
     }catch (ConnectException ce){
  		 ServiceLogger.logError(ce);
  		 ServerEnv.dealAdminServerCrash();
  	 }catch (ConnectIOException ce){
  		 ServiceLogger.logError(ce);
  		 ServerEnv.dealAdminServerCrash();
  	 }catch (RemoteException re){
  		 ServiceLogger.logError(re);
  	 }	
   }
}
