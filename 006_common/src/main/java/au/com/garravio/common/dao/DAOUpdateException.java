package au.com.garravio.common.dao;

/**
 * This exception is thrown by any updateXXX method on a DAO which could not
 * be updated for any reason other than it was not found, or it is a duplicate.
 *
 */
public class DAOUpdateException    extends DAOException {

    public DAOUpdateException() {
        super();
    }

    public DAOUpdateException(String msg) {
        super(msg);
    }

    public DAOUpdateException(Throwable t) {
        super(t);
    }

    public DAOUpdateException(String msg, Throwable t) {
        super(msg, t);
    }
}
