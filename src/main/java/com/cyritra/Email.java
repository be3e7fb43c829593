package com.cyritra;

/**
 * Built by EmailDetails.buildEmail; a call composes and sends one message.
 */
public interface Email {
	public void sendEmail();
}
