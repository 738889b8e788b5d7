package au.com.garravio.common.exception;

/**
 * Runtime exception thrown when an invalid assertion occurs.
 */
public class AssertionException extends RuntimeException {

    /**
     * Unchecked, so it can be thrown without a throws clause.
     */
    public AssertionException(String msg) {
        super(msg);
    }

}
