/*
 * Shows a small untitled editor prefilled with the "val" extra and hands the edited text back to
 * the launching activity, stored under the key named by the "entry" extra. OK and Cancel both
 * finish with result code 2, and only OK attaches the text, so the caller tells them apart by
 * whether that key exists.
 */
package com.galretec.locationmanager.trial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

public class floatingText extends Activity {

	String entryfield;
	EditText et;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);     
		setContentView(R.layout.floatingtext);  
		
		entryfield = getIntent().getStringExtra("entry");
		String val = getIntent().getStringExtra("val");

		
		et = (EditText) findViewById(R.id.EditText01);
		Button okbtn = (Button) findViewById(R.id.btnOK);
		Button canbtn = (Button) findViewById(R.id.btnCancel);
		
		// The entry name is appended to the layout's hint, so a hint "Enter" and entry "Name" show
		// "Enter Name".
		et.setHint(et.getHint() + " " + entryfield);
		et.setText(val);
		
        okbtn.setOnClickListener(new View.OnClickListener() {
        	
        	public void onClick(View v) {

         		Intent i = new Intent();
        		i.putExtra( entryfield ,et.getText().toString());
				setResult(2, i);

				finish();
				
        	}
        });        	
        		
        // Cancel returns the same result code, but without the entered value
        canbtn.setOnClickListener(new View.OnClickListener() {
        	
        	public void onClick(View v) {

         		Intent i = new Intent();
				setResult(2, i);

				finish();
				
        	}
        });        	
        
	}
	
}
