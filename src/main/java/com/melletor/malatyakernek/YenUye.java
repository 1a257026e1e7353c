/*
 * Runs a new-member sign-up screen: when a network is connected, onCreate sets up the bottom menu,
 * a banner and a one-row list whose adapter inflates the whole form. The activity's fields are the
 * shared state. Spinner listeners and the date dialog fill them as the user picks, and the save
 * button copies the text boxes into them before ValidateServis checks them. A worker thread then
 * posts an UyeEkle XML body, and populateList parses the reply into islemSonuc, HataMesaj, UyeNo
 * and KartNo. An AlertDialogActivity is started with the outcome.
 */
package com.melletor.malatyakernek;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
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
import android.widget.LinearLayout.LayoutParams;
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
	 * Form state read by ValidateServis and by the XML body. DogumTarih starts empty, so a member
	 * who never picks a date sends an empty DogumTarih element. Cinsiyet starts at "1", the code
	 * used for the spinner's first item. Sehir, HatirlatmaSoruKod and MedeniHalKod stay null until
	 * their spinner fires.
	 */
	String UyeNo, KartNo, Ad, Soyad, Sehir, Parola, ParolaTekrar, CepTel, Email, HatirlatmaSoruKod, HatirlatmaCevap,TcKimlikNo, DogumTarih = "", Cinsiyet="1", MedeniHalKod;
	/**
	 * kabulEttim holds "0" or "1" and is flipped by OkudumButton; ValidateServis passes only when
	 * it is "1".
	 */
	String kabulEttim = "0", UyelikSozlesmesi = "";
	Calendar islemTarih = Calendar.getInstance();
	/**
	 * islemSonuc holds the reply's Sonuc text, so "true" or "false", or "" after a parse failure.
	 * HataMesaj carries either the first validation failure or the server's or parser's message.
	 */
	String islemSonuc = "", HataMesaj, AktivasyonYapildiMi = "";
	/**
	 * Assigned only when getView first inflates the form; the date listener writes the chosen date
	 * onto it.
	 */
	Button DogumTarihiButton;
	
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yeniuye);	
		
//		Bağlantı Sorgulama
		if (!isConn()){AlertDialog.Builder adb=new AlertDialog.Builder(this);
			// With no connection only this alert appears; the menu, banner, form and back button
			// are never wired, so the screen stays inert.
			adb.setTitle("Bağlantı Sağlanamadı.");
			adb.setMessage("Lütfen Internet Bağlantınızı \nKontrol Ediniz.  ");
			adb.setPositiveButton("Ok", null);
			adb.show();
		}	
		else{	
//		Klasik Dugme Atamaları Yapılıyor
		AltMenu();new ListView(this);
/*		Banner Yeri*/
		final LinearLayout bannerImage = (LinearLayout) findViewById(R.id.imageBanner);
		/*Buradaki WindowManager soResim yerleştirilecek olan Linear Layout'un tam ekran olacağından emin olmak için yazıldı.. */
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The banner height is a quarter of the display width; for example a 1080 px wide screen
		// gives a 1080 x 270 layout.
		bannerImage.setLayoutParams(new LayoutParams(wm.getDefaultDisplay().getWidth(),(wm.getDefaultDisplay().getWidth()/4)));
		// This ImageView is never added to the layout; it only acts as Picasso's target, so the
		// loaded drawable can be copied onto the banner's background.
		final ImageView imv = new ImageView(this);
		// The banner is set once the image has loaded.
		Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2.jpg").into(imv, new com.squareup.picasso.Callback() {
			@Override
			public void onSuccess() {
				// On a load error nothing changes and the banner keeps its layout background.
				bannerImage.setBackground((BitmapDrawable) imv.getDrawable());
			}
			@Override
			public void onError() {
			}
		});
//		Banner Sonu
		
		ListView listView2 = new ListView(this);
		listView2.setDividerHeight(0);
		// The adapter reports a count of 1, so this list shows exactly one row, the full form.
		listView2.setAdapter(new MyCustomAdapter(this));
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		params.gravity = Gravity.CENTER;				
		listView2.setLayoutParams(params);
		LinearLayout LL2 = (LinearLayout) findViewById(R.id.mailLayout);
		LL2.addView(listView2);	
		
		Button geri = (Button) findViewById(R.id.SatisEkranButton);
		geri.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		}
	}
	
	
/*	Bağlantı Sorgulaması */
	public boolean isConn(){
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Service.CONNECTIVITY_SERVICE);
        // Returns true only when an active network exists and reports connected; a null network
        // info gives false.
        if (connectivity.getActiveNetworkInfo() != null) {
            if (connectivity.getActiveNetworkInfo().isConnected()) { return true;}
        }
        return false;
    }
	
//	@+ Date işlemleri
	static final int DEFAULTDATESELECTOR_ID = 0;

	@Override
    public Dialog onCreateDialog(int id) {
    	Calendar calendartoday = Calendar.getInstance();
    	Calendar maxday = Calendar.getInstance();
    	Calendar minday = Calendar.getInstance();
    	// The date range runs from 100 years before today up to today, since adding 0 years leaves
    	// maxday at the current date. The picker opens on today.
    	minday.add(Calendar.YEAR, -100);
    	maxday.add(Calendar.YEAR, 00);
    	Dialog dialog;                 
  
        switch(id) {
        case DEFAULTDATESELECTOR_ID:
    	   dialog = new AlternativeDateSlider(this, mDateSetListener, // Dialog de date slider a bu listener' i pass ediyoruz...
					calendartoday, minday, maxday //ve bu da min, max date larını veriyor
					);  
    	   break;
        default:
        	// Any id other than DEFAULTDATESELECTOR_ID yields no dialog.
        	dialog = null;
        }
        return dialog; }


	
	public DateSlider.OnDateSetListener mDateSetListener = new DateSlider.OnDateSetListener() {
    @Override
    public void onDateSet(DateSlider view,Calendar selectedDate) {
    	islemTarih = selectedDate; 
        // Builds DogumTarih as yyyy-mm-dd. %tm is already zero-padded, but %te is not, so days
        // below 10 get a leading zero; for example 5 March 1990 gives "1990-03-05".
        DogumTarih = String.format("%tY-", selectedDate);
        DogumTarih = DogumTarih+String.format("%tm-", selectedDate);
        if (Integer.parseInt(String.format("%te", selectedDate))<10){
        DogumTarih = DogumTarih+"0"+String.format("%te", selectedDate);
        } else{
        DogumTarih = DogumTarih+String.format("%te", selectedDate);
        }
        // The button shows day-month-year with the day left unpadded, so the same date reads
        // "5-03-1990".
        DogumTarihiButton.setText(String.format("%te", selectedDate)+"-"+
        		String.format("%tm-", selectedDate)+
        		String.format("%tY", selectedDate));
        }};  
// @- Date işlemleri
        
        
// Servis Kontrolü
	public Boolean ValidateServis() {
		// Checks run in a fixed order and stop at the first failure, so HataMesaj names only that
		// one problem. Sehir and the other spinner values are not checked.
		if (Ad == null || Ad.equals("")){ HataMesaj = "Lütfen Adınızı giriniz";
				return false;	}
		
		if (Soyad == null || Soyad.equals("")){ HataMesaj = "Lütfen Soyad giriniz";
			return false;	}
		
		// The phone must have at least 10 characters; longer values and non-digit text still pass.
		if (CepTel == null || CepTel.equals("") || CepTel.length()<10){ HataMesaj = "Lütfen 10 haneli Cep Telofon numaranızı giriniz";
			return false;	}
		
		if (Parola == null || Parola.equals("") || Parola.length()<6){ HataMesaj = "Lütfen 6 karakterli Parola giriniz";
			return false;	}
		
		// The repeat must match Parola exactly; its own length check adds nothing once Parola has
		// passed its 6-character minimum.
		if (ParolaTekrar == null || ParolaTekrar.equals("") || ParolaTekrar.length()<6 || !Parola.equals(ParolaTekrar)){ HataMesaj = "Parolarınız uyuşmamaktadır";
			return false;	}
		
		if (HatirlatmaCevap == null || HatirlatmaCevap.equals("") || HatirlatmaCevap.length()< 2){ HataMesaj = "Lütfen Hatırlatma Cevapını giriniz";
			return false;	}
						
		// The T.C. number must be exactly 11 characters; the characters themselves are not
		// checked.
		if (TcKimlikNo == null || TcKimlikNo.equals("")|| TcKimlikNo.length()!=11){ HataMesaj = "11 haneli T.C. Kimlik Numaranızı giriniz";
			return false;	}
		
		if (Email == null || Email.equals("")){ HataMesaj = "Lütfen e-Mail adresini giriniz";
			return false;	}
		if (!Email.matches("(?simx)\\b[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,4}\\b")){ 
				HataMesaj = "E-Posta Adresi Geçerli Değil!";
				return false;	}
		// The agreement is checked last, so field errors are reported before it.
		if (!kabulEttim.equals("1")){ HataMesaj = "Lütfen Üyelik sozleşmesini okuyun ve kabul edin";
			return false;	}
		else { return true;}
		}
	
	
/*Dönen Mesajı okuma */
	private void populateList(String postedData) {
		// Parses the service reply. If there are several IslemSonuc elements, the last one wins.
		// Any exception clears islemSonuc and sets a general HataMesaj.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db;
		try {
			db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(postedData));

			Document doc;
			doc = db.parse(is);
			// The reply must contain Sonuc, AktivasyonYapildiMi, UyeNo and KartNo inside each
			// IslemSonuc element. A missing one leaves item(0) null, the read throws, and control
			// lands in the catch. A null reply already throws in the StringReader constructor. If
			// there is no IslemSonuc element at all, the loop does nothing and every result field
			// keeps its earlier value.
			NodeList nodes = doc.getElementsByTagName("IslemSonuc");
			for (int i = 0; i < nodes.getLength(); i++) {
				
				Element element = (Element) nodes.item(i);
				NodeList tarihNode = element.getElementsByTagName("Sonuc");
				Element line = (Element) tarihNode.item(0);
				islemSonuc = getCharacterDataFromElement(line).toString();
				// Clearing HataMesaj here keeps an earlier validation message from showing after a
				// successful reply. Hata is read only when Sonuc is exactly "false".
				HataMesaj = "";
				if (islemSonuc.equals("false")){ 
					NodeList HataNode = element.getElementsByTagName("Hata");
					line = (Element) HataNode.item(0);
					HataMesaj = getCharacterDataFromElement(line).toString();
				}
				NodeList AktivasyonYapildiMiNode = element.getElementsByTagName("AktivasyonYapildiMi");
				line = (Element) AktivasyonYapildiMiNode.item(0);
				AktivasyonYapildiMi = getCharacterDataFromElement(line).toString();
				
				NodeList UyeNoNode = element.getElementsByTagName("UyeNo");
				line = (Element) UyeNoNode.item(0);
				UyeNo = getCharacterDataFromElement(line).toString();
				
				NodeList KartNoNode = element.getElementsByTagName("KartNo");
				line = (Element) KartNoNode.item(0);
				KartNo = getCharacterDataFromElement(line).toString();

			}
		} catch (Exception e) {
			islemSonuc = "";
			HataMesaj = "Sunucudan geçerli yanıt alınamadı";
			HashMap<String, String> map = new HashMap<String, String>();

			map.put("title", "hata");
			map.put("author", "");
			map.put("price", "");
			}
		}

	/**
	 * Escapes characters such as <, > and & so a field value cannot break the hand-built XML body.
	 * A null field becomes the text "null" through String.valueOf.
	 */
	private static String xmlMetin(String s) {
		return TextUtils.htmlEncode(String.valueOf(s));
	}

	public static String getCharacterDataFromElement(Element e) {
		// Returns the text of the first child node only. An empty element, or one whose first
		// child is an element, yields "?", and a null element throws.
		Node child = e.getFirstChild();
		if (child instanceof CharacterData) {
			CharacterData cd = (CharacterData) child;
			return cd.getData();
		}
		return "?";
	}



	
	/**
	 * Drives a single-row list: getItem and getItemId just echo the position, and getCount is
	 * fixed at 1.
	 */
	class MyCustomAdapter extends BaseAdapter {
		LayoutInflater inflater;
		public MyCustomAdapter(Context context) {
            inflater = LayoutInflater.from(context);
				}

		public Object getItem(int position) {return position;}
		public int getCount() {return 1;}
		public long getItemId(int position) {return position;}
		
		/*	Adaptore view eklemnmesi için yazılan kod*/

	    public View getView(int position, View convertView, ViewGroup parent) {
	        View v = convertView;
	        // All lookups and listeners are set up only when a fresh row is inflated; a recycled
	        // row is returned as it is, with its earlier listeners still attached.
	        if (v == null) {
	        	v = inflater.inflate(R.layout.yeniuyelist, null);
		    	ViewHolder holder = new ViewHolder();
		    
//		    	Tanımlamalar- Listview içerisinde EditView larda Edit yapılarak değer atamaları yapar...
		        final EditText isimEdit = (EditText) v.findViewById(R.id.isimEdit);
		        final EditText SoyisimEdit = (EditText) v.findViewById(R.id.SoyisimEdit);
		        final EditText EpostaEdit = (EditText) v.findViewById(R.id.EpostaEdit);
		        final EditText CepTelEdit = (EditText) v.findViewById(R.id.CepTelEdit);
		        final EditText ParolaEdit = (EditText) v.findViewById(R.id.ParolaEdit);
		        final EditText ParolaTekrarEdit = (EditText) v.findViewById(R.id.ParolaTekrarEdit);
		        final EditText HatirlatmaCevapEdit = (EditText) v.findViewById(R.id.HatirlatmaCevapEdit);
		        final EditText TCKNEdit = (EditText) v.findViewById(R.id.TCKNEdit);
		        
		        final Spinner CinsiyetSpinner = (Spinner) v.findViewById(R.id.CinsiyetSpinner);
		        final Spinner sehirSpinner = (Spinner) v.findViewById(R.id.sehirSpinner);
		        final Spinner hatirlatmaSpinner = (Spinner) v.findViewById(R.id.hatirlatmaSpinner);
		        final Spinner MedeniHalSpinner = (Spinner) v.findViewById(R.id.MedeniHalSpinner);
		        
		        // Stored in the activity field so mDateSetListener can write the chosen date back
		        // onto this button.
		        DogumTarihiButton = (Button) v.findViewById(R.id.DogumTarihiButton);
		        
		        final Button OkudumButton = (Button) v.findViewById(R.id.OkudumButton);
		        Button KaydetButton = (Button) v.findViewById(R.id.KaydetButton);
		        Button SozlesmeText = (Button) v.findViewById(R.id.SozlesmeText);
		        
//		        Tanımlamalar- Listview içerisinde EditView larda Edit yapılarak değer atamaları yapar...
		        
//		        Üyelik Sözleşmesini okumak için
		        SozlesmeText.setOnClickListener(new Button.OnClickListener(){@Override public void onClick(View v) {	
		        	UyelikSozlesmesi = getResources().getString(R.string.UyelikSozlesme);
		        	AlertDialog.Builder adb=new AlertDialog.Builder(YenUye.this);
					adb.setTitle("Üyelik Sozleşmesi");
					// The agreement text comes from resources, with each "Taşıyıcı Firma" replaced
					// by Ara.FirmaAdi.
					adb.setMessage(UyelikSozlesmesi.replace("Taşıyıcı Firma", Ara.FirmaAdi));
					adb.setPositiveButton("Ok", null);
					// This second setPositiveButton replaces the "Ok" button set just above, so
					// the dialog's single positive button is "Kabul ediyorum".
					adb.setPositiveButton("Kabul ediyorum", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Goes through OkudumButton's toggle, so pressing accept when the
							// agreement is already accepted turns it back off.
							OkudumButton.performClick();
						}});
					adb.show();
		        }});
		        
//		        Date işlemleri için ana Listener
		        DogumTarihiButton.setOnClickListener(new Button.OnClickListener(){@Override public void onClick(View v) {	
		        // showDialog routes id 0 to onCreateDialog, which builds the date slider.
		        showDialog(DEFAULTDATESELECTOR_ID);}});
		        
		        
		        
//		        Okudum - Kabul etttim işlemleri
		        OkudumButton.setOnClickListener(new Button.OnClickListener(){@Override public void onClick(View v) {	
		        	// Flips between "0" and "1" and swaps the background so the tick image matches
		        	// the state.
		        	if (kabulEttim.equals("0")){ 
		        		kabulEttim = "1";  
		        		OkudumButton.setBackgroundResource(R.drawable.satiscekdolu);
		        		}
		        	else if (kabulEttim.equals("1")){ kabulEttim = "0";   
		        		OkudumButton.setBackgroundResource(R.drawable.satiscekbos);
	        	}
		        }});
//		        Okudum -Kabul ettim işlemleri
		        
		        
//		       Üye Ekle Servisine Gönder	
		        KaydetButton.setOnClickListener(new Button.OnClickListener(){@Override public void onClick(View v) {	
		        	
		        	// Text boxes are read at press time, while the spinners have already written
		        	// Sehir, Cinsiyet, HatirlatmaSoruKod and MedeniHalKod.
		        	Ad = isimEdit.getText().toString();
		        	Soyad = SoyisimEdit.getText().toString();
		        	Email = EpostaEdit.getText().toString();
		        	CepTel = CepTelEdit.getText().toString();
		        	Parola = ParolaEdit.getText().toString();
		        	ParolaTekrar = ParolaTekrarEdit.getText().toString();
		        	HatirlatmaCevap = HatirlatmaCevapEdit.getText().toString();
		        	TcKimlikNo = TCKNEdit.getText().toString();
		        	
		        	if (ValidateServis()){
		        		// The member is sent off the UI thread.
		        		new Thread(new Runnable() { public void run() {
		        		postData post = new postData();
		        		// The body is built by string concatenation with each value escaped. Ad
		        		// and Soyad are joined by a space into one AdSoyad, and both promotion
		        		// flags are always sent as 1.
		        		String veri = post.postdata(Ara.MusteriUrl.toString(),"<UyeEkle>" +
		        				"<AdSoyad>"+xmlMetin(Ad+" "+Soyad)+"</AdSoyad>" +
		        				"<CinsiyetKod>"+xmlMetin(Cinsiyet)+"</CinsiyetKod>" +
		        				"<Email>"+xmlMetin(Email)+"</Email>" +
		        				"<Sehir>"+xmlMetin(Sehir)+"</Sehir>" +
		        				"<CepTelefon>"+xmlMetin(CepTel)+"</CepTelefon>" +
		        				"<Parola>"+xmlMetin(Parola)+"</Parola>" +
		        				"<HatirlatmaSoruKod>"+xmlMetin(HatirlatmaSoruKod)+"</HatirlatmaSoruKod>" +
		        				"<HatirlatmaCevap>"+xmlMetin(HatirlatmaCevap)+"</HatirlatmaCevap>" +
		        				"<TcKimlikNo>"+xmlMetin(TcKimlikNo)+"</TcKimlikNo>" +
		        				"<DogumTarih>"+xmlMetin(DogumTarih)+"</DogumTarih>" +
		        				"<MedeniHalKod>"+xmlMetin(MedeniHalKod)+"</MedeniHalKod>" +
		        				"<PromosyonEmailIstiyorMu>1</PromosyonEmailIstiyorMu>" +
		        				"<PromosyonSmsIstiyorMu>1</PromosyonSmsIstiyorMu>" +
		        				"</UyeEkle>");
		        		// Parsing runs on the same worker thread and sets the activity fields that
		        		// the branch below reads right away.
		        		populateList(veri);
		        		
		        		// There are three outcomes: an activated account shows the member and card
		        		// numbers, a non-activated one shows the activation-email notice, and any
		        		// other result shows HataMesaj from the server or the parser.
		        		if (islemSonuc.equals("true")){
		        			if (AktivasyonYapildiMi.equals("true")){
			        		Intent intent = new Intent(YenUye.this, AlertDialogActivity.class);
				            intent.putExtra("hataBaslik", "İŞLEM BAŞARILI");
		        			intent.putExtra("hataMesaj", "Uye No: "+UyeNo+"\nKart No: "+KartNo);
				            startActivity(intent);			            	
			            	}
		        			else{
		        			Intent intent = new Intent(YenUye.this, AlertDialogActivity.class);
				            intent.putExtra("hataBaslik", "İŞLEM BAŞARILI");
				            intent.putExtra("hataMesaj", "Üye kaydı işleminiz başarıyla tamamlanmıştır. Lütfen kayıtlı mail adresinize gelen maili onaylayarak aktivasyon işleminizi tamalayınız. Aktivasyon işlemi yapıldıktan sonra giriş yapabilirsiniz.");
				            startActivity(intent);		                				           
		        			}}
		        		else{
		        			Intent intent = new Intent(YenUye.this, AlertDialogActivity.class);
				            intent.putExtra("hataBaslik", "BAŞARISIZ İŞLEM");
				            intent.putExtra("hataMesaj", HataMesaj);
				            startActivity(intent);
		        		}
		        		}}).start();
		        	}
		        	else {
	        			// A validation failure never reaches the network; the first failing
	        			// check's message is shown instead.
	        			Intent intent = new Intent(YenUye.this, AlertDialogActivity.class);
			            intent.putExtra("hataBaslik", "BAŞARISIZ İŞLEM");
			            intent.putExtra("hataMesaj", HataMesaj);
			            startActivity(intent);
		        	}
		        }});
//		    	Üye Ekle Servisine Gönder
		    	
		    	
		    
		    	
		    	/*Spinner Tanımlamaları*/
		        sehirSpinner.setPrompt("Şehir Seçiniz."); 
		        sehirSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
		        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		        	// Sehir takes the selected item's display text, not a numeric code.
		        	Sehir = parent.getAdapter().getItem(pos).toString();
		        	}
		        public void onNothingSelected(AdapterView<?> parent) {
		            }
		        });		      
		        
		        CinsiyetSpinner.setPrompt("Cinsiyet Seçiniz."); 
		        CinsiyetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
		        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		        	// An item id of 0 gives "1" and an id of 1 gives "2"; any other id leaves
		        	// Cinsiyet unchanged.
		        	if (parent.getItemIdAtPosition(pos)==0) {
		        		Cinsiyet = "1";
		        	}
		        	if (parent.getItemIdAtPosition(pos)==1) {
		        		Cinsiyet = "2";
		        	}
		        	
		        	}
		        public void onNothingSelected(AdapterView<?> parent) {
		            }
		        });		      
		        
		        
		        hatirlatmaSpinner.setPrompt("Hatırlatma Sorusu Seçiniz."); 
		        hatirlatmaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
		        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		        	// Codes are 1-based positions, so the first question, at pos 0, is sent as
		        	// "1". MedeniHalKod below follows the same rule.
		        	HatirlatmaSoruKod = String.valueOf(pos+1);
		        	}	
		        public void onNothingSelected(AdapterView<?> parent) {
		            }
		        });		      
		        
		        MedeniHalSpinner.setPrompt("Medeni Hal Seçiniz."); 
		        MedeniHalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
		        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		        	MedeniHalKod = String.valueOf(pos+1);
		        	}	
		        public void onNothingSelected(AdapterView<?> parent) {
		            }
		        });

		    	/*Spinner Tanımlamaları*/
		        
		    } 
	        else {ViewHolder holder = (ViewHolder) v.getTag();}
	        return v;}
	    
		    public class ViewHolder {
		        Layout layout;
		        Button button; } }
	    
	    
/*alt menülerin yeri*/
public void AltMenu(){Button araButton = (Button) findViewById(R.id.button1);
Button bilet = (Button) findViewById(R.id.button2);
Button uyeGirisButton = (Button) findViewById(R.id.button3);
Button dahaFazlaButton = (Button) findViewById(R.id.button4);

if (Ara.UyelikAktif.equals("0")){
	uyeGirisButton.setVisibility(Button.GONE);
}


uyeGirisButton.setOnClickListener(new Button.OnClickListener() {
public void onClick(View v) { 	
Intent UyeSayfa = new Intent("com.melletor.malatyakernek.UYELIKSAYFA");
Bundle SatisIslem = new Bundle();
// The GirisIslem extra set to "Giris" tells the member screen which action to open with.
SatisIslem.putString("GirisIslem", "Giris");
UyeSayfa.putExtras(SatisIslem);
startActivity(UyeSayfa);}}); 

araButton.setOnClickListener(new Button.OnClickListener(){public void onClick(View v) {
Intent AraSayfa = new Intent("com.melletor.malatyakernek.ARA"); 
startActivity(AraSayfa);}}); 

dahaFazlaButton.setOnClickListener(new Button.OnClickListener() {
public void onClick(View v) { 	
Intent DahaFazlaSayfa = new Intent("com.melletor.malatyakernek.DAHAFAZLA");
startActivity(DahaFazlaSayfa);}});  

bilet.setOnClickListener(new Button.OnClickListener() {
public void onClick(View v) { 	
Intent Biletlerim = new Intent("com.melletor.malatyakernek.BILETSAYFA");
startActivity(Biletlerim);
}});}
//Klasik Buton ata malarını yapan Metodun sonu

public class arkaPlanIsleri extends AsyncTask<Void, Void, Void>{
    /**
     * The dialog is built with the activity as its context when the task is created. It is shown
     * in onPreExecute and dismissed in onPostExecute, after doInBackground returns.
     */
    private ProgressDialog dialog = new ProgressDialog(YenUye.this);

    @Override
    protected void onPostExecute(final Void unused) {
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
}
