/*
 * Defines three log levels as shared constants and an abstract Format whose subclasses map each
 * level to an output value through one hook per level.
 */
package au.com.garravio.common.event;

import au.com.garravio.common.util.EnumeratedType;

import java.util.Arrays;
import java.util.List;

public class LogLevelT extends EnumeratedType {


    public static final LogLevelT INFO = new LogLevelT("INFO");
    public static final LogLevelT WARNING = new LogLevelT("WARNING");
    public static final LogLevelT CRITICAL = new LogLevelT("CRITICAL");

    protected LogLevelT(String aId) {
        super(aId);
    }

    public static abstract class Format extends EnumeratedType.Format {

        public Format() {
            List types = Arrays.asList(new Object[]{
                INFO,
                WARNING,
                CRITICAL,
            });
            // Each hook result is paired by position with the level list above, so both orders
            // must match; the hooks run during this constructor, before any subclass fields are
            // set.
            List formats = Arrays.asList(
                formatInfo(),
                formatWarning(),
                formatCritical());
            init(types, formats);
        }

        protected abstract Object formatInfo();

        protected abstract Object formatWarning();

        protected abstract Object formatCritical();

    }

}
