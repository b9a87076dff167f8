/*
 * Drives the app's screens under Robolectric the way a user would, against an in-memory Backend
 * that receives every HTTP request through the JVM proxy settings. Each test builds activities
 * with setup(), fills views with type and clicks with tap. It then reads the outcome from the
 * latest toast, the next started activity, the shared preferences or the backend's request count.
 * AsyncTasks run inline and tap idles the main looper, so one tap finishes a whole check, request
 * and reply before the next line asserts.
 */
package com.yd.pharma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Checkable;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import backend.Backend;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/**
	 * A new Backend is built before every test, so user ids restart at 1 and requests counts only
	 * this test's HTTP calls. Tests use that count to prove a failed check sent nothing.
	 */
	Backend backend;

	@Before
	public void startBackend() throws Exception {
		backend = new Backend();
		backend.useAsProxy();
		// Running tasks on the calling thread keeps each request inside the click, so no test has
		// to wait on a background thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // doInBackground at execute(), onPostExecute at idle()
	}

	@After
	public void stopBackend() {
		// Frees the port, but the proxy properties stay set, so any later request fails to
		// connect; unreachableServerIsNoSuccess relies on that.
		backend.stop();
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// Runs what the click posted, such as onPostExecute and its toast, before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String opened(Activity screen) {
		// Class name of the next activity this screen started, or null when it started none.
		Intent next = shadowOf(screen).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** A filled sign-up form, terms ticked, not yet sent. */
	static SignUp signUpForm(String email) {
		// setup() takes the activity through create, start and resume so its views exist before
		// typing.
		SignUp signUp = buildActivity(SignUp.class).setup().get();
		type(signUp, R.id.editText1, "Ann Lee");
		((Spinner) signUp.findViewById(R.id.spinner1)).setSelection(2);
		type(signUp, R.id.editText2, "Asthma");
		type(signUp, R.id.editText3, "Ventolin");
		type(signUp, R.id.editText4, "Zinc");
		type(signUp, R.id.editText5, email);
		type(signUp, R.id.editText6, "secret");
		type(signUp, R.id.editText7, "0400 111 222");
		type(signUp, R.id.editText8, "1 High St");
		type(signUp, R.id.editText9, "2123 45670 1");
		type(signUp, R.id.editText10, "Corner Pharmacy");
		((Checkable) signUp.findViewById(R.id.radio0)).setChecked(true);
		((Checkable) signUp.findViewById(R.id.radioButton3)).setChecked(true);
		return signUp;
	}

	static Login logIn(String email, String password) {
		Login login = buildActivity(Login.class).setup().get();
		type(login, R.id.editText1, email);
		type(login, R.id.editText2, password);
		// The click runs the screen's checks and, only if they pass, the login request; callers
		// read the result afterwards.
		tap(login, R.id.button1);
		return login;
	}

	static SharedPreferences settings() {
		// The preferences file Login uses. The tests read the remembered email under "key" and the
		// id under "user_id".
		return RuntimeEnvironment.getApplication().getSharedPreferences(Login.PREFS_NAME, 0);
	}

	@Test
	public void startOpensLoginWithTheSavedEmail() {
		// commit() writes synchronously, so the email is stored before Login is created below.
		settings().edit().putString("key", "ann@example.com").commit();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The manifest's launcher entry must be Login.
		assertEquals(Login.class.getName(), launch.getComponent().getClassName());
		assertEquals("ann@example.com", text(buildActivity(Login.class, launch).setup().get(), R.id.editText1));
	}

	@Test
	public void signUpLinksOpenTermsAndLoginAndBackCloses() {
		SignUp signUp = buildActivity(SignUp.class).setup().get();
		tap(signUp, R.id.textView27);
		assertEquals(Tearmandconditions.class.getName(), opened(signUp));
		Tearmandconditions terms = buildActivity(Tearmandconditions.class).setup().get();
		assertTrue(text(terms, R.id.textView1).startsWith("I agree to the following Terms and Conditions:"));
		// The back control sits in the action bar's custom view, not in the content layout, so it
		// is found through getSupportActionBar.
		terms.getSupportActionBar().getCustomView().findViewById(R.id.imageView1).performClick();
		assertTrue(terms.isFinishing());

		tap(signUp, R.id.textView26);
		assertEquals(Login.class.getName(), opened(signUp));
		signUp.getSupportActionBar().getCustomView().findViewById(R.id.imageView1).performClick();
		assertTrue(signUp.isFinishing());
	}

	@Test
	public void signUpThenLogIn() {
		SignUp signUp = signUpForm("ann@example.com");
		tap(signUp, R.id.button1);
		// Fresh backend, so this first user gets user_id 1, checked at the end.
		assertEquals("Registration successful", ShadowToast.getTextOfLatestToast());
		assertEquals(Login.class.getName(), opened(signUp));

		SignUp again = signUpForm("ann@example.com");
		tap(again, R.id.button1);
		assertEquals("This email is already registered", ShadowToast.getTextOfLatestToast());
		assertNull(opened(again));

		Login wrong = logIn("ann@example.com", "wrong");
		// The backend replies "Wrong email or password", yet this toast shows other text, so the
		// screen does not show the server's msg here.
		assertEquals("No known user. Please correct login details or sign up to register", ShadowToast.getTextOfLatestToast());
		assertNull(opened(wrong));

		Login login = logIn("ann@example.com", "secret");
		assertEquals(Home.class.getName(), opened(login));
		assertEquals("ann@example.com", settings().getString("key", null));
		assertEquals("1", settings().getString("user_id", null));
	}

	@Test
	public void signUpChecksStopTheRequest() {
		SignUp signUp = signUpForm("ann@example.com");
		((Checkable) signUp.findViewById(R.id.radioButton3)).setChecked(false);
		tap(signUp, R.id.button1);
		assertEquals("Check the term and conditions", ShadowToast.getTextOfLatestToast());
		((Spinner) signUp.findViewById(R.id.spinner1)).setSelection(0);
		tap(signUp, R.id.button1);
		// The age is now on the first entry while the terms are still unticked, and the toast
		// names the age, so the age is checked before the terms.
		assertEquals("Enter Select your Age", ShadowToast.getTextOfLatestToast());

		signUp = signUpForm("ann@example.com");
		((RadioGroup) signUp.findViewById(R.id.radioGroup1)).clearCheck();
		tap(signUp, R.id.button1);
		assertEquals("Enter Select Gender", ShadowToast.getTextOfLatestToast());
		// None of the three attempts reached the backend.
		assertEquals(0, backend.requests);
	}

	@Test
	public void loginChecksStopTheRequest() {
		logIn("ann@example", "secret");
		assertEquals("Enter Valid email", ShadowToast.getTextOfLatestToast());
		logIn("ann@example.com", "");
		assertEquals("Enter Your Password", ShadowToast.getTextOfLatestToast());
		Context context = RuntimeEnvironment.getApplication();
		// With no active network info, getActiveNetworkInfo returns null, which the screens treat
		// as offline.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		logIn("ann@example.com", "secret");
		assertEquals("No Network", ShadowToast.getTextOfLatestToast());
		assertEquals(0, backend.requests);
	}

	@Test
	public void unreachableServerIsNoSuccess() {
		// Every request now fails to connect, and both screens must report failure instead of
		// moving on.
		backend.stop();
		Login login = logIn("ann@example.com", "secret");
		assertEquals("No known user. Please correct login details or sign up to register", ShadowToast.getTextOfLatestToast());
		assertNull(opened(login));
		SignUp signUp = signUpForm("ann@example.com");
		tap(signUp, R.id.button1);
		assertEquals("Sign up failed", ShadowToast.getTextOfLatestToast());
		assertNull(opened(signUp));
	}

	@Test
	public void homeShowsAndUpdatesTheProfile() {
		tap(signUpForm("ann@example.com"), R.id.button1);
		Intent home = shadowOf(logIn("ann@example.com", "secret")).getNextStartedActivity();
		Home profile = buildActivity(Home.class, home).setup().get();
		// Lets the profile screen's pending work, such as loading the profile, finish before the
		// fields are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Ann Lee", text(profile, R.id.editText1));
		assertEquals("Ventolin", text(profile, R.id.editText3));
		assertEquals("Corner Pharmacy", text(profile, R.id.editText10));
		assertTrue(((Checkable) profile.findViewById(R.id.radio0)).isChecked());
		// The age chosen in signUpForm comes back as "18-40".
		assertEquals("18-40", ((Spinner) profile.findViewById(R.id.spinner1)).getSelectedItem());

		type(profile, R.id.editText3, "Ventolin, Seretide");
		((Spinner) profile.findViewById(R.id.spinner1)).setSelection(3);
		tap(profile, R.id.button1);
		assertEquals("Your registration has been updated", ShadowToast.getTextOfLatestToast());
		// A second Home built from the same login intent must show the new medication, so the
		// change outlives the screen that made it.
		Home reopened = buildActivity(Home.class, home).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Ventolin, Seretide", text(reopened, R.id.editText3));

		// Snapshot, so the empty-name check can be shown to send no request.
		int requests = backend.requests;
		type(reopened, R.id.editText1, "");
		tap(reopened, R.id.button1);
		assertEquals("Enter Your name", ShadowToast.getTextOfLatestToast());
		assertEquals(requests, backend.requests);
	}

	@Test
	public void forgotPasswordAnswersFromTheServer() {
		tap(signUpForm("ann@example.com"), R.id.button1);
		Login login = buildActivity(Login.class).setup().get();
		// On Login, textView1 opens the forgot-password screen.
		tap(login, R.id.textView1);
		Intent forgot = shadowOf(login).getNextStartedActivity();
		assertEquals(ForgotPassword.class.getName(), forgot.getComponent().getClassName());
		ForgotPassword screen = buildActivity(ForgotPassword.class, forgot).setup().get();
		int requests = backend.requests;
		type(screen, R.id.editText1, "ann@");
		tap(screen, R.id.button1);
		assertEquals("Enter Valid email", ShadowToast.getTextOfLatestToast());
		assertEquals(requests, backend.requests);

		type(screen, R.id.editText1, "ann@example.com");
		tap(screen, R.id.button1);
		// ForgotPassword shows the server's msg word for word.
		assertEquals("Your password has been sent to ann@example.com", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.editText1, "bob@example.com");
		tap(screen, R.id.button1);
		// bob was never registered on this fresh backend.
		assertEquals("No account with this email", ShadowToast.getTextOfLatestToast());
	}
}
