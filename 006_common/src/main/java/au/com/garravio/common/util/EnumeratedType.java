package au.com.garravio.common.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Superclass for defining enumerated types.
 */
public abstract class EnumeratedType implements Serializable {
    /* The code representing this enum type */
    private String code;

    /**
     * Create a new instance of EnumeratedType with given aCode
     * 
     * @param aCode
     *            the type's code
     */
    protected EnumeratedType(String aCode) {
        // equals and hashCode dereference code, so null is rejected here.
        if (aCode == null) {
            throw new NullPointerException("aCode must not be null");
        }
        this.code = aCode;
    }

    /**
     * is object equal to this
     * 
     * @param o
     *            the reference object with which to compare
     * @return true if objects are equal
     */
    public final boolean equals(Object o) {
        boolean result;

        if (o == null) {
            result = false;
        } else {
            if (this == o) {
                result = true;
            } else {
                // Exact class match: an instance of another subclass with the same code is not
                // equal, which keeps equals symmetric.
                if (getClass().equals(o.getClass())) {
                    EnumeratedType e = (EnumeratedType)o;
                    // Equality is by code, not identity, so a deserialised copy equals the
                    // constant it came from.
                    result = this.code.equals(e.code);
                } else {
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * Implement hashcode for object.
     * 
     * @return hashcode
     */
    public final int hashCode() {
        // Hash from the code only, consistent with equals; both are final so subclasses cannot
        // break the pair.
        return code.hashCode();
    }

    /**
     * Returns the textual representation of this object (<i>enumvaluename</i>),
     * for example "(Category good)" for a constant with name good, in class
     * Category.
     * 
     * @return The String representation of this enum type
     */
    public String toString() {
        // e.g. "(Category good)" for code "good" in class Category.
        return "(" + typeName() + " " + code + ")";
    }

    /**
     * @return the simple class name (without the package), of the current
     *         object
     */
    private String typeName() {
        String result;

        final String longName = getClass().getName();
        // For a nested class the "$" part stays, e.g. "Outer$Inner".
        final int lastIndex = longName.lastIndexOf(".");
        if (lastIndex >= 0) {
            result = longName.substring(lastIndex + 1);
        } else {
            result = longName;
        }
        return result;
    }

    /**
     * Base class for an object that can format enumerated types.
     */
    protected abstract static class Format {

        /* map between the formatted object and the actual object */
        private Map parsingMap;

        /* map between the actual object and the formatted object */
        private Map formattingMap;

        /**
         * Initialises the mappings between the types and their formatted objects.
         * 
         * @param aTypes
         *            List the enumerated type
         * @param aFormattedTypes
         *            List the formatted object
         */
        protected void init(List aTypes, List aFormattedTypes) {
            parsingMap = new HashMap();
            formattingMap = new HashMap();

            // Lists are paired by index, so aFormattedTypes must be at least as long as aTypes; a
            // repeated value on either side overwrites the earlier mapping in that direction.
            for (int i = 0; i < aTypes.size(); i++) {
                parsingMap.put(aFormattedTypes.get(i), aTypes.get(i));
                formattingMap.put(aTypes.get(i), aFormattedTypes.get(i));
            }
        }

        /**
         * Formats the supplied enumerated type into its format type.
         * 
         * @param aType
         *            the type to format.
         * @return the formatted object represented by the supplied type.
         */
        public Object format(EnumeratedType aType) {
            // Returns null for a type not given to init; before init the maps are null and this
            // throws NullPointerException.
            return formattingMap.get(aType);
        }

        /**
         * Parses the formatted object into a type.
         * 
         * @param aFormattedType
         *            the formatted object to parse.
         * @return the enumerated type represented by the formatted object.
         */
        public EnumeratedType parse(Object aFormattedType) {
            return (EnumeratedType)parsingMap.get(aFormattedType);
        }
    }
}
