/*
 * Upper-cases an Editable in place, character by character, and then turns the Turkish capitals İ,
 * Ğ, Ü, Ş, Ö and Ç into their plain ASCII letters, returning the same object.
 */
package com.melletor.hataygunsas;

import android.app.Activity;
import android.text.Editable;

public class editText extends Activity  {  
      
          public static Editable editString(Editable s) {  
   	    	  for (int i = 0; i < s.length(); i++) {
					if (Character.isLowerCase(s.charAt(i)))
						s.replace(i, i + 1, Character
								.toString(s.charAt(i)).toUpperCase());
					// This test sees the character already upper-cased at the same index, so a
					// lowercase ş also ends up as S.
					if (s.charAt(i) == 'İ') {
						s.replace(i, i + 1, "I");
					} else {
						if (s.charAt(i) == 'Ğ') {
							s.replace(i, i + 1, "G");
						} else {
							if (s.charAt(i) == 'Ü') {
								s.replace(i, i + 1, "U");
							} else {
								if (s.charAt(i) == 'Ş') {
									s.replace(i, i + 1, "S");
								} else {
									if (s.charAt(i) == 'Ö') {
										s.replace(i, i + 1, "O");
									} else {
										if (s.charAt(i) == 'Ç') {
											s.replace(i, i + 1, "C");
										}
									}
								}
							}
						}
					}
				}
    	  return s;
      }
  }
