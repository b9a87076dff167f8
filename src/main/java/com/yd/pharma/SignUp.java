/*
 * Collects a registration form, validates it on the main thread and posts it to a signup endpoint
 * through CreatAccount. The click handler copies every field into activity-level strings before
 * starting the task, and the task reads those strings on its worker thread to build the request.
 * The custom action-bar image closes the screen, one link opens the terms screen and another opens
 * Login. On a successful reply Login is opened and the server's message is shown; otherwise only
 * the message is shown.
 */
package com.yd.pharma;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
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

public class SignUp extends ActionBarActivity {
	Button signup;
	TextView tandc,taphere;
	Spinner age;
	
	EditText name,medicalcondition,currentmedication,complimentry ;
	EditText email,passwoed,contectnumber,address;
	EditText medicarenumber,localgp;
	String sgender,sname,sage,smedicalcondition,scurrentmedication,scomplimentry;
	String semail,spasswoed,scontectnumber,saddress,smedicarenumber,slocalgp;
    RadioGroup radiogroup;
    RadioButton gender;
    RadioButton t_and_c;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_up);
		ActionBar action=getSupportActionBar();
		// Replaces the default action bar content with the actionbar layout, so views inside it
		// must be looked up through getCustomView rather than the activity's findViewById.
		action.setDisplayOptions(action.DISPLAY_SHOW_CUSTOM);
		action.setCustomView(R.layout.actionbar);
		action.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ff6600")));
		ImageView iv=(ImageView) getSupportActionBar().getCustomView().findViewById(R.id.imageView1);
		iv.setOnClickListener(new android.view.View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v)
			{
				// Closing the activity acts as the back button of the custom bar.
				finish();
			}
		});
		
		name=(EditText) findViewById(R.id.editText1);
		medicalcondition=(EditText) findViewById(R.id.editText2);
		currentmedication=(EditText) findViewById(R.id.editText3);
		complimentry=(EditText) findViewById(R.id.editText4);
		email=(EditText) findViewById(R.id.editText5);
		passwoed=(EditText) findViewById(R.id.editText6);
		contectnumber=(EditText) findViewById(R.id.editText7);
		address=(EditText) findViewById(R.id.editText8);
		medicarenumber=(EditText) findViewById(R.id.editText9);
		localgp=(EditText) findViewById(R.id.editText10);
		taphere=(TextView) findViewById(R.id.textView26);
		tandc=(TextView) findViewById(R.id.textView27);
		tandc.setOnClickListener(new android.view.View.OnClickListener() 
		{
			
			@Override
			public void onClick(View arg0)
			{
				Intent in=new Intent(SignUp.this, Tearmandconditions.class);
				startActivity(in);
			}
		});
		taphere.setOnClickListener(new android.view.View.OnClickListener() 
		{
			
			@Override
			public void onClick(View arg0) 
			{
				Intent in =new Intent(SignUp.this, Login.class);
				// Login is started on top of this screen, and SignUp stays in the back stack.
				startActivity(in);
				
			}
		});
		age=(Spinner) findViewById(R.id.spinner1);
				
		// A single RadioButton outside the gender group; its checked state is the agreement gate
		// tested before submitting.
		t_and_c=(RadioButton) findViewById(R.id.radioButton3);
		signup=(Button) findViewById(R.id.button1);
		
		signup.setOnClickListener(new android.view.View.OnClickListener() 
		{
			
			@Override
			public void onClick(View arg0) 
			{
				// Every value is captured here on the main thread, because the task later reads
				// these fields from its worker thread rather than the views.
				sgender=getSelectedGender();
				sname=name.getText().toString();
				sage=age.getSelectedItem().toString();
				smedicalcondition=medicalcondition.getText().toString();
				scurrentmedication=currentmedication.getText().toString();
				scomplimentry=complimentry.getText().toString();
				semail=email.getText().toString();
				spasswoed=passwoed.getText().toString();
				scontectnumber=contectnumber.getText().toString();
				saddress=address.getText().toString();
				smedicarenumber=medicarenumber.getText().toString();
				slocalgp=localgp.getText().toString();
				
				// Validation stops at the first failing check and shows one toast. Address,
				// Medicare number and local GP are never checked, so they may be sent empty.
				if(sname.length()==0)
				{
					Toast.makeText(SignUp.this, "Enter Your name", Toast.LENGTH_SHORT).show();
				}
				else if(sage.length()==0)
				{
					Toast.makeText(SignUp.this, "Enter Select your Age", Toast.LENGTH_SHORT).show();
				}
				else if(smedicalcondition.length()==0)
				{
					Toast.makeText(SignUp.this, "Enter Your Medical Condition History", Toast.LENGTH_SHORT).show();
				}
				else if(scurrentmedication.length()==0)
				{
					Toast.makeText(SignUp.this, "Enter Your Current Medication", Toast.LENGTH_SHORT).show();
				}
				else if(scomplimentry.length()==0)
				{
					Toast.makeText(SignUp.this, "Enter Your Complementry", Toast.LENGTH_SHORT).show();
				}
				else if(!isValidEmail(semail))
				{
					Toast.makeText(SignUp.this, "Enter Your Email Address", Toast.LENGTH_SHORT).show();
				}
				else if(spasswoed.length()==0)
				{
					Toast.makeText(SignUp.this, "Enter Your Password", Toast.LENGTH_SHORT).show();
				}
				else if(scontectnumber.length()==0)
				{
					Toast.makeText(SignUp.this, "Enter Your Contact Number", Toast.LENGTH_SHORT).show();
				}
				else if(sgender.length()==0)
				{
					Toast.makeText(SignUp.this, "Enter Select Gender", Toast.LENGTH_SHORT).show();
				}
				else if(!t_and_c.isChecked())
				{
					Toast.makeText(SignUp.this, "Check the term and conditions", Toast.LENGTH_SHORT).show();
				}
				
				else if(isNetworkConnected()==false)
				{
					Toast.makeText(SignUp.this, "No Network", Toast.LENGTH_SHORT).show();
				}
				else
				{
					new CreatAccount().execute();
				}
			}
		});
		
		
		
	}
	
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
	 * Looks up the group on each call and returns the visible label of the checked button, which
	 * is sent as the gender value. getCheckedRadioButtonId gives -1 when nothing is checked,
	 * findViewById then returns null, and the method returns "".
	 */
	public String getSelectedGender() 
	{

		radiogroup = (RadioGroup) findViewById(R.id.radioGroup1);

		// get selected radio button from radioGroup
		int selectedId = radiogroup.getCheckedRadioButtonId();

		// find the radiobutton by returned id
		gender = (RadioButton) findViewById(selectedId);
		// no gender chosen yet
		if (gender == null)
		{
			return "";
		}
        return gender.getText().toString();

	}
	
	private boolean isValidEmail(String email)
	{
		String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		Pattern pattern = Pattern.compile(EMAIL_PATTERN);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}
	
	
	/**
	 * Unlike LoginAccount, this task keeps its result in its own fields, so each run starts with
	 * message set to the fallback text.
	 */
	class CreatAccount extends  AsyncTask<String, String, String>
	{

		private ProgressDialog pDialog;
        JSONParser jsonParser = new JSONParser();
        /**
         * message keeps "Sign up failed" when the reply has no readable "msg", and success stays
         * null when "success" cannot be read.
         */
        String success,message="Sign up failed";
        @Override
        protected void onPreExecute() 
        {
            super.onPreExecute();
            pDialog = new ProgressDialog(SignUp.this);
            pDialog.setMessage("");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }
		@Override
		@SuppressLint("NewApi")
		protected String doInBackground(String... urls) 
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Form fields map to the server's parameter names: the medical condition goes as
			// "mch", supplements as "complimentarysupplements" and the local GP field as
			// "pharmacydetails".
			params.add(new BasicNameValuePair("name", sname));
			params.add(new BasicNameValuePair("age",sage));
			params.add(new BasicNameValuePair("gender",sgender ));
			params.add(new BasicNameValuePair("mch",smedicalcondition ));
			params.add(new BasicNameValuePair("currentmedication",scurrentmedication));
			params.add(new BasicNameValuePair("complimentarysupplements", scomplimentry));
			params.add(new BasicNameValuePair("email",semail));
			params.add(new BasicNameValuePair("phone",scontectnumber));
			params.add(new BasicNameValuePair("address",saddress));
			params.add(new BasicNameValuePair("medicarenumber", smedicarenumber));
			params.add(new BasicNameValuePair("pharmacydetails",slocalgp));
			params.add(new BasicNameValuePair("password",spasswoed));
			// Sent as POST, whereas the login request uses GET.
			JSONObject json = jsonParser.makeHttpRequest(
					"http://api.example/healthpharma/usersignup.php", "POST",
					params);
			Log.d("Create Response", json.toString());
			
			try
			{
			    // If reading "success" throws, "msg" is not read either, so the toast shows the
			    // fallback text.
			    success=json.getString("success");
			    message=json.getString("msg");
			    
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
		    pDialog.dismiss();
		    
		    // The literal-side comparison tolerates null; any reply other than the string "true"
		    // is treated as a failure.
		    if("true".equals(success))
		    {
		        Intent in=new Intent(SignUp.this,Login.class);
		        startActivity(in);
		    }
		    // Shown in both cases, so a successful signup also shows the server's message over the
		    // newly opened Login screen.
		    Toast.makeText(SignUp.this, message, Toast.LENGTH_SHORT).show();
			
		}
	}


}
