package au.com.garravio.common.dao;

/**
 * This exception can be thrown by any createXXX method defined in any
 * implementation of a DAO.
 *
 */
public class DAOCreateException extends DAOException {
    /**
     * Default constructor.
     */
    public DAOCreateException() {
        super();
    }

    /**
     * Constructor with error message.
     *
     * @param msg the error message.
     */
    public DAOCreateException(String msg) {
        super(msg);
    }

    /**
     * Constructor with exception.
     *
     * @param throwable the exception
     */
    public DAOCreateException(Throwable throwable) {
        super(throwable);
    }

    /**
     * Constructor with error message and exception.
     *
     * @param msg        the error message.
     * @param throwable the exception.
     */
    public DAOCreateException(String msg, Throwable throwable) {
        super(msg, throwable);
    }
}
