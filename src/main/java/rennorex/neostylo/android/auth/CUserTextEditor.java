/*
 * Activity for editing one user text entry. It reads the key code, label and text from the
 * launching intent, shows the label in a font loaded from assets and puts the text in an edit box.
 * Save broadcasts the edited text as SOFTKBD_ACTION type 1004, limited to this package, and then
 * finishes. Shortcut broadcasts type 1005, and cancel only finishes. A receiver for
 * USER_TEXT_EDIT_ACTION lives from onCreate to onDestroy and closes the screen when it gets type
 * 1006.
 */
package rennorex.neostylo.android.auth;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

// 사용자 텍스트 에디터
public class CUserTextEditor extends Activity {
	private Intent mIntent;
	private BroadcastReceiver m_bcr; 
	private Typeface m_tfFont;
	
	// 파라미터
	private int m_nKey_codes;
	private String m_sLabel;
	private String m_Text;
	//________________________________________________
	
	// 각 리소스와 등록된 사용자 텍스트 코드와의 변환
	public int GetResourceIdxFromCode(int nCode)
	{
		// Codes -500 to -511 map to indices 0 to 11, and -512 and -513 map to 0 and 1 again. Any
		// other code keeps the default 0, so -505 gives 5 and -600 gives 0.
		int nIdx = 0;
		switch(nCode)
		{
		case -500: nIdx = 0; break;
		case -501: nIdx = 1; break;
		case -502: nIdx = 2; break;
		case -503: nIdx = 3; break;
		case -504: nIdx = 4; break;
		case -505: nIdx = 5; break;
		case -506: nIdx = 6; break;
		case -507: nIdx = 7; break;
		case -508: nIdx = 8; break;
		case -509: nIdx = 9; break;
		case -510: nIdx = 10; break;
		case -511: nIdx = 11; break;
		case -512: nIdx = 0; break;
		case -513: nIdx = 1; break;
		
		} // end switch
		return nIdx;
	}
	//________________________________________________
	
	@Override
	protected void onDestroy() 
	{
		// Unregisters the receiver from onCreate so it does not outlive the activity. The null
		// check covers the case where onCreate never registered it.
		if(m_bcr != null)
		{
			unregisterReceiver(m_bcr);
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{	
		// The layout must be set before the findViewById calls below, or they would find no views.
		setContentView(R.layout.user_text_editor);
		
		
		TextView txtvIcon = (TextView)findViewById(R.id.TextView_keyIcon);		
		final EditText edtxtUser = (EditText)findViewById(R.id.edtext_user);
		Button btnShortcut = (Button)findViewById(R.id.btn_shortcut);
		Button btnCancel = (Button)findViewById(R.id.btn_cancel);
		Button btnSave = (Button)findViewById(R.id.btn_save);
		
		// The receiver is created and registered at most once per instance and forwards every
		// broadcast to OnMessage.
		if(m_bcr == null)
		{
			m_bcr = new BroadcastReceiver() 
			{				
				@Override
				public void onReceive(Context context, Intent intent) {
					OnMessage(context,intent);								
				}
			};
			IntentFilter inft = new IntentFilter();
			inft.addAction("USER_TEXT_EDIT_ACTION");
			registerReceiver(m_bcr,inft);
		}
		
		mIntent = getIntent();
		// A missing key code defaults to -1, and a missing label or text extra leaves that field
		// null.
		m_nKey_codes = mIntent.getIntExtra("key.codes[0]",-1);
		m_sLabel = mIntent.getStringExtra("key.label");
		m_Text = mIntent.getStringExtra("key.text");
		
		edtxtUser.setText(m_Text);
		
		// The label is drawn in this asset font, which is loaded again on every onCreate.
		m_tfFont = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/neoskin1.ttf");
		txtvIcon.setTypeface(m_tfFont);
		txtvIcon.setText(m_sLabel);
		
		
		btnShortcut.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				// Unlike save, this broadcast has no package set and carries only the type, with
				// no text.
				mIntent = new Intent("SOFTKBD_ACTION");
				mIntent.putExtra("Type", 1005);								
				sendBroadcast(mIntent);
				
			}
		});
		
		
		btnCancel.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btnSave.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{
				// Type 1004 carries the edited text under SAVE_TEXT, and the broadcast goes out
				// before finish, to this package's keyboard alone.
				mIntent = new Intent("SOFTKBD_ACTION");
				mIntent.putExtra("Type", 1004);
				mIntent.putExtra("SAVE_TEXT", edtxtUser.getText().toString());
				mIntent.setPackage(getPackageName());
				sendBroadcast(mIntent);
				
				finish();
			}
		});
		
		super.onCreate(savedInstanceState);
	}

	protected void OnMessage(Context context, Intent intent) 
	{
		// A missing Type reads as -1 and matches no case, so the message is ignored. Only 1006
		// closes the editor.
		int nType = intent.getIntExtra("Type", -1);
		switch(nType)
		{
			case 1006://종료
				finish();
				break;
		}
	}
}
