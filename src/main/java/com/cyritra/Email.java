package com.cyritra;

/**
 * Built by EmailDetails.buildEmail; a call composes and sends one message, and throws if it
 * cannot be sent.
 */
public interface Email {
	public void sendEmail();
}
