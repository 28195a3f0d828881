/*
 * A game's whole surface on the SDK: setup through init, registerListener or NBApplicationInit,
 * then account, role, payment, share-free account helpers and exit, then the Activity lifecycle
 * hooks the game forwards. Only isExitGame returns a value; every other call is void, so outcomes
 * reach the game through the NBResult given to init or registerListener.
 */
package com.belsano.helper;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Map;

/**
 * The calls a game makes on the SDK.
 */
public interface BELSANOInterface {
	void registerListener(Context context, NBResult gameResult);

	void init(Context context, NBResult gameResult);

	void NBApplicationInit(Context context);

	void login();

	void submitServerAndRole(NBServerRoleSubmitTypes type, Map<String, String> _pData);

	void pay(NBPayInfo payInfo);

	boolean isExitGame();

	void logout();

	void switchAccount();

	void exit();

	void bindPhone();

	void onStart();

	void onRestart();

	void onPause();

	void onResume();

	void onStop();

	void onDestory();

	void finish();

	void onNewIntent(Intent intent);

	void onAttachedToWindow();

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onConfigurationChanged(Configuration newConfig);

	void onWindowFocusChanged(boolean hasFocus);

	void onSaveInstanceState(Bundle outState);
}
