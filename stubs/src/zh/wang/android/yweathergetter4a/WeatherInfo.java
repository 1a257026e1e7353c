// Stand-in for yweathergetter4a's zh.wang.android.yweathergetter4a.WeatherInfo: the getters the app reads,
// filled from the stand-in server's weather answer (HavaDurumu.ashx). The answer carries no icon, so
// getCurrentConditionIcon() is null.
package zh.wang.android.yweathergetter4a;

import android.graphics.Bitmap;
import android.location.Address;

public class WeatherInfo {
	String title;
	String currentConditionDate;
	String currentText;
	int currentTemp;
	String windChill;
	String windDirection;
	String windSpeed;
	String atmosphereHumidity;
	String atmospherePressure;
	String atmosphereVisibility;
	Address address;

	public String getTitle() {
		return title;
	}

	public String getCurrentConditionDate() {
		return currentConditionDate;
	}

	public String getCurrentText() {
		return currentText;
	}

	public int getCurrentTemp() {
		return currentTemp;
	}

	public String getWindChill() {
		return windChill;
	}

	public String getWindDirection() {
		return windDirection;
	}

	public String getWindSpeed() {
		return windSpeed;
	}

	public String getAtmosphereHumidity() {
		return atmosphereHumidity;
	}

	public String getAtmospherePressure() {
		return atmospherePressure;
	}

	public String getAtmosphereVisibility() {
		return atmosphereVisibility;
	}

	public Bitmap getCurrentConditionIcon() {
		return null;
	}

	public Address getAddress() {
		return address;
	}
}
