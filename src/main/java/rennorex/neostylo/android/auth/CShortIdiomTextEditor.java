/*
 * Screen for editing the up to three phrases of one key. It reads the key code and phrase count
 * from the launching Intent, fills one field per phrase, and on save broadcasts all three field
 * texts with the key code to this package; both buttons close the screen.
 */
package rennorex.neostylo.android.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

public class CShortIdiomTextEditor extends Activity {

	private Intent  mIntent;	
	private ArrayList<String> m_arlString= new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before the view lookups below, which would otherwise find
		// nothing.
		setContentView(R.layout.short_idiom_text_editor);

		TextView text_title = (TextView) findViewById(R.id.TextView_title);
		EditText edtxtSI1 = (EditText) findViewById(R.id.edtext_sediom1);
		EditText edtxtSI2 = (EditText) findViewById(R.id.edtext_sediom2);
		EditText edtxtSI3 = (EditText) findViewById(R.id.edtext_sediom3);
		
		
		Button btnCancel = (Button) findViewById(R.id.btn_si_cancel);
		Button btnSave = (Button) findViewById(R.id.btn_si_save);		
		
		mIntent = getIntent();
		// Missing extras default to 0, which leaves every field empty and puts character 0 in the
		// title.
		final int nKeyCode = mIntent.getIntExtra("key.codes[0]", 0);
		final int nSI_Count = mIntent.getIntExtra("SI.Count", 0);

		text_title.setText("상용구 변경 : [" + (char)nKeyCode + "]");

		// Only indices 0 to 2 map to fields, so a count above three fills the first three and
		// ignores the rest.
		if(nSI_Count > 0){
			for(int i=0; i<nSI_Count; i++){

				switch(i){
				case 0:
					edtxtSI1.setText(mIntent.getStringExtra("Index_SI" + i));
					break;

				case 1:
					edtxtSI2.setText(mIntent.getStringExtra("Index_SI" + i));
					break;

				case 2:
					edtxtSI3.setText(mIntent.getStringExtra("Index_SI" + i));
					
					break;
				}
			}
		}

		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				finish();
			}
		});

		// All three fields are sent even when empty, tagged with Type 1500 and the key code read
		// at start, to this package's keyboard alone.
		btnSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mIntent = new Intent("SOFTKBD_ACTION");
				mIntent.putExtra("Type", 1500);
				mIntent.putExtra("key.codes[0]", nKeyCode);
				mIntent.putExtra("SAVE_TEXT0", edtxtSI1.getText().toString());
				mIntent.putExtra("SAVE_TEXT1", edtxtSI2.getText().toString());
				mIntent.putExtra("SAVE_TEXT2", edtxtSI3.getText().toString());
				mIntent.setPackage(getPackageName());
				
				sendBroadcast(mIntent);
				finish();
			}
		});

		super.onCreate(savedInstanceState);
	}
}
