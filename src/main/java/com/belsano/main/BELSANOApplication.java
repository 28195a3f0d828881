/*
 * Runs the SDK's per-process setup at app start by passing the application context to
 * BELSANO.NBApplicationInit.
 */
package com.belsano.main;

import android.app.Application;
import android.content.Context;

public class BELSANOApplication  extends Application{
	
	@Override
	public void onCreate() {
		super.onCreate();
		BELSANO.getInstance().NBApplicationInit(getApplicationContext());
	}
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}
	
}
