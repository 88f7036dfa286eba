/*
 * Writes FINE-level trace messages to the java.util.logging logger "weblogic.sca", with
 * WlsScaMessageBundle as its resource bundle. Each public method picks a key and packs its
 * arguments. The _log overloads then build a LogRecord that carries the key, parameters and
 * bundle, and publish it only if the level is enabled. The record is built before the level check,
 * so the argument arrays and the record are created even when FINE is disabled.
 */
package weblogic.sca.engine.util;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class WlsScaMessages {
	
	/**
	 * Logger.getLogger throws IllegalArgumentException if a logger with this name already exists
	 * with a different resource bundle name.
	 */
	private static Logger m_logger =
        Logger.getLogger("weblogic.sca", 
                         WlsScaMessageBundle.class.getName());

	public static void fineSetupService(String name) {
		// A String is not an Object[], so this resolves to the single-parameter overload.
		_log(Level.FINE, WlsScaMessageID.KEY_SETUP_SERVICE, name);
	}
	public static void fineSetupReference(String name) {
		_log(Level.FINE, WlsScaMessageID.KEY_SETUP_REFERENCE, name);
	}

	public static void fineLocalServiceMatch(String ref, Object scasvc) {
		_log(Level.FINE, WlsScaMessageID.KEY_LOCAL_SERVICE_MATCH, new Object[] {ref,scasvc});		
	}
	
	public static void fineMessageInvokerParams(Object token, String svcName, String operation, Object msgRef, Object context, boolean keepResult) {
		// keepResult is boxed to fill placeholder {5}; the other five values fill {0} to {4} in
		// order.
		_log(Level.FINE, WlsScaMessageID.KEY_MESSAGE_INVOKER_PARAMS, new Object[] {token,svcName,operation,msgRef,context, ((Boolean)keepResult)});		
	}

	public static void fineInvokeExternal(String methodName) {
		_log(Level.FINE, WlsScaMessageID.KEY_INVOKE_EXTERNAL, methodName);		
	}	
	
	public static void fineInvokeInternal(String methodName) {
		_log(Level.FINE, WlsScaMessageID.KEY_INVOKE_INTERNAL, methodName);		
	}	
	
	public static void finePreDefinedBean(String id, Object beandef) {
		_log(Level.FINE, WlsScaMessageID.KEY_PREDEFINED_BEAN, new Object[] {id, beandef});		
	}	
	
	
	/*
	 * ================ Supporting Methods =================
	 */
	
    private static void _log(Level level, String msgkey){
        // Here the null is the Throwable and the varargs array is empty.
        _log(level, createLogRecord(level,msgkey,null));
    }
	    
    private static void _log(Level level, String msgkey, final Object param){
        // The single value is wrapped by varargs into a one-element array, which fills {0}.
        _log(level, createLogRecord(level,msgkey,null,param));
    }
    
    private static void _log(Level level, String msgkey, final Object[] params){
        // An Object[] is passed as the varargs array itself, not wrapped, so its elements map to
        // {0}, {1} and so on.
        _log(level, createLogRecord(level,msgkey,null,params));
    }
    
    private static void _log(Level level,LogRecord lrec){
        //filter the log message as deemed by loglevel
        if (m_logger.isLoggable(level)){
            m_logger.log(lrec);
        };
    }

    //creates a LogRecord 
    private static LogRecord createLogRecord(
        Level level, String msgKey, Throwable t, Object... o){
        LogRecord lr = new LogRecord(level,msgKey);
        lr.setParameters(o);
        lr.setThrown(t);
        // Logger.log(LogRecord) does not attach the bundle itself. Without this, a formatter would
        // print the raw key instead of the pattern.
        lr.setResourceBundle(m_logger.getResourceBundle());
        lr.setLoggerName(m_logger.getName());
        return lr;
    }
    
}
