package au.com.garravio.common.util;

import au.com.garravio.common.logging.Trace;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility for retrieving the local host name.
 */
public class HostNameUtil {

    /* Log for class */
    private static final Trace LOG = Trace.getTrace(HostNameUtil.class);

    /**
     * Retrieve the host name, if not found then use a default
     * 
     * @return String host name
     */
    public static String retrieveHostName() {
        // Returned when the local host cannot be resolved, so callers always get a value.
        String hostName = "UNKNOWN";
        try {
            hostName = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            LOG.warn("Exception from HostNameUtil.retrieveHostName()", e);
        }
        return hostName;
    }

    /**
     * Create host traces required for traceable operation
     * 
     * @return java.util.List
     */
    public static List<String> createHostTraces() {
        // A new mutable list on every call, holding only this host's name.
        ArrayList<String> hostTraces = new ArrayList<String>();
        hostTraces.add(retrieveHostName());
        return hostTraces;
    }
}
