/*
 * Tests the trip screen's suggestion and complaint form under Robolectric, checking the form's
 * validation messages and the mail that reaches a GreenMail SMTP server run by the test.
 * seferEkrani saves a trip and binds CoordinateService before it opens NotificationDetail. gonder
 * presses send and returns the AlertDialogActivity intent that follows, and postalar waits until
 * enough messages have arrived. The server from Ortam starts once per class, while GreenMail
 * starts before each test and stops after it.
 */
package com.melletor.sanliurfaastor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A suggestion or complaint from the trip screen's form goes out as mail (SendMailTask, SMTP). */
@RunWith(RobolectricTestRunner.class)
public class OneriTest {

	/**
	 * A new GreenMail runs for each test and is stopped in postaKapat, so port 2525 is free again
	 * for the next test.
	 */
	private GreenMail posta;

	@BeforeClass
	public static void sunucu() {
		Ortam.sunucu();
	}

	@Before
	public void postaSunucusu() throws Exception {
		// Binds SMTP on port 2525 to the address that the mail host name resolves to, so the app's
		// outgoing mail is received here rather than sent out.
		posta = new GreenMail(new ServerSetup(2525, InetAddress.getByName("mail.example").getHostAddress(), ServerSetup.PROTOCOL_SMTP));
		posta.start();
		// Registers the sender's account, so the app can authenticate when it sends through this
		// server.
		posta.setUser("sender@mail.example", "YOUR_MAIL_PASSWORD");
	}

	@After
	public void postaKapat() {
		posta.stop();
	}

	@Test
	public void oneriVeSikayetPostaylaGider() throws Exception {
		// The trip screen already has the saved trip and the bound service, and every screen it
		// started on opening has been passed over.
		NotificationDetail detay = seferEkrani();
		Spinner tip = (Spinner) detay.findViewById(R.id.oneriSikayetSpinner);
		Spinner konu = (Spinner) detay.findViewById(R.id.oneriSpinner2);
		EditText ileti = (EditText) detay.findViewById(R.id.oneri_ed);
		detay.findViewById(R.id.sikayetButton).performClick();
		// The form only appears after the complaint button is pressed.
		assertEquals(View.VISIBLE, detay.findViewById(R.id.oneriSikayetLayout).getVisibility());

		// the checks: a title, a subject, 10 or more characters
		assertEquals("BAŞLIK SEÇİMİ", gonder(detay).getStringExtra("hataBaslik"));
		// Position 0 is the empty choice, so position 1 is the first real type; the next check
		// then moves on to the subject.
		sec(tip, 1);
		assertEquals("KONU SEÇİMİ", gonder(detay).getStringExtra("hataBaslik"));
		sec(konu, 1);
		ileti.setText("Çok iyi.");
		Intent kisa = gonder(detay);
		assertEquals("HATA OLUŞTU", kisa.getStringExtra("hataBaslik"));
		// "Çok iyi." has 8 characters, which is under the 10 the check needs.
		assertEquals("Öneri mesajınız en az 10 karakter uzunluğunda olmalıdır.", kisa.getStringExtra("hataMesaj"));

		// a suggestion: thanked, the form cleared and closed, the mail at every recipient
		ileti.setText("Otobüs çok temizdi, teşekkürler.");
		assertEquals("TEŞEKKÜRLER", gonder(detay).getStringExtra("hataBaslik"));
		assertEquals("", ileti.getText().toString());
		// A successful send resets the type spinner to position 0 and empties the text field.
		assertEquals(0, tip.getSelectedItemPosition());
		assertEquals(View.GONE, detay.findViewById(R.id.oneriSikayetLayout).getVisibility());
		// One message goes to each of the three recipients, so GreenMail counts three.
		List<MimeMessage> oneri = postalar(3);
		assertEquals("Örnekyol - Öneri - Mobil Uygulama - Android", oneri.get(0).getSubject());
		String govde = (String) oneri.get(0).getContent();
		assertEquals("Ad Soyad : AHMET YILMAZ,\n Telefon : 05321112233,\n Email : ,\n İleti : Otobüs çok temizdi, teşekkürler.",
				govde.replace("\r\n", "\n").trim());
		assertEquals("[ileti1@mail.example, ileti2@mail.example, oneri@mail.example]", Arrays.toString(oneri.get(0).getAllRecipients()));

		// a complaint: its own subject list, the answer promised to the saved phone
		detay.findViewById(R.id.sikayetButton).performClick();
		sec(tip, 2);
		sec(konu, 3);
		ileti.setText("Muavin kaba davrandı.");
		Intent tesekkur = gonder(detay);
		// The thanks names the phone number that seferKaydet saved as telNo.
		assertTrue(tesekkur.getStringExtra("hataMesaj").contains("05321112233"));
		int sikayet = 0;
		// postalar returns all six messages received so far: the three suggestion copies and the
		// three complaint copies. Only the complaint's subject is counted.
		for (MimeMessage m : postalar(6))
			if (m.getSubject().equals("Örnekyol - Şikayet - Otobüs Personeli - Android"))
				sikayet++;
		assertEquals(3, sikayet);
	}

	/** The trip screen of a trip leaving in two hours, as a notification opens it. */
	private static NotificationDetail seferEkrani() {
		// 7200 seconds puts the departure two hours ahead.
		Ortam.seferKaydet(7200, "1899-12-30T12:00:00", "J16-1");
		Ortam.koordinatServisi();
		NotificationDetail detay = Ortam.ac(NotificationDetail.class,
				new Intent(RuntimeEnvironment.getApplication(), NotificationDetail.class));
		shadowOf(Looper.getMainLooper()).idle();
		// The started screens are drained, so the sonrakiEkran call in gonder sees only the screen
		// the send itself opens.
		while (Ortam.sonrakiEkran() != null)
			;
		return detay;
	}

	private static void sec(Spinner s, int konum) {
		// Idling runs the spinner's selection listener before the next step reads the form.
		s.setSelection(konum);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses Gönder; returns the message screen that follows (after the half-second send delay). */
	private static Intent gonder(NotificationDetail detay) {
		detay.findViewById(R.id.gonderButton).performClick();
		// Advances the paused main looper by 500 ms of virtual time, which covers the delay before
		// sending.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Intent i = Ortam.sonrakiEkran();
		assertEquals(AlertDialogActivity.class.getName(), i.getComponent().getClassName());
		return i;
	}

	private List<MimeMessage> postalar(int sayi) {
		// Polls through Ortam.bekle, for up to 20 s, until delivery has raised the count to sayi.
		Ortam.bekle(() -> posta.getReceivedMessages().length >= sayi);
		List<MimeMessage> l = new ArrayList<MimeMessage>();
		// The list holds every message received so far, which can be more than sayi.
		for (MimeMessage m : posta.getReceivedMessages())
			l.add(m);
		return l;
	}
}
