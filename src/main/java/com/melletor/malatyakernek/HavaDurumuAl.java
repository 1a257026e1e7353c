/*
 * Receives weather results from the YahooWeather library and writes the temperature and condition
 * icon into static views of NotificationDetail. Which views get filled depends on weatherLocation.
 * A caller sets weatherLocation and then starts one of the three search methods; each one clears
 * gotWeather and registers this object as the listener, so gotWeatherInfo runs with the result. A
 * departure result whose title contains "TR" fills the departure views and starts a search for the
 * arrival name, so one departure request yields both temperatures. A non-matching result is
 * queried once more, tracked by tekrarSoruldu.
 */
package com.melletor.malatyakernek;

import android.content.Context;
import android.util.Log;

import zh.wang.android.yweathergetter4a.WeatherInfo;
import zh.wang.android.yweathergetter4a.YahooWeather;
import zh.wang.android.yweathergetter4a.YahooWeatherInfoListener;

public class HavaDurumuAl implements YahooWeatherInfoListener {

    /**
     * Obtained once per object through getInstance(5000, true). The search methods reconfigure it
     * before every query, because search mode, unit and icon download are set on the instance, not
     * passed with each query.
     */
    private YahooWeather mYahooWeather = YahooWeather.getInstance(5000, true);
    Context context;
    /**
     * True after a non-null result; false while a query is pending and after an error.
     */
    public boolean gotWeather = false;
    /**
     * Selects the views gotWeatherInfo fills: 1 for departure, 2 for the current location, 3 for
     * arrival. Any other value fills nothing, including the 0 left after a finished result.
     */
    public int weatherLocation; // case1 = kalkis. case2=gspkonum case3 = varis,
    // Set while the one retry query of a non-matching result is pending.
    boolean tekrarSoruldu;

    /**
     * kalkisYeri and varisYeri are copied from NotificationDetail's static fields on every result;
     * result holds the text summary that is logged.
     */
    public String kalkisYeri,varisYeri,result;

    /**
     * On a null weatherInfo this logs errorType and clears gotWeather; errorType is read only on
     * that path.
     */
    @Override
    public void gotWeatherInfo(WeatherInfo weatherInfo, YahooWeather.ErrorType errorType) {

        if(weatherInfo!=null) {
            gotWeather = true;

            // The names are re-read at each callback, and the retry and arrival queries below pass
            // these fields to searchByPlaceName.
            kalkisYeri = NotificationDetail.kalkisYeri;
            varisYeri = NotificationDetail.varisYeri;

            // The search mode is read back from the shared instance, so it reflects whichever
            // search method ran last.
            if (mYahooWeather.getSearchMode() == YahooWeather.SEARCH_MODE.GPS && weatherInfo.getAddress() != null) {

                Log.d("puppet", "adres: " + YahooWeather.addressToPlaceName(weatherInfo.getAddress()));

            }

            result = "title: " + weatherInfo.getTitle() +
                    "\n====== CURRENT ======";
            result += "\ndate: " + weatherInfo.getCurrentConditionDate();
            result += "\nweather: " + weatherInfo.getCurrentText();
            result += "\ntemperature in ºC: " + weatherInfo.getCurrentTemp();
            result += "\nwind chill: " + weatherInfo.getWindChill();
            result += "\nwind direction: " + weatherInfo.getWindDirection();
            result += "\nwind speed: " + weatherInfo.getWindSpeed();
            result += "\nHumidity: " + weatherInfo.getAtmosphereHumidity();
            result += "\nPressure: " + weatherInfo.getAtmospherePressure();
            result += "\nVisibility: " + weatherInfo.getAtmosphereVisibility();

            Log.d("puppet", "result "+result);

            String kalkisYeriEN = "";
            String varisYeriEN = "";

            // Four names map to fixed ASCII spellings. Every other name has six lower-case Turkish
            // letters swapped for ASCII ones, so "ığ" becomes "ig".
            if (kalkisYeri.equals("İSTANBUL")){

                    kalkisYeriEN = "Istanbul";

            }else if(kalkisYeri.equals("İZMİR")){

                    kalkisYeriEN = "Izmir";

            }else if(kalkisYeri.equals("IĞDIR")){

                    kalkisYeriEN = "Igdir";

            }else if(kalkisYeri.equals("ISPARTA")){

                    kalkisYeriEN = "Isparta";

            }else {

                kalkisYeriEN = kalkisYeri.replace("ı", "i");
                kalkisYeriEN = kalkisYeriEN.replace("ğ", "g");
                kalkisYeriEN = kalkisYeriEN.replace("ö", "o");
                kalkisYeriEN = kalkisYeriEN.replace("ş", "s");
                kalkisYeriEN = kalkisYeriEN.replace("ç", "c");
                kalkisYeriEN = kalkisYeriEN.replace("ü", "u");

                Log.d("puppet", "kalkisYeriEN lower case : " + kalkisYeriEN.toLowerCase());
            }

            Log.d("puppet", "kalkisYeriEN " + kalkisYeriEN );

            if (varisYeri.equals("İSTANBUL")){
                    varisYeriEN = "Istanbul";

            }else if(varisYeri.equals("İZMİR")){
                varisYeriEN = "Izmir";

            }else if(varisYeri.equals("IĞDIR")){
                varisYeriEN = "Igdir";

            }else if(varisYeri.equals("ISPARTA")){
                varisYeriEN = "Isparta";

            }else {
                varisYeriEN = varisYeri.replace("ı","i");
                varisYeriEN = varisYeriEN.replace("ğ","g");
                varisYeriEN = varisYeriEN.replace("ö","o");
                varisYeriEN = varisYeriEN.replace("ş","s");
                varisYeriEN = varisYeriEN.replace("ç","c");
                varisYeriEN = varisYeriEN.replace("ü","u");
            }

            Log.d("puppet", "varisYeriEN " + varisYeriEN);

            // Only 1, 2 and 3 have cases; any other value skips straight to the reset at the end.
            switch(weatherLocation){

                case 1 :
                    Log.d("puppet", "case1");

                    // A title containing "TR" is taken as a result for the requested place.
                    // Otherwise the departure field is cleared and the departure name is queried
                    // once again.
                    if (weatherInfo.getTitle().contains("TR")){
                        // Example: the departure result's title contains "TR", so the departure
                        // temperature is shown and weatherLocation becomes 3. The arrival name is
                        // then queried, its callback fills the arrival views in case 3, and the
                        // reset sets weatherLocation back to 0.
                        weatherLocation = 3;
                        Log.d("puppet", "case3 yapıldıı!!");
                        Log.d("puppet", "weatherLocation : " + weatherLocation);

                        NotificationDetail.havaDereceKalkis.setText(String.valueOf(weatherInfo.getCurrentTemp()));


                        if (weatherInfo.getCurrentConditionIcon() != null) {

                            NotificationDetail.havaDurumuKalkisIcon.setImageBitmap(weatherInfo.getCurrentConditionIcon());

                        }

                        // Cleared so the arrival query gets its own single retry, even if the
                        // departure needed one.
                        tekrarSoruldu = false;
                        searchByPlaceName(varisYeri);
                        // keep weatherLocation at 3 so the next result fills the arrival fields
                        return;

                    }else{
                        Log.d("puppet", "weather info DOESNOT CONTAIN");

                       // The departure temperature is blanked first. If the retry was already
                       // used, break leads to the reset below and the field stays empty.
                       NotificationDetail.havaDereceKalkis.setText("");
                       if (!tekrarSoruldu) {
                           tekrarSoruldu = true;
                           searchByPlaceName(kalkisYeri);
                           return;
                       }
                    }

                break;

                case 2 :
                    Log.d("puppet", "case2");


                    // The location case accepts any result without the "TR" title test and never
                    // retries.
                    NotificationDetail.havaDereceKonum.setText(String.valueOf(weatherInfo.getCurrentTemp()));

                    if (weatherInfo.getCurrentConditionIcon() != null) {

                        NotificationDetail.havaDurumuKonumIcon.setImageBitmap(weatherInfo.getCurrentConditionIcon());

                    }

                break;

                case 3 :
                    Log.d("puppet", "case3");

                    // Same "TR" test as for departure. A miss clears the arrival temperature and
                    // queries the arrival name once again.
                    if (weatherInfo.getTitle().contains("TR")){

                        Log.d("puppet", "weatherInfo.getTitle().contains(varisYeriEN))");

                        NotificationDetail.havaDereceVaris.setText(String.valueOf(weatherInfo.getCurrentTemp()));

                        if (weatherInfo.getCurrentConditionIcon() != null) {

                            NotificationDetail.havaDurumuVarisIcon.setImageBitmap(weatherInfo.getCurrentConditionIcon());

                        }


                    }else{
                        Log.d("puppet", "weatherInfo.getTitle(). doesnt contains(varisYeriEN))");
                        // A second miss falls through to break, so the arrival temperature stays
                        // empty and the state is reset.
                        NotificationDetail.havaDereceVaris.setText("");
                        if (!tekrarSoruldu) {
                            tekrarSoruldu = true;
                            searchByPlaceName(varisYeri);
                            return;
                        }
                    }


                break;
            }







        }else{
            // An error ends any chain in progress, because the reset below also runs on this path.
            Log.d("puppet", "error: "+errorType.name());
            gotWeather = false;
        }

        // Reset after every result except the departure success path and the one retry query,
        // which return above. Later
        // callbacks then match no case until a caller sets weatherLocation again.
        weatherLocation = 0;
        tekrarSoruldu = false;
    }

    /**
     * The context is kept for every query the search methods start.
     */
    public HavaDurumuAl(Context context){
        this.context = context;
    }


    public void searchByGPS() {

        // Cleared so a caller polling gotWeather sees false until the next callback arrives.
        gotWeather = false;

        mYahooWeather.setNeedDownloadIcons(true);
        mYahooWeather.setUnit(YahooWeather.UNIT.CELSIUS);
        mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.GPS);
        mYahooWeather.queryYahooWeatherByGPS(this.context, HavaDurumuAl.this);
    }



    /**
     * Called by outside callers and by gotWeatherInfo itself for retries and for the arrival leg.
     */
    public void searchByPlaceName(String location){
        gotWeather = false;

        mYahooWeather.setNeedDownloadIcons(true);
        mYahooWeather.setUnit(YahooWeather.UNIT.CELSIUS);
        mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.PLACE_NAME);
        mYahooWeather.queryYahooWeatherByPlaceName(this.context,location,HavaDurumuAl.this);
    }

    public void searchByCoords(double lat, double lon ) {

        gotWeather = false;

        mYahooWeather.setNeedDownloadIcons(true);
        mYahooWeather.setUnit(YahooWeather.UNIT.CELSIUS);
        // The mode is set to PLACE_NAME rather than GPS, so gotWeatherInfo skips the address log
        // for coordinate queries.
        mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.PLACE_NAME);
        mYahooWeather.queryYahooWeatherByLatLon(this.context, lat,lon, HavaDurumuAl.this);
    }

}
