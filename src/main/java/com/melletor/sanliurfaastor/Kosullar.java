/*
 * Shows one of four text blocks, chosen by the "TextTip" extra, under a banner image and above a
 * bottom menu. onCreate first checks the network and stops after an alert if there is none.
 * Otherwise it wires the menu through AltMenu, loads the banner with Picasso, and adds a one-row
 * list whose CustomListAdapetr reads textTip and verCode from the activity. Both fields are set
 * later in onCreate than the adapter is attached, which works because rows are built when the list
 * is laid out, after onCreate returns. Menu buttons flash a progress dialog from arkaPlanIsleri
 * before opening their screens.
 */
package com.melletor.sanliurfaastor;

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

public class Kosullar extends Activity{

    android.widget.ListView listView2;
    /**
     * Only passed to the adapter. getCount is 1, so at most the first entry is reachable through
     * getItem, and no entry is displayed.
     */
    String [] text = { "One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine", "Ten" };
    /**
     * Package version code, filled in onCreate and shown on the Hakkinda row.
     */
    Integer verCode;
    /**
     * Copied from the "TextTip" extra. It decides which text view the row reveals and whether the
     * sale button appears.
     */
    String textTip="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
             setContentView(R.layout.kosullarthema);


        //İnternet yoksa
        if(isConn()==false){
            // Without a network the method returns here, so the menu, banner, list and extras are
            // never set up.
            AlertDialog.Builder adb = new AlertDialog.Builder(Kosullar.this);
            adb.setTitle("Bağlantı Sağlanamadı.");
            adb.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
            adb.setPositiveButton("Ok",null);
            adb.show();
            return;
        }else {
            //ALT MENÜ
            AltMenu();

            final LinearLayout bannerImage = (LinearLayout) findViewById(R.id.imageBanner);

            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);

            // The banner is as wide as the screen and a quarter of that tall; for example, 1080 px
            // wide gives 270 px high.
            bannerImage.setLayoutParams(new LinearLayout.LayoutParams(
                    wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay()
                    .getWidth() / 4));
            // Never added to the layout. It only receives the downloaded image, which onSuccess
            // then moves into the banner background.
            final ImageView imv = new ImageView(this);

            //Resim Çekiyoruz
            Picasso.with(this).load(getResources().getString(R.string.FirmaLogoURL) + Ara.FirmaNo + "b2.jpg").into(imv, new Callback() {
                @Override
                public void onSuccess() {
                        bannerImage.setBackground(((BitmapDrawable) imv.getDrawable()));
                }

                // On failure the banner keeps whatever background the layout gives it.
                @Override
                public void onError() {
                }
            });


            // Built in code and appended to mailLayout. The divider height is 0 because the list
            // holds a single row.
            listView2 = new android.widget.ListView(this);
            listView2.setDividerHeight(0);
            listView2.setAdapter(new CustomListAdapetr(this, text));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);

            params.gravity = Gravity.CENTER;
            listView2.setLayoutParams(params);

            ((LinearLayout) findViewById(R.id.mailLayout))
                    .addView(listView2);


                        // getExtras() must return a bundle that holds TextTip, or this line
                        // throws.
                        textTip = getIntent().getExtras().getString("TextTip");
            Button SatisEkranButton = (Button) findViewById(R.id.SatisEkranButton);
            // Only the Kurallar text gets the button; for other texts it keeps its layout
            // visibility.
            if(textTip.equals("Kurallar"))
                SatisEkranButton.setVisibility(View.VISIBLE);

            SatisEkranButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands RESULT_OK and an empty intent back to the activity that started this
                    // one for a result.
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
            });

            //-------------------Version---------------------------------------

            String versionName;
            PackageInfo pInfo;
            try {

                // Flag 0 asks for no extra package data. Only versionCode is read back for
                // display.
                pInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
                versionName = pInfo.versionName;
                verCode = pInfo.versionCode;

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }


        }

    }


    /**
     * Binds the four bottom buttons; it is called only when the network check in onCreate passes.
     */
    public void AltMenu(){
        Button araButton = (Button) findViewById(R.id.button1);
        Button ProfilButton = (Button) findViewById(R.id.button2);
        Button uyeGirisButton = (Button) findViewById(R.id.button3);
        Button dahaFazlaButon = (Button) findViewById(R.id.button4);
        //Üye yok
        if(Ara.UyelikAktif.equals("0")==true ){
            uyeGirisButton.setVisibility(View.GONE);

        }

        araButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The progress dialog opens and closes almost at once because the background step
                // is empty. The next screen starts right after, without waiting for it.
                arkaPlanIsleri gt = new arkaPlanIsleri();
                gt.execute();


                Intent intent = new Intent();
                intent.setClass(Kosullar.this, Ara.class);
                startActivity(intent);
            }
        });
        ProfilButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                arkaPlanIsleri gt = new arkaPlanIsleri();
                gt.execute();


                // Opened by action string, so the target activity must declare this action.
                Intent Biletlerim = new Intent("com.melletor.sanliurfaastor.BILETSAYFA");
                startActivity(Biletlerim);
            }
        });
        uyeGirisButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                arkaPlanIsleri gt = new arkaPlanIsleri();
                gt.execute();


                // Passes GirisIslem set to "Giris" to the screen registered for this action.
                Intent UyeSayfa = new Intent("com.melletor.sanliurfaastor.UYELIKSAYFA");
                Bundle SatisIslem = new Bundle();
                SatisIslem.putString("GirisIslem", "Giris");
                UyeSayfa.putExtras(SatisIslem);
                startActivity(UyeSayfa);
            }
        });
        dahaFazlaButon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Only closes this screen; no dialog is shown.
                finish();
            }
        });
    }

    /**
     * True only when active network info exists and reports connected; a null network info counts
     * as offline.
     */
    public boolean  isConn()
    {
        boolean isAvailable = false;
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (manager.getActiveNetworkInfo() != null && manager.getActiveNetworkInfo().isConnected())
        {
            isAvailable = true;
        }
        return  isAvailable;
    }

    /**
     * Shows "Yükleniyor..." before an empty background step and dismisses it in onPostExecute.
     */
    public class arkaPlanIsleri extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog = new ProgressDialog(
                Kosullar.this);
        @Override
        protected void onPostExecute(Void result) {
            dialog.dismiss();
        }
        @Override
        protected void onPreExecute(){
            dialog.setMessage("Yükleniyor...");
            dialog.show();

        }
        @Override
        protected Void doInBackground(Void... arg0) {

            return null;
        }
    }

    /**
     * Always yields one row. Each getView call inflates kosullarlist and reveals only the views
     * that match textTip.
     */
    public class CustomListAdapetr extends BaseAdapter{
        private Context mContext;
        private String[]list;

        public CustomListAdapetr(Context context, String[] titles){
            mContext=context;
            list=titles;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return list[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View row=(View)getLayoutInflater().inflate(R.layout.kosullarlist, null);


            TextView GizlilikText = (TextView)row.findViewById(R.id.gizlilikTextView);
            TextView HakkindaText = (TextView)row.findViewById(R.id.hakkindaTextView);
            TextView versionText = (TextView)row.findViewById(R.id.versionText);
            TextView SartlarText = (TextView)row.findViewById(R.id.KullanimSartlariTextView);
            TextView SozlesmeText = (TextView)row.findViewById(R.id.KurallarTextView);


            // An unrecognized textTip reveals nothing, which leaves the row with its layout
            // defaults.
            if(textTip.equals("Gizlilik")){
                GizlilikText.setVisibility(View.VISIBLE);
            }
            if(textTip.equals("Hakkinda")){
                HakkindaText.setVisibility(View.VISIBLE);
                versionText.setVisibility(View.VISIBLE);
                versionText.setText("\n Version : " + verCode.toString());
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
