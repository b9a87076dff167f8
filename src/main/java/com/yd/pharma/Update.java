/*
 * Shows a profile form, loads the user's saved profile from a server, and sends edits back. When
 * the view is created, the form widgets are bound, the user id is read from shared preferences,
 * and GetProfile starts if a network is active. GetProfile fetches the profile in the background
 * and fills the form on the UI thread. Pressing save copies the widgets into the s-prefixed string
 * fields, checks the required ones, and starts Savedetail, which posts those strings together with
 * the user id. Both tasks share the fragment's fields: the click handler must set the strings
 * before Savedetail reads them.
 */
package com.yd.pharma;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Update extends Fragment{
	 TextView taphere;
	 EditText name;
	 EditText medicalcondition;
	 EditText currentmedication;
	 EditText complimentry;
	 EditText contectnumber;
	 EditText address;
	 EditText medicarenumber;
	 EditText localgp;
	 Button save;
	 RadioGroup radiogroup;
	 Spinner age;
	 RadioButton male;
	 RadioButton female;
	 RadioButton gender;
	 
	 /**
	  * Snapshots of the form, taken by the save click and read by Savedetail on its background
	  * thread; they hold whatever the last click copied.
	  */
	 String sgender;
	 String sname;
	 String smedicalcondition;
	 String scurrentmedication;
	 String scomplimentry;
	 String scontectnumber;
	 String saddress;
	 String smedicarenumber;
	 
	 String slocalgp;
	 String sage;
	 /**
	  * Set once in onCreateView and sent with both requests; it is an empty string when no
	  * "user_id" is saved.
	  */
	 String userid;
	 SharedPreferences settings;
		public static final String PREFS_NAME = "MyApp_Settings";
		
		 @Override
		    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		         final View rootView = inflater.inflate(R.layout.update, container, false);
		         
		         name=(EditText)rootView.findViewById(R.id.editText1);
		         medicalcondition=(EditText)rootView.findViewById(R.id.editText2);
		         currentmedication=(EditText)rootView.findViewById(R.id.editText3);
		         complimentry=(EditText)rootView.findViewById(R.id.editText4);
		         contectnumber=(EditText)rootView.findViewById(R.id.editText7);
		         address=(EditText)rootView.findViewById(R.id.editText8);
		         medicarenumber=(EditText)rootView.findViewById(R.id.editText9);
		         localgp=(EditText)rootView.findViewById(R.id.editText10);
		         age=(Spinner)rootView.findViewById(R.id.spinner1);
		         save=(Button)rootView.findViewById(R.id.button1);
		         radiogroup = (RadioGroup)rootView.findViewById(R.id.radioGroup1);
		         male = (RadioButton)rootView.findViewById(R.id.radio1);
		         female = (RadioButton)rootView.findViewById(R.id.radio0);
		         
		         // Opens the same private preference file by name, so the user id it reads is
		         // whatever else in the app stored under "user_id".
		         settings = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		    	 userid=settings.getString("user_id","");
		    	 
		    	 save.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Returns -1 when no button is checked, so the lookup below finds no view
						// and gender becomes null.
						int selectedId = radiogroup.getCheckedRadioButtonId();
						gender = (RadioButton)rootView.findViewById(selectedId);
						// No checked button leaves the gender empty so the check below reports it
						sgender = gender != null ? gender.getText().toString() : "";

						sname=name.getText().toString();
						// The age comes from the spinner's selected entry, so it is empty only if
						// that entry's text is empty.
						sage=age.getSelectedItem().toString();
						smedicalcondition=medicalcondition.getText().toString();
						scurrentmedication=currentmedication.getText().toString();
						scomplimentry=complimentry.getText().toString();
						scontectnumber=contectnumber.getText().toString();
						saddress=address.getText().toString();
						
						smedicarenumber=medicarenumber.getText().toString();
						slocalgp=localgp.getText().toString();
						
						
						// Checks run in this order and only the first empty field is reported;
						// address, Medicare number and local GP are not checked and may be sent
						// empty.
						if(sname.length()==0){
							Toast.makeText(getActivity(), "Enter Your name", Toast.LENGTH_SHORT).show();
						}
						
						
						else if(sage.length()==0){
							Toast.makeText(getActivity(), "Enter Select your Age", Toast.LENGTH_SHORT).show();
						}
						else if(smedicalcondition.length()==0){
							
							Toast.makeText(getActivity(), "Enter Your Medical Condition History", Toast.LENGTH_SHORT).show();
						}
						else if(scurrentmedication.length()==0){
							Toast.makeText(getActivity(), "Enter Your Current Medication", Toast.LENGTH_SHORT).show();
						}
						else if(scomplimentry.length()==0){
							
							Toast.makeText(getActivity(), "Enter Your Complementry", Toast.LENGTH_SHORT).show();
							
						}
						else if(scontectnumber.length()==0){
							
							Toast.makeText(getActivity(), "Enter Your Contact Number", Toast.LENGTH_SHORT).show();
							
						}
						else if(sgender.length()==0){
							
							Toast.makeText(getActivity(), "Enter Select Gender", Toast.LENGTH_SHORT).show();
							
						}
						else{
							
							// Each successful save click starts a new Savedetail, so repeated taps
							// send repeated requests.
							if(!isNetworkConnected())
							{
								Toast.makeText(getActivity(), "No Network", Toast.LENGTH_SHORT).show();
								
							}
							else
							{
								new Savedetail().execute();
							}
							
							
						}
					}
				});
		         
		         
		         // The profile loads only if a network is active when the view is created;
		         // otherwise the form starts blank and nothing here tries again.
		         if(isNetworkConnected())
	 				{
		        	 new GetProfile().execute();
	 				}
		         
		         
		         
		         
		         return rootView;
		    }
		 
		 /**
		  * Returns true whenever an active network info object exists, without asking whether it
		  * is actually connected.
		  */
		 boolean isNetworkConnected() {
		     ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		     NetworkInfo ni = cm.getActiveNetworkInfo();
		     if (ni == null) {
		        // There are no active networks.
		        return false;
		     } else
		        return true;
		 }
		 
		 
	 
	 
	 /**
	  * Loads the profile for userid and copies its values into the form when the task finishes;
	  * the j fields carry data from the background thread to onPostExecute.
	  */
	 class GetProfile extends AsyncTask<String, String, String>
		{
			  JSONParser jsonParser = new JSONParser();

			
			 String message,success;
			
			 String juser_id;
			 String juser_name;
			 String jphone;
			 String jgender;
			 String jmch;
			 String jcurrentmedication;
			 String jcomplimentarysupplements;
			 String jcontactmethod;
			 String jaddress;
			 String jmedicarenumber;
			 String jpharmacydetails;
			 /**
			  * Written in doInBackground and read in onPostExecute, which AsyncTask runs
			  * afterwards on the UI thread.
			  */
			 String jage;

			
			 private ProgressDialog pDialog;
			 @Override
		        protected void onPreExecute() {
		            super.onPreExecute();
		            pDialog = new ProgressDialog(getActivity());
		            pDialog.setMessage("");
		            pDialog.setIndeterminate(false);
		            pDialog.setCancelable(true);
		            pDialog.show();
		        }
			 @SuppressLint("NewApi") @Override
			protected String doInBackground(String... arg0) {
				
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userid", userid));
				
				// Sends userid as a GET parameter; the response is expected to hold "success",
				// "msg" and a "data" array of profile objects.
				JSONObject json = jsonParser.makeHttpRequest("http://pharmacy-profile.example/healthpharma/getprofile.php", "GET", params);
				
				Log.d("Create Response", json.toString());
				
				
				try {
					 // A missing key throws JSONException, which is only printed, and fields read
					 // before it keep their values; success stays null if its own key is missing.
					 success = json.getString("success");
					 message=json.getString("msg");
					 
					JSONArray profiledata = json.getJSONArray("data");
					
					// Every element writes the same fields, so with several entries the last one
					// wins, and with an empty array the fields stay null.
					for(int k=0;k<profiledata.length();k++)
					{
						JSONObject profileObj = (JSONObject) profiledata.get(k);
						
						juser_id=profileObj.getString("user_id");
						juser_name=profileObj.getString("user_name");
						jphone=profileObj.getString("phone");
						jgender=profileObj.getString("gender");
						jmch=profileObj.getString("mch");
						jcurrentmedication=profileObj.getString("currentmedication");
						
						jcomplimentarysupplements=profileObj.getString("complimentarysupplements");
						jcontactmethod=profileObj.getString("contactmethod");
						jaddress=profileObj.getString("address");
						jmedicarenumber=profileObj.getString("medicarenumber");
						jpharmacydetails=profileObj.getString("pharmacydetails");						
						jage=profileObj.getString("age");						
					}
					
					
				}catch (JSONException e) {
					e.printStackTrace();
				}
				
				
				
			return null;
			}

			 

				@Override
			    protected void onPostExecute(String result) {
					pDialog.dismiss();
					 // The form is filled only when success is exactly the string "true"; any
					 // other value leaves the fields as they were.
					 if("true".equals(success))
					 {
						 
						 name.setText(juser_name);
						 medicalcondition.setText(jmch);
							currentmedication.setText(jcurrentmedication);
							complimentry.setText(jcomplimentarysupplements );
							
							contectnumber.setText(jphone);
							address.setText(jaddress);
							medicarenumber.setText(jmedicarenumber);
							localgp.setText(jpharmacydetails);
							// Finds jage's position in the age array resource: if jage equals the
							// array's third entry, index 2 is selected; indexOf gives -1 when jage
							// is not in the array.
							age.setSelection(Arrays.asList(getResources().getStringArray(R.array.age)).indexOf(jage));
							
							// The match is case-sensitive: any other value, including "male" or
							// null, checks radio0.
							if("Male".equals(jgender))
							{
								radiogroup.check(R.id.radio1);
							}
							else
							{
								radiogroup.check(R.id.radio0);
							}
							
						 
					 }
				
			}

			 
		 	
		}
	 
	 
	 
	 
	 /**
	  * Posts the strings captured by the last save click and shows a toast only when the server
	  * reports success.
	  */
	 class Savedetail extends AsyncTask<String, String, String>
		{
			  JSONParser jsonParser = new JSONParser();

				/**
				 * Set in doInBackground from the response and read in onPostExecute.
				 */
				String success,message;
			
			 private ProgressDialog pDialog;
			 @Override
		        protected void onPreExecute() {
		            super.onPreExecute();
		            pDialog = new ProgressDialog(getActivity());
		            pDialog.setMessage("");
		            pDialog.setIndeterminate(false);
		            pDialog.setCancelable(true);
		            pDialog.show();
		        }
			 @SuppressLint("NewApi") @Override
			protected String doInBackground(String... arg0) {
				
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The parameter keys match the keys GetProfile reads back, so a saved profile
				// loads into the same fields.
				params.add(new BasicNameValuePair("name", sname));
				params.add(new BasicNameValuePair("age", sage));
				params.add(new BasicNameValuePair("gender",sgender));
				params.add(new BasicNameValuePair("mch", smedicalcondition));
				params.add(new BasicNameValuePair("currentmedication", scurrentmedication));
				params.add(new BasicNameValuePair("complimentarysupplements", scomplimentry));
				params.add(new BasicNameValuePair("phone", scontectnumber));
				params.add(new BasicNameValuePair("address", saddress));
				params.add(new BasicNameValuePair("medicarenumber", smedicarenumber));
				params.add(new BasicNameValuePair("pharmacydetails", slocalgp));
				params.add(new BasicNameValuePair("userid", userid));
				
				
				// Posts to a different path than GetProfile's request; the response is read for
				// "success" and "msg".
				JSONObject json = jsonParser.makeHttpRequest("http://pharmacy-profile.example/Project/healthpharma/updateprofile.php", "POST", params);
				
				Log.d("Create Response", json.toString());
				
				
				try {
					 success = json.getString("success");
					 message=json.getString("msg");
					
				}catch (JSONException e) {
					e.printStackTrace();
				}
				
				
				
			return null;
			}

			 

				@Override
			    protected void onPostExecute(String result) {
					pDialog.dismiss();
					
					 // Only an exact "true" gives feedback; a failed or unreadable response just
					 // closes the dialog with no message.
					 if("true".equals(success))
					 {
						 
						 Toast.makeText(getActivity(), "Your registration has been updated", Toast.LENGTH_SHORT).show();
						 
					 }
				
			}

			 
		 	
		}

}
