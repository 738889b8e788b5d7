package au.com.garravio.common.util;

import au.com.garravio.common.logging.Trace;

import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Utility class for URLs (java.net.URL).
 */
public class URLUtil
{
    /**
     * Constant which defines the definite character marking the start of the
     * query (name-value parameter) part of a URL.
     */
    private static final char QUERY_START = '?';

    /**
     * Constant which defines the definite character separating query (name-value) parameters.
     */
    private static final char QUERY_PARAM_SEPARATOR_CHAR = '&';

    /**
     * Constant which defines the definite character separating a name-value pair in a query.
     */
    private static final char NAME_VALUE_SEPARATOR = '=';

    /**
     * String representation of QUERY_PARAM_SEPARATOR_CHAR.
     */
    private static final String QUERY_PARAM_SEPARATOR = "" + QUERY_PARAM_SEPARATOR_CHAR;

    /** Logging support. */
    private static final Trace LOG = Trace.getTrace(URLUtil.class);


    /**
     * Utility method to retrieve the map of query (name-value) parameters
     * from a URL.
     * @param anURL URL to retrieve parameter map from
     * @return the map of query string name-value parameters in the format Map<String, String>
     */
    public static Map getParameterMap(URL anURL)
    {
        // Always returns a map, empty when the URL has no query; a repeated name keeps the value
        // of its last occurrence.
        Map parameterMap = new HashMap();
        String queryPart = anURL.getQuery();
        if (queryPart != null)
        {
            // StringTokenizer skips empty tokens, so "a=1&&b=2" yields just the two entries a and
            // b.
            StringTokenizer tokenizer = new StringTokenizer(queryPart, QUERY_PARAM_SEPARATOR);
            String parameterName = null;
            String parameterValue = null;
            String token = null;
            while (tokenizer.hasMoreTokens())
            {
                token = tokenizer.nextToken();
                // A token without '=' is dropped. Only the first '=' splits, so "a=b=c" maps "a"
                // to "b=c"; values are kept as written, with no decoding.
                int parameterIndex = token.indexOf(NAME_VALUE_SEPARATOR);
                // if parm contains '='...
                if (parameterIndex != -1)
                {
                    parameterName = token.substring(0, parameterIndex);
                    parameterValue = token.substring(parameterIndex + 1, token.length());
                    // put parm name and value into map of parms
                    parameterMap.put(parameterName, parameterValue);
                }
            }
        }
        return parameterMap;
    }

    /**
     * Utility method which given a Collection of parameter name Strings will return a String representation
     * of anURLString with the parameter names from the List removed.
     * @param anURLString the String representation of the url to have parameters removed from
     * @param paramList a String List of parameter names to remove
     * @return String representation of the URL with all parameters in the list removed
     */
    public static String truncateQueryParameters(String anURLString, Collection paramList)
    {
        String result = anURLString;

        int queryPartIndex = anURLString.indexOf(QUERY_START);
        // found parm query part ?
        // safeguard to insure the requested url doesn't just have a ?...
        if (queryPartIndex != -1 && queryPartIndex != anURLString.length() - 1)
        {
            // extract query part portion of anURLString
            String queryPart = anURLString.substring(queryPartIndex + 1, anURLString.length());
            // Example: "/p?a=1&b=2&c" with paramList {"a"} gives "/p?b=2". The token "c" has no
            // '=' and is dropped; "/p?a=1" with {"a"} gives "/p", without the '?'.
            StringTokenizer tokenizer = new StringTokenizer(queryPart, QUERY_PARAM_SEPARATOR);
            StringBuffer buffer = new StringBuffer();
            // add url stem up to '?'
            buffer.append(anURLString.substring(0, queryPartIndex));
            boolean appendedParam = false;
            String parameterName = null;
            String token;
            while (tokenizer.hasMoreTokens())
            {
                token = tokenizer.nextToken();
                int parameterIndex = token.indexOf(NAME_VALUE_SEPARATOR);
                // if parm contains '='...
                if (parameterIndex != -1)
                {
                    parameterName = token.substring(0, parameterIndex);
                    // skip param if in parameter list
                    if (!paramList.contains(parameterName))
                    {
                        // if this is the first param added, put '?' to start query part
                        if (!appendedParam)
                        {
                            buffer.append(QUERY_START);
                            appendedParam = true;
                        }
                        buffer.append(token);
                        buffer.append(QUERY_PARAM_SEPARATOR_CHAR);
                    }
                }
            }
            // remove the trailing '&' if any param was appended
            if (appendedParam)
            {
                // Removes the '&' appended after the last kept parameter.
                buffer.deleteCharAt(buffer.length() - 1);
            }

            result = buffer.toString();
        }

        return result;
    }

    /**
     * Utility method which given a string representation of a url and a Map of parameter name-value pairs
     * will return a string representation of the url.
     * Provide for the case when an empty Map is passed, in this case construct returns string
     * portion of url up to and including the '?'.
     * @param anURLString String representation of the URL to have the parameters appended to
     * @param paramMap Map of parameter name-value pairs in the format Map<String, String>
     * @return String representation of the URL with the supplied parameter string appended
     */
    public static String appendQueryParametersToURL(String anURLString, Map paramMap)
    {
        int queryPartIndex = anURLString.indexOf(QUERY_START);
        StringBuffer buffer = new StringBuffer();
        buffer.append(anURLString);

        // if url contains '?', append parms, otherwise append '?' then parms
        if (queryPartIndex == -1)
        {
            // An empty map on a URL without '?' therefore gives the URL plus a bare '?'.
            buffer.append(QUERY_START);
        }

        int paramNo = 0;
        Map.Entry entry;
        Set paramSet = paramMap.entrySet();
        Iterator it = paramSet.iterator();
        // iterate through parm Map, buiding parm portion of url
        while (it.hasNext())
        {
            paramNo++;
            entry = (Map.Entry) it.next();
            // don't append a '&' before the first parm when the url has no
            // query part yet or ends in '?'
            if (paramNo != 1
                || queryPartIndex != -1 && queryPartIndex != anURLString.length() - 1)
            {
                buffer.append(QUERY_PARAM_SEPARATOR_CHAR);
            }
            buffer.append(entry.getKey()).append(NAME_VALUE_SEPARATOR).append(entry.getValue());
        }
        return buffer.toString();
    }

}
