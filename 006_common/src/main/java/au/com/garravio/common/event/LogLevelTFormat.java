/*
 * Maps each log level to its own name as a string, through one shared instance created when the
 * class loads and returned by getInstance.
 */
package au.com.garravio.common.event;

public class LogLevelTFormat extends LogLevelT.Format {

    private static final LogLevelTFormat INSTANCE = new LogLevelTFormat();

    public static LogLevelTFormat getInstance() {
        return INSTANCE;
    }

    protected Object formatInfo() {
        return "INFO";
    }

    protected Object formatWarning() {
        return "WARNING";
    }

    protected Object formatCritical() {
        return "CRITICAL";
    }

}
