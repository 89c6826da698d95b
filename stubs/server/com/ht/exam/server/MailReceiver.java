/*
 * Stand-in for the feedback mail server (the SMTP server FeedBackActivity sends to): takes every mail on a
 * local port, whatever login is given, and prints it (sender, receiver, subject, text) on the console.
 *
 * java com.ht.exam.server.MailReceiver HOST:PORT, or MailReceiver.start("127.0.0.1:0") / MAILS in tests.
 */
package com.ht.exam.server;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.mail.internet.MimeMessage;

import org.subethamail.smtp.auth.EasyAuthenticationHandlerFactory;
import org.subethamail.smtp.server.SMTPServer;

public class MailReceiver {
	/** every mail received, as printed */
	public static final List<String> MAILS = new CopyOnWriteArrayList<String>();

	public static void main(String[] args) throws Exception {
		start(args[0]);
		System.out.println("MailReceiver on " + args[0]);
	}

	public static SMTPServer start(String hostPort) throws Exception {
		int i = hostPort.lastIndexOf(':');
		SMTPServer server = SMTPServer.port(Integer.parseInt(hostPort.substring(i + 1)))
				.bindAddress(InetAddress.getByName(hostPort.substring(0, i)))
				.authenticationHandlerFactory(new EasyAuthenticationHandlerFactory((user, password, context) -> {
				}))
				.messageHandler((context, from, to, data) -> {
					try {
						MimeMessage mail = new MimeMessage(null, new ByteArrayInputStream(data));
						String text = "mail from " + from + " to " + to + ": " + mail.getSubject() + "\n" + mail.getContent();
						MAILS.add(text);
						System.out.println(text);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}).build();
		server.start();
		return server;
	}
}
