/*
 * Activity that shows one of four fixed text sections under a banner image and above a bottom
 * menu; the "TextTip" intent extra selects the section. onCreate first checks connectivity;
 * offline it only shows an alert and builds nothing else. The text sits in a one-row list whose
 * adapter reads textTip and verCode from the activity when the row is drawn, after onCreate has
 * set both. In "Kurallar" mode a button returns RESULT_OK to the caller and finishes.
 */
package com.melletor.malatyakernek;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class Kosullar extends Activity  {


	
	/**
	 * Built in code and added to mailLayout rather than inflated from the layout.
	 */
	android.widget.ListView listView2;

	/**
	 * Backs the adapter, but getCount returns 1, so only position 0 can ever be requested.
	 */
	String[] text = {
			"One",
			"Two",
			"Three",
			"Four",
			"Five",
			"Six",
			"Seven",
			"Eight",
			"Nine",
			"Ten",
	  };

    /**
     * Empty until read from the extras; matched against "Gizlilik", "Hakkinda", "Sartlar" and
     * "Kurallar".
     */
    String textTip = "";
    Integer verCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.kosullarthema);

        // Offline, the alert's Ok button has no listener, so it only dismisses the dialog and the
        // bare layout remains.
        if(!this.isConn()){

            AlertDialog.Builder adb=new AlertDialog.Builder(this);
            adb.setTitle("Baglantı Sağlanamadı.");
            adb.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
            //add Ok button
            adb.setPositiveButton("Ok", null);
            adb.show();

        }else{

            AltMenu();

            final LinearLayout bannerImage = (LinearLayout)findViewById(R.id.imageBanner);
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // The banner height is a quarter of the screen width; a 1080 px wide display gives
            // 1080 x 270.
            bannerImage.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(),wm.getDefaultDisplay().getWidth()/4));

            final ImageView imv = new ImageView(this);
            // The URL is the FirmaLogoURL string, then Ara.FirmaNo, then "b2.jpg". The image loads
            // into an ImageView that is never added to the layout, only so its bitmap can become
            // the banner background on success. On error the banner keeps its layout background.
            Picasso.with(this)
                    .load(getResources().getString(R.string.FirmaLogoURL) + String.valueOf(Ara.FirmaNo)+"b2.jpg")
                    .into(imv, new Callback() {
                        @Override
                        public void onSuccess() {
                            bannerImage.setBackground(((BitmapDrawable) imv.getDrawable()));
                        }

                        @Override
                        public void onError() {
                        }
                    });

            listView2 = new android.widget.ListView(this);
            listView2.setDividerHeight(0);

            listView2.setAdapter(new CustomListAdapetr(this, text));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT
            );
            params.gravity = Gravity.CENTER;
            listView2.setLayoutParams(params);
            LinearLayout mailLayout = (LinearLayout) findViewById(R.id.mailLayout);
            mailLayout.addView(listView2);

            // The launching intent must carry extras with a "TextTip" string. The adapter was set
            // earlier, but its getView runs only when the list draws, which is after this
            // assignment.
            textTip  = getIntent().getExtras().getString("TextTip");



            Button SatisEkranButton = (Button) findViewById(R.id.SatisEkranButton);

            // Only "Kurallar" makes the button visible; its click listener is attached in every
            // mode.
            if(textTip.equals("Kurallar")){
                SatisEkranButton.setVisibility(View.VISIBLE);
            }
            SatisEkranButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The caller receives RESULT_OK with an empty intent before this activity
                    // closes.
                    Kosullar.this.setResult(RESULT_OK, new Intent());
                    Kosullar.this.finish();
                }
            });

            try{
                // versionCode feeds the version line that the adapter shows in "Hakkinda" mode.
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                String version = pInfo.versionName;
                verCode = pInfo.versionCode;

            }catch(PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
            }


        }

	}


    /**
     * Wires the four bottom-menu buttons. The member-login button is hidden when Ara.UyelikAktif
     * is "0".
     */
    public void AltMenu(){

        Button araButton = (Button) findViewById(R.id.button1);
        Button bilet=(Button) findViewById(R.id.button2);
        Button uyeGirisButton=(Button) findViewById(R.id.button3);
        Button dahaFazlaButon=(Button) findViewById(R.id.button4);

        if(Ara.UyelikAktif.equals("0")){
            uyeGirisButton.setVisibility(View.GONE);
        }

        araButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The progress task is started before the next screen; its background step does
                // nothing, so the dialog is shown and dismissed around an empty step.
                new arkaPlanIsleri().execute();
                Intent intent=new Intent();
                intent.setClass(Kosullar.this, Ara.class);
                startActivity(intent);
            }
        });

        bilet.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                new arkaPlanIsleri().execute();
                // The ticket and membership screens are opened through implicit intents by action
                // string, not by class.
                Intent Biletlerim = new Intent("com.melletor.malatyakernek.BILETSAYFA");
                startActivity(Biletlerim);

            }
        });
        uyeGirisButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                new arkaPlanIsleri().execute();
                Intent UyeSayfa = new Intent("com.melletor.malatyakernek.UYELIKSAYFA");

                Bundle SatisIslem = new Bundle();
                // The membership screen gets the extra "GirisIslem" = "Giris".
                SatisIslem.putString("GirisIslem", "Giris");
                UyeSayfa.putExtras(SatisIslem);
                startActivity(UyeSayfa);
            }
        });

        dahaFazlaButon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Closes this screen and returns to the one below it in the back stack.
                Kosullar.this.finish();
            }
        });



    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    public boolean isConn() {

        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if ((connectivity.getActiveNetworkInfo() != null)&&(connectivity.getActiveNetworkInfo().isConnected()))
        {
            return true;
        }
        return false;
    }

    /**
     * The dialog is created along with the task, shown in onPreExecute and dismissed in
     * onPostExecute, both on the UI thread.
     */
    public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog = new ProgressDialog(Kosullar.this);

        protected void onPostExecute(Void result) {
            dialog.dismiss();
        }

        protected void onPreExecute() {
            dialog.setMessage("Yükleniyor...");
            dialog.show();
        }

        protected Void doInBackground(Void... unused) {

            return null;
        }
    }


    public class CustomListAdapetr extends BaseAdapter{

        private Context mContext;
        private String[] list;

        public CustomListAdapetr(Context c, String[] title) {
            mContext = c;
            list = title;

        }

        public int getCount() {
            // Fixed at one row whatever the array length; all the visible text comes from that
            // row's layout.
            return 1;
        }

        public Object getItem(int position) {
            return list[position];
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call; convertView is not reused.
            View row = null;

                row = getLayoutInflater().inflate(R.layout.kosullarlist, null);

                TextView GizlilikText = (TextView)row.findViewById(R.id.gizlilikTextView);
                TextView HakkindaText = (TextView)row.findViewById(R.id.hakkindaTextView);
                TextView versionText = (TextView)row.findViewById(R.id.versionText);
                TextView SartlarText = (TextView)row.findViewById(R.id.KullanimSartlariTextView);
                TextView SozlesmeText = (TextView)row.findViewById(R.id.KurallarTextView);

                // Each mode turns on its own text views; a textTip that matches no key turns none
                // on.
                if(textTip.equals("Gizlilik")){
                    GizlilikText.setVisibility(View.VISIBLE);
                }

                if(textTip.equals("Hakkinda")){
                    HakkindaText.setVisibility(View.VISIBLE);
                    versionText.setVisibility(View.VISIBLE);
                    // With verCode 12 the label reads "\n Version : 12".
                    versionText.setText("\n Version : "+verCode.toString());

                }

                if(textTip.equals("Sartlar")){
                    SartlarText.setVisibility(View.VISIBLE);
                }

                if(textTip.equals("Kurallar")){
                    SozlesmeText.setVisibility(View.VISIBLE);
                }



            return row;

        }

    }
	
	
}
