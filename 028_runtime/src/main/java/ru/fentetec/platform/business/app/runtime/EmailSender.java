/*
 * Builds one MIME mail message through JavaMail and hands it to SMTP. A connect overload must run
 * first, since it creates the Session and the MimeMessage that every other method writes into;
 * calling connect again starts a fresh message. setContent creates the multipart body that
 * addMimePart appends to, so attachments come after it. send then transmits the message through
 * the host and port configured in the session.
 */
package ru.fentetec.platform.business.app.runtime;

import java.io.IOException;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import javax.mail.util.ByteArrayDataSource;

public class EmailSender {
	private Session session;
	private MimeMessage msg;
	private MimeBodyPart messageBodyPart;
	private Multipart multipart;
	/**
	 * Shared by both connect overloads and never cleared, so keys set by an earlier connect, such
	 * as mail.smtp.auth, stay in sessions created later.
	 */
	private Properties props;

	public EmailSender() {
		// These are JVM-wide system properties, so they change MIME filename and parameter
		// handling for all mail code in the process, not just for this instance.
		System.setProperty("mail.mime.encodefilename","true");
		System.setProperty("mail.mime.splitlongparameters","false");
		props = new Properties();
	}

	public void connect(String host, int port) {
		props.put("mail.smtp.host", host);
		props.put("mail.smtp.port", port);
		// sendpartial lets the send go ahead to the valid recipients when the server rejects some
		// of the addresses.
		props.put("mail.smtp.sendpartial", "true");
		session = Session.getInstance(props);
		msg = new MimeMessage(session);
	}

	public void connect(String host, int port, final String username, final String password) {
		props.put("mail.smtp.host", host);
		props.put("mail.smtp.port", port);
		props.put("mail.smtp.sendpartial", "true");
		props.put("mail.smtp.auth", "true");
		// The anonymous Authenticator captures the credentials, and JavaMail asks it for them when
		// mail.smtp.auth makes the transport log in.
		session = Session.getInstance(props, new Authenticator() {
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(username, password);
			}
		});
		msg = new MimeMessage(session);
	}

	public void setContentType(String mimeType, String messageEncoding) throws MessagingException {
		// addHeader appends rather than replaces, so repeated calls leave several Content-type
		// headers on the message.
		msg.addHeader("Content-type", mimeType + "; charset=" + messageEncoding);
	}

	public void setHeader(String value) throws MessagingException {
		msg.setHeader("Content-Transfer-Encoding", value);
	}

	public void addRecipient(Message.RecipientType type, String addr) throws AddressException, MessagingException {
		msg.addRecipient(type, new InternetAddress(addr));
	}

	public void setFrom(String addr) throws AddressException, MessagingException {
		msg.setFrom(new InternetAddress(addr));
	}

	public void setSubject(String subj, String messageEncoding) throws MessagingException {
		msg.setSubject(subj, messageEncoding);
	}

	public void setText(String text, String messageEncoding) throws MessagingException {
		msg.setText(text, messageEncoding);
	}

	public void setContent(String bodyMessage, String mimeType, String messageEncoding) throws MessagingException {
		// Each call builds a new multipart and replaces the message body, discarding attachments
		// added earlier and any text from setText. Clearing the Content-ID drops that header from
		// the top-level message.
		messageBodyPart = new MimeBodyPart();
		messageBodyPart.setContent(bodyMessage, mimeType + "; charset=" + messageEncoding);
		multipart = new MimeMultipart();
		multipart.addBodyPart(messageBodyPart);
		msg.setContentID(null);
		msg.setContent(multipart);
	}

	public void addMimePart(byte[] byteValue, String stringValue, String nameAttachmentFile, String mimetype, String encoding) throws MessagingException, IOException {
		ByteArrayDataSource bads;
		// byteValue must be non-null. An empty array selects the stringValue content instead, and
		// a non-empty one is used as it is.
		if(byteValue.length != 0) {
			bads = new ByteArrayDataSource(byteValue, mimetype);
		} else {
			bads = new ByteArrayDataSource(stringValue, mimetype);
		}
		MimeBodyPart attachPart = new MimeBodyPart();
		attachPart.setDataHandler(new DataHandler(bads));		
		// The file name becomes a base64 encoded-word in the given charset, so non-ASCII names can
		// be carried in the header.
		attachPart.setFileName(MimeUtility.encodeText(nameAttachmentFile, encoding, "B"));
		// multipart exists only after setContent, so that call must come before any attachment.
		multipart.addBodyPart(attachPart);
	}

	public void send() throws MessagingException {
		Transport.send(msg);
	}
}
