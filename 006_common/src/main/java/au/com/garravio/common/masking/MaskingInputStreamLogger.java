/*
 * A stream logger that masks card numbers in place in the inherited buffer, using the factory's
 * shared strategy, just before the superclass returns the logged contents.
 */
package au.com.garravio.common.masking;

import au.com.garravio.common.logging.InputStreamLogger;

import java.io.InputStream;

public class MaskingInputStreamLogger
    extends InputStreamLogger
{

    private MaskingStrategy maskingStrategy = MaskingStrategyFactory.getMaskingStrategy();

    public MaskingInputStreamLogger( InputStream aStream )
    {
        super( aStream );
    }

    /**
     * Masks maskable values in the buffer before returning its contents.
     */
    @Override
    public String getStreamContents()
    {
        maskingStrategy.maskValues( myBuffer );
        return super.getStreamContents();
    }
}
