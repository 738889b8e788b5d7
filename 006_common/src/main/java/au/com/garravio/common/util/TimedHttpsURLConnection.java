package au.com.garravio.common.util;

import java.util.Observable;
import java.util.Observer;

import javax.net.ssl.HttpsURLConnection;

/**
 * Lets connect() give up waiting after a set number of milliseconds; the result is true only if
 * update() was called before the wait ended.
 */
public class TimedHttpsURLConnection implements Observer
{
    private HttpsURLConnection connection = null;
    private int timeout = 30 * 1000;
    private volatile boolean connected = false;


    public TimedHttpsURLConnection(HttpsURLConnection aConn, int aTimeout)
    {
        connection = aConn;
        timeout = aTimeout;
    }

    public boolean connect()
    {
        ObservableURLConnection observableConnection = new ObservableURLConnection(connection);
        // Register to be informed of when the connection.connect() finished.
        observableConnection.addObserver(this);
        // Run the connection.connect() in another thread so it won't keep
        // this thread hanging.
        Thread connectThread = new Thread(observableConnection);

        connectThread.start(); // run connection.connect() in a separate thread
        try
        {
            // join(0) waits with no limit, and a negative timeout makes join throw
            // IllegalArgumentException.
            connectThread.join(timeout); // Wait till the thread connectThread finish or timeout.
        }
        catch (InterruptedException e)
        {
            // Waiting thread interrupted; its interrupt status is restored for the caller.
            connected = false;
            Thread.currentThread().interrupt();
        }
        return connected;
    }

    public void update(Observable o, Object arg)
    {
        // Notified by the connecting thread.
        connected = true; // the connection successful.

        // However, there is no way to kill/stop the connection.connect()
        // if it takes longer than the specified time.
    }
}
