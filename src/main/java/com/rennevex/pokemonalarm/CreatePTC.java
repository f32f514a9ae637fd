package com.rennevex.pokemonalarm;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.pokegoapi.util.Log;

public class CreatePTC extends AppCompatActivity {
    private String TAG = "CreatePTC";
    private String mUsername;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_ptc);

        mWebView = findViewById(R.id.webView);
        mWebView.setVisibility(View.INVISIBLE);

        new CreatePTCTask().execute();

    }
    private class CreatePTCTask extends AsyncTask<String, String, String>{
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... credentials) {
            return PokeApi.getInstance(CreatePTC.this).createAccount();
        }
        @Override
        protected void onPostExecute(String result) {
            mWebView.setWebViewClient(new WebViewClient(){
                ProgressDialog webLoading;
                boolean firstLoad = true;

                {
                    webLoading =  new ProgressDialog(CreatePTC.this);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    mWebView.setVisibility(View.INVISIBLE);
                    if(!firstLoad) {
                        webLoading.setMessage("Creating account...");
                        webLoading.show();
                        webLoading.setCanceledOnTouchOutside(false);
                        webLoading.setCancelable(true);
                    }
                    super.onPageStarted(view, url, favicon);

                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if(!firstLoad && webLoading.isShowing()) {
                        webLoading.dismiss();
                    }
                    firstLoad = false;
                    super.onPageFinished(view, url);
                    Log.e(TAG, "url:" + url);
                    if (url.equals("https://club.pokemon.com/us/pokemon-trainer-club/parents/email")) {
                        int nrAccounts = PokemonHelper.addAccount(CreatePTC.this, mUsername, mUsername);
                        Toast.makeText(CreatePTC.this,
                                "Account #" + nrAccounts + " created successfully. More accounts increase scan speed.",
                                Toast.LENGTH_LONG).show();
                        finish();
                    }
                    mUsername = "p" + System.currentTimeMillis();
                    String js = PTCJSHelper.getFormFill(mUsername) + PTCJSHelper.hideAll();
                    if (Build.VERSION.SDK_INT >= 19) {
                        view.evaluateJavascript(js, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                mWebView.setVisibility(View.VISIBLE);
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            } // End onReceiveValue method
                        });
                    } else {
                        view.loadUrl(js);
                        mWebView.setVisibility(View.VISIBLE);
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            });
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.loadUrl("https://club.pokemon.com/us/pokemon-trainer-club/parents/sign-up");
        }
        @Override
        protected void onPreExecute() {
            if(progressDialog==null) {
                progressDialog = new ProgressDialog(CreatePTC.this);
                progressDialog.setMessage("Setting up account...");
                progressDialog.show();
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(true);
            }
        }
    }
}
