/*
 * Adapts Trace to java.util.logging: each instance wraps one JDK Logger and logs at FINE, INFO,
 * WARNING or SEVERE. The nested Factory, which Trace falls back to when no other factory is
 * configured, caches one instance per logger. Debug output is prefixed with the caller's class,
 * method, file and line, and is only built when FINE logging is enabled.
 */
package au.com.garravio.common.logging;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implementation that simply forwards onto java.util.logging.Logger.
 * Please also be aware that your logger name should provide a hierarchical
 * name e.g. package1.package2.class1.
 */
public class LoggerTrace extends Trace {

    static class Factory extends Trace.TraceFactory {

        /**
         * Keyed by the JDK Logger, so repeated requests for one name return the same LoggerTrace;
         * entries are never removed, which also keeps each Logger strongly reachable.
         */
        private Map traces = new HashMap();

        public Trace createTrace(Class clazz) {
            // Uses the fully qualified class name, so a class and the string of its name share one
            // trace.
            return createTrace(clazz.getName());
        }

        public Trace createTrace(String traceName) {
            Logger logger = Logger.getLogger(traceName);
            Trace trace;
            if ((trace = (Trace)traces.get(logger)) == null) {
                trace = new LoggerTrace(logger);
                traces.put(logger, trace);
            }
            return trace;
        }
        
    }
    
    private static Level FINE_LEVEL = Level.FINE;
    private static Level INFO_LEVEL = Level.INFO;
    private static Level WARNING_LEVEL = Level.WARNING;
    private static Level SEVERE_LEVEL = Level.SEVERE;
    
    private Logger logger;
    
    private LoggerTrace(Logger logger) {
        this.logger = logger;
    }

    /**
     * @see Trace#debug(Throwable)
     */
    public void debug(Throwable aThrowable) {
        // The guard skips getDebugString, which builds a stack trace, when FINE is not loggable.
        // getDebugString reads frame 2, the method that called debug, giving a prefix such as
        // "Foo.bar(Foo.java:42) ", so each debug overload must call it directly rather than
        // through another overload.
        if (isDebugEnabled()) {
            logger.log(FINE_LEVEL, getDebugString(), aThrowable);
        }
    }

    public void debug(String aMessage, Throwable aThrowable) {
        if (isDebugEnabled()) {
            logger.log(FINE_LEVEL, getDebugString() + aMessage, aThrowable);
        }        
    }

    public void debug(String message) {
        if (isDebugEnabled()) {
            logger.log(FINE_LEVEL, getDebugString() + message);
        }        
    }
    
    public boolean isDebugEnabled() {
        return logger.isLoggable(Level.FINE) || logger.isLoggable(Level.FINER) || logger.isLoggable(Level.FINEST);
    }

    public void info(Throwable t) {
    	// info, warn and error add no caller prefix, and a throwable-only call logs an empty
    	// message.
    	info("", t);
    }
    
    public void info(String message, Throwable t) {
        logger.log(INFO_LEVEL, message, t);
    }
    
    public void info(String message) {
        info(message, null);
    }
    
    public boolean isInfoEnabled() {
        return logger.isLoggable(INFO_LEVEL);
    }

    public void warn(Throwable t) {
        warn("", t);
    }
    
    public void warn(String message) {
    	warn(message, null);
    }
    
    public void warn(String message, Throwable cause) {
        logger.log(WARNING_LEVEL, message, cause);
    }
    
    public boolean isWarnEnabled() {
        return logger.isLoggable(WARNING_LEVEL);
    }

    public void error(Throwable t) {
        logger.log(SEVERE_LEVEL, "", t);
    }
    
    public void error(String message, Throwable rootCause) {
        logger.log(SEVERE_LEVEL, message, rootCause);
    }

    public void error(String message) {
        logger.severe(message);
    }
    
    public boolean isErrorEnabled() {
        return logger.isLoggable(SEVERE_LEVEL);
    }    

}
