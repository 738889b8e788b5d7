package au.com.garravio.common.util;

import java.io.IOException;
import java.util.Observable;

import javax.net.ssl.HttpsURLConnection;

/**
 * Class to enable a HttpsURLConnection to be set up asynchronously.  When the
 * connection is established notifyObservers() is called so that
 * consumers of this class can be notified when the connection is established.
 * 
 */
class ObservableURLConnection extends Observable implements Runnable {

    /**
     * The connection object created asynchronously.
     */
    private HttpsURLConnection connection = null;

    /**
     * Construct object with aConn.  This object will be observed by consumers
     * and the connection will be obtained asynchronously.
     * 
     * @param aConn
     *            the connection object to be asychronously created.
     */
    public ObservableURLConnection(HttpsURLConnection aConn) {
        super();

        connection = aConn;
    }

    /**
     * Use HttpsURLConnection object passed in construction to open a connection
     * to a remote server.  The connect method blocks the thread running
     * this method.
     * 
     * @see java.lang.Runnable#run()
     */
    public void run() {
        try {
            // On failure observers are never notified, so they cannot tell a failure from a
            // connection still pending.
            connection.connect();
            // setChanged must come first because notifyObservers does nothing unless the changed
            // flag is set; observers run on the thread executing run.
            setChanged();
            notifyObservers();
        } catch (IOException e) {
            // Connection failures are ignored; observers are not notified.
        }
    }
}
