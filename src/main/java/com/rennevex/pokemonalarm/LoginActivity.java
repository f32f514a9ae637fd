package com.rennevex.pokemonalarm;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

public class LoginActivity extends AppCompatActivity {
    private EditText mUserNameTxt;
    private EditText mPasswordTxt;
    private Button mLoginBtn;
    private ImageView mImageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mUserNameTxt = findViewById(R.id.usernameTxt);
        mPasswordTxt = findViewById(R.id.passwordTxt);
        mLoginBtn = findViewById(R.id.loginBtn);
        mImageView = findViewById(R.id.imageView);
        mImageView.setVisibility(View.INVISIBLE);
        setImage();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    // Show image upon loading
    private void setImage() {
        mImageView.setImageResource(R.drawable.title);
        mImageView.setVisibility(View.VISIBLE);
    }
    public void onLoginClick(View view) {
        String username = mUserNameTxt.getText().toString();
        String password =  mPasswordTxt.getText().toString();
        if(username.length() > 0 && password.length() > 0) {
            new LoginTask().execute(username, password);
        } else {
            Toast.makeText(LoginActivity.this, "Empty username or password", Toast.LENGTH_SHORT).show();
        }
    }
    private class LoginTask extends AsyncTask<String, String, Boolean> {
        ProgressDialog progressDialog;
        String mUsername;
        String mPassword;
        @Override
        protected Boolean doInBackground(String... credentials) {
            Boolean loginStatus = false;
            try{

                mUsername = credentials[0];
                mPassword = credentials[1];

                if(UpdateCheck.useFakeLogin()) {
                    Thread.sleep(3000);
                } else {
                    loginStatus = PokeApi.getInstance(LoginActivity.this).doLogin(credentials[0], credentials[1]);
                }
            } catch (Exception ex) {
                loginStatus = false;
            }
            return loginStatus;

        }
        @Override
        protected void onPostExecute(Boolean result) {
            progressDialog.dismiss();
            if(!result) {
                Toast.makeText(LoginActivity.this, "Login error! Check your username and password", Toast.LENGTH_SHORT).show();
            } else {
                PokemonHelper.getSharedPreferences(LoginActivity.this)
                        .edit()
                        .putString(Constants.PREF_USERNAME + 0, mUsername)
                        .putString(Constants.PREF_PASSWORD + 0, mPassword)
                        .putInt(Constants.PREF_NR_ACCOUNTS, 1)
                        .apply();

                // Login worked, go to main page
                toPokeMap();
            }
        }
        @Override
        protected void onPreExecute() {
            if(progressDialog==null) {
                progressDialog = new ProgressDialog(LoginActivity.this);
                progressDialog.setMessage("Checking login credentials...");
                progressDialog.show();
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(true);
            }
        }
    }
    public void onInviteClick(View view) {
        Intent intent=new Intent(android.content.Intent.ACTION_SEND);

        intent.setType("message/rfc822");
        intent.putExtra(android.content.Intent.EXTRA_EMAIL,
                new String[] { "invites@mail.example"});
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT,   "Request invite " + getString(R.string.app_name));
        intent.putExtra(android.content.Intent.EXTRA_TEXT,  "I hereby want to request an invite for the " + getString(R.string.app_name) + " App");
        try {
            startActivity(Intent.createChooser(intent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(LoginActivity.this,
                    "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }
    // Helper method to start map activity
    private void toPokeMap() {
        Intent intent=new Intent(LoginActivity.this, PokeMap.class);
        startActivity(intent);
        finish();
    }
}
