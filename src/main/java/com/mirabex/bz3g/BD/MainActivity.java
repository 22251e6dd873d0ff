/*
 * Activity that only inflates its layout when created; its public static fields are shared across
 * instances and never read here.
 */
package com.mirabex.bz3g.BD;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MainActivity extends Activity {

	private TextView codeValue;
	public static String userCode = "";
	public static double loginTimes = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}

}
