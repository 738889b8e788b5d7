package au.com.garravio.common.dao;

/**
 * This exception is thrown by any removeXXX, updateXXX or find methods defined
 * in any implementation of a DAO when a result is not returned by a search or a
 * result is to be removed.
 *
 */
public class DAONotFoundException extends DAOException {
    /**
     * Default constructor.
     */
    public DAONotFoundException() {
        super();
    }

    /**
     * Constructor with error message.
     *
     * @param msg the error message.
     */
    public DAONotFoundException(String msg) {
        super(msg);
    }

    /**
     * Constructor with exception.
     *
     * @param throwable the exception
     */
    public DAONotFoundException(Throwable throwable) {
        super(throwable);
    }

    /**
     * Constructor with error message and exception.
     *
     * @param msg        the error message.
     * @param throwable the exception.
     */
    public DAONotFoundException(String msg, Throwable throwable) {
        super(msg, throwable);
    }
}
