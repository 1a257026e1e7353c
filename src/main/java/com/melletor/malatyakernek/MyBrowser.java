/*
 * Activity that opens the URL passed in the "pageLink" extra inside its own WebView, with
 * JavaScript enabled. It checks connectivity first. Offline, it shows an alert instead of loading,
 * and the alert's button closes the activity. isConn performs the same network test as the app's
 * other screens.
 */
package com.melletor.malatyakernek;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MyBrowser extends Activity {

    String siteUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_browser);

        if(!this.isConn()){
            AlertDialog.Builder adb=new AlertDialog.Builder(this);
            adb.setTitle("Baglantı Sağlanamadı.");
            adb.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
            //add Ok button
            adb.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Pressing Tamam finishes the activity, so the screen closes instead of
                    // staying with an empty web view.
                    MyBrowser.this.finish();
                }
            });
            adb.show();

        }else{
        Intent intent = getIntent();
        siteUrl = intent.getStringExtra("pageLink");
        WebView webview=(WebView)findViewById(R.id.webview);
        WebSettings webSettings=webview.getSettings();

        // A plain WebViewClient keeps clicked links loading inside this WebView instead of handing
        // them to another app.
        webview.setWebViewClient(new WebViewClient());
        webSettings.setJavaScriptEnabled(true);
        webview.loadUrl(siteUrl);
        }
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

}
