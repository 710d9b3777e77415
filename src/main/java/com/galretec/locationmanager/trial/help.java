/*
 * Displays the help-text string resource as an HTML page inside the help screen's WebView.
 */
package com.galretec.locationmanager.trial;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class help extends Activity {

	    WebView browser;
	    
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.helpscreen);

	        String mHTML  = getResources().getString(R.string.helptext);

	        browser=(WebView)findViewById(R.id.webkit);
	        // The resource string is treated as HTML markup encoded as UTF-8.
	        browser.loadData(mHTML,  "text/html", "UTF-8");
	 
	    }

}
