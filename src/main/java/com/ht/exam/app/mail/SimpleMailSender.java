/*
 * Sends one HTML message over SMTP with JavaMail, building the session and message from a
 * MailSenderInfo.
 */
package com.ht.exam.app.mail;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * 简单邮件发送器(SMTP)
 */
public class SimpleMailSender {

	/**
	 * 以HTML格式发送邮件。JVM系统属性ht.smtp(host:port)设置时替换服务器地址和端口。
	 */
	public static boolean sendHtmlMail(final MailSenderInfo mailInfo) throws MessagingException {
		String host = mailInfo.getMailServerHost();
		String port = mailInfo.getMailServerPort();
		String smtp = System.getProperty("ht.smtp");
		if (smtp != null) {
			// Splits at the last colon so that only the port follows it; e.g. mail.local:2525
			// gives host mail.local and port 2525.
			int i = smtp.lastIndexOf(':');
			host = smtp.substring(0, i);
			port = smtp.substring(i + 1);
		}
		Properties p = new Properties();
		p.put("mail.smtp.host", host);
		p.put("mail.smtp.port", port);
		p.put("mail.smtp.auth", mailInfo.isValidate() ? "true" : "false");
		// When validate is false the authenticator stays null and the session is built without
		// credentials.
		Authenticator authenticator = null;
		if (mailInfo.isValidate()) {
			authenticator = new Authenticator() {
				protected PasswordAuthentication getPasswordAuthentication() {
					// Called when the session needs credentials, so it reads the userName and
					// password that mailInfo holds at that moment.
					return new PasswordAuthentication(mailInfo.getUserName(), mailInfo.getPassword());
				}
			};
		}
		Session session = Session.getInstance(p, authenticator);
		MimeMessage mailMessage = new MimeMessage(session);
		mailMessage.setFrom(new InternetAddress(mailInfo.getFromAddress()));
		mailMessage.setRecipient(Message.RecipientType.TO, new InternetAddress(mailInfo.getToAddress()));
		// The subject and the body are both sent as UTF-8 so Chinese text keeps its characters.
		mailMessage.setSubject(mailInfo.getSubject(), "UTF-8");
		mailMessage.setSentDate(new Date());
		mailMessage.setContent(mailInfo.getContent(), "text/html; charset=UTF-8");
		Transport.send(mailMessage);
		// Only reached after a successful send; a failure surfaces as MessagingException instead.
		return true;
	}
}
