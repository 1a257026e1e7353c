/*
 * Runs a member sign-up screen: after a connectivity check it shows a company banner, a bottom
 * menu and a one-row list that holds the whole registration form. Spinner listeners, the date
 * picker and the save button write their values into the activity's fields. On save,
 * ValidateServis checks those fields; if they pass, an XML request is built from them and posted
 * on a worker thread. populateList parses the reply back into islemSonuc, HataMesaj,
 * AktivasyonYapildiMi, UyeNo and KartNo, and AlertDialogActivity then shows the outcome.
 * DogumTarihiButton is only assigned when the form row is inflated, so the date listener relies on
 * getView having run first.
 */
package com.melletor.hataygunsas;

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
import android.widget.ListView;
import android.widget.Spinner;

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

public class YenUye extends Activity {
	
	/**
	 * Passed to showDialog by the birth-date button and matched in onCreateDialog to build the
	 * date slider.
	 */
	static final int DEFAULTDATESELECTOR_ID = 0;
	String Ad;
	String Soyad;
	/**
	 * Starts at "1" to match the first gender spinner entry, so a user who never changes the
	 * spinner still sends CinsiyetKod 1.
	 */
	String Cinsiyet="1";
	String Email;
	String CepTel;
	String Parola;
	String ParolaTekrar;
	String Sehir;
	String HatirlatmaSoruKod;
	String HatirlatmaCevap;
	String TcKimlikNo;
	/**
	 * Stays empty until a date is picked, in which case the request carries an empty DogumTarih
	 * element.
	 */
	String DogumTarih = "";
	String MedeniHalKod;
	/**
	 * Toggled between "0" and "1" by OkudumButton; ValidateServis only passes when it is "1".
	 */
	String kabulEttim="0";
	String UyelikSozlesmesi="";
	Calendar islemTarih=Calendar.getInstance();
	Button DogumTarihiButton;
	String islemSonuc="";
	String AktivasyonYapildiMi="";
	String UyeNo;
	String KartNo;
	String HataMesaj;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yeniuye);
        
        // Without a network only the alert is shown, and the menu, banner and form are never set
        // up.
        if(!isConn())
        {
        	AlertDialog.Builder adb=new AlertDialog.Builder(this);
        	adb.setTitle("Bağlantı Sağlanamadı.");
        	adb.setMessage("Lütfen Internet Bağlantınızı \nKontrol Ediniz.  ");
        	adb.setPositiveButton("Ok", null);
        	adb.show();
        }
        else
        {
        	AltMenu();
	    
	    	final ListView listView = new ListView(this); 
	    	final LinearLayout bannerImage = (LinearLayout) findViewById(R.id.imageBanner);
	    	WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	    	// Banner height is a quarter of the display width, for example 1080 px wide gives 270
	    	// px high.
	    	bannerImage.setLayoutParams(new LinearLayout.LayoutParams( wm.getDefaultDisplay().getWidth(),
	    			wm.getDefaultDisplay().getWidth()/4));
	    	// The image view is never added to the layout; it only serves as Picasso's target so
	    	// that its drawable can be copied into the banner background. On error the banner
	    	// stays empty.
	    	final ImageView imv = new ImageView(this);
	    	// The banner is set once the image has loaded.
	    	Picasso.with(this)
		    	.load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2.jpg")
		    	.into(imv, new com.squareup.picasso.Callback() {
		    		@Override
		    		public void onSuccess() {
		    			bannerImage.setBackground(((BitmapDrawable)imv.getDrawable()));
		    		}
		    		@Override
		    		public void onError() {
		    		}
		    	});
	    	
	    	final ListView liste = new ListView(this);
	    	liste.setDividerHeight(0);
	    	// The adapter reports a single row, so this list is just a container for the one
	    	// inflated form.
	    	liste.setAdapter(new MyCustomAdapter(this));
	    	// Now create a new layout parameter for the layout
			LinearLayout.LayoutParams  params =
					new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, 
													LinearLayout.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;          
	    	liste.setLayoutParams(params);
	    	
	    	LinearLayout mailLayout = (LinearLayout) findViewById(R.id.mailLayout);
	    	mailLayout.addView(liste);
		    
			Button geri = (Button)findViewById(R.id.SatisEkranButton);  
			geri.setOnClickListener(new View.OnClickListener() {  
				public void onClick(View v) {  
					YenUye.this.finish();
					}  
				});  
        }
        
    }
@Override  
	public Dialog onCreateDialog(int id) {  
		// The slider opens on today and spans from 100 years ago up to the current moment.
		Calendar calendartoday = Calendar.getInstance();  
		Calendar maxday = Calendar.getInstance();  
		Calendar minday = Calendar.getInstance(); 
		minday.add(Calendar.YEAR, -100);
		// Adding zero years leaves maxday at the current moment, which becomes the slider's upper
		// bound.
		maxday.add(Calendar.YEAR,0);
		Dialog dialog = null;
		
		switch (id) {  
		case DEFAULTDATESELECTOR_ID:  
			dialog = new AlternativeDateSlider(  
					this,  
					mDateSetListener,   
					calendartoday,
					minday,
					maxday);   
			break;  
		}  
		return dialog;  
	}  
	
	public DateSlider.OnDateSetListener mDateSetListener =  
		new DateSlider.OnDateSetListener() {  
		
		public void onDateSet(DateSlider view, Calendar selectedDate) {
			
			// The picked date is kept both as a Calendar and as the yyyy-MM-dd string that goes
			// into the request.
			islemTarih = selectedDate;
			DogumTarih = String.format("%tY-", selectedDate);
			DogumTarih = DogumTarih + String.format("%tm-", selectedDate);
			// %tm is already two digits but %te is not, so the day is padded by hand. For example,
			// 5 March 1990 gives "1990-03-05".
			if(Integer.parseInt(String.format("%te", selectedDate))<10){
				DogumTarih= DogumTarih+"0"+String.format("%te", selectedDate);
			}else{
				DogumTarih= DogumTarih+String.format("%te", selectedDate);
			}
			// The button text is day-month-year with the day left unpadded, e.g. "5-03-1990".
			DogumTarihiButton.setText(String.format("%te", selectedDate)+"-"+String.format("%tm-", selectedDate)+String.format("%tY", selectedDate));
		}  
	}; 
	
	/**
	 * Returns true only when an active network exists and reports itself connected.
	 */
	public boolean isConn(){
		ConnectivityManager con=(ConnectivityManager)getSystemService(Activity.CONNECTIVITY_SERVICE);
		boolean connected=con.getActiveNetworkInfo()!=null && con.getActiveNetworkInfo().isConnected();
		return connected;
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure, so HataMesaj holds only that one
	 * message. Sehir, the spinner codes and DogumTarih are not checked.
	 */
	public Boolean ValidateServis() {
		Boolean Response=true;
		if (Ad==null || Ad.equals("")) {
			HataMesaj="Lütfen Adınızı giriniz";
			Response=false;
		}else{
			if (Soyad==null || Soyad.equals("")) {
				HataMesaj="Lütfen Soyad giriniz";
				Response=false;
			}else{
				// Only the length is tested, at least 10 characters, and digits are not enforced.
				// "555123" fails and "5551234567" passes.
				if (CepTel==null || CepTel.equals("") || CepTel.length()<10) {
					HataMesaj="Lütfen 10 haneli Cep Telofon numaranızı giriniz";
					Response=false;
				}else{
					if (Parola==null || Parola.equals("") || Parola.length()<6) {
						HataMesaj="Lütfen 6 karakterli Parola giriniz";
						Response=false;
					}else{
						// The repeat must also be at least 6 characters and equal Parola, so any
						// mismatch gives the same message.
						if (ParolaTekrar==null || ParolaTekrar.equals("") || ParolaTekrar.length()<6 || !Parola.equals(ParolaTekrar)) {
							HataMesaj="Parolarınız uyuşmamaktadır";
							Response=false;
						}else{
							if (HatirlatmaCevap==null || HatirlatmaCevap.equals("") || HatirlatmaCevap.length()<2) {
								HataMesaj="Lütfen Hatırlatma Cevapını giriniz";
								Response=false;
							}else{
								// Exactly 11 characters are required, so both 10 and 12 fail.
								if (TcKimlikNo==null || TcKimlikNo.equals("") || TcKimlikNo.length()!=11) {
									HataMesaj="11 haneli T.C. Kimlik Numaranızı giriniz";
									Response=false;
								}else{
									if (Email==null || Email.equals("")) {
										HataMesaj="Lütfen e-Mail adresini giriniz";
										Response=false;
									}else{
										if(!Email.matches("(?simx)\\b[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,4}\\b")){
											HataMesaj="E-Posta Adresi Geçerli Değil!";
											Response=false;
										}else{
											// Checked last, so the contract message only appears
											// once every field is valid.
											if(!kabulEttim.equals("1")){
												HataMesaj="Lütfen Üyelik sozleşmesini okuyun ve kabul edin";
												Response=false;
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return Response; 
	}
	
	// Escapes XML special characters in user-entered text placed into the request body.
	private static String xmlEscape(String value) {
		if (value == null) {
			return null;
		}
		// The ampersand must be replaced first. Otherwise the &lt; and &gt; just produced would
		// turn into &amp;lt; and &amp;gt;. Quotes are left as they are, which is enough for
		// element text.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	/**
	 * Reads the server reply into the result fields. With several IslemSonuc elements the last one
	 * wins. If something throws, islemSonuc is cleared and a general HataMesaj is set.
	 */
	private void populateList (String postedData) {
		
		Document doc;       
		
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();                        
			DocumentBuilder db = dbf.newDocumentBuilder();                            
			InputSource is = new InputSource();       
			is.setCharacterStream(new StringReader(postedData));      
			doc = db.parse(is);                            
			
			NodeList nodes = doc.getElementsByTagName("IslemSonuc");                     
			for (int i = 0; i < nodes.getLength(); i++) { 
				Element ConElement = (Element) nodes.item(i); 
				NodeList SonucNode = ConElement.getElementsByTagName("Sonuc");
				Element SonucElement = (Element) SonucNode.item(0);
				// A missing Sonuc makes item(0) null, and the call that follows throws into the
				// catch block.
				islemSonuc=getCharacterDataFromElement(SonucElement).toString();
				// HataMesaj is cleared for each element and only filled from Hata when Sonuc is
				// "false".
				HataMesaj="";
				if(islemSonuc.equals("false")){
					NodeList HataNode = ConElement.getElementsByTagName("Hata");
					Element HataElement = (Element) HataNode.item(0);
					HataMesaj = getCharacterDataFromElement(HataElement).toString();
				}
				
				NodeList AktivasyonYapildiMiNode = ConElement.getElementsByTagName("AktivasyonYapildiMi");
				Element AktivasyonYapildiMiElement = (Element) AktivasyonYapildiMiNode.item(0);
				// AktivasyonYapildiMi, UyeNo and KartNo are read from every IslemSonuc. If any of
				// them is missing the exception lands in the catch block, which clears islemSonuc
				// even though Sonuc was already read.
				AktivasyonYapildiMi=getCharacterDataFromElement(AktivasyonYapildiMiElement).toString();
				
				NodeList UyeNoNode = ConElement.getElementsByTagName("UyeNo");
				Element UyeNoElement = (Element) UyeNoNode.item(0);
				UyeNo=getCharacterDataFromElement(UyeNoElement).toString();
				
				NodeList KartNoNode = ConElement.getElementsByTagName("KartNo");
				Element KartNoElement = (Element) KartNoNode.item(0);
				KartNo=getCharacterDataFromElement(KartNoElement).toString();
			}		
			
		} catch (Exception e) {        
			// An empty islemSonuc sends the save handler down its failure branch, which shows this
			// message.
			islemSonuc = "";
			HataMesaj = "Sunucudan geçerli yanıt alınamadı";
			HashMap<String, String> map = new HashMap<String, String>();         
			map.put("title", "hata");    
			map.put("author", ""); 
			map.put("price", "");
		}     
	}
	
	/**
	 * Returns the first child's text only when that child is character data. An empty element such
	 * as <UyeNo/> has no child and gives "?", while a null element throws.
	 */
	public static String getCharacterDataFromElement(Element e) { 
		Node child = e.getFirstChild();  
		String data = "?";
		if (child instanceof CharacterData) {   
			CharacterData cd = (CharacterData) child;  
			data = cd.getData();
		}    
		return data;
	}
	/**
	 * Wires the four bottom-menu buttons, each of which starts an activity by its action string.
	 * The member-login button is hidden when Ara.UyelikAktif is "0", and when used it passes
	 * GirisIslem="Giris".
	 */
	public void AltMenu() {

		Button araButton = (Button) findViewById(R.id.button1);
		Button bilet= (Button) findViewById(R.id.button2);
		Button uyeGirisButton = (Button) findViewById(R.id.button3);
		Button dahaFazlaButton = (Button) findViewById(R.id.button4);
		if(Ara.UyelikAktif.equals("0")){
			uyeGirisButton.setVisibility(View.GONE);
		}
		uyeGirisButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent UyeSayfa = new Intent("com.melletor.hataygunsas.UYELIKSAYFA");
				Bundle SatisIslem = new Bundle();
				SatisIslem.putString("GirisIslem", "Giris");
				UyeSayfa.putExtras(SatisIslem);
				
				startActivity(UyeSayfa);
			}
		});
		araButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent AraSayfa = new Intent("com.melletor.hataygunsas.ARA");  
	        	
	        	startActivity(AraSayfa);
			}
		});
		dahaFazlaButton.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			Intent DahaFazlaSayfa = new Intent("com.melletor.hataygunsas.DAHAFAZLA");  
        	
        	startActivity(DahaFazlaSayfa);
		}
		});
		bilet.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent Biletlerim = new Intent("com.melletor.hataygunsas.BILETSAYFA");  
	        	
	        	startActivity(Biletlerim);
			}
		});
		
	}
	/**
	 * Shows a "Yükleniyor..." progress dialog before the background step and dismisses it
	 * afterwards.
	 */
	public class arkaPlanIsleri extends AsyncTask<Void, Void, Void>{
		private ProgressDialog dialog = new ProgressDialog(YenUye.this);
		
		protected void onPostExecute(Void result) {
			dialog.dismiss();				
		}
		
		protected void onPreExecute() {
			dialog.setMessage("Yükleniyor...");
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
		
		
		
	}
	
	class MyCustomAdapter extends BaseAdapter {
		
		LayoutInflater inflater;
		
		
		public MyCustomAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			
		}
		
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public int getCount() {
			// One row only; getView builds the whole sign-up form in it.
			return 1;
		}
		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			// All listeners are attached only when the row is first inflated, which with a single
			// row happens once.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.yeniuyelist,null);
				holder = new ViewHolder();
				
				EditText isimEdit = (EditText) convertView.findViewById(R.id.isimEdit);
				EditText SoyisimEdit = (EditText) convertView.findViewById(R.id.SoyisimEdit);
				EditText EpostaEdit = (EditText) convertView.findViewById(R.id.EpostaEdit);
				EditText CepTelEdit = (EditText) convertView.findViewById(R.id.CepTelEdit);
				EditText ParolaEdit = (EditText) convertView.findViewById(R.id.ParolaEdit);
				EditText ParolaTekrarEdit = (EditText) convertView.findViewById(R.id.ParolaTekrarEdit);
				EditText HatirlatmaCevapEdit = (EditText) convertView.findViewById(R.id.HatirlatmaCevapEdit);
				EditText TCKNEdit = (EditText) convertView.findViewById(R.id.TCKNEdit);
				
				Spinner CinsiyetSpinner = (Spinner) convertView.findViewById(R.id.CinsiyetSpinner);
				Spinner sehirSpinner = (Spinner) convertView.findViewById(R.id.sehirSpinner);
				Spinner hatirlatmaSpinner = (Spinner) convertView.findViewById(R.id.hatirlatmaSpinner);
				Spinner MedeniHalSpinner = (Spinner) convertView.findViewById(R.id.MedeniHalSpinner);
				
				// Stored in the activity field so that mDateSetListener can write the chosen date
				// onto it.
				DogumTarihiButton = (Button) convertView.findViewById(R.id.DogumTarihiButton);
				Button OkudumButton = (Button) convertView.findViewById(R.id.OkudumButton);
				Button KaydetButton = (Button) convertView.findViewById(R.id.KaydetButton);
				
				Button SozlesmeText = (Button) convertView.findViewById(R.id.SozlesmeText);
				SozlesmeText.setOnClickListener(new View.OnClickListener() {  
					public void onClick(View v) { 
						
						// The contract text is loaded from resources, and the dialog replaces
						// "Taşıyıcı Firma" with Ara.FirmaAdi.
						UyelikSozlesmesi=getResources().getString(R.string.UyelikSozlesme);
						AlertDialog.Builder adb=new AlertDialog.Builder(YenUye.this);
			        	adb.setTitle("Üyelik Sozleşmesi");
			        	adb.setMessage(UyelikSozlesmesi.replace("Taşıyıcı Firma", Ara.FirmaAdi));
			        	adb.setPositiveButton("Ok", null);
			        	// This second positive button replaces the "Ok" one, so the dialog shows a
			        	// single button. It clicks OkudumButton, which toggles, so pressing it
			        	// when already accepted un-accepts.
			        	adb.setPositiveButton("Kabul ediyorum", new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int which) {
			                	OkudumButton.performClick();
			                }
			              });
			        
			        	adb.show();
		        	
					} 
				});
				
				DogumTarihiButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						showDialog(DEFAULTDATESELECTOR_ID);
					}
				});
				OkudumButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The checkbox-style button flips kabulEttim and swaps between the filled
						// and empty backgrounds to match.
						if(kabulEttim.equals("0")){
							kabulEttim="1";
							OkudumButton.setBackgroundResource(R.drawable.satiscekdolu);
						}else if(kabulEttim.equals("1")){
							kabulEttim="0";
							OkudumButton.setBackgroundResource(R.drawable.satiscekbos);
						}
					}
				});
				
				KaydetButton.setOnClickListener(new View.OnClickListener() { 
					public void onClick(View v) { 
						
						// Text fields are copied at press time, while the spinner and date values
						// are already held in fields by their listeners.
						Ad=isimEdit.getText().toString(); 
						Soyad=SoyisimEdit.getText().toString();
						Email=EpostaEdit.getText().toString();
						CepTel=CepTelEdit.getText().toString();
						Parola=ParolaEdit.getText().toString();
						ParolaTekrar=ParolaTekrarEdit.getText().toString();
						HatirlatmaCevap=HatirlatmaCevapEdit.getText().toString();
						TcKimlikNo=TCKNEdit.getText().toString();
						
						
						if(ValidateServis()){
							// The member is sent off the UI thread.
							new Thread(new Runnable() { public void run() {
							// User-typed values pass through xmlEscape. Cinsiyet, the two spinner
							// codes and DogumTarih are inserted as they are, and both promotion
							// flags are always 1.
							new postData();
							String veri = postData.postdata(Ara.MusteriUrl.toString(),
					    		"<UyeEkle><AdSoyad>"+xmlEscape(Ad)+" "+xmlEscape(Soyad)+"</AdSoyad>" +
					    		"<CinsiyetKod>"+Cinsiyet+"</CinsiyetKod>" +
					    		"<Email>"+xmlEscape(Email)+"</Email>" +
					    		"<Sehir>"+xmlEscape(Sehir)+"</Sehir>" +
					    		"<CepTelefon>"+xmlEscape(CepTel)+"</CepTelefon>" +
					    		"<Parola>"+xmlEscape(Parola)+"</Parola>" +
					    		"<HatirlatmaSoruKod>"+HatirlatmaSoruKod+"</HatirlatmaSoruKod>" +
					    		"<HatirlatmaCevap>"+xmlEscape(HatirlatmaCevap)+"</HatirlatmaCevap>" +
					    		"<TcKimlikNo>"+xmlEscape(TcKimlikNo)+"</TcKimlikNo>" +
					    		"<DogumTarih>"+DogumTarih+"</DogumTarih>" +
					    		"<MedeniHalKod>"+MedeniHalKod+"</MedeniHalKod>" +
					    		"<PromosyonEmailIstiyorMu>1</PromosyonEmailIstiyorMu>" +
						 		"<PromosyonSmsIstiyorMu>1</PromosyonSmsIstiyorMu>" +
					    		"</UyeEkle>");
							populateList(veri);
							// Success with activation done shows the member and card numbers;
							// success without activation asks for e-mail confirmation; any other
							// result shows HataMesaj from populateList.
							if(islemSonuc.equals("true")){
								if(AktivasyonYapildiMi.equals("true")){
									Intent intent = new Intent(YenUye.this,com.melletor.hataygunsas.AlertDialogActivity.class);
									intent.putExtra("hataBaslik","İŞLEM BAŞARILI");
									intent.putExtra("hataMesaj","Uye No: "+UyeNo+"\nKart No: "+KartNo);
									startActivity(intent);
								}else{
									Intent intent = new Intent(YenUye.this,com.melletor.hataygunsas.AlertDialogActivity.class);
									intent.putExtra("hataBaslik","İŞLEM BAŞARILI");
									intent.putExtra("hataMesaj","Üye kaydı işleminiz başarıyla tamamlanmıştır. Lütfen kayıtlı mail adresinize gelen maili onaylayarak aktivasyon işleminizi tamalayınız. Aktivasyon işlemi yapıldıktan sonra giriş yapabilirsiniz.");
									startActivity(intent);
								}
							}
							else{
								Intent intent = new Intent(YenUye.this,com.melletor.hataygunsas.AlertDialogActivity.class);
								intent.putExtra("hataBaslik","BAŞARISIZ İŞLEM");
								intent.putExtra("hataMesaj",HataMesaj);
								startActivity(intent);
							}
							}}).start();
						}
						else{
							// Validation failed, so HataMesaj holds the first failing check's
							// message.
							Intent intent = new Intent(YenUye.this,com.melletor.hataygunsas.AlertDialogActivity.class);
							intent.putExtra("hataBaslik","BAŞARISIZ İŞLEM");
							intent.putExtra("hataMesaj",HataMesaj);
							startActivity(intent);
						}
					} 
				});
				
				sehirSpinner.setPrompt("Şehir Seçiniz.");     
				sehirSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { 
				   public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) { 
				       // Sehir holds the display text of the chosen item, not a code.
				       Sehir=parent.getAdapter().getItem(pos).toString();
				   } 
				
				   public void onNothingSelected(AdapterView<?> parent) { 
				   } 
				});  
				
				CinsiyetSpinner.setPrompt("Cinsiyet Seçiniz.");     
				CinsiyetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { 
				   public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) { 
				       // Item ids 0 and 1 map to codes "1" and "2"; any other id leaves Cinsiyet
				       // unchanged.
				       if(parent.getItemIdAtPosition(pos) == 0){
				    	   Cinsiyet="1";
				       }
				       if(parent.getItemIdAtPosition(pos) == 1){
				    	   Cinsiyet="2";
				       }
				   } 
				
				   public void onNothingSelected(AdapterView<?> parent) { 
				   } 
				});      
				
				hatirlatmaSpinner.setPrompt("Hatırlatma Sorusu Seçiniz.");     
				hatirlatmaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { 
				   public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) { 
				       // Codes are 1-based positions, so the first question is "1".
				       HatirlatmaSoruKod=String.valueOf(pos+1);
				   } 
				   public void onNothingSelected(AdapterView<?> parent) { 
				   } 
				}); 
				
				MedeniHalSpinner.setPrompt("Medeni Hal Seçiniz.");     
				MedeniHalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { 
				   public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) { 
				       MedeniHalKod=String.valueOf(pos+1);
				   } 
				   public void onNothingSelected(AdapterView<?> parent) { 
				   } 
				}); 
				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			return convertView;
		}
		
		
		public class ViewHolder {
			Layout layout;
			Button button;
		}
	}
}
