// Stand-in for the coach company's web services: service.asmx and the pages beside it, the banner images,
// the notification service (webservice1.asmx), the weather service, and the insurer's policy page. HTTP on
// port 80 and HTTPS on 443 at the address that eticket.example resolves to (set by the JVM hosts file,
// -Djdk.net.hosts.file). Data: stubs/data/firma.xml (-Dstubserver.veri); TLS key: stubs/server/sunucu.p12
// (-Dstubserver.anahtar; clients trust stubs/server/guven.p12, password stubsifre). Run from the project:
//   javac -d target/stubserver $(find stubs/server -name '*.java')
//   java -Djdk.net.hosts.file=stubs/hosts -cp target/stubserver stubserver.StubServer
// Tests call baslat() and read or prepare the state with the static methods below.
package stubserver;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.LockSupport;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import stubserver.Veri.Bilet;
import stubserver.Veri.Hucre;
import stubserver.Veri.Sefer;
import stubserver.Veri.Yolcu;

public class StubServer {

	static final String SIFRE = "stubsifre";
	private static Veri veri;
	private static InetAddress adres;
	/** The copy of this class (maybe from another class loader) whose server holds the ports. */
	private static Class<?> sahip;

	public static void main(String[] args) throws InterruptedException {
		baslat();
		if (adres == null)
			return;
		System.out.println("StubServer: http://" + adres.getHostAddress() + ":80/ and https://" + adres.getHostAddress()
				+ ":443/ (eticket.example, eticket.vendor.example)");
		Thread.currentThread().join();
	}

	/** Starts both servers once; a failed bind (port taken, say by another copy, or not allowed) is reported and ends it. */
	public static synchronized void baslat() {
		if (adres != null)
			return;
		try {
			InetAddress a = InetAddress.getByName("eticket.example");
			HttpServer http;
			HttpsServer https;
			try {
				http = HttpServer.create(new InetSocketAddress(a, 80), 0);
			} catch (BindException e) {
				System.err.println("StubServer: binding " + a.getHostAddress() + ":80 failed: " + e.getMessage());
				return;
			}
			try {
				https = HttpsServer.create(new InetSocketAddress(a, 443), 0);
			} catch (BindException e) {
				http.stop(0);
				System.err.println("StubServer: binding " + a.getHostAddress() + ":443 failed: " + e.getMessage());
				return;
			}
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(System.getProperty("stubserver.anahtar", "stubs/server/sunucu.p12"))) {
				ks.load(in, SIFRE.toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
			kmf.init(ks, SIFRE.toCharArray());
			SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
			tls.init(kmf.getKeyManagers(), null, null);
			tlsHazirla(tls);
			https.setHttpsConfigurator(new HttpsConfigurator(tls));
			for (HttpServer s : new HttpServer[] { http, https }) {
				s.createContext("/", StubServer::isle);
				s.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "stubserver-http");
					t.setDaemon(true);
					return t;
				}));
				s.start();
			}
			Thread t = new Thread(() -> {
				while (true)
					LockSupport.park();
			}, "stubserver-sahip");
			t.setDaemon(true);
			t.setContextClassLoader(StubServer.class.getClassLoader());
			t.start();
			adres = a;
		} catch (Exception e) {
			throw new IllegalStateException("StubServer: " + e, e);
		}
	}

	/**
	 * SunJSSE sets up every named curve once, with the first provider that knows EC. Robolectric puts
	 * Conscrypt first, which refuses the binary curves, and SunJSSE would then fail for good; so the
	 * providers placed before the JDK's are set aside while SunJSSE sets up.
	 */
	private static void tlsHazirla(SSLContext tls) {
		List<Provider> once = new ArrayList<Provider>();
		for (Provider p : Security.getProviders()) {
			if (p.getName().equals("SUN"))
				break;
			once.add(p);
		}
		for (Provider p : once)
			Security.removeProvider(p.getName());
		try {
			tls.createSSLEngine();
		} finally {
			for (int i = 0; i < once.size(); i++)
				Security.insertProviderAt(once.get(i), i + 1);
		}
	}

	private static synchronized Veri veri() {
		if (veri == null)
			veri = Veri.oku(System.getProperty("stubserver.veri", "stubs/data/firma.xml"));
		return veri;
	}

	private static void isle(HttpExchange ex) {
		try {
			String yol = ex.getRequestURI().getPath();
			String ad = yol.substring(yol.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
			String govde = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Map<String, String> form = form(ex.getRequestURI().getRawQuery(), true);
			form.putAll(form(govde, govde.indexOf('<') < 0));
			String tur = "text/html; charset=utf-8", metin;
			byte[] cevap = null;
			synchronized (StubServer.class) {
				Veri v = veri();
				if (ad.equals("service.asmx") || ad.equals("webservice1.asmx")) {
					tur = "text/xml; charset=utf-8";
					metin = ad.equals("service.asmx") ? Servis.cevap(v, govde, false) : Sayfalar.bildirim(v, govde);
				} else if (ad.equals("s3dmodel.aspx"))
					metin = Sayfalar.s3dModel(v, form);
				else if (ad.equals("s3donay.aspx"))
					metin = Sayfalar.s3dOnay(v, form);
				else if (ad.equals("havadurumu.ashx")) {
					tur = "text/xml; charset=utf-8";
					metin = Sayfalar.hava(v, form);
				} else if (yol.toLowerCase(Locale.ROOT).startsWith("/firmalogo/")) {
					tur = "image/jpeg";
					metin = null;
					cevap = Sayfalar.resim(v, ad);
				} else
					metin = Sayfalar.sayfa(v, ad, form);
			}
			if (metin != null)
				cevap = metin.getBytes(StandardCharsets.UTF_8);
			int kod = cevap == null ? 404 : 200;
			if (cevap == null) {
				tur = "text/plain; charset=utf-8";
				cevap = "Bulunamadı".getBytes(StandardCharsets.UTF_8);
			}
			ex.getResponseHeaders().set("Content-Type", tur);
			ex.sendResponseHeaders(kod, cevap.length == 0 ? -1 : cevap.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(cevap);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception e2) {
				// the answer has begun already
			}
		} finally {
			ex.close();
		}
	}

	/** name=value pairs; a body holding raw XML (a service call) is split but not decoded. */
	private static Map<String, String> form(String s, boolean kodlu) {
		Map<String, String> m = new HashMap<String, String>();
		if (s != null)
			for (String p : s.split("&(?=[A-Za-z]\\w*=)")) {
				int i = p.indexOf('=');
				if (i > 0)
					m.put(p.substring(0, i), kodlu ? URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8) : p.substring(i + 1));
			}
		return m;
	}

	// ---- Static API for tests. Each call goes to the copy that serves (Robolectric may load this class
	// ---- again in another class loader), so only JDK types pass in and out.

	private static boolean baskasi() {
		if (sahip == null)
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (t.getName().equals("stubserver-sahip"))
					try {
						sahip = Class.forName(StubServer.class.getName(), true, t.getContextClassLoader());
					} catch (ClassNotFoundException e) {
						// not reachable from that loader: keep this copy's state
					}
		return sahip != null && sahip != StubServer.class;
	}

	@SuppressWarnings("unchecked")
	private static <T> T devret(String ad, Object... a) {
		try {
			for (Method m : sahip.getMethods())
				if (m.getName().equals(ad) && m.getParameterCount() == a.length)
					return (T) m.invoke(null, a);
			throw new NoSuchMethodException(ad);
		} catch (Exception e) {
			throw new IllegalStateException("StubServer." + ad + ": " + e, e);
		}
	}

	/** Back to the data file: no tickets, devices, positions; members, parameters, versions as written. */
	public static void sifirla() {
		if (baskasi())
			devret("sifirla");
		else
			synchronized (StubServer.class) {
				veri = null;
			}
	}

	/** The answer to a service.asmx request, without HTTP; a <SatisYap> here sells without 3-D Secure. */
	public static String servis(String xml) {
		if (baskasi())
			return devret("servis", xml);
		synchronized (StubServer.class) {
			return Servis.cevap(veri(), xml, true);
		}
	}

	/** The SeferTakipNo of the trip leaving kalkis on tarih (yyyy-MM-dd) at saat (HH:mm); null if none. */
	public static String seferTakipNo(String kalkis, String varis, String tarih, String saat) {
		if (baskasi())
			return devret("seferTakipNo", kalkis, varis, tarih, saat);
		synchronized (StubServer.class) {
			Sefer s = Servis.bul(veri(), kalkis, varis, tarih, saat, "");
			return s == null ? null : s.no();
		}
	}

	/** "0" sold, "1" reserved, "2" open, "IPTAL" cancelled, "IADE" refunded (seats in different states: joined by ","); null if unknown. */
	public static String biletDurumu(String pnr) {
		if (baskasi())
			return devret("biletDurumu", pnr);
		synchronized (StubServer.class) {
			Bilet b = veri().biletler.get(pnr);
			if (b == null)
				return null;
			LinkedHashSet<String> d = new LinkedHashSet<String>();
			for (Yolcu y : b.yolcular)
				d.add(y.durum);
			return String.join(",", d);
		}
	}

	/** "" when the seat is free, else the sex it is held for: "Bay" or "Bayan". */
	public static String koltukDurumu(String seferTakipNo, int koltukNo) {
		if (baskasi())
			return devret("koltukDurumu", seferTakipNo, koltukNo);
		synchronized (StubServer.class) {
			String c = veri().dolu(seferTakipNo).get(koltukNo);
			return c == null ? "" : c;
		}
	}

	/** Takes a seat as an office sale ("Bay" / "Bayan"); null gives it back. */
	public static void koltukAyir(String seferTakipNo, int koltukNo, String cinsiyet) {
		if (baskasi())
			devret("koltukAyir", seferTakipNo, koltukNo, cinsiyet);
		else
			synchronized (StubServer.class) {
				if (cinsiyet == null)
					veri().ofisKoltuklari.remove(seferTakipNo + "/" + koltukNo);
				else
					veri().ofisKoltuklari.put(seferTakipNo + "/" + koltukNo, cinsiyet);
			}
	}

	/** Takes every free seat of the trip at the office, so that it shows full. */
	public static void seferDoldur(String seferTakipNo) {
		if (baskasi())
			devret("seferDoldur", seferTakipNo);
		else
			synchronized (StubServer.class) {
				Sefer s = veri().sefer(seferTakipNo);
				Map<Integer, String> dolu = veri().dolu(seferTakipNo);
				for (Hucre c : s == null ? new ArrayList<Hucre>() : veri().yerlesimler.get(s.hat.yerlesim))
					if (c.no > 0 && !dolu.containsKey(c.no))
						veri().ofisKoltuklari.put(seferTakipNo + "/" + c.no, "Bay");
			}
	}

	/** The devices received (CihazEkle), each as its elements: CepTel, AdSoyad, FirmaNo, UyeId, Cihaz, AuthorizationID, AppID. */
	public static List<Map<String, String>> cihazlar() {
		if (baskasi())
			return devret("cihazlar");
		synchronized (StubServer.class) {
			return new ArrayList<Map<String, String>>(veri().cihazlar);
		}
	}

	/** The positions received (KoordinatEkle), each as its elements: BildirimDetayId, Koordinat, Hassasiyet. */
	public static List<Map<String, String>> konumlar() {
		if (baskasi())
			return devret("konumlar");
		synchronized (StubServer.class) {
			return new ArrayList<Map<String, String>>(veri().konumlar);
		}
	}

	/** The versions VersiyonSorgula answers for a firm. */
	public static void versiyonAyarla(String firmaNo, int guncel, int min) {
		if (baskasi())
			devret("versiyonAyarla", firmaNo, guncel, min);
		else
			synchronized (StubServer.class) {
				String[] eski = veri().versiyonlar.get(firmaNo);
				veri().versiyonlar.put(firmaNo, new String[] { String.valueOf(guncel), String.valueOf(min), eski == null ? "" : eski[2] });
			}
	}

	/** One value of the FirmaParametre answer (e.g. AndroidCalismaSekli, UyelikAktif, RezAktif). */
	public static void parametreAyarla(String ad, String deger) {
		if (baskasi())
			devret("parametreAyarla", ad, deger);
		else
			synchronized (StubServer.class) {
				veri().parametreler.put(ad, deger);
			}
	}

	/** A member by e-mail (No, KartNo, AdSoyad, Email, Parola, CepTelefon, TcKimlikNo, Puan, ...); null if none. */
	public static Map<String, String> uye(String email) {
		if (baskasi())
			return devret("uye", email);
		synchronized (StubServer.class) {
			Map<String, String> u = veri().uye("Email", email);
			return u == null ? null : new LinkedHashMap<String, String>(u);
		}
	}
}
