package au.com.garravio.common.dao;

/**
 * This exception is thrown by any createXXX method defined in any
 * implementation of a DAO when attempting to invoke a create
 * operation with a key, and an entity already exists with the key.
 *
 */
public class DAODuplicateException extends DAOCreateException {
    /**
     * Default constructor.
     */
    public DAODuplicateException() {
        super();
    }

    /**
     * Constructor with error message.
     *
     * @param msg the error message.
     */
    public DAODuplicateException(String msg) {
        super(msg);
    }

    /**
     * Constructor with exception.
     *
     * @param throwable the exception
     */
    public DAODuplicateException(Throwable throwable) {
        super(throwable);
    }

    /**
     * Constructor with error message and exception.
     *
     * @param msg        the error message.
     * @param throwable the exception.
     */
    public DAODuplicateException(String msg, Throwable throwable) {
        super(msg, throwable);
    }
}
