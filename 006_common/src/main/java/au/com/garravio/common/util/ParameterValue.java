package au.com.garravio.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A named parameter with an optional value.
 */
public class ParameterValue implements Comparable {

    /**
     * The parameter name.
     */
    private String name;

    /**
     * The parameter value.
     */
    private String value;

    /**
     * Creates an instance with the supplied parameters.
     *
     * @param aName the parameter name. Must not be null.
     * @param aValue the parameter value. May be null.
     * @throws IllegalArgumentException if aName was null
     */
    public ParameterValue(String aName, String aValue) {
        // The name is required because compareTo dereferences it and getNames relies on it. The
        // value is not checked, so getValues can return null entries.
        if (aName == null) {
            throw new IllegalArgumentException("aName must not be null");
        }

        this.name = aName;
        this.value = aValue;
    }

    /**
     * Get the parameter name
     *
     * @return the parameter name
     */
    public String getName() {
        return name;
    }

    /**
     * Get the parameter value
     *
     * @return the parameter value
     */
    public String getValue() {
        return value;
    }

    /**
     * Instances are ordered by name only and the value is ignored, so two instances with the same
     * name compare as 0 whatever their values. A null argument sorts before this one (result 1).
     * Any other type throws ClassCastException at the cast.
     */
    public int compareTo(Object o) {
        ParameterValue p = (ParameterValue) o;

        int result;
        if (p == null) {
            result = 1;
        } else {
            result = this.name.compareTo(p.name);
        }
        return result;

    }

    @Override
    public String toString() {
        return "(ParameterValue name=" + name + ", value=" + value + ")";
    }

    /**
     * Get a list containing the parameter names from the supplied collection of ParameterValue instances.
     *
     * @param aParameterValues the collection of ParameterValue. Assumption: must not be null. Assumption: must not
     *                         contain null values. Must contain an instance of ParameterValue
     *
     * @return the list of parameter names. If the supplied was an empty collection the returned list will also be
     *         empty.
     */
    public static List getNames(Collection aParameterValues) {
        return collect(aParameterValues, true);
    }

    /**
     * Get a list containing the parameter values from the supplied collection of ParameterValue instances.
     *
     * @param aParameterValues the collection of ParameterValue. Assumption: must not be null. Assumption: must not
     *                         contain null values. Must contain an instance of ParameterValue
     *
     * @return the list of parameter values. If the supplied was an empty collection the returned list will also be
     *         empty.
     */
    public static List getValues(Collection aParameterValues) {
        return collect(aParameterValues, false);
    }

    /**
     * Collect either the names or the values of the supplied ParameterValue instances.
     *
     * @param  aParameterValues the collection of ParameterValue
     * @param  aIsName true to collect the names, false to collect the values
     * @return the collected names or values
     */
    private static List collect(Collection aParameterValues, boolean aIsName) {
        // The result has one entry per element, in the collection's iteration order. Names are
        // never null because the constructor rejects them; values may be null. A null element
        // throws NullPointerException and a non-ParameterValue element throws ClassCastException.
        List result = new ArrayList(aParameterValues.size());

        Iterator it = aParameterValues.iterator();
        while (it.hasNext()) {
            ParameterValue pv = (ParameterValue) it.next();
            if (aIsName) {
                result.add(pv.getName());
            } else {
                result.add(pv.getValue());
            }
        }

        return result;
    }
}
