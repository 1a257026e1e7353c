package com.melletor.sanliurfaastor;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import java.util.List;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends a suggestion or complaint by SMTP to the server in R.string.SmtpSunucu / SmtpPort, logged
 * in with the sender's account. Arguments: fromEmail, fromPassword, toEmailList (List), subject,
 * body. The calling screen shows its own progress and thank-you dialogs; a failure is only logged.
 */
public class SendMailTask extends AsyncTask<Object, Object, Object> {

	private Activity sendMailActivity;

	public SendMailTask(Activity activity) {
		sendMailActivity = activity;
	}

	@Override
	protected Object doInBackground(Object... args) {
		final String fromEmail = args[0].toString();
		final String fromPassword = args[1].toString();
		try {
			Properties props = new Properties();
			props.put("mail.smtp.host", sendMailActivity.getString(R.string.SmtpSunucu));
			props.put("mail.smtp.port", sendMailActivity.getString(R.string.SmtpPort));
			props.put("mail.smtp.auth", "true");
			props.put("mail.smtp.starttls.enable", "true");
			props.put("mail.smtp.ssl.checkserveridentity", "true");
			Session session = Session.getInstance(props, new Authenticator() {
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(fromEmail, fromPassword);
				}
			});
			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress(fromEmail));
			for (Object toEmail : (List) args[2])
				message.addRecipient(Message.RecipientType.TO, new InternetAddress(toEmail.toString()));
			message.setSubject(args[3].toString(), "UTF-8");
			// The screen hands the body over as its UTF-8 bytes, one char per byte (ISO-8859-1).
			message.setText(new String(args[4].toString().getBytes("ISO-8859-1"), "UTF-8"), "UTF-8");
			Transport.send(message);
			Log.i("SendMailTask", "Mail sent.");
		} catch (Exception e) {
			Log.e("SendMailTask", "Mail not sent: " + e);
		}
		return null;
	}
}
