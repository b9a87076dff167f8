/*
 * Shows the home layout with an Update fragment in its container. The fragment is added only on a
 * fresh start, so a recreated activity does not stack a second copy.
 */
package com.yd.pharma;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

public class Home extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		if (savedInstanceState == null)
		{
			getSupportFragmentManager().beginTransaction().add(R.id.container, new Update()).commit();
		}
	}
}
