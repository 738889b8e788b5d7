package au.com.garravio.common.masking;

import au.com.garravio.common.logging.OutputStreamLogger;

import java.io.OutputStream;

public class MaskingOutputStreamLogger
    extends OutputStreamLogger
{

    /**
     * One strategy instance is shared by every logger, taken from the factory when the logger is
     * created.
     */
    private MaskingStrategy maskingStrategy = MaskingStrategyFactory.getMaskingStrategy();

    /**
     * Create a new MaskingOutputStreamLogger for the given stream.
     * 
     * @param aStream the stream to log
     */
    public MaskingOutputStreamLogger( OutputStream aStream )
    {
        super( aStream );
    }

    /**
     * Masks maskable values in the buffer before returning its contents.
     */
    @Override
    public String getStreamContents()
    {

        // The inherited buffer is masked in place before the superclass returns it, so unmasked
        // text never leaves this method.
        maskingStrategy.maskValues( myBuffer );
        return super.getStreamContents();
    }
}
