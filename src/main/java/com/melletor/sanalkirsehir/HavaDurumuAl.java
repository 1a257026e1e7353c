/*
 * Fetches current weather through the YahooWeather library and writes temperature and icon into
 * static views of NotificationDetail. A caller sets weatherLocation, then calls one of the search
 * methods, and the library answers through gotWeatherInfo with this object as listener. The
 * callback picks the departure, current-position or destination views from weatherLocation. A
 * matching departure answer starts the destination query itself, so the destination is filled by a
 * second callback. The fields gotWeather, weatherLocation and tekrarSoruldu are shared between the
 * search calls and the callbacks, so weatherLocation must be set before each search.
 */
package com.melletor.sanalkirsehir;

import android.content.Context;
import android.util.Log;

import zh.wang.android.yweathergetter4a.WeatherInfo;
import zh.wang.android.yweathergetter4a.YahooWeather;
import zh.wang.android.yweathergetter4a.YahooWeatherInfoListener;

public class HavaDurumuAl implements YahooWeatherInfoListener {

    /**
     * The library's shared instance. Every search method sets icon download, Celsius unit and
     * search mode on it again before querying, so no setting depends on an earlier call.
     */
    private YahooWeather mYahooWeather = YahooWeather.getInstance(5000, true);
    /**
     * Cleared when any search starts, set when a callback carries data, and cleared again when the
     * callback reports an error.
     */
    public boolean gotWeather = false;
    /**
     * Multi-line summary of the last successful answer. Within this class it is only logged.
     */
    public String result;
    /**
     * Read by the callback as 1 for departure, 2 for the current position and 3 for destination.
     * Every callback resets it to 0, except those that go on to query a place again.
     */
    public int weatherLocation;
    // Set while the one retry query of a non-matching answer is pending.
    boolean tekrarSoruldu;
    /**
     * Overwritten from NotificationDetail on every successful callback, so a value set by the
     * caller does not survive an answer.
     */
    public String kalkisYeri;
    public String varisYeri;

    Context context;
    public HavaDurumuAl(Context context){
        this.context = context;
    }


    @Override
    public void gotWeatherInfo(WeatherInfo weatherInfo, YahooWeather.ErrorType errorType) {
        String kalkisYeriEN= null;
        String varisYeriEN= null;

        // A null weatherInfo means the query failed, and only errorType is usable.
        if(weatherInfo != null) {
            gotWeather = true;
            // Both static names must be non-null, or the equals calls below throw.
            kalkisYeri = NotificationDetail.kalkisYeri;
            varisYeri = NotificationDetail.varisYeri;


            // The address is resolved and logged only for GPS searches. searchByCoords uses
            // place-name mode, so its answers skip this.
            if(mYahooWeather.getSearchMode() == YahooWeather.SEARCH_MODE.GPS && weatherInfo.getAddress() !=null ) {
                String placeName = YahooWeather.addressToPlaceName(weatherInfo.getAddress());
                Log.d("puppet", "adres: " + placeName);
            }

            result = "title: " + weatherInfo.getTitle()
                    + "\n"
                    + "====== CURRENT ======"
                    + "\n"
                    + "date: " + weatherInfo.getCurrentConditionDate()
                    + "\n"
                    + "weather: " + weatherInfo.getCurrentText()
                    + "\n"
                    + "temperature in \u00baC: " + weatherInfo.getCurrentTemp()
                    + "\n"
                    + "wind chill: " + weatherInfo.getWindChill()
                    + "\n"
                    + "wind direction: " + weatherInfo.getWindDirection()
                    + "\n"
                    + "wind speed: " + weatherInfo.getWindSpeed()
                    + "\n"
                    + "Humidity: " + weatherInfo.getAtmosphereHumidity()
                    + "\n"
                    + "Pressure: " + weatherInfo.getAtmospherePressure()
                    + "\n"
                    + "Visibility: " + weatherInfo.getAtmosphereVisibility()

                    + "";

            Log.d("puppet", "result " + result);


            // Four upper-case names get fixed ASCII spellings. Any other name only has its
            // lower-case Turkish letters swapped, so "Kırşehir" becomes "Kirsehir" while
            // upper-case letters such as Ş stay as they are. kalkisYeriEN is only logged.
            if(kalkisYeri.equals("İSTANBUL")){
                kalkisYeriEN = "Istanbul";
            }else if(kalkisYeri.equals("İZMİR")){
                kalkisYeriEN = "Izmir";
            }else if(kalkisYeri.equals("IĞDIR")){
                kalkisYeriEN = "Igdir";
            }else  if(kalkisYeri.equals("ISPARTA")){
                kalkisYeriEN = "Isparta";
            }else {
                kalkisYeriEN =  kalkisYeri.replace("ı","i")
                        .replace("ğ","g")
                        .replace("ö","o")
                        .replace("ş","s")
                        .replace("ç","c")
                        .replace("ü","u" );

                Log.d("puppet", "kalkisYeriEN lower case : " + kalkisYeriEN.toLowerCase() );
            }


            Log.d("puppet", "kalkisYeriEN " +kalkisYeriEN );
            // Same mapping for the destination. varisYeriEN is likewise only logged.
            if(varisYeri.equals("İSTANBUL")){
                varisYeriEN = "Istanbul";
            }else if(varisYeri.equals("İZMİR")){
                varisYeriEN = "Izmir";
            }else if(varisYeri.equals("IĞDIR")){
                varisYeriEN = "Igdir";
            }else  if(varisYeri.equals("ISPARTA")){
                varisYeriEN = "Isparta";
            }else {
                varisYeriEN = varisYeri
                        .replace("ı","i")
                        .replace("ğ","g")
                        .replace("ö","o")
                        .replace("ş","s")
                        .replace("ç","c")
                        .replace("ü","u" );
            }

            Log.d("puppet", "varisYeriEN " + varisYeriEN);
            // Any value other than 1, 2 or 3, including the 0 left by an earlier callback, fills
            // no view.
            switch (weatherLocation){
                case 1:
                    Log.d("puppet", "case1");

                    // An answer whose title contains "TR" counts as a match for the queried place.
                    if(weatherInfo.getTitle().contains("TR")) {
                        weatherLocation = 3;
                        Log.d("puppet", "case3 yapıldıı!!" );
                        Log.d("puppet", "weatherLocation : " +weatherLocation);
                        NotificationDetail.havaDereceKalkis.setText(String.valueOf(weatherInfo.getCurrentTemp()));
                        if(weatherInfo.getCurrentConditionIcon() != null)
                            NotificationDetail.havaDurumuKalkisIcon.setImageBitmap(weatherInfo.getCurrentConditionIcon());
                        // Clearing the flag gives the destination query its own single retry,
                        // separate from any retry the departure used.
                        tekrarSoruldu = false;
                        searchByPlaceName(varisYeri);
                        // keep weatherLocation at 3 for the pending destination query
                        return;
                    }else {
                        Log.d("puppet", "weather info DOESNOT CONTAIN" );
                        NotificationDetail.havaDereceKalkis.setText("");
                        // Clears the departure temperature and queries the same departure name
                        // once again. A second miss leaves the departure empty.
                        if (!tekrarSoruldu) {
                            tekrarSoruldu = true;
                            searchByPlaceName(kalkisYeri);
                            // keep weatherLocation at 1 for the pending departure retry
                            return;
                        }
                    }
                    break;
                case 2:
                    Log.d("puppet", "case2");
                        // The current position has no title check and no retry: any answer is
                        // shown.
                        NotificationDetail.havaDereceKonum.setText(String.valueOf(weatherInfo.getCurrentTemp()));
                        if(weatherInfo.getCurrentConditionIcon() != null)
                            NotificationDetail.havaDurumuKonumIcon.setImageBitmap(weatherInfo.getCurrentConditionIcon());
                    break;
                case 3:
                    Log.d("puppet", "case3");
                    // Uses the same "TR" title test as case 1. On a miss, the destination is
                    // cleared and queried once again.
                    if(weatherInfo.getTitle().contains("TR")) {
                        Log.d("puppet", "weatherInfo.getTitle().contains(varisYeriEN))" );
                        NotificationDetail.havaDereceVaris.setText(String.valueOf(weatherInfo.getCurrentTemp()));
                        if(weatherInfo.getCurrentConditionIcon() != null)
                            NotificationDetail.havaDurumuVarisIcon.setImageBitmap(weatherInfo.getCurrentConditionIcon());
                    }else {
                        Log.d("puppet", "weatherInfo.getTitle(). doesnt contains(varisYeriEN))" );
                        NotificationDetail.havaDereceVaris.setText("");
                        if (!tekrarSoruldu) {
                            tekrarSoruldu = true;
                            searchByPlaceName(varisYeri);
                            // keep weatherLocation at 3 for the pending destination retry
                            return;
                        }
                    }
                    break;


            }

        }
        else {
            Log.d("puppet", "error: " + errorType.name());
            // weatherLocation is still reset below, so a failed departure query never triggers the
            // destination query.
            gotWeather = false;
        }
        // Reached after every path except the departure-to-destination hand-off and the one retry
        // query. Later callbacks therefore fill no view unless a caller sets weatherLocation again
        // first.
        weatherLocation = 0;
        tekrarSoruldu = false;


    }

    /**
     * Queries the device position through the library using the stored context. The answer arrives
     * later in gotWeatherInfo.
     */
    public void searchByGPS(){
        gotWeather = false;
        mYahooWeather.setNeedDownloadIcons(true);
        mYahooWeather.setUnit(YahooWeather.UNIT.CELSIUS);
        mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.GPS);
        mYahooWeather.queryYahooWeatherByGPS(context, this);
    }


    /**
     * Used both by callers and by gotWeatherInfo for the destination hand-off and the single
     * retry.
     */
    public void searchByPlaceName(String location){
        gotWeather = false;
        mYahooWeather.setNeedDownloadIcons(true);
        mYahooWeather.setUnit(YahooWeather.UNIT.CELSIUS);
        mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.PLACE_NAME);
        mYahooWeather.queryYahooWeatherByPlaceName(context, location, this );
    }

    /**
     * Sets place-name mode even though it queries by latitude and longitude, which matters only
     * for the GPS-only address logging in the callback.
     */
    public void searchByCoords(double lat, double lon){
        gotWeather = false;
        mYahooWeather.setNeedDownloadIcons(true);
        mYahooWeather.setUnit(YahooWeather.UNIT.CELSIUS);
        mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.PLACE_NAME);
        mYahooWeather.queryYahooWeatherByLatLon(context, lat, lon, this);

    }

}
