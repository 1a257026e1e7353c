/*
 * Runs a member sign-up screen: onCreate checks connectivity, loads a banner image, wires the
 * bottom menu and shows the whole form as the single row of a ListView. The row's listeners copy
 * input into the activity's shared string fields. The save button validates those fields with
 * ValidateServis, then on a worker thread posts an XML request, lets populateList parse the reply
 * into islemSonuc, HataMesaj, AktivasyonYapildiMi, UyeNo and KartNo, and starts
 * AlertDialogActivity with the outcome. A date slider dialog fills DogumTarih.
 */
package com.melletor.sanliurfaastor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.StringReader;
import java.util.Calendar;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class YenUye extends Activity{

	Button DogumTarihiButton;
	/**
	 * Form state shared by the row's listeners, validation and the worker thread; Cinsiyet starts
	 * at "1" and kabulEttim at "0" until the agreement is ticked.
	 */
	String Sehir,Cinsiyet = "1" ,kabulEttim = "0",Ad,Soyad,Email,CepTel,UyelikSozlesmesi = "";
	/**
	 * DogumTarih stays empty until a date is picked, and HatirlatmaSoruKod and MedeniHalKod stay
	 * null until their spinner listeners set them; all three go into the request without escaping.
	 */
	String Parola,ParolaTekrar,HatirlatmaCevap,TcKimlikNo, HatirlatmaSoruKod,MedeniHalKod,DogumTarih = "";
	Calendar islemTarih = Calendar.getInstance();
	/**
	 * Result fields written by ValidateServis or populateList and read right after by the save
	 * handler.
	 */
	String islemSonuc = "", HataMesaj, AktivasyonYapildiMi = "",UyeNo,KartNo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yeniuye);
		// Without a connected network only the dialog appears; the menu, banner and form are never
		// set up.
		if (!isConn()) {
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle("Bağlantı Sağlanamadı.");
			adb.setMessage("Lütfen Internet Bağlantınızı \nKontrol Ediniz.  ");
			adb.setPositiveButton("Ok", null);
			adb.show();
		} else {
			AltMenu();

			android.widget.ListView listView = new android.widget.ListView(this);

			final LinearLayout imageBanner =  (LinearLayout) findViewById(R.id.imageBanner);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// The banner is a quarter as tall as the screen is wide, e.g. 1080 px wide gives 1080
			// x 270.
			imageBanner.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getWidth()/4));
			
			final ImageView imv = new ImageView(this);
			// The URL is the FirmaLogoURL resource, then Ara.FirmaNo, then "b2.jpg". The image
			// loads into an ImageView that is never added to the layout, and on success its
			// drawable becomes the banner background; on error the banner keeps its own
			// background.
			Picasso.with(this)
			  .load(this.getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b2.jpg")
			  .into(imv, new Callback() {
				  @Override
				  public void onSuccess() {
					  imageBanner.setBackground((BitmapDrawable) imv.getDrawable());
				  }
				  @Override
				  public void onError() {
				  }
			  });
			
			
			listView = new android.widget.ListView(this);
			listView.setDividerHeight(0);
			// The adapter reports one row, and that row is the entire form.
			listView.setAdapter(new MyCustomAdapter(this));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);

			params.gravity = Gravity.CENTER;
			listView.setLayoutParams(params);
			LinearLayout ll =  (LinearLayout) findViewById(R.id.mailLayout);
			ll.addView(listView);
			
			Button geri = (Button) findViewById(R.id.SatisEkranButton);
			geri.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
					
				}
			});
			
			
		}
	}

	@SuppressWarnings("static-access")
	public boolean isConn() {
		ConnectivityManager connectivity = (ConnectivityManager) this.getSystemService(this.CONNECTIVITY_SERVICE);
		return (connectivity.getActiveNetworkInfo() != null && connectivity.getActiveNetworkInfo().isConnected());
	}

	
    static final int DEFAULTDATESELECTOR_ID = 0;
    /**
     * Called through showDialog; only DEFAULTDATESELECTOR_ID yields a slider, any other id returns
     * null.
     */
    @Override
    public Dialog onCreateDialog(int id) {

        
        Calendar calendartoday = calendartoday = Calendar.getInstance();
        Calendar maxday  = Calendar.getInstance();
        Calendar minday = Calendar.getInstance();
        
        // The selectable range runs from 100 years before now up to now, and the slider starts at
        // now.
        minday.add(Calendar.YEAR, -100);
        maxday.add(Calendar.YEAR, 0);
        


        AlternativeDateSlider slider = null;
        switch(id) {
        

        case DEFAULTDATESELECTOR_ID:
            slider = new AlternativeDateSlider(this, mDateSetListener, calendartoday,minday,maxday);
            break;

        }
        
        return slider;
    }
    
    public DateSlider.OnDateSetListener mDateSetListener
    = new DateSlider.OnDateSetListener() {
        // Keeps the picked date and stores DogumTarih as year-month-day for the request, while the
        // button shows day-month-year.
        public void onDateSet(DateSlider view, Calendar selectedDate) {
            islemTarih = selectedDate;

            DogumTarih = String.format("%tY-", selectedDate);
            DogumTarih += String.format("%tm-", selectedDate);
            // %te gives the day without padding, so days under 10 get a leading "0"; %tm is
            // already two digits. For 5 March, DogumTarih ends in "-03-05" and the button shows
            // "5-03-" followed by the year.
            if(Integer.parseInt(String.format("%te", selectedDate)) < 10){
            	DogumTarih += "0" + String.format("%te", selectedDate);
            }
            else
            {
            	DogumTarih += String.format("%te", selectedDate);
            }
            // DogumTarihiButton is assigned in getView, which has run by the time the button can
            // open this dialog.
            DogumTarihiButton.setText(String.format("%te", selectedDate) + "-" + String.format("%tm-", selectedDate) +String.format("%tY", selectedDate));
        };
    };


    /**
     * Checks the fields in a fixed order and stops at the first failure, putting its message in
     * HataMesaj; when every check passes, HataMesaj is left as it was.
     */
    public Boolean ValidateServis(){
		
		
		Boolean Validate = true;
		
		if(Ad == null || Ad.equals("")) {
			Validate = false;
			HataMesaj = "Lütfen Adınızı giriniz";
			
		}else if(Soyad == null || Soyad.equals("")){
			Validate = false;
			HataMesaj = "Lütfen Soyad giriniz";
		}else if(CepTel == null || CepTel.equals("") || CepTel.length() < 10){
			Validate = false;
			HataMesaj = "Lütfen 10 haneli Cep Telofon numaranızı giriniz";
		}else if(Parola == null || Parola.equals("") || Parola.length() < 6){
			Validate = false;
			HataMesaj = "Lütfen 6 karakterli Parola giriniz";
		}else if(ParolaTekrar == null || ParolaTekrar.equals("") || ParolaTekrar.length() < 6 || !Parola.equals(ParolaTekrar)){
			Validate = false;
			HataMesaj = "Parolarınız uyuşmamaktadır";
		}else if(HatirlatmaCevap == null || HatirlatmaCevap.equals("") || HatirlatmaCevap.length() < 2){
			Validate = false;
			HataMesaj = "Lütfen Hatırlatma Cevapını giriniz";
		}else if(TcKimlikNo == null || TcKimlikNo.equals("") || TcKimlikNo.length() != 11){
			Validate = false;
			HataMesaj = "11 haneli T.C. Kimlik Numaranızı giriniz";
		}else if(Email == null || Email.equals("")){
			Validate = false;
			HataMesaj = "Lütfen e-Mail adresini giriniz";
		}else if (!(Email.matches("(?simx)\\b[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,4}\\b"))) {
			HataMesaj = "E-Posta Adresi Geçerli Değil!";
			Validate = false;
		}else if(!kabulEttim.equals("1")){
			Validate = false;
			HataMesaj = "Lütfen Üyelik sozleşmesini okuyun ve kabul edin";
		}
		
		return Validate;
	}

	// escapes user input before it is placed into the request XML; null stays null
	private static String xmlEscape(String s) {
		return s == null ? null : TextUtils.htmlEncode(s);
	}

	  /**
	   * Every IslemSonuc element overwrites the result fields, so the last one wins. An exception,
	   * including one from a missing child element, clears islemSonuc and sets a general
	   * HataMesaj.
	   */
	  private void populateList(String postedData) {
		  
		  DocumentBuilderFactory dbf = null;
		  DocumentBuilder db = null;
		 
	      try {
	      dbf = DocumentBuilderFactory.newInstance();
	      db = dbf.newDocumentBuilder();
	      InputSource is = new InputSource();
	      is.setCharacterStream(new StringReader(postedData));
	      Document doc = db.parse(is);
	      NodeList nodes = doc.getElementsByTagName("IslemSonuc");

	      // When the reply has no IslemSonuc element the loop never runs, and the fields keep
	      // their earlier values, e.g. islemSonuc stays "" on a first attempt.
	      for (int i = 0; i < nodes.getLength(); i++) {
	      
	         Element element = (Element) nodes.item(i);
	         NodeList SonucNode = element.getElementsByTagName("Sonuc");
        	 islemSonuc = getCharacterDataFromElement((Element) SonucNode.item(0)).toString();
        	 // HataMesaj is cleared first so that a successful result carries no message from an
        	 // earlier try.
        	 HataMesaj = "";
        	 if(islemSonuc.equals("false")){
        		 	
        		 	// Hata is read only when Sonuc is exactly "false"; any other value skips it.
        		 	NodeList HataNode = element.getElementsByTagName("Hata");
  	        		HataMesaj = getCharacterDataFromElement((Element) HataNode.item(0)).toString();
        	 }
        	 // These three are read whatever Sonuc says, so a reply that lacks any of them ends in
        	 // the catch block.
        	 NodeList AktivasyonYapildiMiNode = element.getElementsByTagName("AktivasyonYapildiMi");
        	 AktivasyonYapildiMi = getCharacterDataFromElement((Element) AktivasyonYapildiMiNode.item(0)).toString();
        	 
        	 NodeList UyeNoNode = element.getElementsByTagName("UyeNo");
        	 UyeNo = getCharacterDataFromElement((Element) UyeNoNode.item(0)).toString();
        	 
        	 NodeList KartNoNode = element.getElementsByTagName("KartNo");
        	 KartNo = getCharacterDataFromElement((Element) KartNoNode.item(0)).toString();
	      }
	      } catch (Exception e) {
	              islemSonuc = "";
	              HataMesaj = "Sunucudan geçerli yanıt alınamadı";
	              HashMap<String, String> map = new HashMap<String, String>();
	              map.put("title", "hata");
	              map.put("author", "");
	              map.put("price", "");
	      }
	      return;
	      }

	      /**
	       * Returns the text of the element's first child when that child is text or CDATA,
	       * otherwise "?"; an empty element such as <UyeNo/> gives "?".
	       */
	      public static String getCharacterDataFromElement(Element e) {
	    	    Node child = e.getFirstChild();
	    	    String no_bilgi_waring = "?";
	    	    if (child instanceof CharacterData) {
	    	        CharacterData cd = (CharacterData) child;
	    	        return cd.getData();
	    	    }
	    	    return no_bilgi_waring;
	    	}
	      
	      
	/**
	 * Wires the four bottom buttons to activities started by action string.
	 */
	public void AltMenu(){
			
			
			Button araButton = (Button)findViewById(R.id.button1);
			Button bilet = (Button)findViewById(R.id.button2);
			Button uyeGirisButton = (Button)findViewById(R.id.button3);
			Button dahaFazlaButton = (Button)findViewById(R.id.button4);
			 
			 // When UyelikAktif is "0" the member button is only hidden; its listener below is
			 // still attached.
			 if(Ara.UyelikAktif.equals("0")){
				 uyeGirisButton.setVisibility(View.GONE);
			 }
			 
				uyeGirisButton.setOnClickListener(new View.OnClickListener() {
				    public void onClick(View v) {
				    	Intent UyeSayfa = new Intent("com.melletor.sanliurfaastor.UYELIKSAYFA");
				    	Bundle SatisIslem = new Bundle();
						// Tells the opened screen, through the "GirisIslem" extra, that it was
						// reached for a login.
						SatisIslem.putString("GirisIslem","Giris");
						UyeSayfa.putExtras(SatisIslem);
				    	startActivity(UyeSayfa);
				    }
				});
			 
			araButton.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View v) {
			    	Intent AraSayfa = new Intent("com.melletor.sanliurfaastor.ARA");
			    	startActivity(AraSayfa);
			    }
			});
			
			dahaFazlaButton.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View v) {
			    	Intent DahaFazlaSayfa = new Intent("com.melletor.sanliurfaastor.DAHAFAZLA");
			    	startActivity(DahaFazlaSayfa);
			    }
			});
			bilet.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View v) {
			    	Intent Biletlerim = new Intent("com.melletor.sanliurfaastor.BILETSAYFA");
			    	startActivity(Biletlerim);
			    }
			});
			
			
			
			
		}
	
	 public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {

		/** progress dialog shown while loading. */
		 private ProgressDialog dialog = new ProgressDialog(YenUye.this);
		 @Override
		 protected void onPostExecute(Void result) {
			 dialog.dismiss();
		 }
		 @Override
		 protected void onPreExecute() {
			 dialog.setMessage("Yükleniyor...");

			 dialog.show();
		 }
		 @Override
		 protected Void doInBackground(Void... params) {
			 return null;
		 }

	 }
		/**
		 * Serves a single row; getItem and getItemId both just return the position.
		 */
		class MyCustomAdapter extends BaseAdapter {
			 

			
			
			  LayoutInflater inflater;

			  public MyCustomAdapter(Context context) {
			    inflater = LayoutInflater.from(context);    
			  }
			  public Object getItem(int position) {
		            return position;
		        }
			  public int getCount() {
			    return 1;
			  }

			  public long getItemId(int position) {
			    return position;
			  }
			  /**
			   * On the first call it inflates the form and attaches every listener, which keep the
			   * activity fields current; a recycled view comes back unchanged with its listeners
			   * still attached.
			   */
			  public View getView( final int position, View convertview, ViewGroup parent) {
				  
				  View view = null;
			     
			    
			    if (convertview == null) {
			      view = inflater.inflate(R.layout.yeniuyelist, null);
			      
			      ViewHolder holder = new ViewHolder();
			      

			      final EditText isimEdit = (EditText) view.findViewById(R.id.isimEdit);
			      final EditText SoyisimEdit = (EditText) view.findViewById(R.id.SoyisimEdit);
			      final EditText EpostaEdit = (EditText) view.findViewById(R.id.EpostaEdit);
			      final EditText CepTelEdit = (EditText) view.findViewById(R.id.CepTelEdit);
			      final EditText ParolaEdit = (EditText) view.findViewById(R.id.ParolaEdit);
			      final EditText ParolaTekrarEdit = (EditText) view.findViewById(R.id.ParolaTekrarEdit);
			      final EditText HatirlatmaCevapEdit = (EditText) view.findViewById(R.id.HatirlatmaCevapEdit);
			      final EditText TCKNEdit = (EditText) view.findViewById(R.id.TCKNEdit);
			      Spinner CinsiyetSpinner = (Spinner) view.findViewById(R.id.CinsiyetSpinner);
			      Spinner sehirSpinner = (Spinner) view.findViewById(R.id.sehirSpinner);
			      Spinner hatirlatmaSpinner = (Spinner) view.findViewById(R.id.hatirlatmaSpinner);
			      Spinner MedeniHalSpinner = (Spinner) view.findViewById(R.id.MedeniHalSpinner);
			      
			      DogumTarihiButton = (Button) view.findViewById(R.id.DogumTarihiButton);
			      final Button OkudumButton = (Button) view.findViewById(R.id.OkudumButton);
			      Button KaydetButton = (Button) view.findViewById(R.id.KaydetButton);
			      Button SozlesmeText = (Button) view.findViewById(R.id.SozlesmeText);

			      SozlesmeText.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The agreement text comes from resources, with "Taşıyıcı Firma" replaced
						// by Ara.FirmaAdi before it is shown.
						UyelikSozlesmesi = getResources().getString(R.string.UyelikSozlesme);
						AlertDialog.Builder adb=new AlertDialog.Builder(YenUye.this);
        		        adb.setTitle("Üyelik Sozleşmesi");
        		        adb.setMessage(UyelikSozlesmesi.replace("Taşıyıcı Firma", Ara.FirmaAdi));
	        			adb.setPositiveButton("Ok", null);
	        			// This call replaces the "Ok" button above, so the dialog has a single
	        			// accept button. It ticks the agreement only when it is not yet accepted.
	        			adb.setPositiveButton("Kabul ediyorum", new AlertDialog.OnClickListener() {

	          			      public void onClick(DialogInterface dialog, int which) {  
	          			    	if (!kabulEttim.equals("1")) OkudumButton.performClick();
	         
	          				      }});
        		        adb.show();
					}
				});
			      DogumTarihiButton.setOnClickListener(new View.OnClickListener() {
			 			 
						@Override
						public void onClick(View v) {
							// Goes through onCreateDialog, which builds the slider that reports to
							// mDateSetListener.
							showDialog(DEFAULTDATESELECTOR_ID);
						}
					});
			      
			      OkudumButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							// Flips kabulEttim between "0" and "1" and swaps the drawable to
							// match.
							if(kabulEttim.equals("0")){
								kabulEttim = "1";
								OkudumButton.setBackgroundResource(R.drawable.satiscekdolu);
							}else if(kabulEttim.equals("1")){
								kabulEttim = "0";
								OkudumButton.setBackgroundResource(R.drawable.satiscekbos);
							}
							
						}
			      });
			      
			      
			      	KaydetButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The fields are refreshed from the edit texts before validation,
							// because ValidateServis reads the fields and not the views.
							Ad = isimEdit.getText().toString();
							Soyad =SoyisimEdit.getText().toString();
							Email = EpostaEdit.getText().toString();
							CepTel = CepTelEdit.getText().toString();
							Parola =ParolaEdit.getText().toString();
							ParolaTekrar =ParolaTekrarEdit.getText().toString();
							HatirlatmaCevap = HatirlatmaCevapEdit.getText().toString();
							TcKimlikNo = TCKNEdit.getText().toString();
							if(ValidateServis()){
								// The member is sent off the UI thread.
								new Thread(new Runnable() { public void run() {
								postData wService = new postData();
								// The request is built by string concatenation. Free-text values
								// pass through xmlEscape, AdSoyad joins Ad and Soyad with a space,
								// the codes and the date go in unescaped, and both promotion flags
								// are always 1.
								String veri = wService.postdata(Ara.MusteriUrl.toString(), "<UyeEkle>"
									+ "<AdSoyad>" + xmlEscape(Ad) + " " +  xmlEscape(Soyad)+ "</AdSoyad>"
									+ "<CinsiyetKod>" +  Cinsiyet + "</CinsiyetKod>"
									+ "<Email>" +  xmlEscape(Email) + "</Email>"
									+ "<Sehir>" +  xmlEscape(Sehir) + "</Sehir>"
									+ "<CepTelefon>" +  xmlEscape(CepTel) + "</CepTelefon>"
									+ "<Parola>" +  xmlEscape(Parola) + "</Parola>"
									+ "<HatirlatmaSoruKod>" +  HatirlatmaSoruKod + "</HatirlatmaSoruKod>"
									+ "<HatirlatmaCevap>" +  xmlEscape(HatirlatmaCevap) + "</HatirlatmaCevap>"
									+ "<TcKimlikNo>" +  xmlEscape(TcKimlikNo) + "</TcKimlikNo>"
									+ "<DogumTarih>" +  DogumTarih + "</DogumTarih>"
									+ "<MedeniHalKod>" +  MedeniHalKod + "</MedeniHalKod>"
									+ "<PromosyonEmailIstiyorMu>1</PromosyonEmailIstiyorMu><PromosyonSmsIstiyorMu>1</PromosyonSmsIstiyorMu>"
									+ "</UyeEkle>");
								
									// Runs on this worker thread, so the result fields are set
									// before the checks below read them.
									populateList(veri);
									
									// Gives one of three outcomes: success with activation shows
									// UyeNo and KartNo, success without it asks the user to
									// confirm by e-mail, and anything else shows HataMesaj from
									// the server or from a parse failure.
									if(islemSonuc.equals("true")){
										
										if(AktivasyonYapildiMi.equals("true")){
											Intent intent = new Intent(YenUye.this,
												AlertDialogActivity.class);
											intent.putExtra("hataBaslik", "İŞLEM BAŞARILI");
											intent.putExtra("hataMesaj", "Uye No: " + UyeNo + "\nKart No: " + KartNo);
											startActivity(intent);
										}else
										{
											Intent intent = new Intent(YenUye.this,
											AlertDialogActivity.class);
											intent.putExtra("hataBaslik", "İŞLEM BAŞARILI");
											intent.putExtra("hataMesaj", "Üye kaydı işleminiz başarıyla tamamlanmıştır. Lütfen kayıtlı mail adresinize gelen maili onaylayarak aktivasyon işleminizi tamalayınız. Aktivasyon işlemi yapıldıktan sonra giriş yapabilirsiniz.");
											startActivity(intent);
										}
									}else{
										Intent intent = new Intent(YenUye.this,
												AlertDialogActivity.class);
										intent.putExtra("hataBaslik", "BAŞARISIZ İŞLEM");
										intent.putExtra("hataMesaj", HataMesaj);
										startActivity(intent);
									}
								}}).start();
								
							}
							else{
								// Shows the message of the first check that failed in
								// ValidateServis.
								Intent intent = new Intent(YenUye.this,
										AlertDialogActivity.class);
								intent.putExtra("hataBaslik", "BAŞARISIZ İŞLEM");
								intent.putExtra("hataMesaj", HataMesaj);
								startActivity(intent);
							}
							
						}
					});
			       
			       sehirSpinner.setPrompt("Şehir Seçiniz.");
			    	
			       sehirSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
							// Stores the text of the selected entry; Sehir stays null until a
							// selection is reported.
							Sehir=parent.getAdapter().getItem(pos).toString();
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
							
						}
			       });
			       CinsiyetSpinner.setPrompt("Cinsiyet Seçiniz.");
			       CinsiyetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
							
							// Item id 0 maps to "1" and id 1 to "2"; any other id leaves Cinsiyet
							// unchanged.
							if(parent.getItemIdAtPosition(pos) == 0){
								Cinsiyet = "1";
							}
							if(parent.getItemIdAtPosition(pos) == 1){
								Cinsiyet = "2";
							}
							
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
							
						}
			       });
			       hatirlatmaSpinner.setPrompt("Hatırlatma Sorusu Seçiniz.");
			       hatirlatmaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
							
							// Codes are 1-based positions, so the first question gives "1".
							HatirlatmaSoruKod = String.valueOf(pos+1);
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
							
						}
			       });
			       MedeniHalSpinner.setPrompt("Medeni Hal Seçiniz.");
			       MedeniHalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
							
							
							// 1-based like the question code, so the second entry gives "2".
							MedeniHalKod = String.valueOf(pos+1);
							
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
							
						}
			       });
			      
			    } else {
			      ViewHolder tag = (ViewHolder) convertview.getTag();
			      view = convertview;
			    }
			    return view;
			  }

			  

			   public class ViewHolder {
			    
			    
			    Layout layout;
			    Button button;
			   

			    
			  }
			}
}
