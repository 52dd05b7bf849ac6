/*
 * Connects a buy button and a verify button on the about layout to one shared Purchase object.
 * Each click passes the application context, the clicked button, the status text view and the
 * fixed identifier strings to doPurchase or verifyPurchase.
 */
package com.solvino.purchase;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import iec.livewallpaper.littletown.google.iab.R;

public class MainActivity extends Activity {
	
	Button btnBuy;
	Button btnVerify;
	TextView txtStatus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		btnBuy = (Button)findViewById(R.id.btn_buy);
		btnVerify = (Button)findViewById(R.id.btn_verify);
		txtStatus = (TextView)findViewById(R.id.txt_status);
		
		final String PURCHASE_API_KEY = "1234";
		final String PROFILE_ID = "1234";
		final String PRODUCT_ID = "1234";
		final String GEM = "GEM1000";	
		
		// Created once per onCreate and captured by both listeners, so Buy and a later Verify go
		// through the same object.
		final Purchase purchase = new Purchase();
		
		btnBuy.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				purchase.doPurchase(getApplicationContext(), btnBuy, txtStatus, PRODUCT_ID, PURCHASE_API_KEY, PROFILE_ID, GEM);				
			}
		});

		btnVerify.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				purchase.verifyPurchase(getApplicationContext(), btnVerify, txtStatus, PRODUCT_ID, PURCHASE_API_KEY);				
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true lets the inflated menu be shown.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
