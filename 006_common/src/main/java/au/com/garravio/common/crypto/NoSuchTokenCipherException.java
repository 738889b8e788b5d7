package au.com.garravio.common.crypto;

import au.com.garravio.common.exception.ParameterizedException;

import java.util.ArrayList;
import java.util.List;

/**
* Exception thrown when the requested algorithm id is not recognised by the TokenCypher
*/
public class NoSuchTokenCipherException extends ParameterizedException {

	private String algorithmId;
    
    /**
    * Constructor with requested algorithm id as parameter.
    * @param aRequestedAlgorithmId The requested algorithm id that is unknown.
    */
    public NoSuchTokenCipherException(String aRequestedAlgorithmId) {
        algorithmId = aRequestedAlgorithmId;
    }
    
    /**
    * Return a List containing all parameters which require substitution into the exception's error code.
    * @return a List of parameters corresponding to the Error code returned by getErrorInfo().
    */
    public List getParameters() {
        List result = new ArrayList();
        result.add(algorithmId);
        return result;
    }
}
