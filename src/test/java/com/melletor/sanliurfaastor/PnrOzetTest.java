package com.melletor.sanliurfaastor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * A ticket found on BiletSayfa opens PnrOzet; its buttons cancel a reservation, open or refund a
 * sold ticket ("İŞLEM SONUCU", then BiletSayfa) and the server's state follows; a repeated operation
 * is refused by the server and told as an error. A fresh sale or reservation sets the reminder alarm,
 * which posts its notification when it fires.
 */
@RunWith(RobolectricTestRunner.class)
public class PnrOzetTest {

	static final String KALKIS = "ŞANLIURFA", VARIS = "DİYARBAKIR", TELEFON = "05447778899";
	static final LocalDate GUN = LocalDate.now().plusDays(31);

	@BeforeClass
	public static void sunucu() {
		Ortam.sunucu();
	}

	@Test
	public void rezervasyonIptalEdilir() {
		String sefer = StubServer.seferTakipNo(KALKIS, VARIS, GUN.toString(), "07:00");
		String pnr = bilet("RezervasyonYap", "07:00", 21, 22);
		PnrOzet ozet = biletSayfasindan(pnr);

		// one seat of the two, by its row's button
		assertEquals("Biletiniz İptal Edilmiştir.", islem(ozet, satir(ozet, 1).findViewById(R.id.IptalPnrDetay)));
		assertEquals("", StubServer.koltukDurumu(sefer, 22));
		assertEquals("Bay", StubServer.koltukDurumu(sefer, 21));
		// then the whole PNR
		assertEquals("Biletiniz İptal Edilmiştir.", islem(ozet, satir(ozet, 0).findViewById(R.id.IptalPnr)));
		assertEquals("IPTAL", StubServer.biletDurumu(pnr));
		assertEquals("", StubServer.koltukDurumu(sefer, 21));
		// nothing is left to cancel: the server's answer holds no "true"
		assertEquals("İşlem Sırasında HATA oluşmuştur.", islem(ozet, satir(ozet, 0).findViewById(R.id.IptalPnr)));
	}

	@Test
	public void satilanBiletAcigaAlinirVeIadeEdilir() {
		String pnr = bilet("SatisYap", "10:00", 23);
		PnrOzet ozet = biletSayfasindan(pnr);
		View satir = satir(ozet, 0);

		assertEquals("Biletiniz Açığa Alınmıştır.", islem(ozet, satir.findViewById(R.id.AcikAlPnr)));
		assertEquals("2", StubServer.biletDurumu(pnr));
		// an open ticket is not opened again
		assertEquals("İşlem Sırasında HATA oluşmuştur.", islem(ozet, satir.findViewById(R.id.AcikAlPnr)));
		assertEquals("2", StubServer.biletDurumu(pnr));

		assertEquals("Biletiniz İade Edilmiştir.", islem(ozet, satir.findViewById(R.id.iadeButton)));
		assertEquals("IADE", StubServer.biletDurumu(pnr));
		assertEquals("İşlem Sırasında HATA oluşmuştur.", islem(ozet, satir.findViewById(R.id.iadeButton)));
	}

	@Test
	public void satistanSonraHatirlatmaSeferden3SaatOnceGelir() throws Exception {
		String pnr = bilet("SatisYap", "13:00", 24);
		hatirlatma(pnr, LocalTime.of(13, 0).minusHours(3), "Seyahatinizin başlamasına çok kısa bir süre kaldı");
	}

	@Test
	public void rezervasyondanSonraHatirlatmaSeferden4SaatOnceGelir() throws Exception {
		String pnr = bilet("RezervasyonYap", "16:00", 25);
		hatirlatma(pnr, LocalTime.of(16, 0).minusHours(4), "Rezervasyon sürenizin dolmasına çok kısa zaman kaldı");
	}

	/** PnrOzet as SatisEkran and ucdsecurity open it after a sale or reservation; the alarm set, then fired. */
	private static void hatirlatma(String pnr, LocalTime saat, String metin) throws Exception {
		Ortam.ara();
		Intent i = new Intent("com.melletor.sanliurfaastor.PNROZET");
		i.putExtra("PnrNu", pnr);
		i.putExtra("AdTel", TELEFON);
		i.putExtra("Veri", postData.postdata(Ara.MusteriUrl, "<PnrSorgula><Pnr>" + pnr + "</Pnr><Parametre>" + TELEFON
				+ "</Parametre><WebUyeNo>0</WebUyeNo><BiletTipi>1</BiletTipi></PnrSorgula>"));
		i.putExtra("Ilkislem", "1");
		PnrOzet ozet = Ortam.ac(PnrOzet.class, i);

		ShadowAlarmManager alarmlar = shadowOf((AlarmManager) ozet.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarmlar.getNextScheduledAlarm();
		assertNotNull(alarm);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(LocalDateTime.of(GUN, saat).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), alarm.triggerAtTime);

		// the alarm's time comes: the system sends its PendingIntent
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) ozet.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(pnr.charAt(0) + pnr.charAt(5));
		assertNotNull(n);
		assertEquals("Hatırlatma", shadowOf(n).getContentTitle().toString());
		assertEquals(metin, shadowOf(n).getContentText().toString());
	}

	/** A ticket made at the server (a SatisYap here sells without the 3-D Secure pages); its PNR. */
	private static String bilet(String islem, String saat, int... koltuklar) {
		StringBuilder yolcular = new StringBuilder();
		for (int k : koltuklar)
			yolcular.append("<Yolcu><KoltukNo>").append(k).append("</KoltukNo><AdSoyad>YOLCU ").append(k)
					.append("</AdSoyad><Cinsiyet>Bay</Cinsiyet><TcKimlikNo></TcKimlikNo><Fiyat>200.00</Fiyat></Yolcu>");
		String cevap = StubServer.servis("<" + islem + "><SeferTakipNo>" + StubServer.seferTakipNo(KALKIS, VARIS, GUN.toString(), saat) + "</SeferTakipNo><KalkisAdi>" + KALKIS + "</KalkisAdi><VarisAdi>"
				+ VARIS + "</VarisAdi><Tarih>" + GUN + "</Tarih><Saat>" + saat + "</Saat><HatNo></HatNo><Email>yolcu@mail.example</Email>"
				+ "<Telefon>" + TELEFON + "</Telefon><WebUyeNo>0</WebUyeNo><Yolcular>" + yolcular + "</Yolcular></" + islem + ">");
		assertEquals(cevap, true, cevap.contains("<Sonuc>true</Sonuc>"));
		return cevap.split("<Pnr>")[1].split("</Pnr>")[0];
	}

	/** From the search screen's ticket tab: the PNR and phone searched, PnrOzet opened as BiletSayfa opens it. */
	private static PnrOzet biletSayfasindan(String pnr) {
		Ara ara = Ortam.ara();
		ara.findViewById(R.id.button2).performClick();
		BiletSayfa bilet = Ortam.ac(BiletSayfa.class, Ortam.ekranBekle("com.melletor.sanliurfaastor.BILETSAYFA"));
		((EditText) bilet.findViewById(R.id.PnrNuEdit)).setText(pnr);
		((EditText) bilet.findViewById(R.id.adiTelEdit)).setText(TELEFON);
		bilet.findViewById(R.id.PnrAraButton).performClick();
		return Ortam.ac(PnrOzet.class, Ortam.ekranBekle("com.melletor.sanliurfaastor.PNROZET"));
	}

	private static View satir(PnrOzet o, int n) {
		ListView l = (ListView) ((ViewGroup) o.findViewById(R.id.mailLayout)).getChildAt(0);
		return l.getAdapter().getView(n, null, l);
	}

	/** Taps the operation's button; the "İŞLEM SONUCU" screen's OK leads to BiletSayfa. Returns the message shown. */
	private static String islem(PnrOzet o, View buton) {
		assertEquals(View.VISIBLE, buton.getVisibility());
		buton.performClick();
		// the server is asked on its own thread, so the progress dialog shows until its answer is in
		Dialog yukleniyor = ShadowDialog.getLatestDialog();
		assertTrue(yukleniyor.isShowing());
		Intent sonuc = Ortam.ekranBekle(AlertDialogActivity.class.getName());
		assertFalse(yukleniyor.isShowing());
		assertEquals("İŞLEM SONUCU", sonuc.getStringExtra("hataBaslik"));
		AlertDialogActivity a = Ortam.ac(AlertDialogActivity.class, sonuc);
		a.findViewById(R.id.buttonOK).performClick();
		ShadowActivity.IntentForResult r = shadowOf(o).getNextStartedActivityForResult();
		while (!AlertDialogActivity.class.getName().equals(r.intent.getComponent().getClassName()))
			r = shadowOf(o).getNextStartedActivityForResult();
		shadowOf(o).callOnActivityResult(r.requestCode, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		Ortam.ekranBekle(BiletSayfa.class.getName());
		return sonuc.getStringExtra("hataMesaj");
	}
}
