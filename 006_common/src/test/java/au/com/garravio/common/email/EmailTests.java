/*
 * Sends real mail from Email to a GreenMail SMTP server on a free loopback port and checks what
 * arrives, then checks that a bad address and a message with no receiver both surface as
 * EmailException.
 */
package au.com.garravio.common.email;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import java.io.StringWriter;

import javax.mail.Message;
import javax.mail.internet.AddressException;
import javax.mail.internet.MimeMessage;

import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

public class EmailTests {

    private GreenMail mServer;

    /**
     * Email sends to the host of Email.properties on SMTP port 25, which it cannot be told to
     * change. JavaMail's socket factory settings, which its session reads from the system
     * properties, send the connection to the test server's port instead.
     */
    @BeforeClass
    public void startServer() {
        // dynamicPort() picks a free port, so the test does not need port 25 or any fixed port.
        mServer = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
        mServer.start();
        System.setProperty("mail.smtp.socketFactory.class", "javax.net.SocketFactory");
        System.setProperty("mail.smtp.socketFactory.port", String.valueOf(mServer.getSmtp().getPort()));
    }

    /**
     * alwaysRun clears the socket factory properties even after failures, so they do not redirect
     * SMTP for other test classes in the same JVM.
     */
    @AfterClass(alwaysRun = true)
    public void stopServer() {
        System.clearProperty("mail.smtp.socketFactory.class");
        System.clearProperty("mail.smtp.socketFactory.port");
        mServer.stop();
    }

    @Test
    public void sendsThroughTheConfiguredServer() throws Exception {
        Email email = new Email();
        email.setFrom("app@example.com", "App");
        email.addTo("ann@example.com", "Ann");
        email.addCc("bob@example.com", "Bob");
        email.addBcc("cy@example.com", "Cy");
        email.setSubject("Report");
        StringWriter body = new StringWriter();
        body.write("All done.");
        email.setMessage(body);
        email.sendMessage();

        // Three deliveries are awaited because GreenMail stores one copy for each of the To, Cc
        // and Bcc recipients.
        assertTrue(mServer.waitForIncomingEmail(5000, 3));
        MimeMessage received = mServer.getReceivedMessages()[0];
        assertEquals(received.getSubject(), "Report");
        assertEquals(GreenMailUtil.getBody(received).trim(), "All done.");
        assertEquals(received.getFrom()[0].toString(), "App <app@example.com>");
        assertEquals(received.getRecipients(Message.RecipientType.TO)[0].toString(), "Ann <ann@example.com>");
    }

    @Test
    public void failuresComeOutAsEmailException() throws Exception {
        // The address is parsed when it is added, so the AddressException comes out before
        // anything is sent.
        EmailException e = expectThrows(EmailException.class, () -> new Email().addTo("not an address", "X"));
        assertTrue(e.getCause() instanceof AddressException, String.valueOf(e.getCause()));

        Email email = new Email();
        email.setFrom("app@example.com", "App");
        email.setSubject("Nobody");
        // No To, Cc or Bcc was added, so sending must fail on the missing receiver.
        e = expectThrows(EmailException.class, email::sendMessage);
        assertTrue(e.getMessage().contains("receiver"), e.getMessage());
    }
}
