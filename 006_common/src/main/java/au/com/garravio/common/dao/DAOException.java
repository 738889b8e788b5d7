package au.com.garravio.common.dao;

/**
 * Base of the checked exceptions thrown by the DAO classes.
 *
 */
public class DAOException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Default constructor.
     */
    public DAOException() {
        super();
    }

    /**
     * Constructor with error message.
     *
     * @param msg the error message.
     */
    public DAOException(String msg) {
        super(msg);
    }

    /**
     * Constructor with exception.
     *
     * @param throwable the exception
     */
    public DAOException(Throwable throwable) {
        super(throwable);
    }

    /**
     * Constructor with error message and exception.
     *
     * @param msg        the error message.
     * @param throwable the exception.
     */
    public DAOException(String msg, Throwable throwable) {
        super(msg, throwable);
    }
}
