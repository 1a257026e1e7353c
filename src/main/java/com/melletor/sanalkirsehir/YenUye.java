/*
 * Shows a new-member signup form and sends it to a membership service as XML. onCreate checks
 * connectivity, then loads a banner image and adds a one-row list whose adapter inflates the form.
 * The form's spinner, date and agreement listeners write into the activity's fields. KaydetButton
 * reads the text fields, runs ValidateServis, and on success posts an UyeEkle document from a
 * worker thread, parses the reply with populateList and opens AlertDialogActivity with the
 * outcome. Validation and reply parsing both report failures through HataMesaj, which the result
 * screen displays.
 */
package com.melletor.sanalkirsehir;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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
	 * Filled only when the agreement button is pressed, from a string resource.
	 */
	String UyelikSozlesmesi="";
	/**
	 * Form values shared by the listeners, ValidateServis and the request builder. Cinsiyet starts
	 * at "1" and kabulEttim at "0" (not accepted); DogumTarih stays empty until a date is picked
	 * and is sent as it stands.
	 */
	String HataMesaj,TcKimlikNo,Ad,Soyad,CepTel,Parola,ParolaTekrar,
	HatirlatmaSoruKod,HatirlatmaCevap,MedeniHalKod,Sehir,DogumTarih="",Email,Cinsiyet="1",kabulEttim="0",UyeNo,KartNo;
	Calendar islemTarih= Calendar.getInstance();
	/**
	 * Id passed to showDialog; onCreateDialog builds the date slider only for this id.
	 */
	static final int DEFAULTDATESELECTOR_ID = 0;
	/**
	 * Set when the form row is inflated; the date listener writes the chosen date onto it, so the
	 * row must exist before a date is set.
	 */
	Button DogumTarihiButton;
	/**
	 * islemSonuc and AktivasyonYapildiMi are written by populateList and read by the submit thread
	 * right after.
	 */
	String islemSonuc="";
	String AktivasyonYapildiMi="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yeniuye);
		// Without a connection only the alert is shown; the menu, banner and form are never set
		// up, so the screen keeps the bare layout.
		if(isConn()==false) {
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle("Bağlantı Sağlanamadı.");
			adb.setMessage("Lütfen Internet Bağlantınızı \nKontrol Ediniz.  ");
			adb.setPositiveButton("Ok", null);
			adb.show();
		}
		else {
			AltMenu();
			ListView listView = new ListView(this);
			final LinearLayout bannerImage = (LinearLayout) findViewById(R.id.imageBanner);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// The banner height is a quarter of the display width, e.g. a 1080-pixel-wide display
			// gives a 270-pixel-high banner.
			bannerImage.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getWidth()/4 ));
			final ImageView imv = new ImageView(this);
			Picasso.with(this)
			.load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2.jpg")
			.into(imv, new com.squareup.picasso.Callback() {
				@Override
				public void onSuccess() {
					bannerImage.setBackground((BitmapDrawable) imv.getDrawable());
				}
				@Override
				public void onError() {
				}
			});
			ListView	list2 = new ListView(this);
			list2.setDividerHeight(0);
			// The adapter reports one item, so the list shows exactly one row: the whole form.
			list2.setAdapter(new MyCustomAdapter(this));
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			linearParams.gravity = Gravity.CENTER;
			list2.setLayoutParams(linearParams);
			LinearLayout LMAILFRAGMENT = (LinearLayout) findViewById(R.id.mailLayout);
			LMAILFRAGMENT.addView(list2);
			Button geri =(Button) findViewById(R.id.SatisEkranButton);
			geri.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					finish();
				}

			});		
		}
	}
	
	/**
	 * True only when an active network exists and reports itself connected; no active network
	 * counts as offline.
	 */
	public boolean isConn()  
	{
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isConnected()==true)
		{
			return true;
		}
		else
		{
			return false;
		} 
	}
	/**
	 * Formats the picked date twice: DogumTarih as year-month-day for the request, and the button
	 * text as day-month-year. For 5 March 1990 this gives "1990-03-05" and "5-03-1990".
	 */
	public DateSlider.OnDateSetListener mDateSetListener = 	new  DateSlider.OnDateSetListener() {
		public void onDateSet(DateSlider view, Calendar selectedDate) 
		{
			islemTarih = selectedDate;
			DogumTarih=String.format("%tY-", selectedDate);
			DogumTarih+=String.format("%tm-", selectedDate);
			// %te yields the day without a leading zero, so days below 10 are padded by hand; %tm
			// is already two digits.
			if(Integer.parseInt(String.format("%te", selectedDate))<10)
			{
				DogumTarih+="0"+String.format("%te", selectedDate);
			}
			else {
				DogumTarih+=String.format("%te", selectedDate);	
			}
			DogumTarihiButton.setText(String.format("%te", selectedDate)+"-"+
					String.format("%tm-", selectedDate)+String.format("%tY", selectedDate));
		}
	};
	@Override
	public Dialog onCreateDialog(int id) {
		// The slider opens on today and allows dates from 100 years ago up to today. Any id other
		// than DEFAULTDATESELECTOR_ID returns null.
		AlternativeDateSlider slider = null;
		Calendar calendartoday = Calendar.getInstance();
		Calendar maxday = Calendar.getInstance();
		Calendar minday = Calendar.getInstance();
		minday.add(Calendar.YEAR,-100);
		maxday.add(Calendar.YEAR,0);
		switch (id) {
		case DEFAULTDATESELECTOR_ID:	
			slider = new AlternativeDateSlider(this, mDateSetListener, calendartoday, minday, maxday);	
			break;
		}
		return slider;
	}	
	/**
	 * Checks the fields in a fixed order and stops at the first failure, storing its message in
	 * HataMesaj and returning false. For example, a 9-character CepTel fails with the phone
	 * message even if later fields are also bad. Sehir, the spinner codes and DogumTarih are not
	 * checked. It returns true only when every check passes and the agreement is accepted.
	 */
	public Boolean ValidateServis()
	{
		if(Ad!=null && !Ad.equals(""))
		{
			if(Soyad!=null && !Soyad.equals(""))
			{
				if(CepTel!=null && !CepTel.equals("") && CepTel.length()>=10)
				{
					if(Parola!=null && !Parola.equals("") && Parola.length()>=6 )
					{
						// Parola is already known to be at least 6 characters, so a short repeat
						// and a mismatch both end in the same mismatch message.
						if(ParolaTekrar!=null && !ParolaTekrar.equals("") && ParolaTekrar.length()>=6 && Parola.equals(ParolaTekrar))
						{
							if(HatirlatmaCevap!=null && !HatirlatmaCevap.equals("") && HatirlatmaCevap.length()>=2 )
							{
								// Only the length of 11 is checked; the characters themselves are
								// not.
								if(TcKimlikNo!=null && !TcKimlikNo.equals("") && TcKimlikNo.length()==11 )
								{
									if(Email!=null && !Email.equals(""))
									{
										if(!Email.matches("(?simx)\\b[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,4}\\b"))
										{
											HataMesaj="E-Posta Adresi Geçerli Değil!";
											return false;
										}
										else {
											// The agreement is checked last, so its message
											// appears only once all fields are valid.
											if(!kabulEttim.equals("1"))
											{
												HataMesaj="Lütfen Üyelik sozleşmesini okuyun ve kabul edin";	
												return false;
											}
											else
											{
												return true;
											}
										}
									}
									else
									{
										HataMesaj="Lütfen e-Mail adresini giriniz";	
										return false;
									}					
								}
								else
								{
									HataMesaj="11 haneli T.C. Kimlik Numaranızı giriniz";	
									return false;
								}									
							}
							else
							{
								HataMesaj="Lütfen Hatırlatma Cevapını giriniz";	
								return false;
							}					
						}
						else
						{
							HataMesaj="Parolarınız uyuşmamaktadır";	
							return false;
						}			
					}
					else
					{
						HataMesaj="Lütfen 6 karakterli Parola giriniz";	
						return false;
					}					
				}
				else
				{
					HataMesaj="Lütfen 10 haneli Cep Telofon numaranızı giriniz";	
					return false;
				}					
			}
			else
			{
				HataMesaj="Lütfen Soyad giriniz";	
				return false;
			}					
		}
		else
		{
			HataMesaj="Lütfen Adınızı giriniz";	
			return false;
		}					
	}
	// Escapes XML special characters in values put into the request body
	static String xmlEscape(String value) {
		// & is replaced first so the entities added afterwards are not escaped again, e.g. "a<b&c"
		// becomes "a&lt;b&amp;c". String.valueOf turns null into the text "null".
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	/**
	 * Parses the service reply into islemSonuc, HataMesaj, AktivasyonYapildiMi, UyeNo and KartNo.
	 * With several IslemSonuc elements, the last one wins. islemSonuc is cleared first, so a
	 * "true" from an earlier call does not survive. A parse or lookup failure sets islemSonuc to
	 * "false" and HataMesaj to a readable message, unless Sonuc "true" was already read.
	 */
	private void populateList(String postedData) {
		try {
			islemSonuc = "";

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(postedData));
			Document doc = db.parse(is);
			// The fields are overwritten on each pass of the loop; if there is no IslemSonuc
			// element, islemSonuc stays empty, which the caller treats as failure.
			NodeList nodes = doc.getElementsByTagName("IslemSonuc");
			for (int i = 0; i < nodes.getLength(); i++) 
			{
				Element element = (Element) nodes.item(i);
				// A missing Sonuc makes item(0) null, so getCharacterDataFromElement throws and
				// control goes to the catch block.
				Element elementS = (Element) element.getElementsByTagName("Sonuc").item(0);		
				islemSonuc = getCharacterDataFromElement(elementS).toString();
				// Cleared for each element, so a successful reply leaves HataMesaj empty.
				HataMesaj="";
				if(islemSonuc.equals("false"))
				{
					NodeList HataNode = element.getElementsByTagName("Hata");
					Element HataElement = (Element)HataNode.item(0);
					HataMesaj = getCharacterDataFromElement(HataElement).toString();
				}
				// These three elements are read for every reply. If one is absent from a "false"
				// reply, the catch block replaces the server's Hata text with the generic message.
				// If one is absent from a "true" reply, islemSonuc keeps "true" and any later
				// fields keep their earlier values.
				NodeList AktivasyonYapildiMiNode = element.getElementsByTagName("AktivasyonYapildiMi");
				Element AktivasyonYapildiMiElement = (Element)AktivasyonYapildiMiNode.item(0);
				AktivasyonYapildiMi = getCharacterDataFromElement(AktivasyonYapildiMiElement).toString();
				NodeList UyeNoNode = element.getElementsByTagName("UyeNo");
				Element UyeNoElement = (Element)UyeNoNode.item(0);
				UyeNo = getCharacterDataFromElement(UyeNoElement).toString();
				NodeList KartNoNode = element.getElementsByTagName("KartNo");
				Element KartNoElement = (Element)KartNoNode.item(0);
				KartNo = getCharacterDataFromElement(KartNoElement).toString();
			}		
		}

		catch (Exception e) {
			if (!islemSonuc.equals("true")) {
				islemSonuc = "false";
				HataMesaj = "Sunucudan geçerli yanıt alınamadı";
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", "hata");
			map.put("author", "");
			map.put("price", "");


		}
	}
	/**
	 * Returns the text of the first child only when that child is character data (text or CDATA).
	 * An empty element, or one whose first child is another element, gives "?"; a null element
	 * throws NullPointerException.
	 */
	public static String getCharacterDataFromElement(Element e) {
		Node child = e.getFirstChild();
		if (child instanceof CharacterData) {
			CharacterData cd = (CharacterData) child;
			return cd.getData();
		}
		return "?";
	}
	/**
	 * Wires the four bottom-menu buttons to activities started by intent action. When
	 * Ara.UyelikAktif is "0", the member button is hidden but still gets its listener.
	 */
	public void AltMenu()
	{
		Button araButton=(Button)findViewById(R.id.button1);
		Button bilet=(Button)findViewById(R.id.button2);
		Button uyeGirisButton=(Button)findViewById(R.id.button3);
		Button dahaFazlaButton=(Button)findViewById(R.id.button4);
		if(Ara.UyelikAktif.equals("0"))
		{
			uyeGirisButton.setVisibility(View.GONE);	
		}
		uyeGirisButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent UyeSayfa = new Intent( "com.melletor.sanalkirsehir.UYELIKSAYFA");
				Bundle SatisIslem = new Bundle();
				// Tells the membership screen to open in login mode.
				SatisIslem.putString("GirisIslem", "Giris");
				UyeSayfa.putExtras(SatisIslem);
				startActivity(UyeSayfa);

			}

		});	
		araButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent AraSayfa = new Intent( "com.melletor.sanalkirsehir.ARA");
				startActivity(AraSayfa);

			}

		});	
		dahaFazlaButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent DahaFazlaSayfa = new Intent( "com.melletor.sanalkirsehir.DAHAFAZLA");
				startActivity(DahaFazlaSayfa);

			}

		});

		bilet.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent Biletlerim = new Intent( "com.melletor.sanalkirsehir.BILETSAYFA");
				startActivity(Biletlerim);

			}

		});		
	}
	/**
	 * Supplies a single row holding the whole signup form; each item and its id are simply the
	 * position.
	 */
	class MyCustomAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public MyCustomAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		public int getCount() {
			return 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Listeners are attached only when the row is freshly inflated; a recycled view is
			// returned unchanged with the listeners it already has.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.yeniuyelist, null);
				final EditText isimEdit =(EditText) convertView.findViewById(R.id.isimEdit);
				final EditText SoyisimEdit =(EditText) convertView.findViewById(R.id.SoyisimEdit);
				final EditText EpostaEdit =(EditText) convertView.findViewById(R.id.EpostaEdit);
				final EditText CepTelEdit =(EditText) convertView.findViewById(R.id.CepTelEdit);
				final EditText ParolaEdit =(EditText) convertView.findViewById(R.id.ParolaEdit);
				final EditText ParolaTekrarEdit =(EditText) convertView.findViewById(R.id.ParolaTekrarEdit);
				final EditText HatirlatmaCevapEdit =(EditText) convertView.findViewById(R.id.HatirlatmaCevapEdit);
				final EditText TCKNEdit =(EditText) convertView.findViewById(R.id.TCKNEdit);
				Spinner CinsiyetSpinner =(Spinner) convertView.findViewById(R.id.CinsiyetSpinner);
				Spinner sehirSpinner =(Spinner) convertView.findViewById(R.id.sehirSpinner);	
				Spinner hatirlatmaSpinner =(Spinner) convertView.findViewById(R.id.hatirlatmaSpinner);		
				Spinner MedeniHalSpinner=(Spinner) convertView.findViewById(R.id.MedeniHalSpinner);
				// Stored in the activity field so mDateSetListener can update the button text.
				DogumTarihiButton =(Button) convertView.findViewById(R.id.DogumTarihiButton);
				final  Button OkudumButton =(Button) convertView.findViewById(R.id.OkudumButton);
				Button KaydetButton =(Button) convertView.findViewById(R.id.KaydetButton);
				Button SozlesmeText=(Button) convertView.findViewById(R.id.SozlesmeText);
				SozlesmeText.setOnClickListener(new OnClickListener() {
					public void onClick(View v) 
					{
						// The agreement text has each "Taşıyıcı Firma" replaced by Ara.FirmaAdi
						// before it is shown.
						UyelikSozlesmesi=getResources().getString(R.string.UyelikSozlesme);
						AlertDialog.Builder adb = new AlertDialog.Builder(YenUye.this);
						adb.setTitle("Üyelik Sozleşmesi");
						adb.setMessage(UyelikSozlesmesi.replace("Taşıyıcı Firma", Ara.FirmaAdi));
						adb.setPositiveButton("Ok", null);
						// This replaces the "Ok" positive button set above. Accepting clicks
						// OkudumButton only when not yet accepted, so kabulEttim stays "1".
						adb.setPositiveButton("Kabul ediyorum", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (!kabulEttim.equals("1")) {
									OkudumButton.performClick();
								}
							}
						});


						adb.show();
					}
				});
				DogumTarihiButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) 
					{
						// The Activity's managed-dialog mechanism calls onCreateDialog only on the
						// first show, so the date range is fixed from that moment.
						showDialog(DEFAULTDATESELECTOR_ID);
					}
				});
				// Toggles kabulEttim between "0" and "1" and swaps the checkbox-style background
				// to match.
				OkudumButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) 
					{
						if (kabulEttim.equals("0")) {
							kabulEttim="1";
							OkudumButton.setBackgroundResource(R.drawable.satiscekdolu);
						}
						else if (kabulEttim.equals("1")) {
							kabulEttim="0";
							OkudumButton.setBackgroundResource(R.drawable.satiscekbos);
						}
					}
				});
				KaydetButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Text fields are read only at submit time; Sehir, Cinsiyet, the question
						// and marital codes and DogumTarih come from their listeners.
						Ad=isimEdit.getText().toString();
						Soyad=SoyisimEdit.getText().toString();
						Email=EpostaEdit.getText().toString();
						CepTel=CepTelEdit.getText().toString();
						Parola=ParolaEdit.getText().toString();
						ParolaTekrar=ParolaTekrarEdit.getText().toString();
						HatirlatmaCevap=HatirlatmaCevapEdit.getText().toString();
						TcKimlikNo=TCKNEdit.getText().toString();
						if(ValidateServis())
						{
							// The member is sent off the UI thread.
							new Thread(new Runnable() { public void run() {
							postData post = new postData();
							// Free-text values go through xmlEscape. Cinsiyet, HatirlatmaSoruKod,
							// DogumTarih and MedeniHalKod are inserted exactly as the listeners
							// set them. Ad and Soyad are joined by one space, and both promotion
							// flags are always 1.
							String veri= post.postdata(Ara.MusteriUrl.toString(),
									"<UyeEkle>"+
									"<AdSoyad>"+xmlEscape(Ad)+" "+xmlEscape(Soyad)+"</AdSoyad>"+
									"<CinsiyetKod>"+Cinsiyet+"</CinsiyetKod>"+
									"<Email>"+xmlEscape(Email)+"</Email>"+
									"<Sehir>"+xmlEscape(Sehir)+"</Sehir>"+
									"<CepTelefon>"+xmlEscape(CepTel)+"</CepTelefon>"+
									"<Parola>"+xmlEscape(Parola)+"</Parola>"+
									"<HatirlatmaSoruKod>"+HatirlatmaSoruKod+"</HatirlatmaSoruKod>"+
									"<HatirlatmaCevap>"+xmlEscape(HatirlatmaCevap)+"</HatirlatmaCevap>"+
									"<TcKimlikNo>"+xmlEscape(TcKimlikNo)+"</TcKimlikNo>"+
									"<DogumTarih>"+DogumTarih+"</DogumTarih>"+
									"<MedeniHalKod>"+MedeniHalKod+"</MedeniHalKod>"+
									"<PromosyonEmailIstiyorMu>1</PromosyonEmailIstiyorMu>"+
									"<PromosyonSmsIstiyorMu>1</PromosyonSmsIstiyorMu>"+
									"</UyeEkle>");
							// Runs on the worker thread and writes the activity fields that the
							// checks below read.
							populateList(veri);
							if(islemSonuc.equals("true"))
							{
								// An activated account shows its member and card numbers;
								// otherwise the user is told to confirm the email before logging
								// in.
								if (AktivasyonYapildiMi.equals("true")) {
									Intent intent = new Intent(YenUye.this, AlertDialogActivity.class);
									intent.putExtra("hataBaslik", "İŞLEM BAŞARILI");
									intent.putExtra("hataMesaj", "Uye No: "+UyeNo+"\nKart No: "+KartNo);
									startActivity(intent);
								}
								else {
									Intent intent = new Intent(YenUye.this, AlertDialogActivity.class);
									intent.putExtra("hataBaslik", "İŞLEM BAŞARILI");
									intent.putExtra("hataMesaj", "Üye kaydı işleminiz başarıyla tamamlanmıştır. Lütfen kayıtlı mail adresinize gelen maili onaylayarak aktivasyon işleminizi tamalayınız. Aktivasyon işlemi yapıldıktan sonra giriş yapabilirsiniz.");
									startActivity(intent);
								}
							}
							else
							{
								Intent intent = new Intent(YenUye.this, AlertDialogActivity.class);
								intent.putExtra("hataBaslik", "BAŞARISIZ İŞLEM");
								intent.putExtra("hataMesaj", HataMesaj);
								startActivity(intent);
							}
							}}).start();
						}
						else
						{
							// Validation failed, so HataMesaj holds the message from
							// ValidateServis.
							Intent intent = new Intent(YenUye.this, AlertDialogActivity.class);
							intent.putExtra("hataBaslik", "BAŞARISIZ İŞLEM");
							intent.putExtra("hataMesaj", HataMesaj);
							startActivity(intent);
						}
					}
				});
				sehirSpinner.setPrompt("Şehir Seçiniz.");
				sehirSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
						// Sehir takes the text of the selected adapter item.
						Sehir= parent.getAdapter().getItem(pos).toString();		
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
				CinsiyetSpinner.setPrompt("Cinsiyet Seçiniz.");
				CinsiyetSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
						// Item id 0 maps to "1" and id 1 to "2"; any other id leaves Cinsiyet
						// unchanged.
						if(parent.getItemIdAtPosition(pos)==0)
						{
							Cinsiyet="1";
						}
						if(parent.getItemIdAtPosition(pos)==1)
						{
							Cinsiyet="2";
						}
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
				hatirlatmaSpinner.setPrompt("Hatırlatma Sorusu Seçiniz.");
				hatirlatmaSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
						// Codes are 1-based positions, so the first entry sends "1".
						HatirlatmaSoruKod=String.valueOf(pos+1);
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
				MedeniHalSpinner.setPrompt("Medeni Hal Seçiniz.");	
				MedeniHalSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

						MedeniHalKod=String.valueOf(pos+1);	
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			return convertView;
		}

		public class ViewHolder {
			Button button;
			Layout layout;
		}

	}

	/**
	 * Shows a "Yükleniyor..." progress dialog before the background step and dismisses it
	 * afterwards; the background step returns at once.
	 */
	public class arkaPlanIsleri extends
	AsyncTask<Void, Void, Void> {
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
}
