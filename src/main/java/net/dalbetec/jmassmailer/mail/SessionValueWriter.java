/*
 * Declares one no-argument method per session value: host, port, auth and TLS flags, credentials,
 * sender, name and reply-to. Each returns its value.
 */
package net.dalbetec.jmassmailer.mail;

public interface SessionValueWriter {
	/*
	 * SessionHandler에 사용될 Configure Value
	 */
	public String setHost();

	public String setPort();

	public boolean setNeedAuth();

	public boolean setNeedTls();

	public String setUsername();

	public String setPassword();

	public String setFrom();

	public String setName();

	public String setReplyTo();
}
