package au.com.garravio.common.repository.spring.ldap;

import org.springframework.ldap.core.simple.ParameterizedContextMapper;

/**
 * Mapper interface for interacting between a LDAP object and the directory.
 * 
 * @param <T> Type of data retrieved by the mapper.
 */
public interface ParameterizedContextAssembler<T>
    extends ParameterizedContextMapper<T>
{
    /**
     * Map the object to the directory context.
     * 
     * @param anObj Object to map to the context.
     * @param aCtx Context to populate.
     */
    void mapToContext( T anObj, Object aCtx );
}
