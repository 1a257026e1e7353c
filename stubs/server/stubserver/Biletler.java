// Stand-in for the coach company's ticket records behind service.asmx: reservations and sales (the sale
// comes through the 3-D Secure pages), the PNR query by PNR and name or phone or by member number, and the
// PNR operations (detail, cancel, open ticket, refund), answered in the forms the app's parsers read.
package stubserver;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import stubserver.Veri.Bilet;
import stubserver.Veri.Hucre;
import stubserver.Veri.Sefer;
import stubserver.Veri.Yolcu;

class Biletler {

	/** A new ticket from a RezervasyonYap / SatisYap request, reserved or sold. */
	static Bilet yeniBilet(Veri v, Element r, boolean rezervasyon) throws Servis.Hata {
		String k = Servis.d(r, "KalkisAdi"), va = Servis.d(r, "VarisAdi");
		Sefer s = sefer(v, r);
		if (s == null || s.hat.sira(k) < 0 || s.hat.sira(va) <= s.hat.sira(k))
			throw new Servis.Hata("Sefer bulunamadı.");
		LocalDateTime kalkis = s.saat(k);
		if (kalkis.isBefore(LocalDateTime.now()))
			throw new Servis.Hata("Seferin kalkış saati geçmiştir.");
		if (rezervasyon && !"1".equals(v.parametreler.get("RezAktif")))
			throw new Servis.Hata("Rezervasyon işlemi yapılamamaktadır.");
		if (rezervasyon && LocalDateTime.now().isAfter(kalkis.minusHours(s.hat.rezerveSaat)))
			throw new Servis.Hata("Bu sefer için rezervasyon süresi dolmuştur.");
		NodeList yl = r.getElementsByTagName("Yolcu");
		if (yl.getLength() == 0 || yl.getLength() > 5)
			throw new Servis.Hata("Bir işlemde 1 ile 5 arası yolcu olmalıdır.");
		if (Servis.d(r, "Telefon").replaceAll("[^0-9]", "").length() < 10)
			throw new Servis.Hata("Telefon numarası geçersiz.");
		boolean tcGerekli = s.hat.tcZorunlu == 1 || "1".equals(v.parametreler.get("TcKimlikDogrulama"));
		Map<Integer, String> dolu = v.dolu(s.no());
		Set<Integer> secilen = new HashSet<Integer>();
		Bilet b = new Bilet();
		for (int i = 0; i < yl.getLength(); i++) {
			Element y = (Element) yl.item(i);
			int no = Servis.d(y, "KoltukNo").matches("\\d{1,3}") ? Integer.parseInt(Servis.d(y, "KoltukNo")) : 0;
			Hucre c = v.koltuk(s.hat, no);
			String cinsiyet = Servis.d(y, "Cinsiyet");
			if (c == null)
				throw new Servis.Hata("Koltuk numarası geçersiz: " + Servis.d(y, "KoltukNo"));
			if (dolu.containsKey(no) || !secilen.add(no))
				throw new Servis.Hata(no + " numaralı koltuk doludur.");
			if (!cinsiyet.equals("Bay") && !cinsiyet.equals("Bayan"))
				throw new Servis.Hata("Yolcu cinsiyeti Bay ya da Bayan olmalıdır.");
			int yan = Veri.yanDurum(c, dolu);
			if (yan == 1 && cinsiyet.equals("Bay"))
				throw new Servis.Hata(no + " numaralı koltuk yalnızca bayan yolculara satılabilir.");
			if (cinsiyet.equals("Bayan") && (yan == 2 || ("," + s.hat.bayanSatilamaz + ",").contains("," + no + ",")))
				throw new Servis.Hata(no + " numaralı koltuk yalnızca bay yolculara satılabilir.");
			if (Servis.d(y, "AdSoyad").equals(""))
				throw new Servis.Hata(no + " numaralı koltuğun yolcu adı boş olamaz.");
			if (tcGerekli && !Veri.gecerliTc(Servis.d(y, "TcKimlikNo")))
				throw new Servis.Hata(no + " numaralı koltuğun yolcusu için geçerli bir T.C. Kimlik Numarası giriniz.");
			Yolcu yo = new Yolcu();
			yo.koltuk = no;
			yo.adSoyad = Servis.d(y, "AdSoyad");
			yo.cinsiyet = cinsiyet;
			yo.tc = Servis.d(y, "TcKimlikNo");
			yo.fiyat = s.fiyat(k, va);
			yo.durum = rezervasyon ? "1" : "0";
			b.yolcular.add(yo);
		}
		do {
			StringBuilder p = new StringBuilder();
			for (int i = 0; i < 6; i++)
				p.append("ABCDEFGHJKLMNPRSTUVYZ23456789".charAt(Servis.RASTGELE.nextInt(29)));
			b.pnr = p.toString();
		} while (v.biletler.containsKey(b.pnr) || b.pnr.contains("TRUE"));
		b.sefer = s;
		b.kalkis = Servis.ad(s.hat, k);
		b.varis = Servis.ad(s.hat, va);
		b.email = Servis.d(r, "Email");
		b.telefon = Servis.d(r, "Telefon");
		b.webUyeNo = v.uye("No", Servis.d(r, "WebUyeNo")) == null ? "0" : Servis.d(r, "WebUyeNo");
		b.islem = LocalDateTime.now().withNano(0);
		b.rezerveSon = kalkis.minusHours(s.hat.rezerveSaat);
		v.biletler.put(b.pnr, b);
		if (!rezervasyon)
			puanEkle(v, b, b.yolcular);
		return b;
	}

	/** The trip of a sale or reservation, by its SeferTakipNo. */
	static Sefer sefer(Veri v, Element r) {
		return v.sefer(Servis.d(r, "SeferTakipNo"));
	}

	/** A card sale: a new ticket, or the reserved seats of <PnrNo> (those listed in <Yolcular>, else all). */
	static String sat(Veri v, Element r) throws Servis.Hata {
		String pnr = Servis.d(r, "PnrNo").toUpperCase(Servis.TR);
		if (pnr.equals(""))
			return yeniBilet(v, r, false).pnr;
		Bilet b = v.biletler.get(pnr);
		if (b == null)
			throw new Servis.Hata("PNR bulunamadı.");
		Set<String> koltuklar = new HashSet<String>();
		NodeList yl = r.getElementsByTagName("KoltukNo");
		for (int i = 0; i < yl.getLength(); i++)
			koltuklar.add(yl.item(i).getTextContent().trim());
		List<Yolcu> satilan = new ArrayList<Yolcu>();
		for (Yolcu y : b.yolcular)
			if (y.durum.equals("1") && (koltuklar.isEmpty() || koltuklar.contains(String.valueOf(y.koltuk))))
				satilan.add(y);
		if (satilan.isEmpty())
			throw new Servis.Hata("Satılacak rezervasyon bulunamadı.");
		if (b.sefer.saat(b.kalkis).isBefore(LocalDateTime.now()))
			throw new Servis.Hata("Seferin kalkış saati geçmiştir.");
		for (Yolcu y : satilan)
			y.durum = "0";
		if (!Servis.d(r, "Email").equals(""))
			b.email = Servis.d(r, "Email");
		if (!Servis.d(r, "Telefon").equals(""))
			b.telefon = Servis.d(r, "Telefon");
		if (b.webUyeNo.equals("0") && v.uye("No", Servis.d(r, "WebUyeNo")) != null)
			b.webUyeNo = Servis.d(r, "WebUyeNo");
		puanEkle(v, b, satilan);
		return b.pnr;
	}

	static void puanEkle(Veri v, Bilet b, List<Yolcu> satilan) {
		Map<String, String> uye = v.uye("No", b.webUyeNo);
		if (uye != null)
			for (Yolcu y : satilan)
				uye.put("Puan", String.valueOf(Integer.parseInt(uye.get("Puan")) + (int) Math.round(y.fiyat * v.puanCarpan)));
	}

	static String pnrSorgula(Veri v, Element r) {
		String pnr = Servis.d(r, "Pnr"), uyeNo = Servis.d(r, "WebUyeNo");
		if (pnr.matches("0*") && !uyeNo.matches("0*")) {
			StringBuilder b = new StringBuilder();
			List<Bilet> l = new ArrayList<Bilet>(v.biletler.values());
			for (int i = l.size() - 1; i >= 0; i--)
				if (l.get(i).webUyeNo.equals(uyeNo))
					b.append(satirlar(l.get(i)));
			return "<NewDataSet>" + b + "</NewDataSet>";
		}
		Bilet b = v.biletler.get(pnr.toUpperCase(Servis.TR));
		if (b == null)
			return Servis.sonuc(false, "PNR bulunamadı.");
		if (!eslesir(b, Servis.d(r, "Parametre")))
			return Servis.sonuc(false, "PNR numarası ile ad soyad ya da telefon bilgisi uyuşmuyor.");
		return detay(b);
	}

	/** Parametre: a passenger's name or surname, the contact phone (last 10 digits) or e-mail. */
	static boolean eslesir(Bilet b, String p) {
		String rakam = p.replaceAll("[^0-9]", "");
		if (rakam.length() >= 10 && b.telefon.replaceAll("[^0-9]", "").endsWith(rakam.substring(rakam.length() - 10)))
			return true;
		if (!p.equals("") && p.equalsIgnoreCase(b.email))
			return true;
		for (Yolcu y : b.yolcular)
			if (!p.trim().equals("") && (Veri.ayni(y.adSoyad, p) || (" " + Veri.sade(y.adSoyad) + " ").contains(" " + Veri.sade(p) + " ")))
				return true;
		return false;
	}

	/** The ticket's rows and trip, or Sonuc false when no seat of it is active any more. */
	static String detay(Bilet b) {
		String satirlar = satirlar(b);
		if (satirlar.equals("")) {
			boolean iade = false;
			for (Yolcu y : b.yolcular)
				iade |= y.durum.equals("IADE");
			return Servis.sonuc(false, b.pnr + " numaralı bilet " + (iade ? "iade edilmiştir." : "iptal edilmiştir."));
		}
		return "<NewDataSet>" + satirlar + "</NewDataSet>";
	}

	/** One <Table> per active seat, then one <Sefer>; "" when no seat is active. */
	static String satirlar(Bilet b) {
		StringBuilder s = new StringBuilder();
		LocalDateTime kalkis = b.sefer.saat(b.kalkis);
		int fiyat = 0;
		for (Yolcu y : b.yolcular)
			if (y.aktif()) {
				fiyat = y.fiyat;
				s.append("<Table>").append(Servis.t("PNRNo", b.pnr)).append(Servis.t("Sefer_Tarihi", Servis.ISO.format(kalkis))).append(Servis.t("Sefer_Saati", Servis.ISO.format(kalkis)))
						.append(Servis.t("PNRDurum", y.durum)).append(Servis.t("Internet_saati", Servis.ISO.format(kalkis)))
						.append(Servis.t("Rezerve_Saati", y.durum.equals("1") ? Servis.ISO.format(b.rezerveSon) : "1900-01-01T00:00:00"))
						.append(Servis.t("KalkisYeri", b.kalkis)).append(Servis.t("VarisYeri", b.varis)).append(Servis.t("Adi_Soyadi", y.adSoyad))
						.append(Servis.t("Koltuk_No", y.koltuk)).append(Servis.t("Hat_No", b.sefer.hat.no)).append(Servis.t("Islem_Tarihi", Servis.ISO.format(b.islem)))
						.append(Servis.t("Cinsiyet", y.cinsiyet)).append(Servis.t("Email", b.email)).append(Servis.t("Telefon", b.telefon))
						.append(Servis.t("SeferTakipNo", b.sefer.no())).append(Servis.t("Bilet_Fiyati", y.fiyat + ".0000")).append("</Table>");
			}
		if (s.length() == 0)
			return "";
		return s + "<Sefer>" + Servis.t("YerelTarihSaat", kalkis.atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxx")))
				+ Servis.t("BiletFiyatiInternet", fiyat + ",00") + Servis.t("HatNo", b.sefer.hat.no) + "</Sefer>";
	}

	/** 0 detail, 1 cancel a reservation, 2 open a sold ticket, 8 refund a sold or open ticket. */
	static String pnrIslem(Veri v, Element r) {
		Bilet b = v.biletler.get(Servis.d(r, "PnrNo").toUpperCase(Servis.TR));
		if (b == null)
			return Servis.sonuc(false, "PNR bulunamadı.");
		String tip = Servis.d(r, "PnrIslemTip");
		if (tip.equals("0"))
			return detay(b);
		String izinli = tip.equals("1") ? "1" : tip.equals("2") ? "0" : tip.equals("8") ? "02" : null;
		if (izinli == null)
			return Servis.sonuc(false, "Geçersiz işlem tipi.");
		if (tip.equals("8") && !"1".equals(v.parametreler.get("K_BiletIptalAktif")))
			return Servis.sonuc(false, "İade işlemi yapılamamaktadır.");
		String koltuk = Servis.d(r, "PnrKoltukNo");
		List<Yolcu> hedef = new ArrayList<Yolcu>();
		for (Yolcu y : b.yolcular)
			if (y.aktif() && (koltuk.matches("0*") || koltuk.equals(String.valueOf(y.koltuk))))
				hedef.add(y);
		if (hedef.isEmpty())
			return Servis.sonuc(false, "İşlem yapılacak koltuk bulunamadı.");
		for (Yolcu y : hedef) {
			if (izinli.indexOf(y.durum) < 0)
				return Servis.sonuc(false, tip.equals("1") ? "Yalnızca rezervasyonlar iptal edilebilir."
						: tip.equals("2") ? "Yalnızca satılmış biletler açığa alınabilir." : "Yalnızca satılmış ya da açık biletler iade edilebilir.");
			if (y.durum.equals("0") && b.sefer.saat(b.kalkis).isBefore(LocalDateTime.now()))
				return Servis.sonuc(false, "Kalkış saati geçmiş biletlerde işlem yapılamaz.");
		}
		for (Yolcu y : hedef)
			y.durum = tip.equals("1") ? "IPTAL" : tip.equals("2") ? "2" : "IADE";
		return Servis.sonuc(true, "");
	}
}
