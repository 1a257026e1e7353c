// Stand-in for the coach company's pages beside service.asmx (the 3-D Secure payment pages, the customer
// pages that the app shows in a WebView, the site's home page), its banner images, its notification
// service (webservice1.asmx), the weather service that the weather library's stand-in asks, and the
// insurer's policy page. Every page is built from the data and the state in Veri.
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.w3c.dom.Element;

import stubserver.Veri.Bilet;
import stubserver.Veri.Sefer;
import stubserver.Veri.Sehir;
import stubserver.Veri.Yolcu;

class Sayfalar {

	static String sayfa(String baslik, String govde) {
		return "<html><head><meta charset=\"utf-8\"><title>" + baslik + "</title></head><body><h2>" + baslik + "</h2>" + govde
				+ "</body></html>";
	}

	static String h(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * S3DModel.aspx: checks the card in satisXML; a bad card gives the SecurePayException page, a good
	 * one the 3-D password page, which shows the code as the bank's SMS would: the card's last 6 digits.
	 */
	static String s3dModel(Veri v, Map<String, String> form) {
		Element r;
		try {
			r = Servis.oku(form.containsKey("satisXML") ? form.get("satisXML") : "");
		} catch (Exception e) {
			return sayfa("Ödeme", "<p>SecurePayException: Satış bilgileri okunamadı.</p>");
		}
		String kartNo = Servis.d(r, "KartNo").replaceAll("\\s", "");
		String hata = kartHatasi(Servis.d(r, "KartSahibi"), kartNo, Servis.d(r, "SonKullanmaAy"), Servis.d(r, "SonKullanmaYil"),
				Servis.d(r, "Cvc"));
		if (hata != null)
			return sayfa("Ödeme", "<p>SecurePayException: " + hata + "</p>");
		String islem = Long.toHexString(Servis.RASTGELE.nextLong() & Long.MAX_VALUE);
		String kod = kartNo.substring(kartNo.length() - 6);
		v.s3d.put(islem, new String[] { form.get("satisXML"), kod });
		return sayfa("3D Secure Doğrulama", "<p>Kart: **** **** **** " + kartNo.substring(kartNo.length() - 4) + "</p><p>Tutar: "
				+ tutar(v, r) + ",00 TL</p><p>Cep telefonunuza gönderilen doğrulama kodu: <b id=\"kod\">" + kod + "</b></p>"
				+ "<form method=\"post\" action=\"S3DOnay.aspx\"><input type=\"hidden\" name=\"islem\" value=\"" + islem + "\">"
				+ "<input type=\"password\" name=\"sifre\"><input type=\"submit\" value=\"Onayla\"></form>");
	}

	static String kartHatasi(String sahip, String no, String ay, String yil, String cvc) {
		if (sahip.equals(""))
			return "Kart sahibinin adı girilmemiş.";
		if (!no.matches("\\d{13,19}"))
			return "Kart numarası geçersiz.";
		int toplam = 0;
		for (int i = 0; i < no.length(); i++) {
			int r = no.charAt(no.length() - 1 - i) - '0';
			toplam += i % 2 == 0 ? r : r * 2 > 9 ? r * 2 - 9 : r * 2;
		}
		if (toplam % 10 != 0)
			return "Kart numarası geçersiz.";
		if (!ay.matches("\\d{1,2}") || !yil.matches("\\d{2}|\\d{4}") || Integer.parseInt(ay) < 1 || Integer.parseInt(ay) > 12)
			return "Son kullanma tarihi geçersiz.";
		LocalDateTime simdi = LocalDateTime.now();
		int y = Integer.parseInt(yil) + (yil.length() == 2 ? 2000 : 0);
		if (y * 12 + Integer.parseInt(ay) < simdi.getYear() * 12 + simdi.getMonthValue())
			return "Kartın son kullanma tarihi geçmiştir.";
		if (!cvc.matches("\\d{3,4}"))
			return "Güvenlik kodu geçersiz.";
		return null;
	}

	/** What the sale would cost: the reserved seats of PnrNo, or the fare times the passengers. */
	static int tutar(Veri v, Element r) {
		int toplam = 0;
		Bilet b = v.biletler.get(Servis.d(r, "PnrNo").toUpperCase(Servis.TR));
		if (b != null) {
			for (Yolcu y : b.yolcular)
				toplam += y.durum.equals("1") ? y.fiyat : 0;
			return toplam;
		}
		String k = Servis.d(r, "KalkisAdi"), va = Servis.d(r, "VarisAdi");
		Sefer s = Biletler.sefer(v, r);
		if (s != null && s.hat.sira(k) >= 0 && s.hat.sira(va) > s.hat.sira(k))
			toplam = s.fiyat(k, va) * r.getElementsByTagName("Yolcu").getLength();
		return toplam;
	}

	/** S3DOnay.aspx: a wrong code gives the password error; the right one sells and ends in the result inputs. */
	static String s3dOnay(Veri v, Map<String, String> form) {
		String islem = form.containsKey("islem") ? form.get("islem") : "";
		String[] bekleyen = v.s3d.get(islem);
		if (bekleyen == null)
			return sayfa("Ödeme", "<p>SecurePayException: Ödeme işlemi bulunamadı.</p>");
		if (!bekleyen[1].equals(form.containsKey("sifre") ? form.get("sifre").trim() : ""))
			return sayfa("3D Secure Doğrulama", "<p>Lütfen Girdiğiniz Bilgileri Kontrol Ediniz.</p>");
		v.s3d.remove(islem);
		String pnr = "", hata = "";
		try {
			pnr = Biletler.sat(v, Servis.oku(bekleyen[0]));
		} catch (Servis.Hata e) {
			hata = e.getMessage();
		} catch (Exception e) {
			hata = "Satış bilgileri okunamadı.";
		}
		return "<html><head><meta charset=\"utf-8\"><title>Ödeme Sonucu</title></head><body><input type=\"hidden\" name=\"Sonuc\" value=\""
				+ hata.equals("") + "\"><input type=\"hidden\" name=\"Pnr\" value=\"" + h(hata.equals("") ? pnr : hata) + "\"></body></html>";
	}

	/** The plain pages by file name (lower case); null when there is no such page. */
	static String sayfa(Veri v, String ad, Map<String, String> form) {
		String firma = h(v.parametreler.get("FirmaAdi"));
		StringBuilder b = new StringBuilder();
		switch (ad) {
		case "":
			for (Sehir s : v.sehirler)
				b.append("<li>").append(h(s.ad)).append(" - ").append(h(s.terminal)).append("</li>");
			return sayfa(firma, "<p>Online bilet satışı ve rezervasyon.</p><ul>" + b + "</ul>");
		case "musterihizmetleri.aspx":
			return sayfa("Müşteri Hizmetleri", "<p>" + firma + "</p><p>Çağrı Merkezi: " + v.telefon + "</p><p>E-posta: " + v.eposta + "</p>");
		case "seyahatislem.aspx":
			return sayfa("Seferlerimiz", "<p>" + firma + " seferleri ve kalkış saatleri için çağrı merkezimizi arayınız: " + v.telefon + "</p>");
		case "otobusler.aspx":
			return sayfa("Otobüslerimiz", "<p>" + firma + " filosu 2+1 ve 2+2 koltuk düzenli otobüslerden oluşur.</p>");
		case "sss.aspx":
			return sayfa("Sıkça Sorulan Sorular", "<p>Sorularınız için çağrı merkezimizi arayınız: " + v.telefon + "</p>");
		case "sifremihatirlat.aspx":
			String email = form.containsKey("Email") ? form.get("Email").trim() : "";
			if (email.equals(""))
				return sayfa("Şifremi Unuttum", "<form method=\"post\" action=\"SifremiHatirlat.aspx\">E-posta: <input type=\"text\" name=\"Email\">"
						+ "<input type=\"submit\" value=\"Gönder\"></form>");
			return sayfa("Şifremi Unuttum", v.uye("Email", email) == null ? "<p>" + h(email) + " adresi ile kayıtlı üye bulunamadı.</p>"
					: "<p>Şifreniz " + h(email) + " adresine gönderilmiştir.</p>");
		case "sigortapolice.aspx":
			return sayfa("Koltuk Ferdi Kaza Sigortası", "<p>" + firma + " yolcuları, Zorunlu Karayolu Yolcu Taşımacılığı Koltuk Ferdi Kaza "
					+ "Sigortası kapsamında yolculuk boyunca sigortalıdır. Poliçe bilet bedeline dahildir.</p>");
		default:
			return null;
		}
	}

	/** FirmaLogo/<firm>b1.jpg and b2.jpg: a JPEG of one colour each; null for another name. */
	static byte[] resim(Veri v, String ad) throws Exception {
		if (!ad.equals(v.no + "b1.jpg") && !ad.equals(v.no + "b2.jpg"))
			return null;
		BufferedImage resim = new BufferedImage(640, 152, BufferedImage.TYPE_INT_RGB);
		int renk = Color.decode(ad.endsWith("b1.jpg") ? v.renk1 : v.renk2).getRGB();
		for (int x = 0; x < resim.getWidth(); x++)
			for (int y = 0; y < resim.getHeight(); y++)
				resim.setRGB(x, y, renk);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(resim, "jpg", out);
		return out.toByteArray();
	}

	/** HavaDurumu.ashx?yer=<place> or ?enlem=&boylam= (the nearest city); null for an unknown place. */
	static String hava(Veri v, Map<String, String> sorgu) {
		Sehir s = null;
		if (sorgu.containsKey("yer")) {
			String yer = sorgu.get("yer");
			s = v.sehir(yer.split(",")[0]);
			for (Sehir x : v.sehirler)
				if (s == null && (" " + Veri.sade(yer.replaceAll("[,.]", " ")) + " ").contains(" " + Veri.sade(x.ad) + " "))
					s = x;
		} else if (sorgu.containsKey("enlem") && sorgu.containsKey("boylam")) {
			try {
				double enlem = Double.parseDouble(sorgu.get("enlem")), boylam = Double.parseDouble(sorgu.get("boylam")), en = Double.MAX_VALUE;
				for (Sehir x : v.sehirler) {
					double dx = (x.boylam - boylam) * Math.cos(Math.toRadians(enlem)), dy = x.enlem - enlem;
					if (dx * dx + dy * dy < en) {
						en = dx * dx + dy * dy;
						s = x;
					}
				}
			} catch (NumberFormatException e) {
				s = null;
			}
		}
		if (s == null)
			return null;
		int derece = s.sicaklik;
		return "<HavaDurumu>" + Servis.t("Baslik", s.ad + ", TR") + Servis.t("Tarih", String.format("%td.%<tm.%<tY %<tH:%<tM", LocalDateTime.now()))
				+ Servis.t("Durum", derece >= 25 ? "Güneşli" : derece >= 18 ? "Parçalı Bulutlu" : "Bulutlu") + Servis.t("Sicaklik", derece)
				+ Servis.t("RuzgarHissi", derece - 2) + Servis.t("RuzgarYonu", (int) Math.round(s.boylam * 10) % 360)
				+ Servis.t("RuzgarHizi", 8 + (int) Math.round(s.enlem) % 10) + Servis.t("Nem", Math.max(15, 90 - 2 * derece))
				+ Servis.t("Basinc", 1013) + Servis.t("GorusMesafesi", 10) + Servis.t("Adres", s.ad) + "</HavaDurumu>";
	}

	/** webservice1.asmx: VersiyonSorgula ("" for an unknown firm), CihazEkle and KoordinatEkle (kept). */
	static String bildirim(Veri v, String xml) {
		Element r;
		try {
			r = Servis.oku(xml);
		} catch (Exception e) {
			return Servis.sonuc(false, "İstek okunamadı.");
		}
		Map<String, String> kayit = new LinkedHashMap<String, String>();
		for (Element e : Veri.cocuklar(r, null))
			kayit.put(e.getTagName(), e.getTextContent().trim());
		switch (r.getTagName()) {
		case "VersiyonSorgula":
			String[] s = v.versiyonlar.get(Servis.d(r, "FirmaNo"));
			return s == null ? "" : "<Versiyon>" + Servis.t("GuncelVersiyon", s[0]) + Servis.t("MinVersiyon", s[1]) + Servis.t("firmaintmail", s[2])
					+ "</Versiyon>";
		case "CihazEkle":
			if (!v.no.equals(kayit.get("FirmaNo")) || "".equals(kayit.get("UyeId")))
				return Servis.sonuc(false, "Firma ya da cihaz numarası eksik.");
			for (int i = v.cihazlar.size() - 1; i >= 0; i--)
				if (v.cihazlar.get(i).get("UyeId").equals(kayit.get("UyeId")))
					v.cihazlar.remove(i);
			v.cihazlar.add(kayit);
			return "<IslemSonuc><Sonuc>true</Sonuc></IslemSonuc>";
		case "KoordinatEkle":
			if (!Servis.d(r, "Koordinat").matches("-?\\d+(\\.\\d+)?(E-?\\d+)? -?\\d+(\\.\\d+)?(E-?\\d+)?"))
				return Servis.sonuc(false, "Koordinat \"enlem boylam\" biçiminde olmalıdır.");
			v.konumlar.add(kayit);
			return "<IslemSonuc><Sonuc>true</Sonuc></IslemSonuc>";
		default:
			return Servis.sonuc(false, "Bilinmeyen istek: " + r.getTagName());
		}
	}
}
