/*
 * Wraps an input stream and keeps each byte it yields, as a char, in a buffer until
 * getStreamContents drains it. Only read() is overridden, but InputStream's inherited bulk reads
 * call read() per byte, so they are recorded too; skip, mark and reset go straight to the wrapped
 * stream.
 */
package au.com.garravio.common.logging;

import java.io.IOException;
import java.io.InputStream;

/** 
 * An InputStream decorator that keeps a copy of the bytes read
 * until they are fetched with {@link #getStreamContents()}.
 */
public class InputStreamLogger extends InputStream {
	
	protected StringBuffer myBuffer;
	private InputStream wrapped; 
	

	public InputStreamLogger(InputStream istream) {
		wrapped = istream;
		myBuffer = new StringBuffer();
	}
	
	public int read() throws IOException {
		int value = wrapped.read();
		if(value != -1) {
			// The byte is cast to char unchanged, with no charset decoding; -1 marks end of stream
			// and is not stored.
			myBuffer.append((char)value);
		}
		return value;
	}
	
	public void close() throws IOException {
		wrapped.close();
	}

	public long skip(long count) throws IOException {
		return wrapped.skip(count);
	}
	
	public int available() throws IOException {
		return wrapped.available();
	}
	
	public synchronized void mark(int readlimit) {
		wrapped.mark(readlimit);
	}

	public synchronized void reset() throws IOException {
		wrapped.reset();
	}
	
	public boolean markSupported() {
		return wrapped.markSupported();
	}


	/**
	 * Returns and empties the buffer, so each call yields only bytes read since the previous call.
	 */
	public String getStreamContents() {
		String tmp = myBuffer.toString();
		myBuffer.setLength(0);
		return tmp;
	}
}
