// Stand-in for yweathergetter4a's zh.wang.android.yweathergetter4a.YahooWeather: the queries the app makes
// (by place name, by coordinates, by the last known position), asked of the stand-in server's weather
// service: GET http://eticket.example/HavaDurumu.ashx?yer=<place> or ?enlem=<lat>&boylam=<lon>, answered
// <HavaDurumu><Baslik/><Tarih/><Durum/><Sicaklik/><RuzgarHissi/><RuzgarYonu/><RuzgarHizi/><Nem/><Basinc/>
// <GorusMesafesi/><Adres/></HavaDurumu> (temperature in Celsius). The query runs on its own thread; the
// listener is called on the main thread.
package zh.wang.android.yweathergetter4a;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Every query ends in sorgula, which starts one new thread per call and maps a non-200 status to
 * NoResult, an I/O failure to ConnectionFailed and an unreadable body (including a missing or
 * non-numeric Sicaklik) to ParsingFailed. The early exits for a blank place name or for no known
 * position post their error through the same cevapla, so each outcome reaches the listener by a
 * post to the main looper, not from within the query call. getInstance keeps one shared object but
 * overwrites its timeout and debug flag on every call.
 */
public class YahooWeather {
	private static final String SERVIS_URL = "http://eticket.example/HavaDurumu.ashx";
	private static final String TAG = "YahooWeather";

	public enum UNIT {
		CELSIUS
	}

	public enum SEARCH_MODE {
		GPS, PLACE_NAME
	}

	public enum ErrorType {
		ConnectionFailed, NoResult, ParsingFailed, NoLocationFound
	}

	private static YahooWeather instance;

	private int timeout;
	private boolean debug;
	private SEARCH_MODE searchMode = SEARCH_MODE.PLACE_NAME;

	private YahooWeather() {
	}

	/** timeout: connection and read timeout of each query, in milliseconds. */
	public static synchronized YahooWeather getInstance(int timeout, boolean isDebuggable) {
		if (instance == null)
			instance = new YahooWeather();
		instance.timeout = timeout;
		instance.debug = isDebuggable;
		return instance;
	}

	/** Does nothing: the weather service sends no icons. */
	public void setNeedDownloadIcons(boolean needDownloadIcons) {
	}

	/** Does nothing: the weather service answers in Celsius. */
	public void setUnit(UNIT unit) {
	}

	public void setSearchMode(SEARCH_MODE searchMode) {
		this.searchMode = searchMode;
	}

	public SEARCH_MODE getSearchMode() {
		return searchMode;
	}

	public void queryYahooWeatherByPlaceName(Context context, String placeName, YahooWeatherInfoListener listener) {
		if (placeName == null || placeName.trim().length() == 0) {
			cevapla(listener, null, ErrorType.NoResult);
			return;
		}
		try {
			sorgula("?yer=" + URLEncoder.encode(placeName, "UTF-8"), listener);
		} catch (IOException e) {
			cevapla(listener, null, ErrorType.ConnectionFailed);
		}
	}

	public void queryYahooWeatherByLatLon(Context context, double lat, double lon, YahooWeatherInfoListener listener) {
		sorgula("?enlem=" + lat + "&boylam=" + lon, listener);
	}

	/** By the newest last known position of the GPS and network providers. */
	public void queryYahooWeatherByGPS(Context context, YahooWeatherInfoListener listener) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location konum = null;
		for (String saglayici : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			try {
				Location l = lm.getLastKnownLocation(saglayici);
				if (l != null && (konum == null || l.getTime() > konum.getTime()))
					konum = l;
			} catch (RuntimeException e) {
				Log.d(TAG, saglayici + ": " + e);
			}
		}
		if (konum == null) {
			cevapla(listener, null, ErrorType.NoLocationFound);
			return;
		}
		queryYahooWeatherByLatLon(context, konum.getLatitude(), konum.getLongitude(), listener);
	}

	/** "Locality, AdminArea, CountryName" of the parts the address has. */
	public static String addressToPlaceName(Address address) {
		StringBuilder sb = new StringBuilder();
		for (String parca : new String[] {address.getLocality(), address.getAdminArea(), address.getCountryName()}) {
			if (parca == null || parca.length() == 0)
				continue;
			if (sb.length() > 0)
				sb.append(", ");
			sb.append(parca);
		}
		return sb.toString();
	}

	private void sorgula(final String sorgu, final YahooWeatherInfoListener listener) {
		final int zamanAsimi = timeout;
		new Thread(new Runnable() {
			@Override
			public void run() {
				WeatherInfo info = null;
				ErrorType hata = null;
				HttpURLConnection con = null;
				try {
					con = (HttpURLConnection) new URL(SERVIS_URL + sorgu).openConnection();
					con.setConnectTimeout(zamanAsimi);
					con.setReadTimeout(zamanAsimi);
					if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
						hata = ErrorType.NoResult;
					} else {
						InputStream in = con.getInputStream();
						try {
							info = coz(in);
						} catch (Exception e) {
							if (debug)
								Log.d(TAG, "parse: " + e);
							hata = ErrorType.ParsingFailed;
						} finally {
							in.close();
						}
					}
				} catch (IOException e) {
					if (debug)
						Log.d(TAG, "connection: " + e);
					hata = ErrorType.ConnectionFailed;
				} finally {
					if (con != null)
						con.disconnect();
				}
				cevapla(listener, info, hata);
			}
		}).start();
	}

	private static WeatherInfo coz(InputStream in) throws Exception {
		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		builder.setErrorHandler(new DefaultHandler());
		Document doc = builder.parse(in);
		Element kok = doc.getDocumentElement();
		if (!"HavaDurumu".equals(kok.getTagName()))
			throw new IllegalArgumentException("root " + kok.getTagName());
		WeatherInfo info = new WeatherInfo();
		info.title = metin(kok, "Baslik");
		info.currentConditionDate = metin(kok, "Tarih");
		info.currentText = metin(kok, "Durum");
		info.currentTemp = (int) Math.round(Double.parseDouble(metin(kok, "Sicaklik").trim()));
		info.windChill = metin(kok, "RuzgarHissi");
		info.windDirection = metin(kok, "RuzgarYonu");
		info.windSpeed = metin(kok, "RuzgarHizi");
		info.atmosphereHumidity = metin(kok, "Nem");
		info.atmospherePressure = metin(kok, "Basinc");
		info.atmosphereVisibility = metin(kok, "GorusMesafesi");
		String adres = metin(kok, "Adres");
		if (adres.length() > 0) {
			info.address = new Address(Locale.getDefault());
			info.address.setLocality(adres);
		}
		return info;
	}

	private static String metin(Element kok, String ad) {
		NodeList l = kok.getElementsByTagName(ad);
		return l.getLength() == 0 ? "" : l.item(0).getTextContent();
	}

	private static void cevapla(final YahooWeatherInfoListener listener, final WeatherInfo info, final ErrorType hata) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.gotWeatherInfo(info, hata);
			}
		});
	}
}
