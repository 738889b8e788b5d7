package au.com.dalsavan.payments.crngenerator.services.impl;

import au.com.garravio.common.logging.Trace;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Iterates over the lines of a text, one number without check digit per line.
 * 
 * 
 */
public class TextFileSequenceGenerator implements Iterator<String> {

    private static final Trace sTrace = Trace.getTrace(TextFileSequenceGenerator.class);

    private final Iterator<String> mLines;

    /**
     * Constructor; reads every line of the reader, which stays open for the caller to close.
     * 
     * @param aReader
     *            the text
     * @throws IOException
     *             if the text cannot be read
     */
    public TextFileSequenceGenerator(Reader aReader) throws IOException {
        BufferedReader reader = new BufferedReader(aReader);
        List<String> lines = new ArrayList<String>();
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            lines.add(line);
        }
        mLines = lines.iterator();
    }

    /**
     * {@inheritDoc}
     */
    public boolean hasNext() {
        return mLines.hasNext();
    }

    /**
     * {@inheritDoc}
     */
    public String next() {
        return mLines.next();
    }
}
