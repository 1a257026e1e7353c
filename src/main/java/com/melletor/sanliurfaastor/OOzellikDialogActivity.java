/*
 * Shows one bus trip's details and the amenities that were passed in the Intent that started this
 * activity. onCreate binds the header views, reads the title, seven trip strings, one boolean flag
 * and one message per amenity from extras, and then calls setDialogText. setDialogText reveals and
 * fills the layout row of each amenity whose flag is true and counts it in ozellikSayisi. When no
 * amenity is shown, it clears the amenity heading. The departure place row and the bus type row
 * are hidden when their values are empty, and the bus type row also when its value is "?".
 */
package com.melletor.sanliurfaastor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class OOzellikDialogActivity extends Activity {



    /**
     * Each amenity has one flag, and each flag is set in onCreate from the Intent extra of the
     * same name. A flag decides only whether setDialogText shows that amenity's layout row.
     */
    boolean internet=false,

            rahatKoltuk=false,

            uyduYayini=false,

            WC=false,

            tv=false,

            digiturk=false,

            kulaklik=false,

            muzik=false,

            muzikYayini=false,

            cepTelefon=false,

            priz=false,

            koltukEkraniMit=false,

            namaz=false,

            ligTV=false,

            buyukEkran=false,

            okumaLambasi=false,

            radyo=false,

            dahaBuyukEkran=false,

            usb=false;


    /**
     * The amenity texts come from extras named after the flag plus "Mesaj", for example
     * "internetMesaj". The trip strings come from extras named exactly like the fields.
     * getStringExtra returns null for any extra that was not sent.
     */
    String   internetMessage,

            rahatKoltukMessage,

            uyduYayiniMessage,

            WCMessage,

            tvMessage,

            digiturkMessage,

            kulaklikMessage,

            muzikMessage,

            muzikYayiniMessage,

            cepTelefonMessage,

            prizMessage,

            koltukEkraniMitMessage,

            namazMessage,

            ligTVMessage,

            buyukEkranMessage,

            okumaLambasiMessage,

            radyoMessage,

            dahaBuyukEkranMessage,

            hareketTarihi,
            hareketSaati,
            ilkKalkisYeri,
            kalkisYeri,
            varisYeri,
            otobusTipi,

            seferTipi,

            usbMessage;


    /**
     * setDialogText adds one for each amenity row it makes visible. With the internet and WC flags
     * true and all others false, it ends at 2.
     */
    int ozellikSayisi=0;


    /**
     * These views are bound in onCreate before setDialogText runs, because setDialogText writes to
     * them directly.
     */
    TextView seferBaslik,

             ozellikBaslik,

             hareketTarihi2,

             hareketSaati2,

             ilkKalkisYeri2,

             kalkisYeri2,

             varisYeri2,

             seferTipi2,

             otobusTipi2;





    /**
     * The back key closes the screen through finish. super.onKeyDown is not called, and false is
     * returned for every key, the back key included.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event){

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            finish();

        }

        return false;

    }



    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout must be inflated before the findViewById calls below, or they would find no
        // views.
        setContentView(R.layout.oozellik_dialog_activity);

        seferBaslik=(TextView)findViewById(R.id.seferBaslik);

        ozellikBaslik=(TextView)findViewById(R.id.ozellikBaslik);

        hareketTarihi2=(TextView)findViewById(R.id.hareketTarihi2);

        hareketSaati2=(TextView)findViewById(R.id.hareketSaati2);

        ilkKalkisYeri2=(TextView)findViewById(R.id.ilkKalkisYeri2);

        kalkisYeri2=(TextView)findViewById(R.id.kalkisYeri2);

        varisYeri2=(TextView)findViewById(R.id.varisYeri2);

        seferTipi2=(TextView)findViewById(R.id.seferTipi2);

        otobusTipi2=(TextView)findViewById(R.id.otobusTipi2);


        Intent intent = getIntent();


        // The "Baslik" extra is used only as the argument to setDialogText, which puts it into the
        // title view.
        final String secim = intent.getStringExtra("Baslik");



        hareketTarihi= intent.getStringExtra("hareketTarihi");

        hareketSaati= intent.getStringExtra("hareketSaati");

        ilkKalkisYeri= intent.getStringExtra("ilkKalkisYeri");

        kalkisYeri= intent.getStringExtra("kalkisYeri");

        varisYeri= intent.getStringExtra("varisYeri");

        seferTipi= intent.getStringExtra("seferTipi");

        otobusTipi= intent.getStringExtra("otobusTipi");

        // The default of false means an amenity whose extra was not sent keeps its row untouched.
        internet= intent.getBooleanExtra("internet",false);

        rahatKoltuk= intent.getBooleanExtra("rahatKoltuk",false);

        uyduYayini= intent.getBooleanExtra("uyduYayini",false);

        WC= intent.getBooleanExtra("WC",false);

        tv= intent.getBooleanExtra("tv",false);

        digiturk=intent.getBooleanExtra("digiturk",false);

        kulaklik=intent.getBooleanExtra("kulaklik",false);

        muzik=intent.getBooleanExtra("muzik",false);

        muzikYayini=intent.getBooleanExtra("muzikYayini",false);

        cepTelefon=intent.getBooleanExtra("cepTelefon",false);

        priz=intent.getBooleanExtra("priz",false);

        koltukEkraniMit=intent.getBooleanExtra("koltukEkraniMit",false);

        namaz=intent.getBooleanExtra("namaz",false);

        ligTV=intent.getBooleanExtra("ligTV",false);

        buyukEkran=intent.getBooleanExtra("buyukEkran",false);

        okumaLambasi=intent.getBooleanExtra("okumaLambasi",false);

        radyo=intent.getBooleanExtra("radyo",false);

        dahaBuyukEkran=intent.getBooleanExtra("dahaBuyukEkran",false);

        usb=intent.getBooleanExtra("usb",false);

        // Each message is read regardless of its flag, but it is displayed only in the row of an
        // amenity whose flag is true.
        internetMessage= intent.getStringExtra("internetMesaj");

        rahatKoltukMessage= intent.getStringExtra("rahatKoltukMesaj");

        uyduYayiniMessage= intent.getStringExtra("uyduYayiniMesaj");

        WCMessage= intent.getStringExtra("WCMesaj");

        tvMessage= intent.getStringExtra("tvMesaj");

        digiturkMessage= intent.getStringExtra("digiturkMesaj");

        kulaklikMessage= intent.getStringExtra("kulaklikMesaj");

        muzikMessage= intent.getStringExtra("muzikMesaj");

        muzikYayiniMessage= intent.getStringExtra("muzikYayiniMesaj");

        cepTelefonMessage= intent.getStringExtra("cepTelefonMesaj");

        prizMessage= intent.getStringExtra("prizMesaj");

        koltukEkraniMitMessage= intent.getStringExtra("koltukEkraniMitMesaj");

        namazMessage= intent.getStringExtra("namazMesaj");

        ligTVMessage= intent.getStringExtra("ligTVMesaj");

        buyukEkranMessage= intent.getStringExtra("buyukEkranMesaj");

        okumaLambasiMessage= intent.getStringExtra("okumaLambasiMesaj");

        radyoMessage=intent.getStringExtra("radyoMesaj");

        dahaBuyukEkranMessage= intent.getStringExtra("dahaBuyukEkranMesaj");

        usbMessage= intent.getStringExtra("usbMesaj");


        // This call must come after every field is read, because setDialogText reads the flags,
        // messages and trip strings straight from the fields.
        setDialogText(secim);

    }


    /**
     * Fills the screen from the fields that onCreate loaded. otobusTip becomes the header text,
     * the visible amenity rows are chosen, and the trip rows are filled or hidden.
     */
    public void setDialogText(String otobusTip){
        seferBaslik.setText(otobusTip);

        // Every amenity block repeats one pattern: find its row, make it VISIBLE, set its text and
        // add one to ozellikSayisi. Rows whose flag is false are not touched, so they keep the
        // visibility the layout gives them.
        if(internet){
            LinearLayout icon_adotobusozelliklerLinearLayout=(LinearLayout)findViewById(R.id.icon_adotobusozelliklerLinearLayout);
            icon_adotobusozelliklerLinearLayout.setVisibility(View.VISIBLE);
            TextView icon_adotobusozelliklerLinearText=(TextView)findViewById(R.id.icon_adotobusozelliklerText);
            icon_adotobusozelliklerLinearText.setText(internetMessage);
            ozellikSayisi++;
        }

        if(rahatKoltuk){
            LinearLayout icon_rahat_koltukotobusozelliklerLayout=(LinearLayout)findViewById(R.id.icon_rahat_koltukotobusozelliklerLayout);
            icon_rahat_koltukotobusozelliklerLayout.setVisibility(View.VISIBLE);
            TextView icon_rahat_koltukotobusozelliklerText=(TextView)findViewById(R.id.icon_rahat_koltukotobusozelliklerText);
            icon_rahat_koltukotobusozelliklerText.setText(rahatKoltukMessage);
            ozellikSayisi++;
        }

        // The flag and view names do not always match. uyduYayini drives the icon_ekran row, namaz
        // drives the mescid row, buyukEkran drives KoltukEkranOn and dahaBuyukEkran drives
        // KoltukEkrani13.
        if(uyduYayini){
            LinearLayout icon_ekranotobusozelliklerLayout=(LinearLayout)findViewById(R.id.icon_ekranotobusozelliklerLayout);
            icon_ekranotobusozelliklerLayout.setVisibility(View.VISIBLE);
            TextView icon_ekranotobusozelliklerText=(TextView)findViewById(R.id.icon_ekranotobusozelliklerText);
            icon_ekranotobusozelliklerText.setText(uyduYayiniMessage);
            ozellikSayisi++;
        }

        if(WC){
            LinearLayout icon_wcotobusozelliklerLayout=(LinearLayout)findViewById(R.id.icon_wcotobusozelliklerLayout);
            icon_wcotobusozelliklerLayout.setVisibility(View.VISIBLE);
            TextView icon_wcotobusozelliklerText=(TextView)findViewById(R.id.icon_wcotobusozelliklerText);
            icon_wcotobusozelliklerText.setText(WCMessage);
            ozellikSayisi++;
        }

        if(tv){
            LinearLayout icon_tvotobusozelliklerLayout=(LinearLayout)findViewById(R.id.icon_tvotobusozelliklerLayout);
            icon_tvotobusozelliklerLayout.setVisibility(View.VISIBLE);
            TextView icon_tvotobusozelliklerText=(TextView)findViewById(R.id.icon_tvotobusozelliklerText);
            icon_tvotobusozelliklerText.setText(tvMessage);
            ozellikSayisi++;
        }

        if(digiturk){
            LinearLayout digiturkLayout=(LinearLayout)findViewById(R.id.digiturkLayout);
            digiturkLayout.setVisibility(View.VISIBLE);
            TextView digiturkText=(TextView)findViewById(R.id.digiturkText);
            digiturkText.setText(digiturkMessage);
            ozellikSayisi++;
        }


        if(kulaklik){
            LinearLayout icon_kulaklikotobusozelliklerLayout=(LinearLayout)findViewById(R.id.icon_kulaklikotobusozelliklerLayout);
            icon_kulaklikotobusozelliklerLayout.setVisibility(View.VISIBLE);
            TextView icon_kulaklikotobusozelliklerText=(TextView)findViewById(R.id.icon_kulaklikotobusozelliklerText);
            icon_kulaklikotobusozelliklerText.setText(kulaklikMessage);
            ozellikSayisi++;
        }


        if(muzik){
            LinearLayout icon_muzikotobusozelliklerLayout=(LinearLayout)findViewById(R.id.icon_muzikotobusozelliklerLayout);
            icon_muzikotobusozelliklerLayout.setVisibility(View.VISIBLE);
            TextView icon_muzikotobusozelliklerText=(TextView)findViewById(R.id.icon_muzikotobusozelliklerText);
            icon_muzikotobusozelliklerText.setText(muzikMessage);
            ozellikSayisi++;
        }

        if(muzikYayini){
            LinearLayout muzikYayiniKoltukLayout=(LinearLayout)findViewById(R.id.muzikYayiniKoltukLayout);
            muzikYayiniKoltukLayout.setVisibility(View.VISIBLE);
            TextView muzikYayiniKoltukText=(TextView)findViewById(R.id.muzikYayiniKoltukText);
            muzikYayiniKoltukText.setText(muzikYayiniMessage);
            ozellikSayisi++;
        }

        if(cepTelefon){
            LinearLayout icon_telotobusozelliklerLayout=(LinearLayout)findViewById(R.id.icon_telotobusozelliklerLayout);
            icon_telotobusozelliklerLayout.setVisibility(View.VISIBLE);
            TextView icon_telotobusozelliklerText=(TextView)findViewById(R.id.icon_telotobusozelliklerText);
            icon_telotobusozelliklerText.setText(cepTelefonMessage);
            ozellikSayisi++;
        }


        if(priz){
            LinearLayout icon_prizotobusozelliklerLayout=(LinearLayout)findViewById(R.id.icon_prizotobusozelliklerLayout);
            icon_prizotobusozelliklerLayout.setVisibility(View.VISIBLE);
            TextView icon_prizotobusozelliklerText=(TextView)findViewById(R.id.icon_prizotobusozelliklerText);
            icon_prizotobusozelliklerText.setText(prizMessage);
            ozellikSayisi++;
        }

        if(koltukEkraniMit){
            LinearLayout KoltukEkraniMITLayout=(LinearLayout)findViewById(R.id.KoltukEkraniMITLayout);
            KoltukEkraniMITLayout.setVisibility(View.VISIBLE);
            TextView KoltukEkraniMITText=(TextView)findViewById(R.id.KoltukEkraniMITText);
            KoltukEkraniMITText.setText(koltukEkraniMitMessage);
            ozellikSayisi++;
        }

        if(namaz){
            LinearLayout icon_mescidotobusozelliklerLayout=(LinearLayout)findViewById(R.id.icon_mescidotobusozelliklerLayout);
            icon_mescidotobusozelliklerLayout.setVisibility(View.VISIBLE);
            TextView icon_mescidotobusozelliklerText=(TextView)findViewById(R.id.icon_mescidotobusozelliklerText);
            icon_mescidotobusozelliklerText.setText(namazMessage);
            ozellikSayisi++;
        }

        if(ligTV){
            LinearLayout LigTvLayout=(LinearLayout)findViewById(R.id.LigTvLayout);
            LigTvLayout.setVisibility(View.VISIBLE);
            TextView LigTvText=(TextView)findViewById(R.id.LigTvText);
            LigTvText.setText(ligTVMessage);
            ozellikSayisi++;
        }


        if(buyukEkran){
            LinearLayout KoltukEkranOnLayout=(LinearLayout)findViewById(R.id.KoltukEkranOnLayout);
            KoltukEkranOnLayout.setVisibility(View.VISIBLE);
            TextView KoltukEkranOnText=(TextView)findViewById(R.id.KoltukEkranOnText);
            KoltukEkranOnText.setText(buyukEkranMessage);
            ozellikSayisi++;
        }

        if(okumaLambasi){
            LinearLayout icon_isikotobusozelliklerLayout=(LinearLayout)findViewById(R.id.icon_isikotobusozelliklerLayout);
            icon_isikotobusozelliklerLayout.setVisibility(View.VISIBLE);
            TextView icon_isikotobusozelliklerText=(TextView)findViewById(R.id.icon_isikotobusozelliklerText);
            icon_isikotobusozelliklerText.setText(okumaLambasiMessage);
            ozellikSayisi++;
        }

        if(radyo){
            LinearLayout icon_radyootobusozelliklerLayout=(LinearLayout)findViewById(R.id.icon_radyootobusozelliklerLayout);
            icon_radyootobusozelliklerLayout.setVisibility(View.VISIBLE);
            TextView icon_radyootobusozelliklerText=(TextView)findViewById(R.id.icon_radyootobusozelliklerText);
            icon_radyootobusozelliklerText.setText(radyoMessage);
            ozellikSayisi++;
        }


        if(dahaBuyukEkran){
            LinearLayout KoltukEkrani13Layout=(LinearLayout)findViewById(R.id.KoltukEkrani13Layout);
            KoltukEkrani13Layout.setVisibility(View.VISIBLE);
            TextView KoltukEkrani13Text=(TextView)findViewById(R.id.KoltukEkrani13Text);
            KoltukEkrani13Text.setText(dahaBuyukEkranMessage);
            ozellikSayisi++;
        }

        // This row's layout ids have no "icon_" prefix, even though the local variable names use
        // one.
        if(usb){
            LinearLayout icon_USBGirisLayout=(LinearLayout)findViewById(R.id.USBGirisLayout);
            icon_USBGirisLayout.setVisibility(View.VISIBLE);
            TextView icon_USBGirisLayoutText=(TextView)findViewById(R.id.USBGirisText);
            icon_USBGirisLayoutText.setText(usbMessage);
            ozellikSayisi++;
        }

        // The departure date and time and the first departure place are written without any
        // emptiness check. Their rows stay as the layout sets them.
        hareketTarihi2.setText(hareketTarihi);

        hareketSaati2.setText(hareketSaati);

        ilkKalkisYeri2.setText(ilkKalkisYeri);


        // An empty departure place hides its whole row with GONE, which also frees its space. Any
        // other value shows the row and fills it. Both branches set the visibility, so the result
        // does not depend on the layout default.
        if(kalkisYeri.equals("")){

            LinearLayout kalkisYeriLayout=(LinearLayout)findViewById(R.id.kalkisYeriLayout);
            kalkisYeriLayout.setVisibility(View.GONE);

        }

        else{

            LinearLayout kalkisYeriLayout=(LinearLayout)findViewById(R.id.kalkisYeriLayout);
            kalkisYeriLayout.setVisibility(View.VISIBLE);
            kalkisYeri2.setText(kalkisYeri);

        }

        // The arrival place, trip type and bus type are written unconditionally. The bus type may
        // be hidden again just below.
        varisYeri2.setText(varisYeri);

        seferTipi2.setText(seferTipi);

        otobusTipi2.setText(otobusTipi);


        // For a bus type of "?" or "", the row is set to GONE after its text was written. There is
        // no else branch, so any other value leaves the row with its layout visibility instead of
        // forcing VISIBLE.
        if(otobusTipi.equals("?") || otobusTipi.equals("")){

            LinearLayout oTipiLayout=(LinearLayout)findViewById(R.id.oTipiLayout);
            oTipiLayout.setVisibility(View.GONE);

        }

        // When every flag is false, no block runs and the count stays 0. The heading is then
        // cleared, so no amenity title appears above an empty list. With any row shown, the
        // heading keeps its text from the layout.
        if(ozellikSayisi==0){

            ozellikBaslik.setText("");

        }

    }


}
