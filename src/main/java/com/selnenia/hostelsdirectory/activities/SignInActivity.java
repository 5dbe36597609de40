/*
 * Checks that an email and a password are filled and that a network is up, then sends them through
 * Retrofit to the create or the authenticate endpoint while a progress dialog shows. Only a
 * successful authenticate writes the signed-in state and leaves the screen. A created account only
 * shows the server's message, so the user then taps sign in. The toolbar arrow, the back key and a
 * successful sign-in all leave through goBack.
 */
package com.selnenia.hostelsdirectory.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selnenia.hostelsdirectory.R;
import com.selnenia.hostelsdirectory.interfaces.APIService;
import com.selnenia.hostelsdirectory.models.Users;
import com.selnenia.hostelsdirectory.utils.Constants;
import com.selnenia.hostelsdirectory.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Signs a user in, or creates an account, with an email and a password. A signed-in user is kept
 * in the "UK_HOSTEL_PREF" preferences ("status" and "email"), which the other screens read.
 */
public class SignInActivity extends AppCompatActivity {

    /**
     * Retrofit requires a base URL that ends in a slash, and the APIService paths are resolved
     * against it.
     */
    private static final String url = "http://api.example/hostels/api/hostels/";
    Context mContext;
    Toolbar toolbar;
    TextView toolbarTitle;
    EditText editTextEmail, editTextPassword;
    Button buttonSignIn, buttonSignUp;
    Retrofit retrofit;
    SharedPreferences preferences;
    Utils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        mContext = this;
        toolbar = findViewById(R.id.toolbar_sign_in);
        toolbarTitle = findViewById(R.id.toolbar_title);
        editTextEmail = findViewById(R.id.et_signInEmail);
        editTextPassword = findViewById(R.id.et_signInPassword);
        buttonSignIn = findViewById(R.id.button_signIn);
        buttonSignUp = findViewById(R.id.button_signUp);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            toolbarTitle.setText("Sign In");
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        utils = new Utils(this);
        // This file name and these keys are the ones Utils.getSignInStatus reads, so the two
        // places must change together.
        preferences = getSharedPreferences("UK_HOSTEL_PREF", MODE_PRIVATE);
        // Built once per screen and reused by every sendUser call. Gson maps each JSON answer onto
        // Users.Data.
        retrofit = new Retrofit.Builder().baseUrl(url).addConverterFactory(GsonConverterFactory.create()).build();

        buttonSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendUser(false);
            }
        });

        buttonSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendUser(true);
            }
        });
    }

    // signs in with the typed email and password, or with create makes the account, after which
    // the user signs in
    private void sendUser(final boolean create) {
        // The email is trimmed but the password is not, so any spaces typed in the password are
        // sent as they are.
        String email = editTextEmail.getText().toString().trim();
        String password = editTextPassword.getText().toString();
        // Empty fields are refused before the network check, so an empty form shows this toast
        // even when offline.
        if (email.isEmpty() || password.isEmpty()) {
            Toast.makeText(mContext, "Enter email and password", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!utils.isInternetConnected()) {
            Toast.makeText(mContext, "check your internet connection", Toast.LENGTH_SHORT).show();
            return;
        }
        // A new dialog is made for each request. It cannot be cancelled, so it stays up until a
        // callback hides it.
        final ProgressDialog progressDialog = new ProgressDialog(mContext);
        utils.showProgressDialog(progressDialog, create ? "creating account..." : "signing in...");
        APIService service = retrofit.create(APIService.class);
        Call<Users.Data> call = create ? service.SendCreateUserFeedback(email, password)
                : service.SendAuthenticateUserFeedback(email, password);
        // On Android, Retrofit delivers both callbacks on the main thread, so the toasts and
        // preference writes below may run there.
        call.enqueue(new Callback<Users.Data>() {
            @Override
            public void onResponse(Call<Users.Data> call, Response<Users.Data> response) {
                utils.hideProgressDialog(progressDialog);
                // A non-2xx code or an empty body counts as a failure. A 2xx body shows the
                // server's own message even when its status is not success.
                if (response.body() != null && response.isSuccessful()) {
                    Toast.makeText(mContext, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    // A sign-up never stores anything, so a new account still needs its own
                    // sign-in afterwards.
                    if (!create && response.body().getStatus().equals("success")) {
                        SharedPreferences.Editor prefsEditor = preferences.edit();
                        prefsEditor.putBoolean("status", true);
                        // The stored email is the username the server returns, not the text typed
                        // in the field.
                        prefsEditor.putString("email", response.body().getData().getUsername());
                        // apply updates the in-memory preferences at once, so the next screen
                        // already reads status as true.
                        prefsEditor.apply();
                        goBack();
                    }
                } else {
                    Toast.makeText(mContext, "Failed!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Users.Data> call, Throwable t) {
                // Retrofit reports any thrown error here, including an answer Gson cannot parse,
                // and every such case shows the same connection toast.
                utils.hideProgressDialog(progressDialog);
                Toast.makeText(mContext, "check your internet connection", Toast.LENGTH_LONG).show();
            }
        });
    }

    // back to the hostel's details when sign in was asked from there, else home
    private void goBack() {
        // The flag is cleared before leaving, so a later sign-in opened from elsewhere goes home
        // instead.
        if (Constants.isHostelDetailsActivity) {
            Constants.isHostelDetailsActivity = false;
            startActivity(new Intent(mContext, HostelDetailsActivity.class));
        } else {
            startActivity(new Intent(mContext, MainActivity.class));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }
}
