/*
 * Shows the splash layout until 19 seconds pass, the screen is touched, or Done is pressed.
 */
package com.galretec.locationmanager.trial;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class splash extends Activity {
	protected boolean _active = true;
	protected int _splashTime = 19000;
	
	/** Called when the activity is first created. */
	  @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		
		Button bd = (Button) findViewById(R.id.btnDone);
	    bd.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	            splash.this.finish();
	        }
	      });
	    
		// The background thread counts in 100 ms steps and calls finish in the finally block,
		// whether the loop ends by timeout, by _active turning false, or by interruption.
		Thread splashThread = new Thread() {
			@Override
			public void run() {
				int waited = 0;
				try {
					while (_active && (waited < _splashTime)) {
						sleep(100);
						if (_active) {
							waited += 100;
						}
					}
				} catch (InterruptedException e) {
					return;
				} finally {
					finish();
				}
			}
		};
		splashThread.start();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Clearing _active ends the wait loop after its current sleep, so the screen closes within
		// about 100 ms.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			_active = false;
		}
		return true;
	}
	
}
