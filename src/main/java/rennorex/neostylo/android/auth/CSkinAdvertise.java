/*
 * Activity that only shows the skin_advertise layout, with no logic or state of its own.
 */
package rennorex.neostylo.android.auth;

import android.app.Activity;
import android.os.Bundle;

public class CSkinAdvertise extends Activity {
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.skin_advertise);
	}		

}
