/*
 * Shows the create options as a two-line list and, on a tap, starts the form at the same index in
 * FORMS with a slide-left transition. The static scannedDATA and scannedDateTime lists are
 * declared here, but DBTestActList fills them.
 */
package com.lanvonix;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * List of the seven create options. OPTIONS titles and their OPTION_SUBTITLES are paired by
 * index, so both arrays must keep the same length and order.
 */
public class Create_act extends ListActivity {

	 /**
	  * Null until DBTestActList's onResume replaces both lists; the two stay aligned by index,
	  * with one entry per history row.
	  */
	 static  ArrayList<String> scannedDATA = null;
	 static  ArrayList<String> scannedDateTime = null;
	 static final String[] OPTIONS = new String[] { "Bussiness Cards",
			"Web Adress", "Contact", "Plain Text", "Local Image",
			"SMS", "Email" };
	static final String[] OPTION_SUBTITLES = new String[] {
			"Create your QR business cards",
			"Share any URL as a QR code", "Create a QR code from a contact",
			"Paste or enter any text & encode it",
			"Upload any image and encode its link",
			"Create a QR code to send an SMS",
			"Share an email address and subject" };
	/** The form that each option opens, in OPTIONS order. */
	static final Class<?>[] FORMS = new Class<?>[] { C_N_BusinessCards.class,
			C_N_WebAddress.class, C_N_Contact.class, C_N_PlainText.class,
			C_LocalImage.class, C_N_SMS.class, C_N_Email.class };
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapterMore(this, OPTIONS,OPTION_SUBTITLES));


	}
	

	@Override
	protected void onListItemClick(ListView l,
	                              View v, int position, long id) {
	    // position indexes FORMS directly, so FORMS must match OPTIONS in length and order:
	    // position 4 starts C_LocalImage.
	    startActivity(new Intent(this, FORMS[position]));
	    overridePendingTransition(R.anim.slideleft, R.anim.slideleft2);
	}
	
}
