// Stand-in for the coach company's service.asmx: answers each request, chosen by its root element, from
// the data and the state in Veri, in the forms that the app's parsers read (element order, dates,
// one line per answer).
package stubserver;

import java.io.StringReader;
import java.text.Collator;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import stubserver.Veri.Hat;
import stubserver.Veri.Hucre;
import stubserver.Veri.Sefer;

class Servis {

	static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
	static final DateTimeFormatter NOKTALI = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss");
	static final Locale TR = new Locale("tr");
	static final Random RASTGELE = new Random();

	static class Hata extends Exception {
		private static final long serialVersionUID = 1L;

		Hata(String mesaj) {
			super(mesaj);
		}
	}

	/** The answer to one service.asmx request. satisIzinli: a bare <SatisYap> sells (static API only). */
	static String cevap(Veri v, String xml, boolean satisIzinli) {
		Element r;
		try {
			r = oku(xml);
		} catch (Exception e) {
			return sonuc(false, "İstek okunamadı.");
		}
		switch (r.getTagName()) {
		case "FirmaParametre":
			StringBuilder b = new StringBuilder("<NewDataSet><FirmaParametre>");
			for (Map.Entry<String, String> p : v.parametreler.entrySet())
				b.append(t(p.getKey(), p.getValue()));
			return b + "</FirmaParametre></NewDataSet>";
		case "Kalkis":
			return yerler(v, null, "Kalkis_Yeri");
		case "Varis":
			return yerler(v, d(r, "KalkisAdi"), "Varis_Yeri");
		case "Sefer":
			return seferler(v, r);
		case "Otobus":
			return d(r, "SeferTakipNo").equals("") ? fiyat(v, r) : koltuklar(v, r);
		case "PnrSorgula":
			return Biletler.pnrSorgula(v, r);
		case "PnrIslem":
			return Biletler.pnrIslem(v, r);
		case "UyeGiris":
			return uyeGiris(v, r);
		case "UyeEkle":
			return uyeEkle(v, r);
		case "Firmalar":
			return "<NewDataSet>" + (d(r, "FirmaNo").equals(v.no) ? "<Table>" + t("FirmaNo", v.no)
					+ t("FirmaAdi", v.parametreler.get("FirmaAdi")) + t("Telefon", v.telefon) + t("Email", v.eposta) + "</Table>" : "")
					+ "</NewDataSet>";
		case "RezervasyonYap":
		case "SatisYap":
			if (r.getTagName().equals("SatisYap") && !satisIzinli)
				return pnrSonuc("", "Satış yalnızca 3D Secure ödeme sayfasından yapılır.");
			try {
				return pnrSonuc(r.getTagName().equals("SatisYap") ? Biletler.sat(v, r) : Biletler.yeniBilet(v, r, true).pnr, "");
			} catch (Hata h) {
				return pnrSonuc("", h.getMessage());
			}
		default:
			return sonuc(false, "Bilinmeyen istek: " + r.getTagName());
		}
	}

	static Element oku(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml.trim())))
				.getDocumentElement();
	}

	/** Text of the first element of that name under e, trimmed; "" when there is none. */
	static String d(Element e, String ad) {
		NodeList l = e.getElementsByTagName(ad);
		return l.getLength() == 0 ? "" : l.item(0).getTextContent().trim();
	}

	static String t(String ad, Object deger) {
		return "<" + ad + ">" + String.valueOf(deger).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + ad + ">";
	}

	static String sonuc(boolean tamam, String hata) {
		return "<IslemSonuc>" + t("Sonuc", tamam) + t("Hata", hata) + "</IslemSonuc>";
	}

	static String pnrSonuc(String pnr, String hata) {
		return "<IslemSonuc>" + t("Sonuc", !pnr.equals("")) + t("Pnr", pnr) + t("Hata", hata) + "</IslemSonuc>";
	}

	/** Departure places (kalkis null) or the places reachable from kalkis, in Turkish order. */
	static String yerler(Veri v, String kalkis, String etiket) {
		Set<String> yerler = new TreeSet<String>(Collator.getInstance(TR));
		for (Hat h : v.hatlar)
			for (int i = 0; i < h.duraklar.size(); i++)
				if (kalkis == null ? i < h.duraklar.size() - 1 : h.sira(kalkis) >= 0 && i > h.sira(kalkis))
					yerler.add(h.duraklar.get(i).sehir);
		StringBuilder b = new StringBuilder("<NewDataSet>");
		for (String y : yerler)
			b.append("<Table>").append(t(etiket, y)).append("</Table>");
		return b + "</NewDataSet>";
	}

	static String seferler(Veri v, Element r) {
		String k = d(r, "KalkisAdi"), va = d(r, "VarisAdi");
		LocalDate gun = tarih(d(r, "Tarih"));
		StringBuilder b = new StringBuilder("<NewDataSet>");
		for (Sefer s : gun == null ? new ArrayList<Sefer>() : v.seferler(k, va, gun)) {
			Hat h = s.hat;
			LocalDateTime kalkis = s.saat(k);
			b.append("<Table>").append(t("YerelSaat", ISO.format(kalkis))).append(t("FirmaNo", v.no))
					.append(t("IlkKalkisYeri", h.duraklar.get(0).sehir)).append(t("SonVarisYeri", h.duraklar.get(h.duraklar.size() - 1).sehir))
					.append(t("OTipOzellik", h.ozellik)).append(t("SeferBosKoltukSayisi", bosKoltuk(v, s)))
					.append(t("Tarih", ISO.format(kalkis.toLocalDate().atStartOfDay()))).append(t("YerelInternetSaat", ISO.format(kalkis)))
					.append(t("Saat", ISO.format(kalkis))).append(t("SeferTakipNo", s.no())).append(t("OtobusTipi", h.otobus))
					.append(t("OTipAciklamasi", h.aciklama)).append(t("SeferTipiAciklamasi", h.seferTipi))
					.append(t("BiletFiyatiInternet", s.fiyat(k, va) + ",00")).append(t("OtobusKoltukYerlesimTipi", h.yerlesim))
					.append("</Table>");
		}
		for (String[] o : v.ozellikler)
			b.append("<OTipOzellik>").append(t("O_Tip_Ozellik_Aciklama", o[0])).append(t("O_Tip_Ozellik_Detay", o[1])).append("</OTipOzellik>");
		return b + "</NewDataSet>";
	}

	static int bosKoltuk(Veri v, Sefer s) {
		int bos = 0;
		Map<Integer, String> dolu = v.dolu(s.no());
		for (Hucre c : v.yerlesimler.get(s.hat.yerlesim))
			if (c.no > 0 && !dolu.containsKey(c.no))
				bos++;
		return bos;
	}

	/** The seat map: one <Sefer> with the trip's facts, then five <Koltuk> cells per row. */
	static String koltuklar(Veri v, Element r) {
		Sefer s = v.sefer(d(r, "SeferTakipNo"));
		String k = d(r, "KalkisAdi"), va = d(r, "VarisAdi");
		if (s == null || s.hat.sira(k) < 0 || s.hat.sira(va) <= s.hat.sira(k))
			return "<NewDataSet></NewDataSet>";
		Hat h = s.hat;
		LocalDateTime kalkis = s.saat(k);
		Map<String, String> uye = v.uye("No", d(r, "WebUyeNo"));
		Veri.Sehir sehir = v.sehir(k);
		StringBuilder b = new StringBuilder("<NewDataSet><Sefer>");
		b.append(t("KalkisAdi", ad(h, k))).append(t("VarisAdi", ad(h, va))).append(t("SubeSatistaTcKimlikNoYazmakZorunlu", h.tcZorunlu))
				.append(t("InternetTarihSaat", NOKTALI.format(kalkis)))
				.append(t("MaximumRezerveTarihiSaati", NOKTALI.format(kalkis.minusHours(h.rezerveSaat))))
				.append(t("YolcuUyePuanToplam", uye == null ? "0" : uye.get("Puan")))
				.append(t("YolcuUyePuanCarpan", String.valueOf(v.puanCarpan))).append(t("OtobusTipIkinciKatSira", 0))
				.append(t("MaximumBosBayanYaniSayisi", h.maxBayanYani)).append(t("MaximumBosBayYaniSayisi", h.maxBayYani))
				.append(t("HatNo", h.no)).append(t("KalkisTerminalAdiSaatleri", (sehir == null ? ad(h, k) : sehir.terminal) + " "
						+ String.format("%tH:%<tM", kalkis)))
				.append(t("OtobusBayanSatilamayacakKoltuklar", h.bayanSatilamaz)).append("</Sefer>");
		Map<Integer, String> dolu = v.dolu(s.no());
		int fiyat = s.fiyat(k, va);
		for (Hucre c : v.yerlesimler.get(h.yerlesim)) {
			String kim = c.no > 0 ? dolu.get(c.no) : null;
			b.append("<Koltuk>").append(t("KoltukStr", c.str)).append(t("KoltukNo", c.no))
					.append(t("Durum", kim == null ? 0 : kim.equals("Bayan") ? 2 : 1))
					.append(t("DurumYan", c.no > 0 && kim == null ? Veri.yanDurum(c, dolu) : 0))
					.append(t("KoltukFiyatiInternet", (c.no > 0 ? fiyat : 0) + ".0000")).append("</Koltuk>");
		}
		return b + "</NewDataSet>";
	}

	static String ad(Hat h, String sehir) {
		return h.duraklar.get(h.sira(sehir)).sehir;
	}

	/** The price check of a reserved ticket: the trip by places, date, time and line. */
	static String fiyat(Veri v, Element r) {
		String k = d(r, "KalkisAdi"), va = d(r, "VarisAdi");
		Sefer s = bul(v, k, va, d(r, "Tarih"), d(r, "Saat"), d(r, "HatNo"));
		if (s == null)
			return sonuc(false, "Sefer bulunamadı.");
		return "<NewDataSet><SeyahatTipleri>" + t("SeyahatAdi", "Normal") + t("BiletFiyati", s.fiyat(k, va)) + "</SeyahatTipleri></NewDataSet>";
	}

	/** yyyy-MM-dd... or dd.MM.yyyy...; null when neither. */
	static LocalDate tarih(String s) {
		if (s.matches("\\d{4}-\\d{2}-\\d{2}.*"))
			return LocalDate.parse(s.substring(0, 10));
		if (s.matches("\\d{2}\\.\\d{2}\\.\\d{4}.*"))
			return LocalDate.of(Integer.parseInt(s.substring(6, 10)), Integer.parseInt(s.substring(3, 5)), Integer.parseInt(s.substring(0, 2)));
		return null;
	}

	/** The departure from kalkis on tarih at saat (HH:mm, or a date-time whose characters 11-15 are HH:mm). */
	static Sefer bul(Veri v, String kalkis, String varis, String tarih, String saat, String hatNo) {
		LocalDate gun = tarih(tarih);
		if (saat.length() >= 16 && saat.charAt(10) == 'T')
			saat = saat.substring(11, 16);
		if (gun == null || !saat.matches("\\d{2}:\\d{2}.*"))
			return null;
		for (Sefer s : v.seferler(kalkis, varis, gun))
			if (String.format("%tH:%<tM", s.saat(kalkis)).equals(saat.substring(0, 5)) && (hatNo.equals("") || hatNo.equals(s.hat.no)))
				return s;
		return null;
	}

	/**
	 * By card number and name, e-mail and password (Parola or Sifre), or TC number and name. The
	 * <IslemSonuc> is wrapped in a root of 10 letters: the sale-mode login cuts 12 characters off the
	 * front and 14 (the closing tag and the line separator) off the back.
	 */
	static String uyeGiris(Veri v, Element r) {
		String kart = d(r, "KartNo"), ad = d(r, "AdSoyad"), email = d(r, "Email"), tc = d(r, "TcKimlikNo");
		String parola = d(r, "Parola").equals("") ? d(r, "Sifre") : d(r, "Parola");
		Map<String, String> u = null;
		if (!kart.equals("") && !ad.equals(""))
			u = v.uye("KartNo", kart);
		else if (!email.equals("") && !parola.equals("")) {
			// a wrong password leaves no name to match below
			u = v.uye("Email", email);
			ad = u == null || !u.get("Parola").equals(parola) ? "" : u.get("AdSoyad");
		} else if (!tc.equals("") && !ad.equals(""))
			u = v.uye("TcKimlikNo", tc);
		if (u != null && !Veri.ayni(u.get("AdSoyad"), ad))
			u = null;
		if (u == null)
			return "<UyeBilgisi><IslemSonuc>" + t("Sonuc", false) + t("UyeNo", 0) + t("Hata", "Giriş bilgileri hatalı.")
					+ "</IslemSonuc></UyeBilgisi>";
		return "<UyeBilgisi><IslemSonuc>" + t("Sonuc", true) + t("UyeNo", u.get("No")) + t("AdSoyad", u.get("AdSoyad"))
				+ t("Email", u.get("Email")) + t("CepTelefon", u.get("CepTelefon")) + t("ToplamPuan", u.get("Puan"))
				+ "</IslemSonuc></UyeBilgisi>";
	}

	static String uyeEkle(Veri v, Element r) {
		String hata = d(r, "AdSoyad").equals("") ? "Ad ve soyad giriniz."
				: !d(r, "Email").matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}") ? "E-posta adresi geçersiz."
				: d(r, "Parola").length() < 4 ? "Parola en az 4 karakter olmalıdır."
				: v.uye("Email", d(r, "Email")) != null ? "Bu e-posta adresi ile kayıtlı bir üye bulunmaktadır."
				: !d(r, "TcKimlikNo").equals("") && !Veri.gecerliTc(d(r, "TcKimlikNo")) ? "T.C. Kimlik Numarası geçersiz."
				: v.uye("TcKimlikNo", d(r, "TcKimlikNo")) != null ? "Bu T.C. Kimlik Numarası ile kayıtlı bir üye bulunmaktadır." : "";
		if (!hata.equals(""))
			return "<IslemSonuc>" + t("Sonuc", false) + t("Hata", hata) + t("AktivasyonYapildiMi", false) + t("UyeNo", 0) + t("KartNo", "")
					+ "</IslemSonuc>";
		int no = 0;
		for (Map<String, String> u : v.uyeler)
			no = Math.max(no, Integer.parseInt(u.get("No")));
		Map<String, String> u = new LinkedHashMap<String, String>();
		u.put("No", String.valueOf(no + 1));
		u.put("KartNo", v.no + String.format("%06d", no + 1));
		for (Element e : Veri.cocuklar(r, null))
			u.put(e.getTagName(), e.getTextContent().trim());
		u.put("Puan", "0");
		v.uyeler.add(u);
		return "<IslemSonuc>" + t("Sonuc", true) + t("Hata", "") + t("AktivasyonYapildiMi", true) + t("UyeNo", u.get("No"))
				+ t("KartNo", u.get("KartNo")) + "</IslemSonuc>";
	}
}
