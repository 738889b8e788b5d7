package au.com.garravio.common.hibernate.usertype;

import au.com.garravio.common.logging.Trace;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.usertype.EnhancedUserType;
import org.hibernate.usertype.ParameterizedType;
import org.hibernate.util.ReflectHelper;

/**
 * ENUM user type object, maps to a persistent field stored as a {@link java.lang.String}.
 */
@SuppressWarnings("unchecked")
public class StringEnumUserType<E extends Enum<E>> implements EnhancedUserType, ParameterizedType {
    /**
     * Stores each enum constant by a string in a single column. The enum class must be set once,
     * through the constructor, setEnumClass or the enumClassname mapping parameter, before any
     * value is converted.
     */
    private static final Trace trace = Trace.getTrace(StringEnumUserType.class);

    /** Default name of paramaterized type parameter. */
    private static final String ENUM_CLASS_NAME_KEY = "enumClassname";

    /** Class reference to the enum class of this type. */
    private Class<E> enumClass;

    /**
     * Default constructor.
     */
    public StringEnumUserType() {
    }

    /**
     * Constructor taking the class of the enum type this user type is handling.
     * 
     * @param anEnumClass the class of the enum this is a user type for
     */
    public StringEnumUserType(Class<E> anEnumClass) {
        this();
        setEnumClass(anEnumClass);
    }

    /**
     * Sets the class of the enum.
     * 
     * @param anEnumClass the class of the enum being handled.
     */
    protected void setEnumClass(Class<E> anEnumClass) {
        // The class can be set only once. A second call throws, even when it passes the same
        // class.
        if (enumClass != null) {
            throw new IllegalArgumentException("Enum class is already set to [" + enumClass
                    + "] and cannot be changed to [" + anEnumClass + "]");
        }
        enumClass = anEnumClass;
    }

    /**
     * Sets the parameter values.
     * 
     * @param theParameters the parameter values to set
     * @see org.hibernate.usertype.ParameterizedType#setParameterValues(java.util.Properties)
     */
    public void setParameterValues(Properties theParameters) {
        // With no parameters, any class given to the constructor is kept.
        if (theParameters == null) {
            return;
        }
        final String enumClassName = theParameters.getProperty(ENUM_CLASS_NAME_KEY);
        try {
            // Assigns the field directly rather than through setEnumClass, so it replaces a class
            // already set without the once-only check.
            enumClass = ReflectHelper.classForName(enumClassName);
        }
        catch (final ClassNotFoundException cnfe) {
            throw new HibernateException("Enum class not found", cnfe);
        }
    }

    /**
     * Returns the class used for this type.
     * 
     * @return the class of the mapped class
     * @see org.hibernate.usertype.UserType#returnedClass()
     */
    public Class<E> returnedClass() {
        return enumClass;
    }

    /**
     * Returns the sql types used for this type.
     * 
     * @return the sqlTypes for the mapped class
     * @see org.hibernate.usertype.UserType#sqlTypes()
     */
    public int[] sqlTypes() {
        // One string column. nullSafeSet writes nulls with the same SQL type, so the two stay in
        // step.
        return new int[] {Hibernate.STRING.sqlType()};
    }

    /**
     * The state of this class is not mutable.
     * 
     * @return false, always
     * @see org.hibernate.usertype.UserType#isMutable()
     */
    public boolean isMutable() {
        // Enum constants are singletons, so deepCopy, assemble and replace can hand back the same
        // reference.
        return false;
    }

    /**
     * Returns a clone of the object, since we are stateless a new instance is not created and
     * this object reference is returned.
     * 
     * @param theValue the object to be cloned, which for this implementation must be a {@link Enum}
     * @return the cloned object, which for this implementation is the same reference
     * @see org.hibernate.usertype.UserType#deepCopy(java.lang.Object)
     */
    public Object deepCopy(Object theValue) throws HibernateException {
        return theValue;
    }

    /**
     * Converts the give value into a {@link Serializable}.
     * 
     * @param theValue to be dis-assembled, which for this implementation must be an enum
     * @return the disassembled object, which must be {@link Serializable}
     * @see org.hibernate.usertype.UserType#disassemble(java.lang.Object)
     */
    public Serializable disassemble(Object theValue) throws HibernateException {
        // Every enum is Serializable, so this cast holds for any enum value and for null.
        return (Serializable)theValue;
    }

    /**
     * Returns the assembled value from the cache. Since it cannot change as this object is not
     * modifiable the object can be returned directly.
     * 
     * @param theCached from whose state the value is assembled
     * @param theOwner is the value that owns the state
     * @return the object from the cache
     * @see org.hibernate.usertype.UserType#assemble(java.io.Serializable, java.lang.Object)
     */
    public Object assemble(Serializable theCached, Object theOwner) throws HibernateException {
        return theCached;
    }

    /**
     * Called during merge and update to determine the result of merging. Since this class is not
     * mutable we can return the original, i.e. there is no new value.
     * 
     * @param theOriginal that is beind merged
     * @param theTarget is the current value
     * @param theOwner is the value that owns the state being merged
     * @return the value of the object being merged
     * @see org.hibernate.usertype.UserType#replace(java.lang.Object, java.lang.Object,
     *      java.lang.Object)
     */
    public Object replace(Object theOriginal, Object theTarget, Object theOwner)
            throws HibernateException {
        return theOriginal;
    }

    /**
     * Compares two instances of the object for equality, i.e. are they the same instance or equal.
     * 
     * @param theValue1 is the first value used in the equality check
     * @param theValue2 is the second value used in the equality check
     * @return true if the objects are equal, otherwise false
     * @see org.hibernate.usertype.UserType#equals(java.lang.Object, java.lang.Object)
     */
    public boolean equals(Object theValue1, Object theValue2) throws HibernateException {
        // The identity test covers two nulls and the same constant. Enum equals is identity, so
        // the last step gives the same answer.
        if (theValue1 == theValue2) {
            return true;
        }
        if ((theValue1 == null) || (theValue2 == null)) {
            return false;
        }
        return theValue1.equals(theValue2);
    }

    /**
     * The has code used for this type is the default implementation provided by the object.
     * 
     * @param theValue for the hashcode
     * @return the hashcode (using the object implementation)
     * @see org.hibernate.usertype.UserType#hashCode(java.lang.Object)
     */
    public int hashCode(Object theValue) throws HibernateException {
        // Throws NullPointerException when theValue is null.
        return theValue.hashCode();
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.hibernate.usertype.EnhancedUserType#fromXMLString(java.lang.String)
     */
    public Object fromXMLString(String anXmlValue) {
        return convertStringToEnum(anXmlValue);
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.hibernate.usertype.EnhancedUserType#objectToSQLString(java.lang.Object)
     */
    public String objectToSQLString(Object aValue) {
        // Wraps the stored string in single quotes for use as an SQL literal, e.g. Color.RED gives
        // 'RED'.
        return '\'' + convertEnumToString((Enum<E>)aValue) + '\'';
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.hibernate.usertype.EnhancedUserType#toXMLString(java.lang.Object)
     */
    public String toXMLString(Object aValue) {
        // Uses name() directly, so an override of convertEnumToString does not change the XML
        // form. fromXMLString still reads through convertStringToEnum.
        return ((Enum<E>)aValue).name();
    }

    /**
     * Gets the string value from the result set and converts it to an enum.
     * 
     * @param aRs containing the data
     * @param theNames of the fields in the result set that should be processed
     * @param aOwner for whom this value is being retrieved
     * @return the enum for the stored name, or null if the column is null in the database
     * @see org.hibernate.usertype.UserType#nullSafeGet(java.sql.ResultSet, java.lang.String[],
     *      java.lang.Object)
     */
    public Object nullSafeGet(ResultSet aRs, String[] theNames, Object aOwner)
            throws HibernateException, SQLException {
        // Only the first column name is read. wasNull must follow getString, because it reports on
        // the last column read.
        final String name = aRs.getString(theNames[0]);
        return aRs.wasNull() ? null : convertStringToEnum(name);
    }

    /**
     * Converts the string to the enum type, the enum name of each enum must match the string.
     * 
     * @param name of the enum to use
     * @return the enum for the given name
     */
    protected E convertStringToEnum(String name) {
        // The match is exact and case-sensitive. A string with no matching constant throws
        // IllegalArgumentException, and an unset enum class throws NullPointerException.
        return Enum.valueOf(enumClass, name);
    }

    /**
     * Sets the state of the statement as a string to the value's name. Null is stored in the
     * database as a null.
     * 
     * @param aSt the statement to set the value on
     * @param aValue is the value being set, which for this implemtation must be an enum
     * @param anIndex is the index in the prepared statement to use
     * @see org.hibernate.usertype.UserType#nullSafeSet(java.sql.PreparedStatement, java.lang.Object,
     *      int)
     */
    public void nullSafeSet(PreparedStatement aSt, Object aValue, int anIndex)
            throws HibernateException, SQLException {
        if (aValue == null) {
            // Null is written with the same SQL type that sqlTypes reports.
            aSt.setNull(anIndex, Hibernate.STRING.sqlType());
        }
        else {
            aSt.setString(anIndex, convertEnumToString((Enum<E>)aValue));
        }
    }

    /**
     * Converts the enum value to a string to be stored in the database. Sub-classes overriding
     * this should keep it reciprocal with {@link #convertStringToEnum(String)}.
     * 
     * @param aValue the enum value to map to a string for persistence
     * @return the result of the conversion
     */
    protected String convertEnumToString(Enum<E> aValue) {
        // The default mapping is the constant name, e.g. RED. nullSafeSet and objectToSQLString
        // both go through here.
        return aValue.name();
    }

}
