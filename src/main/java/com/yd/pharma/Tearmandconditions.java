/*
 * Shows the terms and conditions as formatted text under the orange custom action bar. The bar's
 * title is set to the page name, and its image closes the activity, returning to whichever screen
 * opened it.
 */
package com.yd.pharma;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class Tearmandconditions extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tearmandconditions);
		ActionBar action=getSupportActionBar();
		action.setDisplayOptions(action.DISPLAY_SHOW_CUSTOM);
		action.setCustomView(R.layout.actionbar);
		action.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ff6600")));
		// Both the bar layout and the page layout contain a textView1, so the bar's title is
		// looked up inside the custom view and the body text through the activity.
		View ab=getSupportActionBar().getCustomView();
		TextView tv=(TextView) ab.findViewById(R.id.textView1);
		tv.setText("Term and Conditions");
		ImageView iv=(ImageView) ab.findViewById(R.id.imageView1);
		iv.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		
		TextView tandc=(TextView) findViewById(R.id.textView1);
		tandc.setText(Html.fromHtml("<p><b>I agree to the following Terms and Conditions:</b><br><br>\u00ad In the best interests of the Pharmacist HealthAPP \u201cuser\u201d, the content included in" +
				"the \u201dreply received\u201d takes into consideration the information as provided by the" +
				"user; however the reply received makes no representation towards the content as" +
				"being complete.<br><br>\u00ad The Pharmacist Healthapp user acknowledges that the content is of general and" +
				"informational nature; and is not intended to be used to a) diagnose, b) treat, c)" +
				"cure or d) prevent any medical condition or disease rather it serves as a" +
				"consultation, for advice.<br><br>\u00ad The Pharmacist Healthapp user must not rely on the reply received in the event" +
				"of a medical emergency.<br><br>\u00adThe Pharmacist Healthapp user acknowledges that the pharmacists involved" +
				"meet all requirements under the national registration standard as AHPRA" +
				"registered health professionals and are covered by professional indemnity" +
				"insurance,respectively.<br><br>\u00ad Pharmacist HealthAPP will not accept liability for any injury, loss or damage" +
				"incurred by use of or in reliance with the reply received whether arising from" +
				"negligence or otherwise.<br><br>\u00ad The Pharmacist Healthapp user acknowledges that the content within the reply" +
				"received may not be used and or held against the consultant pharmacist for" +
				"Pharmacist Healthapp in the Court of Law, worldwide.</p>"));
		
	}

}
