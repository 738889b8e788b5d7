package au.com.garravio.common.util;

/**
 * A mutable integer class.
 */
public class MutableInteger {

    /** This is the actual integer value */
    private int value;

    /**
     * Create a new instance of MutableInteger with the given aValue.
     *
     * @param aValue The value of this MutableInteger
     */
    public MutableInteger(int aValue) {
        value = aValue;
    }

    /**
     * Get the value of this MutableInteger.
     *
     * @return Returns value.
     */
    public int getValue() {
        return value;
    }

    /**
     * Set the value for this MutableInteger.
     *
     * @param aValue The value of this MutableInteger.
     */
    public void setValue(int aValue) {
        value = aValue;
    }

    /**
     * Increment the value of this MutableInteger.
     */
    public void increment() {
        // Not synchronized; at Integer.MAX_VALUE it wraps to Integer.MIN_VALUE.
        value++;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
