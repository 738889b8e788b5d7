package au.com.garravio.common.repository.spring.ldap;

import au.com.garravio.common.logging.Trace;

import org.springframework.ldap.core.DirContextOperations;
import org.springframework.ldap.core.simple.AbstractParameterizedContextMapper;

/**
 * Abstract implementation of ParameterizedContextAssembler.
 * 
 * @param <T> Type of data retrieved by the mapper.
 */
public abstract class AbstractParameterizedContextAssembler<T>
    extends AbstractParameterizedContextMapper<T>
    implements ParameterizedContextAssembler<T>
{
    /**
     * Kept although unused; the annotation silences the warning.
     */
    @SuppressWarnings("unused")
    private static final Trace TRACE = Trace.getTrace( AbstractParameterizedContextAssembler.class );

    /**
     * Casts the context to DirContextOperations and delegates to doMapToContext.
     * 
     * @see ParameterizedContextAssembler#mapToContext(Object, Object)
     */
    public final void mapToContext( T anObj, Object aCtx )
    {
        // Throws ClassCastException when the context is not a DirContextOperations. The method is
        // final, so subclasses supply only doMapToContext.
        doMapToContext( anObj, (DirContextOperations) aCtx );
    }

    /**
     * Map the object to the directory context.
     * 
     * @param anObj Object to map to the context.
     * @param aCtx Context to populate.
     */
    protected abstract void doMapToContext( T anObj, DirContextOperations aCtx );
}
