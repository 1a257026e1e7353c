// Stand-in for the coach company's own records behind its web services: the firm's data read from
// stubs/data/firma.xml (cities, lines, layouts, members, parameters, versions) and the state kept while
// the stand-in runs (tickets, seats taken at the office, devices, positions, 3-D Secure sessions).
package stubserver;

import java.io.File;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parses an XML file once, in oku, into the firm's parameters, versions, cities, seat layouts,
 * features, lines and members, while the ticket, office-seat, device, position and s3d collections
 * start empty. Departures are not stored: a Sefer is a line plus its first departure time, and
 * no() writes the line number followed by yyyyMMddHHmm, which sefer(String) parses back, keeping
 * it only if that time is in the line's Saatler and its weekday digit (Monday 1) is in Gunler.
 * seferler also tries departures that begin the day before, so a trip that leaves its first stop
 * late and reaches kalkis after midnight is still listed. dolu merges office seats with the
 * passengers whose durum is "0" or "1", and yanDurum reads that map through the neighbour links
 * yerlesim builds. City and member names are matched through sade, which ignores case, repeated
 * spaces and Turkish letters.
 */
class Veri {

	static class Sehir {
		String ad, terminal;
		double enlem, boylam;
		int sicaklik;
	}

	static class Durak {
		String sehir;
		int dakika, fiyat;
	}

	static class Hat {
		String no, yerlesim, otobus, aciklama, seferTipi, ozellik, gunler, bayanSatilamaz;
		int rezerveSaat, tcZorunlu, maxBayanYani, maxBayYani;
		List<LocalTime> saatler = new ArrayList<LocalTime>();
		List<Durak> duraklar = new ArrayList<Durak>();

		int sira(String sehir) {
			for (int i = 0; i < duraklar.size(); i++)
				if (ayni(duraklar.get(i).sehir, sehir))
					return i;
			return -1;
		}
	}

	/** One cell of a seat row: no > 0 a seat, < 0 a picture (str, "" none). */
	static class Hucre {
		String str;
		int no, kolon;
		Hucre yan;
	}

	/** One departure of a line: the time it leaves the first stop. */
	static class Sefer {
		Hat hat;
		LocalDateTime ilkKalkis;

		String no() {
			return hat.no + String.format("%tY%<tm%<td%<tH%<tM", ilkKalkis);
		}

		LocalDateTime saat(String sehir) {
			return ilkKalkis.plusMinutes(hat.duraklar.get(hat.sira(sehir)).dakika);
		}

		int fiyat(String kalkis, String varis) {
			return hat.duraklar.get(hat.sira(varis)).fiyat - hat.duraklar.get(hat.sira(kalkis)).fiyat;
		}
	}

	static class Yolcu {
		int koltuk, fiyat;
		String adSoyad, cinsiyet, tc;
		String durum; // "0" sold, "1" reserved, "2" open, "IPTAL", "IADE"

		boolean aktif() {
			return durum.length() == 1;
		}
	}

	static class Bilet {
		String pnr, kalkis, varis, email, telefon, webUyeNo;
		Sefer sefer;
		LocalDateTime islem, rezerveSon;
		List<Yolcu> yolcular = new ArrayList<Yolcu>();
	}

	String no, klasor, telefon, eposta, renk1, renk2;
	double puanCarpan;
	Map<String, String> parametreler = new LinkedHashMap<String, String>();
	Map<String, String[]> versiyonlar = new HashMap<String, String[]>(); // firm: guncel, min, mail
	List<Sehir> sehirler = new ArrayList<Sehir>();
	Map<String, List<Hucre>> yerlesimler = new HashMap<String, List<Hucre>>();
	List<String[]> ozellikler = new ArrayList<String[]>();
	List<Hat> hatlar = new ArrayList<Hat>();
	List<Map<String, String>> uyeler = new ArrayList<Map<String, String>>();

	Map<String, Bilet> biletler = new LinkedHashMap<String, Bilet>();
	Map<String, String> ofisKoltuklari = new HashMap<String, String>(); // "seferNo/koltuk" -> Bay|Bayan
	List<Map<String, String>> cihazlar = new ArrayList<Map<String, String>>();
	List<Map<String, String>> konumlar = new ArrayList<Map<String, String>>();
	Map<String, String[]> s3d = new HashMap<String, String[]>(); // islem: satisXML, kod

	static Veri oku(String yol) {
		try {
			Element kok = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(yol)).getDocumentElement();
			Veri v = new Veri();
			v.no = kok.getAttribute("No");
			v.klasor = kok.getAttribute("Klasor");
			v.telefon = kok.getAttribute("Telefon");
			v.eposta = kok.getAttribute("Eposta");
			v.renk1 = kok.getAttribute("Renk1");
			v.renk2 = kok.getAttribute("Renk2");
			v.puanCarpan = Double.parseDouble(kok.getAttribute("PuanCarpan"));
			for (Element p : cocuklar((Element) kok.getElementsByTagName("Parametreler").item(0), null))
				v.parametreler.put(p.getTagName(), p.getTextContent().trim());
			for (Element e : cocuklar(kok, "Versiyon"))
				v.versiyonlar.put(e.getAttribute("FirmaNo"),
						new String[] { e.getAttribute("Guncel"), e.getAttribute("Min"), e.getAttribute("Mail") });
			for (Element e : cocuklar(kok, "Sehir")) {
				Sehir s = new Sehir();
				s.ad = e.getAttribute("Ad");
				s.terminal = e.getAttribute("Terminal");
				s.enlem = Double.parseDouble(e.getAttribute("Enlem"));
				s.boylam = Double.parseDouble(e.getAttribute("Boylam"));
				s.sicaklik = Integer.parseInt(e.getAttribute("Sicaklik"));
				v.sehirler.add(s);
			}
			for (Element e : cocuklar(kok, "Yerlesim"))
				v.yerlesimler.put(e.getAttribute("Tip"), yerlesim(e.getTextContent()));
			for (Element e : cocuklar(kok, "Ozellik"))
				v.ozellikler.add(new String[] { e.getAttribute("Ad"), e.getAttribute("Detay") });
			for (Element e : cocuklar(kok, "Hat")) {
				Hat h = new Hat();
				h.no = e.getAttribute("No");
				h.yerlesim = e.getAttribute("Yerlesim");
				h.otobus = e.getAttribute("Otobus");
				h.aciklama = e.getAttribute("Aciklama");
				h.seferTipi = e.getAttribute("SeferTipi");
				h.ozellik = e.getAttribute("Ozellik");
				h.gunler = e.getAttribute("Gunler");
				h.bayanSatilamaz = e.getAttribute("BayanSatilamaz");
				h.rezerveSaat = sayi(e.getAttribute("RezerveSaat"));
				h.tcZorunlu = sayi(e.getAttribute("TcZorunlu"));
				h.maxBayanYani = sayi(e.getAttribute("MaxBayanYani"));
				h.maxBayYani = sayi(e.getAttribute("MaxBayYani"));
				for (String s : e.getAttribute("Saatler").trim().split("\\s+"))
					h.saatler.add(LocalTime.parse(s));
				for (Element d : cocuklar(e, "Durak")) {
					Durak dr = new Durak();
					dr.sehir = d.getAttribute("Sehir");
					dr.dakika = Integer.parseInt(d.getAttribute("Dakika"));
					dr.fiyat = Integer.parseInt(d.getAttribute("Fiyat"));
					h.duraklar.add(dr);
				}
				v.hatlar.add(h);
			}
			for (Element e : cocuklar(kok, "Uye")) {
				Map<String, String> u = new LinkedHashMap<String, String>();
				for (String a : new String[] { "No", "KartNo", "AdSoyad", "Email", "Parola", "CepTelefon", "TcKimlikNo", "Puan" })
					u.put(a, e.getAttribute(a));
				v.uyeler.add(u);
			}
			return v;
		} catch (Exception e) {
			throw new IllegalStateException("stand-in data " + yol + ": " + e, e);
		}
	}

	static List<Element> cocuklar(Element e, String ad) {
		List<Element> l = new ArrayList<Element>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && (ad == null || ad.equals(((Element) n).getTagName())))
				l.add((Element) n);
		return l;
	}

	static int sayi(String s) {
		return s.equals("") ? 0 : Integer.parseInt(s);
	}

	/** Cells in document order, seats numbered from 1, neighbours linked within the pairs 0-1 and 3-4. */
	static List<Hucre> yerlesim(String metin) {
		List<Hucre> l = new ArrayList<Hucre>();
		int koltuk = 0;
		for (String satir : metin.trim().split("\\s*\n\\s*")) {
			String[] h = satir.trim().split("\\s+");
			Hucre[] sira = new Hucre[5];
			for (int i = 0; i < 5; i++) {
				Hucre c = sira[i] = new Hucre();
				c.kolon = i;
				c.str = h[i].equals("S") ? String.valueOf(++koltuk) : h[i].equals(".") ? "KO" : h[i].equals("-") ? "" : h[i];
				c.no = h[i].equals("S") ? koltuk : -1;
				l.add(c);
			}
			for (int i : new int[] { 0, 3 })
				if (sira[i].no > 0 && sira[i + 1].no > 0) {
					sira[i].yan = sira[i + 1];
					sira[i + 1].yan = sira[i];
				}
		}
		return l;
	}

	/** Case and Turkish-letter blind comparison of place and person names. */
	static boolean ayni(String a, String b) {
		return sade(a).equals(sade(b));
	}

	static String sade(String s) {
		String u = s.trim().replaceAll("\\s+", " ").toUpperCase(new Locale("tr"));
		StringBuilder b = new StringBuilder();
		for (char c : u.toCharArray())
			b.append("ŞİĞÜÖÇ".indexOf(c) >= 0 ? "SIGUOC".charAt("ŞİĞÜÖÇ".indexOf(c)) : c);
		return b.toString();
	}

	Sehir sehir(String ad) {
		for (Sehir s : sehirler)
			if (ayni(s.ad, ad))
				return s;
		return null;
	}

	Hat hat(String no) {
		for (Hat h : hatlar)
			if (h.no.equals(no))
				return h;
		return null;
	}

	boolean calisir(Hat h, LocalDate gun) {
		return h.gunler.equals("") || h.gunler.indexOf('0' + gun.getDayOfWeek().getValue()) >= 0;
	}

	/** The departures from kalkis to varis that leave kalkis on the given day and have not left yet, by time. */
	List<Sefer> seferler(String kalkis, String varis, LocalDate gun) {
		List<Sefer> l = new ArrayList<Sefer>();
		for (Hat h : hatlar) {
			int a = h.sira(kalkis), b = h.sira(varis);
			if (a < 0 || b <= a)
				continue;
			for (LocalDate ilk = gun.minusDays(1); !ilk.isAfter(gun); ilk = ilk.plusDays(1))
				if (calisir(h, ilk))
					for (LocalTime t : h.saatler) {
						Sefer s = new Sefer();
						s.hat = h;
						s.ilkKalkis = ilk.atTime(t);
						if (s.saat(kalkis).toLocalDate().equals(gun) && s.saat(kalkis).isAfter(LocalDateTime.now()))
							l.add(s);
					}
		}
		l.sort((x, y) -> x.saat(kalkis).compareTo(y.saat(kalkis)));
		return l;
	}

	/** The departure a SeferTakipNo names (line number + yyyyMMddHHmm), or null. */
	Sefer sefer(String no) {
		if (no == null || !no.matches("\\w+\\d{12}"))
			return null;
		Hat h = hat(no.substring(0, no.length() - 12));
		if (h == null)
			return null;
		String t = no.substring(no.length() - 12);
		Sefer s = new Sefer();
		s.hat = h;
		s.ilkKalkis = LocalDateTime.of(Integer.parseInt(t.substring(0, 4)), Integer.parseInt(t.substring(4, 6)),
				Integer.parseInt(t.substring(6, 8)), Integer.parseInt(t.substring(8, 10)), Integer.parseInt(t.substring(10)));
		return h.saatler.contains(s.ilkKalkis.toLocalTime()) && calisir(h, s.ilkKalkis.toLocalDate()) ? s : null;
	}

	/** Seats taken on a departure: seat number -> "Bay" / "Bayan" (sold or reserved tickets, office sales). */
	Map<Integer, String> dolu(String seferNo) {
		Map<Integer, String> m = new HashMap<Integer, String>();
		for (Map.Entry<String, String> e : ofisKoltuklari.entrySet())
			if (e.getKey().startsWith(seferNo + "/"))
				m.put(Integer.parseInt(e.getKey().substring(seferNo.length() + 1)), e.getValue());
		for (Bilet b : biletler.values())
			if (b.sefer.no().equals(seferNo))
				for (Yolcu y : b.yolcular)
					if (y.durum.equals("0") || y.durum.equals("1"))
						m.put(y.koltuk, y.cinsiyet);
		return m;
	}

	/** DurumYan of a free seat: 1 women only, 2 men only (the neighbour's sex), 0 either. */
	static int yanDurum(Hucre h, Map<Integer, String> dolu) {
		if (h.yan == null || !dolu.containsKey(h.yan.no))
			return 0;
		return dolu.get(h.yan.no).equals("Bayan") ? 1 : 2;
	}

	Hucre koltuk(Hat h, int no) {
		for (Hucre c : yerlesimler.get(h.yerlesim))
			if (c.no == no && no > 0)
				return c;
		return null;
	}

	Map<String, String> uye(String alan, String deger) {
		for (Map<String, String> u : uyeler)
			if (!deger.equals("") && u.get(alan).equalsIgnoreCase(deger))
				return u;
		return null;
	}

	static boolean gecerliTc(String tc) {
		if (!tc.matches("[1-9][0-9]{10}"))
			return false;
		int[] d = new int[11];
		for (int i = 0; i < 11; i++)
			d[i] = tc.charAt(i) - '0';
		int tek = d[0] + d[2] + d[4] + d[6] + d[8], cift = d[1] + d[3] + d[5] + d[7];
		int toplam = 0;
		for (int i = 0; i < 10; i++)
			toplam += d[i];
		return ((tek * 7 - cift) % 10 + 10) % 10 == d[9] && toplam % 10 == d[10];
	}
}
