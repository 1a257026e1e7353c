/*
 * Uppercases an Editable in place and folds the Turkish capitals İ, Ğ, Ü, Ş, Ö and Ç to ASCII,
 * then returns that same Editable.
 */
package com.melletor.sanliurfaastor;

import android.app.Activity;
import android.text.Editable;

public class editText extends Activity {

	public static Editable editString(Editable EditText) {
		for (int i = 0; i < EditText.length(); i++) {
			// Uses the default locale, but "i" always ends up as "I": under a Turkish locale it
			// becomes "İ", which the check below folds.
			if (Character.isLowerCase(EditText.charAt(i))) {
				EditText.replace(i, i + 1, Character
						.toString(EditText.charAt(i)).toUpperCase());
			}
			if (EditText.charAt(i) == 'İ') {
				EditText.replace(i, i + 1, "I");
			} else if (EditText.charAt(i) == 'Ğ') {
				EditText.replace(i, i + 1, "G");
			} else if (EditText.charAt(i) == 'Ü') {
				EditText.replace(i, i + 1, "U");
			} else if (EditText.charAt(i) == 'Ş') {
				EditText.replace(i, i + 1, "S");
			} else if (EditText.charAt(i) == 'Ö') {
				EditText.replace(i, i + 1, "O");
			} else if (EditText.charAt(i) == 'Ç') {
				EditText.replace(i, i + 1, "C");
			}
		}
		return EditText;
	}
}
