/*
 * Collects message settings in public fields through chained setters, then buildEmail returns an
 * Email whose sendEmail reads those fields at call time. sendEmail sets SMTP-over-SSL options in
 * the JVM system properties and builds a MIME message from the recipients, subject, an HTML body
 * part and file attachments. It then calls send, which logs in and transmits the message. The
 * session and message live in shared fields, so sendEmail must fill them before send reads them.
 */
package com.cyritra;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class EmailDetails {
	public String[] toIds;
	public String fromId;
	public String password;
	public String subject;
	public String body="";
	public File[] files;
	public String[] BCCIds;
	public String[] CCIds;

	// you need this two varible to send email
	public Session newSession = null;
	/**
	 * Assigned by each sendEmail call and read by send, so each call replaces the previous
	 * message.
	 */
	MimeMessage mimeMessage = null;

	/**
	 * Each setter assigns to this object but returns the argument d, so a chain configures one
	 * object only when callers pass the receiver itself as d.
	 */
	public EmailDetails setToIds(String[] eIds, EmailDetails d) {
		toIds = eIds;
		return d;
	}

	public EmailDetails setFromId(String eFromId, EmailDetails d) {
		fromId = eFromId;
		return d;
	}

	public EmailDetails setPassword(String ePass, EmailDetails d) {
		password = ePass;
		return d;
	}

	public EmailDetails setSubject(String eSubject, EmailDetails d) {
		subject = eSubject;
		return d;
	}

	public EmailDetails setBody(String eBody, EmailDetails d) {
		body = eBody;
		return d;
	}

	public EmailDetails setBCCIds(String[] eBCCIds, EmailDetails d) {
		BCCIds = eBCCIds;
		return d;
	}

	public EmailDetails setCCIds(String[] eCCIds, EmailDetails d) {
		CCIds = eCCIds;
		return d;
	}

	public EmailDetails setAttaichFiles(File[] aFile, EmailDetails d) {
		files = aFile;
		return d;
	}

	/**
	 * The anonymous Email reads this object's fields when sendEmail runs, not when it is built, so
	 * setters called after buildEmail still change the message.
	 */
	public Email buildEmail() {
		return new Email() {

			@Override
			public void sendEmail() {
				// SMTP over SSL
				Properties properties = System.getProperties();
			    properties.putIfAbsent("mail.smtp.host", "smtp.gmail.com");
			    properties.putIfAbsent("mail.smtp.port", "465");
			    properties.put("mail.smtp.ssl.enable", "true");
			    properties.put("mail.smtp.auth", "true");
				// getDefaultInstance caches the first session made in the JVM, and later calls
				// return that session with its original properties.
				newSession = Session.getDefaultInstance(properties, null);
				mimeMessage = new MimeMessage(newSession);

				// to add
				if (EmailDetails.this.toIds != null) {
					for (int i = 0; i < toIds.length; i++) {
						try {
							mimeMessage.addRecipient(Message.RecipientType.TO,
									new InternetAddress(toIds[i]));
						} catch (AddressException e) {
							e.printStackTrace();
						} catch (MessagingException e) {
							e.printStackTrace();
						}
					}
				} else {
					System.out
							.println("you didnt add any one in BCC for andding use method setToIds()");
				}

				// BCC
				if (EmailDetails.this.BCCIds != null) {
					for (int i = 0; i < BCCIds.length; i++) {
						try {
							mimeMessage.addRecipient(Message.RecipientType.BCC,
									new InternetAddress(BCCIds[i]));
						} catch (AddressException e) {
							e.printStackTrace();
						} catch (MessagingException e) {
							e.printStackTrace();
						}
					}
				} else {
					System.out
							.println("you didnt add any one in BCC for andding use method setBCCIds()");
				}

				// CC
				if (EmailDetails.this.CCIds != null) {
					for (int i = 0; i < CCIds.length; i++) {
						try {
							mimeMessage.addRecipient(Message.RecipientType.CC,
									new InternetAddress(CCIds[i]));
						} catch (AddressException e) {
							e.printStackTrace();
						} catch (MessagingException e) {
							e.printStackTrace();
						}
					}
				} else {
					System.out
							.println("you didnt add any one in BCC for andding use method setCCIds()");
				}

				try {
					// A null subject only prints a notice, and the message goes out without a
					// subject.
					if (subject != null) {
						mimeMessage.setSubject(subject);
					} else {
						System.out
								.println("please set subject using setSubject(String sbjectLine,Email add)");
					}
				} catch (MessagingException e) {
					e.printStackTrace();
				}

				// to set Body
				MimeBodyPart mimeBodyPart = new MimeBodyPart();

				try {
					// body starts as "", so this is false only after setBody(null); the text is
					// sent as text/html.
					if (body != null) {
						mimeBodyPart.setText(body, null, "html");
					} else {
						System.out.println("Body is null");
					}
				} catch (MessagingException e) {
					e.printStackTrace();
				}

				// ContentObject shouldContain like body and attaichfiles
				MimeMultipart multiPart = new MimeMultipart();

				try {
					if (body != null) {
						multiPart.addBodyPart(mimeBodyPart);
					}
				} catch (MessagingException e) {
					e.printStackTrace();
				}

				// to attach Files

				try {
					// An unreadable file raises IOException, which ends the loop, so later files
					// are not attached but earlier ones stay in the multipart.
					if (files != null) {
						for (File file : files) {
							MimeBodyPart attachmentBodyPart = new MimeBodyPart();
							attachmentBodyPart.attachFile(file);
							multiPart.addBodyPart(attachmentBodyPart);
						}
					} else {
						System.out.println("there is no attaichFile");
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (MessagingException e) {
					e.printStackTrace();
				}

				try {
					// Since body defaults to "", content is left unset only when both files and
					// body are null.
					if (files != null || body != null) {
						mimeMessage.setContent(multiPart);
					}
				} catch (MessagingException e) {
					e.printStackTrace();
				}

				send();
			}

			// The host comes from the session, so a host set as a system property overrides the
			// default.
			public void send() {
				String emailHost = newSession.getProperty("mail.smtp.host");

				Transport transport = null;

				try {
					// Only both values being null throws here; if just one is null, connect runs
					// and any failure surfaces as a RuntimeException.
					if(password==null && fromId==null) {
						throw new IllegalStateException("please fill pass or from id");
					}else {
					transport = newSession.getTransport("smtp");
					// The port and SSL come from the session properties set in sendEmail.
					transport.connect(emailHost, fromId, password);
					// getAllRecipients returns TO, CC and BCC addresses together, so BCC
					// recipients also get the message.
					transport.sendMessage(mimeMessage,
							mimeMessage.getAllRecipients());
					}
				} catch (NoSuchProviderException e) {
					// The finally block closes the transport before the wrapped exception
					// propagates.
					throw new RuntimeException(e);
				} catch (MessagingException e) {
					throw new RuntimeException(e);
				} finally {
					try {
						if (transport != null) {
							transport.close();
						}
					} catch (MessagingException e) {
						e.printStackTrace();
					}
				}

				// Reached only if connect and sendMessage completed without an exception.
				System.out.println("Email successfully sent!!!");
			}

		};
	}

}
