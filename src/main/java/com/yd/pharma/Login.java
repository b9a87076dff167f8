/*
 * Signs a user in against a remote login endpoint and opens Home when the reply reports success.
 * onCreate wires the views, pre-fills the email saved under the "key" preference and sets the
 * click handlers; the login handler validates the input, checks connectivity, then runs
 * LoginAccount. The click handler sets stemail and stpassword before the task starts, and the task
 * reads them on its worker thread. doInBackground writes success, message and user_id, and
 * onPostExecute reads them.
 */
package com.yd.pharma;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends ActionBarActivity {
	Button login,signup;
	EditText email,password;
	TextView forgetpass;
	/**
	 * Preference file shared with the login task, which writes the "key", "user_id" and "password"
	 * entries; onCreate reads back "key".
	 */
	public static final String PREFS_NAME = "MyApp_Settings";
	SharedPreferences settings;
	String stemail,stpassword,femail;
	String success;
	String message;
	String user_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		ActionBar action=getSupportActionBar();
		action.hide();
		
		email=(EditText) findViewById(R.id.editText1);
		password=(EditText) findViewById(R.id.editText2);
		forgetpass=(TextView) findViewById(R.id.textView1);
		login=(Button) findViewById(R.id.button1);
		signup=(Button) findViewById(R.id.button2);
		settings=getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		
		// The empty default means no earlier login was stored, so the field is left blank.
		String emaiid=settings.getString("key", "");
		if(emaiid.length() != 0)
		{
			email.setText(emaiid);
		}
		forgetpass.setOnClickListener(new android.view.View.OnClickListener() 
		{
			
			@Override
			public void onClick(View arg0) 
			{
				Intent in=new Intent(Login.this, ForgotPassword.class);
				startActivity(in);
			}
		});
		
		login.setOnClickListener(new android.view.View.OnClickListener() 
		{
			
			@Override
			public void onClick(View arg0) 
			{
				stemail=email.getText().toString();
				stpassword=password.getText().toString();
				// Checks run in order and stop at the first failure, so only one toast shows. The
				// network check comes last, so bad input is reported even when offline.
				if(!isValidEmail(stemail))
				{
					Toast.makeText(Login.this, "Enter Valid email", Toast.LENGTH_SHORT).show();
				}
				else if(stpassword.length()==0)
				{
					Toast.makeText(Login.this, "Enter Your Password", Toast.LENGTH_SHORT).show();
				}
				else if(isNetworkConnected()==false)
				{
					Toast.makeText(Login.this, "No Network", Toast.LENGTH_SHORT).show();
				}
				else
				{
					new LoginAccount().execute();
				}
			
				
			}
		});
		
		signup.setOnClickListener(new android.view.View.OnClickListener() 
		{
			
			@Override
			public void onClick(View arg0) 
			{
				Intent in=new Intent(Login.this,SignUp.class);
				startActivity(in);
			}
		});
	
	}
	
	
	static boolean isValidEmail(String email)
	{
		String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		Pattern pattern = Pattern.compile(EMAIL_PATTERN);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}
	
	
	/**
	 * Any non-null active network info counts as connected; its state is not inspected further.
	 */
	boolean isNetworkConnected() 
	{
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

	    NetworkInfo ni = cm.getActiveNetworkInfo();
	    if (ni == null) 
	    {
	       // There are no active networks.
	       return false;
	    } 
	    else
	        return true;
	}
	
	/**
	 * A fresh instance is created on each click, since an AsyncTask executes only once.
	 */
	class LoginAccount extends  AsyncTask<String, String, String>
	{

		private ProgressDialog pDialog;
        JSONParser jsonParser = new JSONParser();
	
        @Override
        protected void onPreExecute() 
        {
            super.onPreExecute();
            pDialog = new ProgressDialog(Login.this);
            pDialog.setMessage("");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }
		@Override
		protected String doInBackground(String... urls) 
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("email",stemail));
			params.add(new BasicNameValuePair("password",stpassword));
			JSONObject json = jsonParser.makeHttpRequest(
					"http://api.example/healthpharma/login.php", "GET",
					params);
			Log.d("Create Response", json.toString());
			
			try
			{
			    // If a key is missing, the JSONException skips the remaining reads, and the later
			    // fields keep their earlier values.
			    success=json.getString("success");
			    message=json.getString("msg");
			    user_id=json.getString("user_id");
			    
			}
			catch (JSONException e) 
			{
			    e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result)
		{
		    // Stores the entered email before the result is checked, so the email is pre-filled on
		    // the next launch whatever the outcome.
		    SharedPreferences.Editor editor=settings.edit();
            editor.putString("key", stemail);
            editor.putString("user_id", user_id);
            editor.putString("password", stpassword);
            editor.commit();
            pDialog.dismiss();
            // Comparing from the literal side copes with success still being null when parsing
            // failed; that case falls into the error toast.
            if("true".equals(success))
            {
                Intent in=new Intent(Login.this,Home.class);
                startActivity(in);
                // finish removes Login from the back stack, so Back from Home does not return
                // here.
                finish();
              
            }
            else
            {
                Toast.makeText(Login.this, "No known user. Please correct login details or sign up to register", Toast.LENGTH_SHORT).show();
            }
		}
	
}
}
