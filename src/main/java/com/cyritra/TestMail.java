/*
 * Builds one EmailDetails with a sender, password and TO list, then sends a message through the
 * Email that buildEmail returns.
 */
package com.cyritra;

import java.io.File;

public class TestMail {

	public static void main(String[] args) {
		String fromUser = "sender@mail.example";
		String fromUserPassword = "YOUR_APP_PASSWORD";
		String subject = "take your subject line";

		String[] toIds = { "recipient@mail.example",  };

		String[] bccIds = { "recipient@mail.example", };

		String[] ccIds = { "recipient@mail.example", };

		File[] files = {
				new File("C://Users//user//Pictures//dp_youdube.png"),
				new File("C://Users//user//Pictures//dp_youdube.png"), };

		
		EmailDetails add=new EmailDetails();
		// Each setter returns the add argument, so the whole chain configures the same object that
		// buildEmail captures.
		Email email = add.setToIds(toIds,add)
				.setFromId(fromUser,add)
				.setPassword(fromUserPassword,add)
				.buildEmail();
		email.sendEmail();
		
		
	}

}
