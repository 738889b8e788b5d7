package au.com.garravio.common.logging;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An OutputStream decorator that keeps a copy of the bytes written
 * until they are fetched with {@link #getStreamContents()}.
 */
public class OutputStreamLogger extends OutputStream {
	
	protected StringBuffer myBuffer;
	private OutputStream wrapped; 
	

	public OutputStreamLogger(OutputStream oStream) {
		wrapped = oStream;
		myBuffer = new StringBuffer();
	}
	
	/**
	 * Array writes inherited from OutputStream call this once per byte, so they are captured too.
	 */
	public void write(int value) throws IOException {
		wrapped.write(value);
		// Recorded only after the wrapped write returns. Each byte becomes one char with no
		// charset decoding.
		myBuffer.append((char)value);
	}
	
	public void flush() throws IOException {
		wrapped.flush();
	}
	
	public void close() throws IOException {
		wrapped.close();
	}
	
	public String getStreamContents() {
		String tmp = myBuffer.toString();
		myBuffer.setLength(0);
		return tmp;
	}
}
