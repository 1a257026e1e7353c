/*
 * Upper-cases an Editable in place and maps İ, Ğ, Ü, Ş, Ö and Ç to ASCII letters, returning the
 * same object.
 */
package com.melletor.malatyakernek;

import android.app.Activity;
import android.text.Editable;

public class editText extends Activity {

	
	public static Editable editString(Editable s){
		int k=0;
		for (k=0;k<s.length();k++) {
			if ((Character.isLowerCase(s.charAt(k)))){
			// Lowercase letters are upper-cased first, so ğ becomes Ğ and then G in the same pass.
			s.replace(k,k+1, Character.toString(s.charAt(k)).toUpperCase());
			}
			
			if (s.charAt(k)=='İ') {s.replace(k,k+1, "I");}
			else if (s.charAt(k)=='Ğ') {s.replace(k,k+1, "G");}
			else if (s.charAt(k)=='Ü') {s.replace(k,k+1, "U");}
			else if (s.charAt(k)=='Ş') {s.replace(k,k+1, "S");}
			else if (s.charAt(k)=='Ö') {s.replace(k,k+1, "O");}
			else if (s.charAt(k)=='Ç') {s.replace(k,k+1, "C");}
		}
		return s;
	}
	
	
	
}
