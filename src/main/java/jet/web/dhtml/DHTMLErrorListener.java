/*
 * Collects engine errors in two parallel lists, one of throwables and one of Integer type codes,
 * added together so that equal indexes match. Uncaught thread exceptions are stored with type -1.
 * The getters return the internal lists, and clearErrors empties both.
 */
package jet.web.dhtml;

import java.util.ArrayList;
import java.util.List;

import jet.util.EngineErrorListener;

/**
 * Collects the errors reported by the engine together with their types.
 */
public class DHTMLErrorListener implements EngineErrorListener {

    private List errors = null;
    private List errorTypes = null;
    
    public DHTMLErrorListener() {
        errors = new ArrayList();
        errorTypes = new ArrayList();
    }
    
    /**
     * A null throwable is ignored, so both lists always grow by one entry together.
     */
    public void noteError(Thread t, Throwable e, int type, String msg) {
    	if(e != null){
    		errors.add(e);
    		errorTypes.add( new Integer(type) );
    	}
    }

    /**
     * Empty body, so a receiver passed here is ignored.
     */
    public void notifyReceiver(EngineErrorListener e) {

    }

    /**
     * Stores -1 as the type, which separates thread exceptions from typed engine errors in
     * getAllErrorTypes.
     */
    public void ThreadException(Thread t, Throwable err){
    	if(err != null){
    		errors.add(err);
    		errorTypes.add(new Integer(-1));
    	}
    }

    /**
     * Returns the internal list itself, not a copy, so it shows later errors and is emptied by
     * clearErrors.
     */
    public synchronized List getAllErrors(){
    	return errors;
    }

    public synchronized List getAllErrorTypes(){
    	return errorTypes;
    }

    public synchronized void clearErrors(){
    	errors.clear();
    	errorTypes.clear();
    }
}
