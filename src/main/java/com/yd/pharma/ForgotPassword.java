/*
 * Lets a user ask the server to send their password by email. A click reads the email into the
 * shared field stemail, then checks two things in order: the email must pass Login.isValidEmail,
 * and there must be an active network. Only when both pass does it start SendPassword, which sends
 * a GET with that email to forgotpassword.php. The server's message is then shown as a toast.
 */
package com.yd.pharma;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ForgotPassword extends ActionBarActivity {
	EditText email;
	Button send;
	/**
	 * Written on the UI thread by each click before the task starts, and read later by
	 * doInBackground, so the task sends whatever the field held at click time.
	 */
	String stemail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_password);
		email=(EditText) findViewById(R.id.editText1);
		send=(Button) findViewById(R.id.button1);
		send.setOnClickListener(new android.view.View.OnClickListener() 
		{
			
			@Override
			public void onClick(View arg0) 
			{
				stemail=email.getText().toString();
				// When getActiveNetworkInfo returns null, the device has no connection; that case
				// gets a toast instead of a request.
				ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				if(!Login.isValidEmail(stemail))
				{
					Toast.makeText(ForgotPassword.this, "Enter Valid email", Toast.LENGTH_SHORT).show();
				}
				else if(cm.getActiveNetworkInfo() == null)
				{
					Toast.makeText(ForgotPassword.this, "No Network", Toast.LENGTH_SHORT).show();
				}
				else
				{
					new SendPassword().execute();
				}
			}
		});
	}
	
	class SendPassword extends AsyncTask<String, String, String>
	{
		JSONParser jsonParser = new JSONParser();
		
		@Override
		protected String doInBackground(String... urls) 
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("email",stemail));
			// makeHttpRequest returns an empty object on any failure, so optString gives "Request
			// failed" both for network errors and for replies that have no msg field.
			return jsonParser.makeHttpRequest(
					"http://api.example/healthpharma/forgotpassword.php", "GET",
					params).optString("msg", "Request failed");
		}
		@Override
		protected void onPostExecute(String message)
		{
			Toast.makeText(ForgotPassword.this, message, Toast.LENGTH_SHORT).show();
		}
	}
}
