/*
 * Upper-cases an Editable in place and replaces the Turkish capitals İ, Ğ, Ü, Ş, Ö and Ç with
 * plain ASCII letters.
 */
package com.melletor.sanalkirsehir;

import android.app.Activity;
import android.text.Editable;

public class editText extends Activity{

public static Editable editString(Editable s)
  {    
		/* Buyuk harfe cevirme */
		for (int i=0;i<s.length();i++)
		{
			if(Character.isLowerCase(s.charAt(i)))
			{
				// Upper-casing comes first, so a lowercase "ğ" becomes "Ğ" and then "G" in the
				// same pass; "çiğ" ends as "CIG".
				s.replace(i,i+1,Character.toString(s.charAt(i)).toUpperCase());
			}
			
			  if (s.charAt(i) == 'İ') {
				  s.replace(i,i+1,"I");
				}
			  else if(s.charAt(i) == 'Ğ'){
				  s.replace(i,i+1,"G");
			  }
			  else if(s.charAt(i) == 'Ü'){
				  s.replace(i,i+1,"U");
			  }
			  else if(s.charAt(i) == 'Ş'){
				  s.replace(i,i+1,"S");
			  }
			  else if(s.charAt(i) == 'Ö'){
				  s.replace(i,i+1,"O");
			  }
			  else if(s.charAt(i) == 'Ç'){
				  s.replace(i,i+1,"C");
			  }
		}
		return s;
  }

}
