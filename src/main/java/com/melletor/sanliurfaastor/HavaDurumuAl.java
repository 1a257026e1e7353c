/*
 * Fetches current weather through the YahooWeather library and writes temperatures and condition
 * icons into static views held by NotificationDetail. A search method configures the library
 * instance and starts a query, and the library answers through gotWeatherInfo, which picks the
 * target views from weatherLocation. Stage 1 fills the departure views and then queries the
 * destination by name with the stage set to 3, so one call can fill both. Stage 2 fills the
 * location views. weatherLocation and tekrarSoruldu are reset after each handled answer unless a
 * follow-up query is pending.
 */
package com.melletor.sanliurfaastor;

import android.content.Context;
import android.util.Log;

import zh.wang.android.yweathergetter4a.WeatherInfo;
import zh.wang.android.yweathergetter4a.YahooWeather;
import zh.wang.android.yweathergetter4a.YahooWeatherInfoListener;

public class HavaDurumuAl implements YahooWeatherInfoListener {
    /**
     * Every search method resets the mode, unit and icon download on this instance before
     * querying, so settings left by an earlier search do not carry over.
     */
    private YahooWeather mYahooWeather = YahooWeather.getInstance(5000, true);
    Context context;
    /**
     * False from the start of each search until an answer arrives, and set back to false when the
     * library reports an error.
     */
    public boolean gotWeather = false;
    /**
     * Plain-text summary of the last non-null answer; this class only logs it.
     */
    public String result;
    /**
     * Selects the views an answer updates: 1 departure, 2 location, 3 destination. Any other
     * value, including the 0 set after each handled answer, updates nothing.
     */
    public int weatherLocation;
    // Set while the one retry query of a non-matching answer is pending.
    boolean tekrarSoruldu;

    /**
     * Copied from NotificationDetail on every non-null answer and reused for follow-up queries;
     * they must be non-null then, because the comparisons below call equals on them.
     */
    public String kalkisYeri;
    public String varisYeri;

    public HavaDurumuAl(Context c){
        context = c;
    }



    @Override
    public void gotWeatherInfo(WeatherInfo weatherInfo, YahooWeather.ErrorType errorType) {
        // A null answer means the query failed, and only errorType is then used.
        if(weatherInfo != null) {
            gotWeather = true;
            kalkisYeri = NotificationDetail.kalkisYeri;
            varisYeri = NotificationDetail.varisYeri;



            // Only GPS searches log the resolved address; searchByCoords sets place-name mode, so
            // its answers skip this.
            if(mYahooWeather.getSearchMode() == YahooWeather.SEARCH_MODE.GPS) {
                if(weatherInfo.getAddress() != null){
                    Log.d("puppet","adres: " + YahooWeather.addressToPlaceName(weatherInfo.getAddress()));
                }
            }

            result = "title: " +weatherInfo.getTitle()+
                    "\n====== CURRENT ======"+
                    "\ndate: "+ weatherInfo.getCurrentConditionDate()+
                    "\nweather: "+weatherInfo.getCurrentText()+
                    "\ntemperature in ºC: "+weatherInfo.getCurrentTemp()+
                    "\nwind chill: "+weatherInfo.getWindChill()+
                    "\nwind direction: "+weatherInfo.getWindDirection()+
                    "\nwind speed: "+weatherInfo.getWindSpeed()+
                    "\nHumidity: "+weatherInfo.getAtmosphereHumidity()+
                    "\nPressure: "+weatherInfo.getAtmospherePressure()+
                    "\nVisibility: "+weatherInfo.getAtmosphereVisibility();


            Log.d("puppet", "result " +result);

            // English-spelling forms of the two names, used only for logging. The four upper-case
            // names are mapped by hand, and other names get only lower-case Turkish letters
            // replaced, so 'şanlıurfa' becomes 'sanliurfa' while an upper-case 'Ş' or 'İ' passes
            // unchanged.
            String kalkisYeriEN = null;
            if(kalkisYeri.equals("İSTANBUL")) kalkisYeriEN = "Istanbul";
            else if(kalkisYeri.equals("İZMİR")) kalkisYeriEN = "Izmir";
            else if(kalkisYeri.equals("IĞDIR")) kalkisYeriEN = "Igdir";
            else if(kalkisYeri.equals("ISPARTA")) kalkisYeriEN = "Isparta";
            else{
                kalkisYeriEN = kalkisYeri.replace("ı", "i").replace("ğ", "g").replace("ö", "o").replace("ş", "s").replace("ç", "c").replace("ü", "u");
                Log.d("puppet", "kalkisYeriEN lower case : " + kalkisYeriEN.toLowerCase());
            }

            Log.d("puppet","kalkisYeriEN " +kalkisYeriEN);

            String varisYeriEN = null;
            if(varisYeri.equals("İSTANBUL")) varisYeriEN = "Istanbul";
            else if(varisYeri.equals("İZMİR")) varisYeriEN = "Izmir";
            else if(varisYeri.equals("IĞDIR")) varisYeriEN = "Igdir";
            else if(varisYeri.equals("ISPARTA")) varisYeriEN = "Isparta";
            else{
                varisYeriEN = varisYeri.replace("ı", "i").replace("ğ", "g").replace("ö", "o").replace("ş", "s").replace("ç", "c").replace("ü", "u");
            }

            Log.d("puppet","varisYeriEN " +varisYeriEN);



            // A title containing "TR" counts as a match for the queried place. A non-matching
            // answer clears that slot's temperature and queries once again by the stored name.
            switch (weatherLocation){
                case 1:
                    Log.d("puppet","case1");
                    if(weatherInfo.getTitle().contains("TR")) {
                        weatherLocation = 3;
                        Log.d("puppet","case3 yapıldııı!!");
                        Log.d("puppet","weatherLocation : "+weatherLocation);

                        NotificationDetail.havaDereceKalkis.setText(String.valueOf(weatherInfo.getCurrentTemp()));
                        if(weatherInfo.getCurrentConditionIcon() != null)  NotificationDetail.havaDurumuKalkisIcon.setImageBitmap(weatherInfo.getCurrentConditionIcon());
                        tekrarSoruldu = false;
                        // The return skips the reset at the end, so weatherLocation stays 3 and
                        // the answer to this query lands in case 3.
                        searchByPlaceName(varisYeri);
                        // keep weatherLocation at 3 so the next answer is handled as the destination
                        return;
                        }
                    else
                    {
                        Log.d("puppet","weather info DOESNOT CONTAIN");
                        NotificationDetail.havaDereceKalkis.setText("");
                        // Only one retry: the first miss sets the flag and queries again with the
                        // stage kept at 1. A second miss falls through to the reset, which leaves
                        // the departure blank and never queries the destination.
                        if (!tekrarSoruldu) {
                            tekrarSoruldu = true;
                            searchByPlaceName(kalkisYeri);
                            return;
                        }
                    }
                    break;
                // The location stage takes any answer, with no title check and no retry.
                case 2:
                    Log.d("puppet","case2");
                    NotificationDetail.havaDereceKonum.setText(String.valueOf(weatherInfo.getCurrentTemp()));
                    if(weatherInfo.getCurrentConditionIcon() != null)  NotificationDetail.havaDurumuKonumIcon.setImageBitmap(weatherInfo.getCurrentConditionIcon());
                    break;
                case 3:
                    Log.d("puppet","case3");

                    if(weatherInfo.getTitle().contains("TR")) {
                        Log.d("puppet","weatherInfo.getTitle().contains(varisYeriEN))");

                    NotificationDetail.havaDereceVaris.setText(String.valueOf(weatherInfo.getCurrentTemp()));
                    if(weatherInfo.getCurrentConditionIcon() != null)  NotificationDetail.havaDurumuVarisIcon.setImageBitmap(weatherInfo.getCurrentConditionIcon());
                    }
                    else
                    {
                        Log.d("puppet", "weatherInfo.getTitle(). doesnt contains(varisYeriEN))");
                        NotificationDetail.havaDereceVaris.setText("");
                        // This is the same single retry as in the departure stage; a second miss
                        // leaves the destination temperature empty.
                        if (!tekrarSoruldu) {
                            tekrarSoruldu = true;
                            searchByPlaceName(varisYeri);
                            return;
                        }
                    }
                    break;
                default:
                    break;
            }

               }//if
        else{
            // errorType is dereferenced here, so the library must pass one together with a null
            // answer.
            Log.d("puppet", "error: " + errorType.name());
            gotWeather = false;
        }
        // Reset after every handled answer, except the departure-to-destination hand-off and the
        // one retry query, so an answer with no stage set updates no view.
        weatherLocation = 0;
        tekrarSoruldu = false;
    }


    public void searchByGPS() {
        gotWeather = false;
        mYahooWeather.setNeedDownloadIcons(true);//true  downloaded
        mYahooWeather.setUnit(YahooWeather.UNIT.CELSIUS);
        mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.GPS);
        mYahooWeather.queryYahooWeatherByGPS(context,this);
    }

    /**
     * Used by the retries and by the destination hand-off. The stage that handles the answer is
     * weatherLocation at answer time, not at the time the query started.
     */
    public void searchByPlaceName(String place) {
        gotWeather = false;
        mYahooWeather.setNeedDownloadIcons(true);//true  downloaded
        mYahooWeather.setUnit(YahooWeather.UNIT.CELSIUS);
        mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.PLACE_NAME);
        mYahooWeather.queryYahooWeatherByPlaceName(context,place,this);
    }

    public void searchByCoords(double lat, double lon) {
        gotWeather = false;
        mYahooWeather.setNeedDownloadIcons(true);//true  downloaded
        mYahooWeather.setUnit(YahooWeather.UNIT.CELSIUS);
        mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.PLACE_NAME);
        mYahooWeather.queryYahooWeatherByLatLon(context, lat, lon, this);
    }

}
