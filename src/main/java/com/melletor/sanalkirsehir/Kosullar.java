/*
 * Shows one text page, such as privacy, about, terms or rules, chosen by the "TextTip" extra
 * inside a single-row list. When there is no connection, only an alert is shown and nothing else
 * is built. Otherwise onCreate wires the bottom menu through AltMenu, sizes a banner, attaches
 * CustomListAdapetr and reads the version code. getView then reads the textTip and verCode fields
 * that onCreate set. On the rules page, a button returns RESULT_OK to the caller.
 */
package com.melletor.sanalkirsehir;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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

import com.squareup.picasso.Picasso;

public class Kosullar extends Activity {


    android.widget.ListView listView2;
    /**
     * Only passed to the adapter. Because getCount returns 1, only "One" is ever reachable through
     * getItem.
     */
    String []text = { "One", "Two", "Three", "Four",
            "Five", "Six", "Seven","Eight","Nine","Ten" };


    /**
     * Set from the intent in onCreate and compared in getView to pick which text is shown.
     */
    String textTip = "";


    /**
     * Stays null if the package lookup fails, and it is read only on the "Hakkinda" page.
     */
    Integer verCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kosullarthema);


        // Offline, the screen stays bare: no menu, banner, list or button wiring happens.
        if(!isConn()){
            AlertDialog.Builder adb=new AlertDialog.Builder(this);
            adb.setTitle("Baglantı Sağlanamadı.");
            adb.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
            adb.setPositiveButton("Ok", null);
            adb.show();
        }
        else {

            AltMenu();

            LinearLayout bannerImage = (LinearLayout) findViewById(R.id.imageBanner);

            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            // Banner height is a quarter of the display width, so a 1080-pixel-wide display gives
            // a 270-pixel-high banner.
            bannerImage.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth(),
                    wm.getDefaultDisplay().getWidth() / 4));

            ImageView imv = new ImageView(this);

            // Logo address is the FirmaLogoURL resource, then Ara.FirmaNo, then "b2.jpg".
            String uri = getResources().getString(R.string.FirmaLogoURL)+Ara.FirmaNo+"b2.jpg";
            Picasso.with(this).load(uri).into(imv);

            Drawable drawable = imv.getDrawable();

            bannerImage.setBackground((BitmapDrawable) drawable);


            listView2 = new android.widget.ListView(this);
            listView2.setDividerHeight(0);
            listView2.setAdapter(new CustomListAdapetr(this, text));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            params.gravity=Gravity.CENTER;

            listView2.setLayoutParams(params);

            LinearLayout mainLayout = (LinearLayout)findViewById(R.id.mailLayout);
            mainLayout.addView(listView2);


            // Callers must start this screen with a "TextTip" extra, or the extras lookup or the
            // equals call below throws.
            textTip = getIntent().getExtras().getString("TextTip");

            Button SatisEkranButton = (Button) findViewById(R.id.SatisEkranButton);


            // Only the rules page makes the button visible here.
            if(textTip.equals("Kurallar")){
                SatisEkranButton.setVisibility(View.VISIBLE);
            }
            SatisEkranButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands RESULT_OK with an empty intent to a caller that started this screen
                    // for a result, then closes.
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
            });


            try {
                // On lookup failure the stack trace is printed and verCode keeps its previous
                // value.
                PackageInfo pInfo =getPackageManager().getPackageInfo(getPackageName(), 0);
                String versionName = pInfo.versionName;
                verCode = pInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Wires the four bottom buttons. The first three each show a brief progress dialog and open
     * another screen, and the fourth only closes this one.
     */
    public void AltMenu() {
        Button araButton = (Button) findViewById(R.id.button1);
        Button bilet = (Button) findViewById(R.id.button2);
        Button uyeGirisButton = (Button) findViewById(R.id.button3);
        Button dahaFazlaButon = (Button) findViewById(R.id.button4);


        // The membership button is hidden when Ara.UyelikAktif is "0".
        if(Ara.UyelikAktif.equals("0")){
            uyeGirisButton.setVisibility(View.GONE);
        }

        araButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The task does no background work, so its dialog appears in onPreExecute and is
                // dismissed as soon as onPostExecute runs.
                new arkaPlanIsleri().execute();

                Intent intent = new Intent();
                intent.setClass(Kosullar.this, Ara.class);
                Kosullar.this.startActivity(intent);

            }
        });

        bilet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new arkaPlanIsleri().execute();

                // Opened by action string, so some activity must be registered for that action.
                Intent Biletlerim = new Intent("com.melletor.sanalkirsehir.BILETSAYFA");
                Kosullar.this.startActivity(Biletlerim);

            }
        });


        uyeGirisButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new arkaPlanIsleri().execute();

                Intent UyeSayfa = new Intent("com.melletor.sanalkirsehir.UYELIKSAYFA");
                // Tells the membership screen, through the "GirisIslem" extra, to open in login
                // mode.
                Bundle SatisIslem = new Bundle();
                SatisIslem.putString("GirisIslem", "Giris");
                UyeSayfa.putExtras(SatisIslem);
                Kosullar.this.startActivity(UyeSayfa);

            }
        });


        dahaFazlaButon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

    }


    /**
     * Shows a "Yükleniyor..." progress dialog before its empty background step and dismisses it
     * afterwards. The dialog is bound to this activity.
     */
    public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog = new ProgressDialog(Kosullar.this);

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {


            dialog.dismiss();
        }
        @Override
        protected void onPreExecute() {

            dialog.setMessage("Yükleniyor...");
            dialog.show();

        }

    }


    /**
     * True only when an active network exists and reports itself connected.
     */
    public boolean isConn(){
        ConnectivityManager connectivity=(ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        return !(connectivity.getActiveNetworkInfo() == null || !connectivity.getActiveNetworkInfo().isConnected());
    }

    public class CustomListAdapetr extends BaseAdapter {

        private Context mContext;
        private String [] list;

        public CustomListAdapetr(Context c,String [] text){

            mContext = c;
            list = text;
        }
        /**
         * Fixed at one row, so the whole page is a single inflated layout regardless of the array
         * length.
         */
        public int getCount() {
            return  1;
        }

        public Object getItem(int position) {
            return list[position];
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            View row;
            // convertView is ignored, so each call inflates a fresh row.
            row=getLayoutInflater().inflate(R.layout.kosullarlist, null);
            final TextView GizlilikText=(TextView)row.findViewById(R.id.gizlilikTextView);
            final TextView HakkindaText=(TextView)row.findViewById(R.id.hakkindaTextView);
            TextView versionText=(TextView)row.findViewById(R.id.versionText);
            TextView SartlarText=(TextView)row.findViewById(R.id.KullanimSartlariTextView);
            TextView SozlesmeText=(TextView)row.findViewById(R.id.KurallarTextView);

            // Each tip value makes its own text visible. A value matching none of the four leaves
            // that row as the layout defines it.
            if(textTip.equals("Gizlilik")){
                GizlilikText.setVisibility(View.VISIBLE);
            }
            if(textTip.equals("Hakkinda")){
                HakkindaText.setVisibility(View.VISIBLE);
                versionText.setVisibility(View.VISIBLE);
                // verCode must be non-null here, so the "Hakkinda" page relies on the package
                // lookup in onCreate having succeeded.
                versionText.setText("\n"+ " Version : "+verCode.toString());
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
