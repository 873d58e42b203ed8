/*
 * Runs a multi-touch piano screen of 52 white and 52 black keys, 11 white keys wide, that slides
 * sideways under a transparent touch layer. Touches on that layer go to pushKeyDown,
 * handleActionPointerMove and handleActionUp. Each pointer id maps to a Finger that presses and
 * lifts the Key that findKeyAt picks, trying the black key before the white one. The first visible
 * key index, keyRange, is shared by the scroll buttons, the small ScrollPiano and the hit test,
 * and all three move the two key layers by the same offset. Settings are reread in onResume, and
 * keyRange is saved in onStop.
 */
package com.caldavio.classicapiano;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.caldavio.classicapiano.classes.AppGlobal;
import com.caldavio.classicapiano.classes.Constants;
import com.caldavio.classicapiano.controls.Finger;
import com.caldavio.classicapiano.controls.Key;
import com.caldavio.classicapiano.controls.KeyBlack;
import com.caldavio.classicapiano.controls.KeyWhite;
import com.caldavio.classicapiano.controls.ScrollPiano;
import com.caldavio.classicapiano.controls.Texture2D;

import java.util.TreeMap;

public class MainActivity extends Activity
		implements ScrollPiano.OnScrollPianoChangeListener {

	/**
	 * Pointer id to the Finger it drives; an entry is added on a press or on a slide onto a free
	 * key and removed when that pointer goes up.
	 */
	private TreeMap<Integer, Finger> fingers;
	/**
	 * Both key maps hold indices 0 to 51, and the white and black key built in the same loop pass
	 * share an index.
	 */
	private TreeMap<Integer, Key> keymap_white;
	private TreeMap<Integer, Key> keymap_black;

	RelativeLayout layoutMainContent;
	RelativeLayout layoutContent;
	LinearLayout layoutKeyWhiteContent;
	LinearLayout layoutKeyBlackContent;
	HorizontalScrollView horizontalScrollView;
	FrameLayout layoutTouch;
	
	Texture2D textureLineColor;
	Texture2D textureLampReverb;
	Texture2D textureLampSustain;
	
	ScrollPiano scrollPiano;
	
	/**
	 * Index of the first white key on screen; the buttons keep it between 0 and 41, because 41
	 * plus the 11 keys that fit the screen width gives 52.
	 */
	private int keyRange;
	private int keyWidth;
	/**
	 * Horizontal shift of the black key layer against the white one, added back in every layer
	 * offset and removed in the hit test.
	 */
	private int dBlackKeyX;
	
	private Vibrator vibrator;
	
	private AppGlobal appGlobal;
	private AdView adView;
    /**
     * Builds every view in one pass: textures, small piano, keyboard sizing, touch layer,
     * transparent hotspot buttons, the key objects and the ad banner.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		appGlobal = (AppGlobal)getApplicationContext();
		
		fingers = new TreeMap<Integer, Finger>();
		keymap_white = new TreeMap<Integer, Key>();
		keymap_black = new TreeMap<Integer, Key>();
		
		layoutMainContent = findViewById(R.id.layoutMainContent);
		layoutContent = findViewById(R.id.layoutContent);
		layoutKeyWhiteContent = findViewById(R.id.layoutKeyWhiteContent);
		layoutKeyBlackContent = findViewById(R.id.layoutKeyBlackContent);
		horizontalScrollView = findViewById(R.id.horizontalScrollView);
		layoutTouch = findViewById(R.id.layoutTouch);
		
		ViewGroup.LayoutParams params = layoutMainContent.getLayoutParams();
		if(params != null)
		{
			params.width = appGlobal.getScreenWidth();
			params.height = appGlobal.getScreenHeight();
			
		}
		
		Texture2D textureMainMenu = new Texture2D(this, layoutContent, 0, 0, R.drawable.bg_main, 
				appGlobal);
		// The colour line sits just below the main background image, so it must be built after
		// that texture to read its height.
		textureLineColor = new Texture2D(this, layoutContent, 0, textureMainMenu.getTextureHeight(), R.drawable.red_line, 
				appGlobal);
		textureLampReverb = new Texture2D(this, layoutContent, 0, 0, R.drawable.lamp_reverb, 
				appGlobal);
		textureLampSustain = new Texture2D(this, layoutContent, 0, 0, R.drawable.lamp_sustain, 
				appGlobal);
		
		// The lamps show the stored reverb and sustain state before any button is pressed.
		setReverb();
		setSustain();
		
		// The small piano takes 66% of the screen width and is 8.2% of that tall; a 1280 px screen
		// gives 844 by 69.
		int w = (int)(appGlobal.getScreenWidth() * 0.66d); 
		int small_piano_x, small_piano_y;

		small_piano_x = (int)(appGlobal.getScreenWidth() * 0.21d);
		small_piano_y = (int)(appGlobal.getScreenHeight() * 0.162d);

		scrollPiano = new ScrollPiano(this, layoutContent,
				small_piano_x, small_piano_y, 
				w, (int)(w * 0.082d), 
				appGlobal);
		
		scrollPiano.setOnScrollPianoChangeListener(this);
		
		// Eleven white keys fill the screen. On a 1280 px screen keyWidth is ceil(116.36) = 117
		// and h is ceil(572.13) = 573.
		keyWidth = (int)Math.ceil(appGlobal.getScreenWidth() / 11.0f);
		int h = (int)Math.ceil(keyWidth * 4.89d);
		
		horizontalScrollView.getLayoutParams().height = h;
		// The keyboard is pinned to the bottom edge of the screen.
		horizontalScrollView.setY(appGlobal.getScreenHeight() - h);
		
		// On a 1280 px screen this is 75 px, the value the hit-test example in findKeyAt uses.
		dBlackKeyX = (int)(appGlobal.getScreenWidth() * 0.0592f);
		layoutKeyBlackContent.setX(dBlackKeyX); 
		
		ViewGroup.LayoutParams layoutParams = layoutTouch.getLayoutParams();
		// The touch layer covers the lower 86% of the keyboard height, so touches at the top of
		// the keys never reach it.
		float touchHeight = h * 0.86f;
		layoutParams.height = (int)touchHeight;
		layoutTouch.setY(appGlobal.getScreenHeight() - touchHeight);
		// Every gesture is consumed here: presses start a finger, moves re-test each pointer, and
		// either kind of release lifts the finger; other actions fall through to return true with
		// no change.
		layoutTouch.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getActionMasked())
	            {
	                case MotionEvent.ACTION_DOWN:
	                case MotionEvent.ACTION_POINTER_DOWN:
                	{
                		pushKeyDown(event);
                	}
                	return true;
	            		
	                case MotionEvent.ACTION_MOVE:
                	{
                		handleActionPointerMove(event);
                	}
                	return true;
                	
	                case MotionEvent.ACTION_UP:
                	{
                		handleActionUp(event);
                	}
                	return true;
	                case MotionEvent.ACTION_POINTER_UP:
	                {
	                	handleActionUp(event);
	                }
	                return true;
	            }
	            return true;
			}
		});
		
		// Swallow touches so the keyboard can only be scrolled through the controls
		horizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		// Hotspot size shared by all six buttons: 10% of the width by 15.8% of the height, laid as
		// transparent buttons over the background art.
		int hx, hy; 
		hx = (int)(appGlobal.getScreenWidth() * 0.1d); 
		hy = (int)(appGlobal.getScreenHeight() * 0.158d);
		
		Button button;
		
		button = new Button(this);
		button.setBackgroundColor(Color.TRANSPARENT);
		button.setText("Settings");
		button.setX(0); button.setY(0);
		button.setLayoutParams(new LinearLayout.LayoutParams(hx, hy));
		button.setOnClickListener(new SettingsClickListener());
		layoutMainContent.addView(button);
		
		button = new Button(this);
		button.setBackgroundColor(Color.TRANSPARENT);
		button.setText("Reverb");
		button.setX((int)(appGlobal.getScreenWidth() * 0.1d));
		button.setY(0);
		button.setLayoutParams(new LinearLayout.LayoutParams(hx, hy));
		button.setSoundEffectsEnabled(false);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is flipped first, so the save and the lamp update both read the new
				// value.
				appGlobal.setReverb(!appGlobal.isReverb());
				appGlobal.saveBoolean(Constants.KEY_IS_REVERB, appGlobal.isReverb());
				setReverb();
			}
		});
		layoutMainContent.addView(button);
		
		button = new Button(this);
		button.setBackgroundColor(Color.TRANSPARENT);
		button.setText("< Scroll");
		button.setX(0); 
		button.setY((int)(appGlobal.getScreenHeight() * 0.157d));
		button.setLayoutParams(new LinearLayout.LayoutParams(hx, hy));
		button.setSoundEffectsEnabled(false);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A step past the first key stops at 0.
				keyRange -= appGlobal.getScrollStep();
				if(keyRange < 0) keyRange = 0;
				initKeyRange(keyRange);
			}
		});
		layoutMainContent.addView(button);
		
		button = new Button(this);
		button.setBackgroundColor(Color.TRANSPARENT);
		button.setText("Scroll >");
		button.setX((int)(appGlobal.getScreenWidth() * 0.1d)); 
		button.setY((int)(appGlobal.getScreenHeight() * 0.157d));
		button.setLayoutParams(new LinearLayout.LayoutParams(hx, hy));
		button.setSoundEffectsEnabled(false);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				keyRange += appGlobal.getScrollStep();
				// The upper limit 41 leaves exactly 11 keys, the last one on screen.
				if(keyRange > 41) keyRange = 41;
				initKeyRange(keyRange);
			}
		});
		layoutMainContent.addView(button);
		
		button = new Button(this);
		button.setBackgroundColor(Color.TRANSPARENT);
		button.setText("More");
		// Placed hx from the right edge, so the hotspot ends at the screen border.
		button.setX(appGlobal.getScreenWidth() - hx);
		button.setY(0);
		button.setLayoutParams(new LinearLayout.LayoutParams(hx, hy));
		button.setSoundEffectsEnabled(false);
		
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, MoreActivity.class);
				startActivity(intent);
			}
		});
		layoutMainContent.addView(button);
		
		button = new Button(this);
		button.setBackgroundColor(Color.TRANSPARENT);
		button.setText("Sustain");
		button.setX(appGlobal.getScreenWidth() - hx);
		button.setY((int)(appGlobal.getScreenHeight() * 0.157d)); 
		button.setLayoutParams(new LinearLayout.LayoutParams(hx, hy));
		button.setSoundEffectsEnabled(false);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				appGlobal.setSustain(!appGlobal.isSustain());
				appGlobal.saveBoolean(Constants.KEY_IS_SUSTAIN, appGlobal.isSustain());
				setSustain();
			}
		});
		layoutMainContent.addView(button);
		
		// Add keys
		for(int i = 0; i < 52; i++)
		{
			KeyWhite keyW = new KeyWhite(this, layoutKeyWhiteContent, 
					appGlobal, keyWidth, h, i, Constants.KEY_WHITE_TYPE[i]);
			keymap_white.put(i, keyW);
			
			KeyBlack keyB = new KeyBlack(this, layoutKeyBlackContent, 
					appGlobal, keyWidth, h, i, Constants.KEY_BLACK_TYPE[i]);
			keymap_black.put(i, keyB);
		}
		
		// ADS-------------------------------------------------------------
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
		        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		        adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		AdRequest adRequest;
	    // The request asks for general-audience content and marks itself as child-directed.
	    Bundle extras = new Bundle();
	    extras.putString("max_ad_content_rating", "G");
	    adRequest = new AdRequest.Builder()
	    		.addNetworkExtrasBundle(AdMobAdapter.class, extras)
	    		.tagForChildDirectedTreatment(true)
    			.build();
		
		//ads view
	    adView = new AdView(this);
	    adView.setAdSize(AdSize.BANNER);
	    adView.setAdUnitId(Constants.AD_UNIT_ID);
	    adView.loadAd(adRequest);
	    
	    layoutMainContent.addView(adView, adParams);
    }
    
    /**
     * Runs again on each return from the settings screen, so scroll bar visibility, vibration,
     * colour and key names follow any change made there.
     */
    public void onResume() 
	{
		super.onResume();
		
		keyRange = appGlobal.getKeyRange();
		
		if(appGlobal.isScrollShow())
		{
			scrollPiano.setVisibility(View.VISIBLE);
		}
		else
		{
			scrollPiano.setVisibility(View.GONE);
		}
		
		initKeyRange(keyRange);
		
		// The vibrator is fetched once while vibration is on and set to null when it is off; the
		// touch code vibrates only when it is non-null.
		if(appGlobal.isVibrator())
		{
			if(vibrator == null)
			{
				vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
			}
		}
		else
			vibrator = null;
		
		if(appGlobal.getColorId() == Constants.COLOR_NUMBER_RED)
		{
			textureLineColor.setImage(R.drawable.red_line);
		}
		else
		{
			textureLineColor.setImage(R.drawable.blue_line);
		}
		
		scrollPiano.setColorTheme();
		
		for(int i = 0; i < 52; i++)
		{
			KeyWhite keyW = (KeyWhite)keymap_white.get(i);
			keyW.setVisibleKeyName(appGlobal.isKeyName());
			
			KeyBlack keyB = (KeyBlack)keymap_black.get(i);
			keyB.setVisibleKeyName(appGlobal.isKeyName());
		}
	}
    
    /**
     * Stores the range both in AppGlobal and in saved settings, so onResume and a later launch
     * start at the same keys.
     */
    public void onStop() 
	{
		appGlobal.setKeyRange(keyRange);
		
		appGlobal.saveInteger(Constants.KEY_KEY_RANGE, keyRange);

		// Clears listStreamData on all 104 keys.
		for(int i = 0; i < 52; i++)
		{
			KeyWhite keyW = (KeyWhite)keymap_white.get(i);
			keyW.listStreamData.clear();
			
			KeyBlack keyB = (KeyBlack)keymap_black.get(i);
			keyB.listStreamData.clear();
		}
		
		super.onStop();

	}
    
    public void onDestroy()
    {
    	// The banner is destroyed on every destroy, even one the system will recreate.
    	adView.destroy();
    	// The pool lives in AppGlobal: it is released only when the screen closes for good, so a
    	// screen that the system recreates keeps playing it.
    	if (isFinishing())
    		appGlobal.getSoundPool().release();
    	
    	super.onDestroy();
    }
   
    class SettingsClickListener implements View.OnClickListener
    {
		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent(MainActivity.this, SettingActivity.class);
			startActivity(intent);
		}
    }
    
    /**
     * Shows the reverb lamp only while reverb is on; setSustain below does the same for the
     * sustain lamp.
     */
    private void setReverb()
    {
    	if(appGlobal.isReverb())
    	{
    		textureLampReverb.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		textureLampReverb.setVisibility(View.GONE);
    	}
    }
    
    private void setSustain()
    {
    	if(appGlobal.isSustain())
    	{
    		textureLampSustain.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		textureLampSustain.setVisibility(View.GONE);
    	}
    }
    
    /**
     * The layers are shifted by the small piano's own range, not by rangeIdx, so they match
     * whatever ScrollPiano holds. With range 5 and keyWidth 117 the white layer sits at -585 and
     * the black layer at -510.
     */
    private void initKeyRange(int rangeIdx)
    {
    	keyRange = rangeIdx;
    	scrollPiano.initKeyRange(rangeIdx);
		layoutKeyWhiteContent.setX(scrollPiano.getKeyRange() * keyWidth * -1);
		layoutKeyBlackContent.setX(scrollPiano.getKeyRange() * keyWidth * -1 + dBlackKeyX);
    }
    
    /**
     * When a pointer is pressed, a key is pressed And if needed by the settings, vibrate
     * @param event the event contain which pointer is pressed down
     */
    public void pushKeyDown(MotionEvent event){
        // The action index names the pointer that just went down; the other pointers are left
        // alone.
        int id = event.getPointerId(event.getActionIndex());
        try
        {
	        int x = (int)event.getX(event.getActionIndex());
	        int y = (int)event.getY(event.getActionIndex());
	        // Touches above the layer's top edge are ignored.
	        if (y<0) return;
	        Key pressedKey = findKeyAt(x, y);
	
	        // A key already held by another finger gets no new Finger here; the pointer is adopted
	        // later in handlePointerIndex when it slides onto a free key.
	        if (!pressedKey.isPressed){
	            if(vibrator != null)
	            {
		        	vibrator.cancel();
		        	// The old pulse is cancelled before the 18 ms pulse, so quick presses do not
		        	// stack.
		        	vibrator.vibrate(18);
	            }
	            Finger finger = new Finger();
	            finger.press(pressedKey, y);
	            fingers.put(id, finger);
	        }
        }
        catch(IllegalArgumentException ex)
        {
        	ex.printStackTrace();
        }
    }
    
    /**
     * A pointer with no Finger, such as one that landed on a held key and never moved, is ignored.
     */
    public void handleActionUp(MotionEvent event){
        int id = event.getPointerId(event.getActionIndex());
        if (fingers.containsKey(id)){
            Finger finger = fingers.get(id);
            finger.lift();
            fingers.remove(id);
        }
    }
    
    /**
     * Move events carry every pointer that is down, so each one is re-tested, not only the one
     * that moved.
     */
    public void handleActionPointerMove(MotionEvent event){
        for (int index=0; index < event.getPointerCount(); index++){
            handlePointerIndex(index, event);
        }
    }
    
    /**
     * Sliding onto a different key lifts the old key and presses the new one. Staying on the same
     * key changes nothing, and sliding onto no key lifts but keeps the Finger.
     */
    private void handlePointerIndex(int pointerIndex, MotionEvent event){
        int id = event.getPointerId(pointerIndex);
        try
        {
	        int x = (int)event.getX(pointerIndex);
	        int y = (int)event.getY(pointerIndex);
	        if (y<0) return;
	        Key keyPressed = findKeyAt(x, y);
	
	        Finger finger = fingers.get(id);
	        // A pointer that came down on a key another finger holds has no finger yet; it gets one
	        // when it slides onto a key that is free.
	        if (finger == null) {
	        	if (keyPressed == null || keyPressed.isPressed) return;
	        	finger = new Finger();
	        	fingers.put(id, finger);
	        }
	        // The Finger stays in the map, so sliding back onto a key presses it again.
	        if (keyPressed == null){
	            finger.lift();
	        }
	        else
	        {
	        	try
                {
            		// isPressing keeps a finger that stays on one key from pressing it again on
            		// every move.
            		if (!finger.isPressing(keyPressed)){
		            	if(vibrator != null)
		                {
		                    vibrator.cancel();
		                    vibrator.vibrate(18);
		                }
		                finger.lift();
		                finger.press(keyPressed, y);
		            }
                }
                catch(NullPointerException ex)
                {
                    ex.getStackTrace();
                }
	        }
        }
        catch(IllegalArgumentException ex)
        {
        	ex.printStackTrace();
        }
    }
    
    /**
     * Tests the black key under x first, in local coordinates of its cell, then falls back to the
     * white key. Example with keyWidth 117, dBlackKeyX 75 and x 200: (200 - 75) / 117 = 1.07, so
     * xb is keyRange + 1 and newX is 200 - 117 - 75 = 8.
     */
    private Key findKeyAt(float x,float y){
    	Key keyResult = null;
    	int xb = (int)Math.floor((x - dBlackKeyX) / keyWidth + keyRange);
		int newX = (int)(x - ((int)((x - dBlackKeyX) / keyWidth)) * keyWidth - dBlackKeyX);
		keyResult = keymap_black.get(xb);
		// For x below dBlackKeyX the quotient lies between -1 and 0: xb is floored to the key
		// before the first one shown (none at range 0, so only the white key is tested), while the
		// int cast in newX truncates it to 0, so newX comes out negative. It is then measured from
		// the cell that starts at dBlackKeyX - keyWidth. Example: x 30 gives newX -45, then
		// 30 + (117 - 75) = 72.
		if(newX < 0)
		{
			newX = (int)x + (keyWidth - dBlackKeyX);
		}
		
		// A black key that exists at xb is kept only if its own shape contains the local point, so
		// touches beside or below it reach the white key.
		if(keyResult != null && !((KeyBlack)keyResult).isPress(newX, y))
		{
			keyResult = null;
		}
		
		// Fall back to the white key under the pointer
		if(keyResult == null)
		{
			// Same example: 200 / 117 = 1.7 truncates to 1, giving white key keyRange + 1.
			int xw = (int)(x / keyWidth + keyRange);
			keyResult = keymap_white.get(xw);
		}
        
        return keyResult;
    }

	@Override
	public void changeScrollPiano(ScrollPiano scrollPiano) {
		layoutKeyWhiteContent.setX(scrollPiano.getKeyRange() * keyWidth * -1);
		layoutKeyBlackContent.setX(scrollPiano.getKeyRange() * keyWidth * -1 + dBlackKeyX);
		
		keyRange = scrollPiano.getKeyRange();
	}
	
	@Override
	public void onBackPressed() {
	    // prompt for exit
	    new AlertDialog.Builder(this).setTitle(R.string.app_name)
	    .setMessage("Are you sure you want to exit?").setCancelable(false)
	            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int id) {
	                	
	                   MainActivity.this.finish();
	                }
	            }).setNegativeButton("No", null)
	            .show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    switch (keyCode) {
	    case KeyEvent.KEYCODE_MENU:
	    	Intent intent = new Intent(MainActivity.this, SettingActivity.class);
			startActivity(intent);
	        return true;
	    }

	    return super.onKeyDown(keyCode, event);
	}

}
