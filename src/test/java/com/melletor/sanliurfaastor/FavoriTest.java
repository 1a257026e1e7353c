/*
 * Adds, edits and deletes saved passengers through Favorilist and FavoriDetay, and checks what
 * each step leaves in the app's preferences. Names are saved upper case without Turkish letters,
 * and each new passenger takes the next slot from the "Id" counter. E-mail and phone are kept only
 * for the first slot. listeAc opens the list by action. yeniKisi taps the add button, and kaydet
 * saves and confirms, then opens the list the app returns to. sonraki checks that each started
 * intent resolves to the expected class. Invalid entries are rejected without writing anything.
 */
package com.melletor.sanliurfaastor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Saved passengers (Favorilist / FavoriDetay), kept in the app's prefs. */
@RunWith(RobolectricTestRunner.class)
public class FavoriTest {

	/**
	 * One test runs the whole sequence in order, since each step depends on the slots saved by the
	 * ones before.
	 */
	@Test
	public void ekleDuzenleHepsiniSil() {
		// the list as the more menu opens it: empty, nothing to delete
		Favorilist liste = listeAc();
		// With no saved passenger, the delete-all button is hidden.
		assertEquals(View.GONE, liste.findViewById(R.id.hepsiniSilButton).getVisibility());

		// first passenger: slot 1 with e-mail and phone, a birth date from the slider
		FavoriDetay detay = yeniKisi(liste);
		// The first slot shows the e-mail row; later slots hide it.
		assertEquals(View.VISIBLE, detay.findViewById(R.id.yolcuEpostaLinear).getVisibility());
		yaz(detay, R.id.favorilerimyeni1AdTextyeni, "ayşe");
		yaz(detay, R.id.favorilerimyeni1SoyadTextyeni, "demir");
		yaz(detay, R.id.favorilerimyeni1TcNoTextyeni, "20000000282");
		yaz(detay, R.id.yolcuEpostaText, "ayse@mail.example");
		yaz(detay, R.id.yolcuCepTelText, "05334445566");
		// Spinner position 1 is stored as "Bayan"; a passenger left at the default is stored as
		// "Bay".
		cinsiyet(detay, 1);
		// The date dialog's year-minus button moves the date back one year, and its OK button
		// copies it onto the date button.
		detay.findViewById(R.id.alternativeDateSelectButton).performClick();
		Dialog tarih = ShadowDialog.getLatestDialog();
		tarih.findViewById(R.id.dsYilEksi).performClick();
		tarih.findViewById(R.id.dsTamam).performClick();
		Calendar gecenYil = Calendar.getInstance();
		gecenYil.add(Calendar.YEAR, -1);
		// The expected label is the day, a full month name in the default locale and the year, one
		// year before today.
		assertEquals(String.format("%td. %tB %tY", gecenYil, gecenYil, gecenYil),
				((Button) detay.findViewById(R.id.alternativeDateSelectButton)).getText().toString());
		// The list is reassigned because kaydet opens the list that the save returns to.
		liste = kaydet(detay);

		SharedPreferences p = Ortam.tercihler();
		// Lower-case input with ş is saved as upper case with plain S, and first name and surname
		// are joined by a space.
		assertEquals("AYSE DEMIR", p.getString("FavoriAdi1", null));
		assertEquals("20000000282", p.getString("FavoriTcNo1", null));
		assertEquals("Bayan", p.getString("Cinsiyet1", null));
		assertEquals("ayse@mail.example", p.getString("FavoriEmail", null));
		assertEquals("05334445566", p.getString("FavoriCepTel", null));
		// profilyolcuButton is slot 1's button, labelled with its saved name.
		Button birinci = (Button) liste.findViewById(R.id.profilyolcuButton);
		assertEquals(View.VISIBLE, birinci.getVisibility());
		assertEquals("AYSE DEMIR", birinci.getText().toString());

		// second passenger: slot 2, no e-mail or phone rows
		detay = yeniKisi(liste);
		// A second passenger gets neither the e-mail row nor the phone row.
		assertEquals(View.GONE, detay.findViewById(R.id.yolcuEpostaLinear).getVisibility());
		assertEquals(View.GONE, detay.findViewById(R.id.yolcuCepTelLinear).getVisibility());
		yaz(detay, R.id.favorilerimyeni1AdTextyeni, "mehmet");
		yaz(detay, R.id.favorilerimyeni1SoyadTextyeni, "kaya");
		liste = kaydet(detay);
		assertEquals("MEHMET KAYA", p.getString("FavoriAdi2", null));
		assertEquals("Bay", p.getString("Cinsiyet2", null));
		// A TC number left blank is stored as an empty string, not omitted.
		assertEquals("", p.getString("FavoriTcNo2", null));
		// The shared e-mail is unchanged by the second passenger, who has no e-mail row.
		assertEquals("ayse@mail.example", p.getString("FavoriEmail", null));
		// yolcu2Button is slot 2's button.
		assertEquals("MEHMET KAYA", ((Button) liste.findViewById(R.id.yolcu2Button)).getText().toString());

		// edit the first: its saved name and surname are shown apart and saved back unchanged, the change
		// stays in its slot, and the next one added still takes a new slot
		liste.findViewById(R.id.profilyolcuButton).performClick();
		// Tapping an existing passenger opens the detail screen filled from that slot.
		detay = Ortam.ac(FavoriDetay.class, sonraki(FavoriDetay.class));
		// The stored name is split at the space back into the name and surname fields.
		assertEquals("AYSE", ((EditText) detay.findViewById(R.id.favorilerimyeni1AdTextyeni)).getText().toString());
		assertEquals("DEMIR", ((EditText) detay.findViewById(R.id.favorilerimyeni1SoyadTextyeni)).getText().toString());
		yaz(detay, R.id.favorilerimyeni1TcNoTextyeni, "10000000146");
		liste = kaydet(detay);
		assertEquals("10000000146", p.getString("FavoriTcNo1", null));
		// Saving an edit rewrites slot 1 in place; the name stays as it was.
		assertEquals("AYSE DEMIR", p.getString("FavoriAdi1", null));
		detay = yeniKisi(liste);
		yaz(detay, R.id.favorilerimyeni1AdTextyeni, "ali");
		yaz(detay, R.id.favorilerimyeni1SoyadTextyeni, "can");
		liste = kaydet(detay);
		assertEquals("MEHMET KAYA", p.getString("FavoriAdi2", null));
		assertEquals("ALI CAN", p.getString("FavoriAdi3", null));
		// Three adds leave the counter at 3; the edit did not advance it.
		assertEquals(3, p.getInt("Id", 0));

		// delete all, after confirming
		liste.findViewById(R.id.hepsiniSilButton).performClick();
		AlertDialog soru = ShadowAlertDialog.getLatestAlertDialog();
		soru.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the confirmation before the toast and preferences are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Favori yolcular silindi.", ShadowToast.getTextOfLatestToast());
		// The list closes itself after deleting.
		assertTrue(liste.isFinishing());
		assertNull(p.getString("FavoriAdi1", null));
		assertNull(p.getString("FavoriAdi2", null));
		assertNull(p.getString("FavoriAdi3", null));
		// The counter goes back to 0, so the next passenger would take slot 1 again.
		assertEquals(0, p.getInt("Id", 0));
		// A freshly opened list hides slot 1's button once everything is deleted.
		assertEquals(View.GONE, listeAc().findViewById(R.id.profilyolcuButton).getVisibility());
	}

	@Test
	public void hataliBilgiKaydedilmez() {
		// a TC number of other than 11 characters: the error screen, nothing saved
		FavoriDetay detay = yeniKisi(listeAc());
		yaz(detay, R.id.favorilerimyeni1AdTextyeni, "ali");
		// Ten characters instead of eleven make the save start the error screen.
		yaz(detay, R.id.favorilerimyeni1TcNoTextyeni, "1234567890");
		detay.findViewById(R.id.verileriKaydetyeni).performClick();
		Intent hata = sonraki(AlertDialogActivity.class);
		assertEquals("TC KİMLİK NO HATASI", hata.getStringExtra("hataBaslik"));
		// Nothing is written on this failure, not even slot 1's name.
		assertFalse(Ortam.tercihler().contains("FavoriAdi1"));

		// no name: told so, nothing saved
		yaz(detay, R.id.favorilerimyeni1AdTextyeni, "");
		// The TC field is cleared too, so only the missing name can cause the refusal.
		yaz(detay, R.id.favorilerimyeni1TcNoTextyeni, "");
		detay.findViewById(R.id.verileriKaydetyeni).performClick();
		// The expected toast text ends with a space.
		assertEquals("Lütfen yolcu adı bilgisini ekleyiniz. ", ShadowToast.getTextOfLatestToast());
		assertFalse(Ortam.tercihler().contains("FavoriAdi1"));
	}

	/** Opens the list the way the more menu does (its action). */
	private static Favorilist listeAc() {
		// The list is started by its action, and the test checks that it resolves to Favorilist.
		Intent intent = new Intent("com.melletor.sanliurfaastor.FAVORILIST");
		assertEquals(Favorilist.class.getName(), Ortam.hedef(intent));
		return Ortam.ac(Favorilist.class, intent);
	}

	private static FavoriDetay yeniKisi(Favorilist liste) {
		// The add button starts FavoriDetay for a new slot.
		liste.findViewById(R.id.yenikisiekle1).performClick();
		return Ortam.ac(FavoriDetay.class, sonraki(FavoriDetay.class));
	}

	/** Saves, answers the confirmation and opens the list it returns to. */
	private static Favorilist kaydet(FavoriDetay detay) {
		// A successful save shows an alert dialog with the confirmation message, not a new screen.
		detay.findViewById(R.id.verileriKaydetyeni).performClick();
		AlertDialog tamam = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Bilgilerinizi kaydetme işlemi başarıyla tamamlandı.", shadowOf(tamam).getMessage().toString());
		tamam.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the OK button, so the list's intent has been started before
		// sonraki reads it.
		shadowOf(Looper.getMainLooper()).idle();
		return Ortam.ac(Favorilist.class, sonraki(Favorilist.class));
	}

	/** The next screen started, checked to be the class its intent resolves to. */
	private static Intent sonraki(Class<?> sinif) {
		// Fails if the next started screen does not resolve to the expected class, rather than
		// opening the wrong one.
		Intent intent = Ortam.sonrakiEkran();
		assertEquals(sinif.getName(), Ortam.hedef(intent));
		return intent;
	}

	/**
	 * Throws if the view is missing or is not an EditText.
	 */
	private static void yaz(Activity a, int id, String metin) {
		((EditText) a.findViewById(id)).setText(metin);
	}

	private static void cinsiyet(FavoriDetay detay, int konum) {
		((Spinner) detay.findViewById(R.id.yolcu1CinsiyetSpinneryeni)).setSelection(konum);
		// Runs the spinner's posted selection handling so the chosen sex is applied before saving.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
