/*
 * Fetches current weather through the Yahoo weather library and writes temperatures and condition
 * icons into the trip detail screen's departure, current-position and arrival views, which
 * NotificationDetail holds statically. A caller sets weatherLocation and calls one of the search
 * methods. The library then calls gotWeatherInfo, which uses that field to choose the views. A
 * successful departure answer chains straight into the arrival query, and an answer without "TR"
 * is asked once more by place name. Both rules depend on weatherLocation and tekrarSoruldu
 * carrying over between callbacks.
 */
package com.melletor.hataygunsas;

import android.content.Context;
import android.util.Log;

import zh.wang.android.yweathergetter4a.WeatherInfo;
import zh.wang.android.yweathergetter4a.YahooWeather;
import zh.wang.android.yweathergetter4a.YahooWeatherInfoListener;

public class HavaDurumuAl implements YahooWeatherInfoListener {

	/**
	 * One library instance from getInstance serves every search method. Each method sets the mode
	 * and unit on it just before querying, so getSearchMode in the callback reports the mode of
	 * the latest call.
	 */
	private YahooWeather mYahooWeather = YahooWeather.getInstance(5000, true);
	/**
	 * Multi-line text summary of the last answer that carried data, built in gotWeatherInfo.
	 */
	public String result ;
	/**
	 * Each search method clears this, a callback with data sets it, and an error callback clears
	 * it again.
	 */
	public boolean gotWeather=false;
	/**
	 * Set by the caller before a query: 1 means departure, 2 means current position and 3 means
	 * arrival. Each callback reads it and then resets it to 0, except when chaining to the arrival
	 * query or repeating a query once by place name.
	 */
	public int weatherLocation;
	// Set while the one retry query of a non-matching answer is pending.
	boolean tekrarSoruldu;
	/**
	 * Copied from NotificationDetail on each callback with data and reused as place-name queries
	 * for the arrival and retry paths.
	 */
	public String kalkisYeri;
	public String varisYeri;
	
	Context context;
	public HavaDurumuAl(Context context) {
		this.context = context;
	}
	/**
	 * Called by the library with either data or null plus an error type. With data it builds the
	 * summary text, derives ASCII forms of both place names and then fills the views chosen by
	 * weatherLocation.
	 */
	@Override
	public void gotWeatherInfo(WeatherInfo weatherInfo, YahooWeather.ErrorType errorType) {


		if(weatherInfo!=null){
			gotWeather = true;			
			kalkisYeri = NotificationDetail.kalkisYeri;
			varisYeri = NotificationDetail.varisYeri;
			
		     // The resolved address is logged only in GPS mode and only when the library supplied
		     // one.
		     if (mYahooWeather.getSearchMode() == YahooWeather.SEARCH_MODE.GPS) {
		            if (weatherInfo.getAddress() != null) {
		                Log.d("puppet", "adres: " + YahooWeather.addressToPlaceName(weatherInfo.getAddress()));
		            }
		        }
		        result = "title: " + weatherInfo.getTitle() + "\n"
		                + "====== CURRENT ======" + "\n"
		                + "date: " + weatherInfo.getCurrentConditionDate() + "\n"
		                + "weather: " + weatherInfo.getCurrentText() + "\n"
		                + "temperature in \u00baC: " + weatherInfo.getCurrentTemp() + "\n"
		                + "wind chill: " + weatherInfo.getWindChill() + "\n"
		                + "wind direction: " + weatherInfo.getWindDirection() + "\n"
		                + "wind speed: " + weatherInfo.getWindSpeed() + "\n"
		                + "Humidity: " + weatherInfo.getAtmosphereHumidity() + "\n"
		                + "Pressure: " + weatherInfo.getAtmospherePressure() + "\n"
		                + "Visibility: " + weatherInfo.getAtmosphereVisibility();
		        Log.d("puppet", "result " + result);
				String kalkisYeriEN;
				
				if (kalkisYeri.equals("\u0130STANBUL"))
					kalkisYeriEN="Istanbul";
				else if (kalkisYeri.equals("\u0130ZM\u0130R"))
					kalkisYeriEN="Izmir";
				else if (kalkisYeri.equals("I\u011eDIR"))
					kalkisYeriEN="Igdir";
				else if (kalkisYeri.equals("ISPARTA"))
					kalkisYeriEN="Isparta";
				else {
					kalkisYeriEN=kalkisYeri.replace("\u0131","i");
					kalkisYeriEN=kalkisYeriEN.replace("\u011f","g");
					kalkisYeriEN=kalkisYeriEN.replace("\u00f6","o");
					kalkisYeriEN=kalkisYeriEN.replace("\u015f","s");
					kalkisYeriEN=kalkisYeriEN.replace("\u00e7","c");
					kalkisYeriEN=kalkisYeriEN.replace("\u00fc","u");
					
					Log.d("puppet", "kalkisYeriEN lower case : "  +  kalkisYeriEN.toLowerCase());
				}
				Log.d("puppet", "kalkisYeriEN " +  kalkisYeriEN );
				
				String varisYeriEN;				
				// Same mapping as for the departure name.
				if (varisYeri.equals("\u0130STANBUL"))
					varisYeriEN="Istanbul";
				else if (varisYeri.equals("\u0130ZM\u0130R"))
					varisYeriEN="Izmir";
				else if (varisYeri.equals("I\u011eDIR"))
					varisYeriEN="Igdir";
				else if (varisYeri.equals("ISPARTA"))
					varisYeriEN="Isparta";
				else {
					varisYeriEN=varisYeri.replace("\u0131","i");
					varisYeriEN=varisYeriEN.replace("\u011f","g");
					varisYeriEN=varisYeriEN.replace("\u00f6","o");
					varisYeriEN=varisYeriEN.replace("\u015f","s");
					varisYeriEN=varisYeriEN.replace("\u00e7","c");
					varisYeriEN=varisYeriEN.replace("\u00fc","u");
					
				}

				Log.d("puppet", "varisYeriEN "+  varisYeriEN);

				switch (weatherLocation ) {
				case 1:
					Log.d("puppet", "case1");
					// A title containing "TR" is taken as a match inside Turkey. Otherwise the
					// query is repeated once by place name.
					if (weatherInfo.getTitle().contains("TR")) {
						
						// Switching to 3 before searchByPlaceName lets the next callback fill the
						// arrival views. The early return keeps the reset at the end of the method
						// from undoing it.
						weatherLocation=3;
						Log.d("puppet", "case3 yap\u0131ld\u0131\u0131!!");
						Log.d("puppet", "weatherLocation : "+ weatherLocation);
						NotificationDetail.havaDereceKalkis.setText(String.valueOf(weatherInfo.getCurrentTemp()));
						if (weatherInfo.getCurrentConditionIcon() != null)
							NotificationDetail.havaDurumuKalkisIcon.setImageBitmap(weatherInfo.getCurrentConditionIcon());
						
						// Clearing the flag gives the arrival query its own single retry.
						tekrarSoruldu = false;
						searchByPlaceName(varisYeri);
						// keep weatherLocation at 3 for the arrival query
						return;
					}
					else {
						Log.d("puppet", "weather info DOESNOT CONTAIN");
						NotificationDetail.havaDereceKalkis.setText("");
						// Trace: with weatherLocation 1 and no "TR" in the title, the departure is
						// asked again with the flag set. If the second title also lacks "TR", the
						// flag is already true, so control breaks and weatherLocation becomes 0.
						if (!tekrarSoruldu) {
							tekrarSoruldu = true;
							searchByPlaceName(kalkisYeri);
							// keep weatherLocation at 1 for the one repeated departure query
							return;
						}
					}
					break;

				case 2:

					Log.d("puppet", "case2");
					// A current-position answer is shown without the title check or a retry.
					NotificationDetail.havaDereceKonum.setText(String.valueOf(weatherInfo.getCurrentTemp()));
					if (weatherInfo.getCurrentConditionIcon() != null)
						NotificationDetail.havaDurumuKonumIcon.setImageBitmap(weatherInfo.getCurrentConditionIcon());
					break;
					
				case 3: 
					Log.d("puppet", "case3");
					
					if (weatherInfo.getTitle().contains("TR")) {   		
                		Log.d("puppet", "weatherInfo.getTitle().contains(varisYeriEN))");
                		NotificationDetail.havaDereceVaris.setText(String.valueOf(weatherInfo.getCurrentTemp()));
                		if (weatherInfo.getCurrentConditionIcon() != null)
                			NotificationDetail.havaDurumuVarisIcon.setImageBitmap(weatherInfo.getCurrentConditionIcon());
        			   }
        		else {
        			Log.d("puppet", "weatherInfo.getTitle(). doesnt contains(varisYeriEN))");
        			NotificationDetail.havaDereceVaris.setText("");
        			// Same one-retry rule for the arrival. After the second miss the arrival
        			// temperature stays empty.
        			if (!tekrarSoruldu) {
        				tekrarSoruldu = true;
        				searchByPlaceName(varisYeri);
        				// keep weatherLocation at 3 for the one repeated arrival query
        				return;
        			}
        			}
					break;
				default:

				}
			
		   		
		  		
		}
		else{
			// No data: the error type name is logged and gotWeather is cleared, and the reset
			// below still runs.
			Log.d("puppet", "error: " + errorType.name());
			gotWeather = false;
		}
		
		// Resetting means a later callback only updates views if the caller sets weatherLocation
		// again. This is skipped by the arrival hand-off and the one retry query.
		weatherLocation = 0;
		tekrarSoruldu = false;

	}
/**
 * Asks for downloaded icons and Celsius values, then queries by device position. The answer
 * arrives in gotWeatherInfo.
 */
public void searchByGPS() {
		
		gotWeather = false;

		
		mYahooWeather.setNeedDownloadIcons(true);
	    mYahooWeather.setUnit(YahooWeather.UNIT.CELSIUS);
	    mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.GPS);
	    mYahooWeather.queryYahooWeatherByGPS(context, this);
	}

	/**
	 * This place-name query is the one the departure hand-off and both retries in gotWeatherInfo
	 * use.
	 */
	public void searchByPlaceName(String location) {
		
		gotWeather = false;
		    mYahooWeather.setNeedDownloadIcons(true);
		    mYahooWeather.setUnit(YahooWeather.UNIT.CELSIUS);
		    mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.PLACE_NAME);
		    mYahooWeather.queryYahooWeatherByPlaceName(context, location, this);
		   
	}
	
/**
 * This method records PLACE_NAME as the search mode, so the GPS-only address logging in the
 * callback does not run for its answers.
 */
public void searchByCoords(double latitude, double longitude) {
		
		gotWeather = false;

		   
		    mYahooWeather.setNeedDownloadIcons(true);
		    mYahooWeather.setUnit(YahooWeather.UNIT.CELSIUS);
		    mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.PLACE_NAME);
		    mYahooWeather.queryYahooWeatherByLatLon(context, 
		    		latitude, longitude, this);

	}


}
