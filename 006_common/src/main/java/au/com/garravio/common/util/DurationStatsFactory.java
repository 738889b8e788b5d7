package au.com.garravio.common.util;

import au.com.garravio.common.logging.Trace;
import au.com.garravio.common.resource.SystemPropertiesManager;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Collects timing statistics per thread and reports them for collate names.
 */
public class DurationStatsFactory {
    /* The Constant for Trace */
    private static final Trace LOG = Trace.getTrace(DurationStatsFactory.class);

    /* The constant message when an error occurs within the factory */
    private static final String STOP_ERROR_MESSAGE = "stop: An error occured within DurationStatsFactory, DurationStatsFactory will be disabled";

    /* The constant for the name of the properties file for this class */
    private static final String PROPERTIES_FILE_NAME = "DurationStatsFactory.properties";

    /* The constant for the enabled property key */
    private static final String ENABLED_KEY = "enabled";

    /* The constant for the prefix of the collate timing operation property keys */
    private static final String COLLATE_KEY_PREFIX = "collateTimingOperation.";

    /* The set of collate names */
    private static final Set COLLATE_TIMING_NAMES;

    /* The constant for a single space */
    private static final String SPACE = " ";

    /* The logger for logging performance to */
    private static final Trace PERFORMANCE_LOG = Trace.getTrace("performance.collated");

    /* The map of context for each thread */
    private static volatile WeakHashMap threadContexts = new WeakHashMap();

    /* Flag indicating whether factory is enabled */
    private static volatile boolean enabled;

    static {
        // Any failure here is rethrown, so class initialisation fails and every later use of the
        // class throws; there is never a partly configured state.
        try {
            LOG.debug("'static initializer': start");

            Properties props = SystemPropertiesManager.getSystemProperties(PROPERTIES_FILE_NAME, null, null, Locale
                    .getDefault());

            String enabledString = props.getProperty(ENABLED_KEY);
            // Boolean.valueOf is true only for "true" in any letter case, so a missing or misspelt
            // value leaves the factory disabled.
            enabled = Boolean.valueOf(enabledString).booleanValue();

            LOG.debug("'static initializer': enabled=" + enabled);

            Set collateNames = new HashSet();
            // Collate names are the property values, not the keys; the text after the prefix only
            // keeps keys distinct, and two keys with the same value give one name.
            for (Iterator it = props.keySet().iterator(); it.hasNext();) {
                String key = (String)it.next();
                if (key.startsWith(COLLATE_KEY_PREFIX)) {
                    String name = props.getProperty(key);
                    collateNames.add(name);
                }
            }
            // Unmodifiable because all threads read it without locking.
            COLLATE_TIMING_NAMES = Collections.unmodifiableSet(collateNames);

            LOG.debug("'static initializer': COLLATE_TIMING_NAMES=" + COLLATE_TIMING_NAMES);

            LOG.debug("'static initializer': end");

        } catch (IOException e) {
            // read error, throw runtime exception to halt app
            LOG.error("'static initializer': ", e);
            // Checked exceptions are wrapped because a static initializer cannot throw them.
            throw new RuntimeException(e);

        } catch (MissingResourceException e) {
            // property missing, throw runtime exception to halt app
            LOG.error("'static initializer': ", e);
            throw new RuntimeException(e);

        } catch (RuntimeException e) {
            // Logged here because otherwise the cause would surface only as an
            // ExceptionInInitializerError at the first caller.
            LOG.error("'static initializer': ", e);
            throw e;

        } catch (Error e) {
            LOG.error("'static initializer': ", e);
            throw e;
        }
    }

    /**
     * Create a new instance of the DurationStatsFactory
     */
    private DurationStatsFactory() {
        // Prevent user from instantiating this class.
        // This contructor will disable adding the public
        // default constructor
    }

    /**
     * Start timing the execution for the timing name
     * 
     * @param aTimingName
     *            String
     */
    public static void start(String aTimingName) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("start: " + aTimingName);
        }

        // When disabled, start does nothing, so a later stop returns 0 without checking the
        // pairing.
        if (enabled) {
            try {
                ThreadContext threadContext = currentThreadContext();
                // Every start pushes a Timing, and stop must name the most recent open one, e.g.
                // start A, start B, stop B, stop A.
                LinkedList startTimeStack = threadContext.getStartTimeStack();

                // Save timing name and start time on to stack
                startTimeStack.add(0, new Timing(aTimingName, System.currentTimeMillis()));

                // Check if timing name is a collate name
                if (COLLATE_TIMING_NAMES.contains(aTimingName)) {
                    // A collate name is also pushed on its own stack, so the innermost open
                    // collate name is always first; plain timings are filed under it.
                    LinkedList collateNameStack = threadContext.getCollateNameStack();
                    // Add collate name to front so last in, first out stack
                    collateNameStack.addFirst(aTimingName);

                    if (LOG.isDebugEnabled()) {
                        LOG
                            .debug("start: " + aTimingName
                                    + " is collate name, adding to collateNameStack. collateNameStack="
                                    + collateNameStack);
                    }
                }

            } catch (Exception e) {
                // A failure switches the factory off for all threads, not just this one.
                disableAfterError(e);
            }
        }

        LOG.debug("start: end");
    }

    /**
     * Stop timing the execution for the timing name
     * 
     * @param aTiming
     *            String
     * @return long the timing duration in milliseconds
     */
    public static long stop(String aTiming) {
        // Passes a null context, which the per-collate log line prints as "context=null" and the
        // report omits.
        return stop(aTiming, null);
    }

    /**
     * Stop timing the execution for the timing name
     * 
     * @param aTimingName
     *            String
     * @param aContext
     *            String
     * @return long the timing duration in milliseconds
     */
    public static long stop(String aTimingName, String aContext) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("stop: start, timing=" + aTimingName);
        }

        long result;

        if (enabled) {
            try {
                ThreadContext threadContext = currentThreadContext();
                LinkedList startTimeStack = threadContext.getStartTimeStack();

                // A stop with no open start goes to the catch below and disables the factory.
                if (startTimeStack.isEmpty()) {
                    throw new IllegalStateException("stop() was invoked without corresponding start()");
                }

                // Remove from top of stack the name and start time
                Timing startTime = (Timing)startTimeStack.getFirst();
                startTimeStack.removeFirst();

                // Names must match exactly, so stopping an outer timing while an inner one is
                // still open counts as a mismatch.
                if (!startTime.getName().equals(aTimingName)) {
                    throw new IllegalStateException("Stop called without corresponding start. Expecting="
                            + startTime.getName() + ", received=" + aTimingName);
                }

                // Now get timing
                result = System.currentTimeMillis() - startTime.getTimestamp();

                // The result is wall-clock milliseconds since the matching start, e.g. started at
                // 1000 and stopped at 1250 gives 250. A timing stopped while no collate name is
                // open is returned but never recorded.
                LinkedList collateNameStack = threadContext.getCollateNameStack();
                if (collateNameStack != null && !collateNameStack.isEmpty()) {

                    // Only the innermost open collate name is checked; a timing with that name
                    // closes its scope.
                    String collateTimingOperationName = (String)collateNameStack.getFirst();
                    // check if the timing name is the collateTimingOperationName
                    if (startTime.getName().equals(collateTimingOperationName)) {

                        // record the overall duration of the collate name
                        Map globalTimingNameToStats = getOrCreateMap(threadContext.getCollatedStats(), null);
                        // Overall totals per collate name are kept under the null key, apart from
                        // the per-scope breakdowns; the report header reads its duration from
                        // there.
                        DurationStats globalStats = getOrCreateStats(globalTimingNameToStats, startTime.getName());
                        globalStats.addDuration(result);

                        // Closing the outermost collate name prints the report first, because it
                        // reads these stats and this stack, then resets both so the next outermost
                        // name starts afresh.
                        if (collateNameStack.size() == 1) {
                            // log the collated stats for thread, then clear all stack info
                            reportStatsForCurrentThread(aContext);
                            // clear the stats
                            threadContext.getCollatedStats().clear();
                            // clear the stack
                            threadContext.getCollateNameStack().clear();
                            // Null keeps the closed outermost name from being recorded again
                            // below.
                            collateTimingOperationName = null;

                        } else {
                            // close name so remove from top of stack
                            collateNameStack.removeFirst();

                            // get the next collate name if there is one
                            collateTimingOperationName = !collateNameStack.isEmpty() ? (String)collateNameStack
                                .getFirst() : null;
                        }

                        // report individual duration
                        LOG.info("stop: " + startTime.getName() + " took " + DurationUtil.getDurationText(result)
                                + ", context=" + aContext);

                        if (LOG.isDebugEnabled()) {
                            LOG.debug("stop: " + startTime.getName()
                                    + " is closing collate name. Current collate name is now="
                                    + collateTimingOperationName + ", stack is now=" + collateNameStack);
                        }
                    }

                    // A closed nested collate name is recorded under its enclosing one, which is
                    // how the report finds it to expand; plain timings are recorded under the
                    // innermost open one.
                    if (collateTimingOperationName != null) {

                        Map timingNameToStats = getOrCreateMap(threadContext.getCollatedStats(),
                            collateTimingOperationName);
                        DurationStats stats = getOrCreateStats(timingNameToStats, startTime.getName());
                        stats.addDuration(result);
                    }
                }

            } catch (Exception e) {
                // Returns 0 so callers keep running; the factory stays disabled from here on.
                disableAfterError(e);
                result = 0;
            }
        } else {
            // Factory is disabled, so always return 0
            result = 0;
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("stop: result=" + result);
        }
        return result;
    }

    /**
     * Report stats for current thread
     */
    public static void reportStatsForCurrentThread(String aContext) {
        if (enabled) {
            StringBuffer output = new StringBuffer();

            ThreadContext threadContext = currentThreadContext();
            LinkedList collateStack = threadContext.getCollateNameStack();

            // Called directly with no open collate name, only a placeholder line is logged.
            if (collateStack.isEmpty()) {
                output.append("No Performance Information for Thread");

            } else {

                // The innermost open collate name is the root; when called from stop the stack
                // holds a single name, so this is the outermost one.
                String root = (String)collateStack.getFirst();

                Map globalTimingNameToStats = (Map)threadContext.getCollatedStats().get(null);

                if (globalTimingNameToStats != null) {
                    DurationStats stats = (DurationStats)globalTimingNameToStats.get(root);
                    output.append("Performance Report For " + root);
                    if (stats != null) {
                        output.append(" (" + DurationUtil.getDurationText(stats.getCumulativeDuration()) + ")\n");
                        appendStatsLine(output, root, root, stats);
                    } else {
                        output.append('\n');
                    }
                }
                // The root is passed as already logged so a nested occurrence of the same name is
                // not expanded again.
                appendCollatedStats(output, Arrays.asList(new String[] {root}), root, aContext);
            }
            // Reports go to the "performance.collated" logger at debug level, so that logger must
            // allow debug for them to appear.
            PERFORMANCE_LOG.debug(output.toString());
        } else {
            LOG.info("reportStatsForCurrentThread: Performance Information is not enabled");
        }
    }

    /**
     * Append the collated timings for the collate name and its nested collate names
     * 
     * @param aOutput
     *            StringBuffer
     * @param aPreviouslyLoggedCollateNames
     *            Collection
     * @param aCollateName
     *            String
     * @param aContext
     *            String
     */
    private static void appendCollatedStats(StringBuffer aOutput, Collection aPreviouslyLoggedCollateNames,
            String aCollateName, String aContext) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("log: start, collate name=" + aCollateName);
        }

        aOutput.append(aCollateName);

        // Only the root section carries the context; nested sections are passed null.
        if (aContext != null && aContext.length() > 0) {
            aOutput.append(" context=" + aContext);
        }

        aOutput.append('\n');

        ThreadContext threadContext = currentThreadContext();
        Map timingNameToStats = (Map)threadContext.getCollatedStats().get(aCollateName);
        // Only process if there are stats for this collate name
        if (timingNameToStats != null) {
            // A HashSet, so nested sections are printed in no fixed order.
            Set subCollateNames = new HashSet();
            for (Iterator it = timingNameToStats.keySet().iterator(); it.hasNext();) {
                String name = (String)it.next();

                if (COLLATE_TIMING_NAMES.contains(name)) {
                    // Names already expanded further up are still listed as lines but not expanded
                    // again, which prevents endless recursion when collate names nest in each
                    // other, e.g. A inside B inside A.
                    if (!aPreviouslyLoggedCollateNames.contains(name)) {
                        subCollateNames.add(name);
                    }
                }

                DurationStats stats = (DurationStats)timingNameToStats.get(name);
                appendStatsLine(aOutput, aCollateName, name, stats);
            }

            // Create a copy of the previously logged collate names
            Set allPreviouslyLoggedCollateNames = new HashSet(aPreviouslyLoggedCollateNames);
            // append all sub collate names to this copy
            allPreviouslyLoggedCollateNames.addAll(subCollateNames);

            // Siblings are marked as logged before recursing, so a sibling nested under another
            // sibling is expanded only at this level.
            for (Iterator it = subCollateNames.iterator(); it.hasNext();) {
                String name = (String)it.next();

                appendCollatedStats(aOutput, allPreviouslyLoggedCollateNames, name, null);
            }
        }

        LOG.debug("log: end");
    }

    /**
     * Append the stats line data
     * 
     * @param aOutput
     *            StringBuffer
     * @param aCollateName
     *            String
     * @param aName
     *            String
     * @param aStats
     *            DurationStats
     */
    private static void appendStatsLine(StringBuffer aOutput, String aCollateName, String aName, DurationStats aStats) {
        // Double division, e.g. a cumulative 40 over 2 durations gives 20.0.
        double average = (double)aStats.getCumulativeDuration() / aStats.getNumDurations();

        aOutput.append("    ");
        // Fields are collate name, timing name, cumulative, count, average, min and max, separated
        // by spaces, e.g. "    A B 40 2 20.0 10 30"; anything reading the log relies on this
        // order.
        aOutput.append(aCollateName + SPACE + aName + SPACE + aStats.getCumulativeDuration() + SPACE
                + aStats.getNumDurations() + SPACE + average + SPACE + aStats.getMinDuration() + SPACE
                + aStats.getMaxDuration());
        aOutput.append('\n');
    }

    /**
     * Get current ThreadContext
     * 
     * @return ThreadContext
     */
    private static synchronized ThreadContext currentThreadContext() {
        // Contexts are keyed weakly by Thread so those of finished threads can be collected.
        Thread currentThread = Thread.currentThread();
        // Reads take the class lock too, since WeakHashMap.get purges the entries of collected
        // threads and so changes the map in place.
        ThreadContext result = (ThreadContext)threadContexts.get(currentThread);
        if (result == null) {
            result = new ThreadContext();
            threadContexts.put(currentThread, result);
        }

        return result;
    }

    /**
     * Get the map stored for aKey, or create a new one
     * 
     * @param aMap
     *            Map
     * @param aKey
     *            Object
     * @return Map
     */
    private static Map getOrCreateMap(Map aMap, Object aKey) {
        // The returned map is live and callers add to it in place; null is a valid key here.
        Map result = (Map)aMap.get(aKey);

        if (result == null) {
            result = new HashMap();
            aMap.put(aKey, result);
        }

        return result;
    }

    /**
     * Get the DurationStats stored for aKey, or create a new one
     * 
     * @param aMap
     *            Map
     * @param aKey
     *            Object
     * @return DurationStats
     */
    private static DurationStats getOrCreateStats(Map aMap, Object aKey) {
        DurationStats result = (DurationStats)aMap.get(aKey);

        if (result == null) {
            result = new DurationStats();
            aMap.put(aKey, result);
        }

        return result;
    }

    /**
     * Disable the DurationStatsFactory because an exception occured
     * 
     * @param e
     *            Exception
     */
    private static void disableAfterError(Exception e) {
        // Logged to both loggers so the performance log shows why reports stop.
        LOG.error(STOP_ERROR_MESSAGE, e);
        PERFORMANCE_LOG.error(STOP_ERROR_MESSAGE, e);
        // Nothing sets enabled back to true, so the factory stays off for the life of the class,
        // and all threads' open timings are discarded.
        enabled = false;
        // clear map of thread contexts, this will clear all references to the start and collate names stacks
        threadContexts = null;
    }

    /**
     * The class translating timing name to start time
     */
    static class Timing {

        /* The name for the Timing */
        private String name;

        /* The timestamp for the Timing */
        private long timestamp;

        /**
         * Construct a new Timing instance
         * 
         * @param aName
         *            String
         * @param aTimestamp
         *            long
         */
        public Timing(String aName, long aTimestamp) {
            name = aName;
            timestamp = aTimestamp;
        }

        /**
         * The name for the Timing
         * 
         * @return java.lang.String
         */
        public String getName() {
            return name;
        }

        /**
         * The timestamp for the Timing
         * 
         * @return long
         */
        public long getTimestamp() {
            return timestamp;
        }
    }

    /**
     * Context for each thread
     */
    static class ThreadContext {

        /* Stack of collate names for the thread */
        private LinkedList collateNameStack;

        /* Stack of start times for the thread */
        private LinkedList startTimeStack;

        /* Map of collated stats for the thread */
        private Map collatedStats;

        /**
         * Creat new instance of the ThreadContext
         */
        public ThreadContext() {
            // The front of each list is the top of the stack, matching addFirst and getFirst in
            // start and stop.
            collateNameStack = new LinkedList();
            startTimeStack = new LinkedList();
            // Keyed by collate name, with the null key holding overall totals per collate name.
            collatedStats = new WeakHashMap();
        }

        /**
         * Stack of collate names for the thread
         * 
         * @return LinkedList
         */
        public LinkedList getCollateNameStack() {
            return collateNameStack;
        }

        /**
         * Stack of start times for the thread
         * 
         * @return LinkedList<Timing>
         */
        public LinkedList getStartTimeStack() {
            return startTimeStack;
        }

        /**
         * Map of collated stats for the thread
         * 
         * @return Map
         */
        public Map getCollatedStats() {
            return collatedStats;
        }
    }
}
