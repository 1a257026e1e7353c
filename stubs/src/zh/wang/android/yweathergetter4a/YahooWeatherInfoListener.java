// Stand-in for yweathergetter4a's zh.wang.android.yweathergetter4a.YahooWeatherInfoListener: called on the
// main thread with the answer, or with null and the reason.
package zh.wang.android.yweathergetter4a;

public interface YahooWeatherInfoListener {
	void gotWeatherInfo(WeatherInfo weatherInfo, YahooWeather.ErrorType errorType);
}
