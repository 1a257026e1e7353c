/*
 * Shows the page named by the "pageLink" extra in a WebView with JavaScript enabled, after
 * checking for a network. With no network, an alert appears whose button closes the activity.
 */
package com.melletor.sanliurfaastor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MyBrowser extends Activity {
    String siteUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_browser);
        if (isConn() == false) {
            AlertDialog.Builder adb = new AlertDialog.Builder(MyBrowser.this);
            adb.setTitle("Bağlantı Sağlanamadı.");
            adb.setMessage("Lütfen İnternet Bağlantınızı \nKontrol Ediniz.  ");
            // Leaving goes through this button; the web view is never loaded in this branch.
            adb.setPositiveButton("Tamam",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    finish();
                }
            });
            adb.show();
        } else {

            // Read on every creation, with no default if the extra is absent.
            siteUrl = getIntent().getStringExtra("pageLink");

            //create browser object
            WebView webview = (WebView) findViewById(R.id.webview);

            //set webview client
            webview.setWebViewClient(new WebViewClient());

            webview.getSettings().setJavaScriptEnabled(true);

            //load a web page
            webview.loadUrl(siteUrl);

        }
    } //on create
    /**
     * True only when active network info exists and reports connected.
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
}
