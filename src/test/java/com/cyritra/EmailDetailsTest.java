/*
 * Tests the EmailDetails builder and its Email sender end to end against a GreenMail SMTPS server
 * that has one configured login. Before each test, system properties point the mail host and port
 * at that server, and both stdout and stderr are captured into one shared buffer, which is
 * restored afterwards. Each test fills details through chained setters, calls buildEmail and then
 * sendEmail, and then checks the messages GreenMail received or the printed text.
 */
package com.cyritra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.mail.AuthenticationFailedException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.BodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

/**
 * Sends through the library to GreenMail in process, which stands in for smtp.gmail.com.
 */
class EmailDetailsTest {

	/**
	 * The dynamic port avoids fixed-port clashes; the registered user makes the matching password
	 * authenticate while "wrong" fails, which the last test expects.
	 */
	@RegisterExtension
	static GreenMailExtension greenMail = new GreenMailExtension(ServerSetupTest.SMTPS.dynamicPort())
			.withConfiguration(GreenMailConfiguration.aConfig().withUser("sender@mail.example", "YOUR_APP_PASSWORD"));

	final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	/**
	 * The original streams are kept so restorePrinting can put them back; otherwise later tests
	 * would keep printing into this instance's buffer.
	 */
	final PrintStream out = System.out, err = System.err;

	@BeforeEach
	void pointAtGreenMail() {
		// These are set per test because the port is only known once the server runs; ssl.trust
		// lets the TLS handshake accept GreenMail's certificate on the loopback host.
		System.setProperty("mail.smtp.host", "127.0.0.1");
		System.setProperty("mail.smtp.port", String.valueOf(greenMail.getSmtps().getPort()));
		System.setProperty("mail.smtp.ssl.trust", "127.0.0.1");
		// Autoflush is on so printed text is already in the buffer when assertions read it.
		System.setOut(new PrintStream(printed, true));
		System.setErr(new PrintStream(printed, true));
	}

	@AfterEach
	void restorePrinting() {
		System.setOut(out);
		System.setErr(err);
	}

	/**
	 * Each setter takes the same instance d as its second argument and returns it for chaining;
	 * CC, BCC and attachments are left unset.
	 */
	EmailDetails details(String password, String... toIds) {
		EmailDetails d = new EmailDetails();
		return d.setToIds(toIds, d).setFromId("sender@mail.example", d).setPassword(password, d)
				.setSubject("Hello", d).setBody("<b>Hi</b>", d);
	}

	@Test
	void testMailDeliversToRecipient() throws Exception {
		TestMail.main(new String[0]);
		MimeMessage[] received = greenMail.getReceivedMessages();
		assertEquals(1, received.length);
		assertEquals("recipient@mail.example", received[0].getAllRecipients()[0].toString());
	}

	@Test
	void everyRecipientGetsSubjectAndHtmlBody() throws Exception {
		EmailDetails d = details("YOUR_APP_PASSWORD", "a@mail.example", "b@mail.example");
		d.setCCIds(new String[] { "c@mail.example" }, d).setBCCIds(new String[] { "d@mail.example" }, d)
				.buildEmail().sendEmail();
		MimeMessage[] received = greenMail.getReceivedMessages();
		// GreenMail stores one copy per delivered recipient, so two To, one CC and one BCC give 4.
		assertEquals(4, received.length);
		for (String id : new String[] { "a@mail.example", "b@mail.example", "c@mail.example", "d@mail.example" }) {
			assertNotNull(greenMail.getUserManager().getUserByEmail(id), id);
		}
		for (MimeMessage m : received) {
			assertEquals("Hello", m.getSubject());
			// The HTML body is expected as the first part of a multipart message.
			BodyPart body = ((MimeMultipart) m.getContent()).getBodyPart(0);
			assertTrue(body.isMimeType("text/html"));
			assertEquals("<b>Hi</b>", body.getContent());
		}
	}

	@Test
	void eachFileArrivesAsItsOwnAttachment(@TempDir Path dir) throws Exception {
		File a = Files.writeString(dir.resolve("a.txt"), "first").toFile();
		File b = Files.writeString(dir.resolve("b.txt"), "second").toFile();
		EmailDetails d = details("YOUR_APP_PASSWORD", "a@mail.example");
		d.setAttaichFiles(new File[] { a, b }, d).buildEmail().sendEmail();
		MimeMultipart parts = (MimeMultipart) greenMail.getReceivedMessages()[0].getContent();
		// One HTML body part plus one part per file gives 3, in the order the files were given.
		assertEquals(3, parts.getCount());
		assertTrue(parts.getBodyPart(0).isMimeType("text/html"));
		assertEquals("a.txt", parts.getBodyPart(1).getFileName());
		assertEquals("first", parts.getBodyPart(1).getContent());
		assertEquals("b.txt", parts.getBodyPart(2).getFileName());
		assertEquals("second", parts.getBodyPart(2).getContent());
	}

	@Test
	void malformedAddressIsPrintedAndSkipped() {
		details("YOUR_APP_PASSWORD", "a@mail.example", "not@@valid", "b@mail.example").buildEmail().sendEmail();
		assertTrue(printed.toString().contains("AddressException"));
		// The invalid middle address is reported as an AddressException and dropped, so only the
		// other two are delivered.
		assertEquals(2, greenMail.getReceivedMessages().length);
	}

	@Test
	void nothingIsSentWithoutLoginOrWithWrongPassword() {
		EmailDetails d = new EmailDetails();
		Email noLogin = d.setToIds(new String[] { "a@mail.example" }, d).buildEmail();
		// Without a from id and a password, sendEmail throws this exact message.
		assertEquals("please fill pass or from id", assertThrows(IllegalStateException.class, noLogin::sendEmail).getMessage());
		Email wrongPassword = details("wrong", "a@mail.example").buildEmail();
		// A wrong password surfaces as a RuntimeException wrapping the authentication failure;
		// nothing is delivered and no success line is printed.
		assertInstanceOf(AuthenticationFailedException.class, assertThrows(RuntimeException.class, wrongPassword::sendEmail).getCause());
		assertFalse(printed.toString().contains("Email successfully sent!!!"));
		assertEquals(0, greenMail.getReceivedMessages().length);
	}
}
