/*
 * Settings screen that loads the saved AppSettings, shows them in its widgets and saves every
 * change at once. onCreate looks up all views and builds AppSettings and a ThemeApplier from the
 * application object, then styles the screen. It fills the preview text, seek bar, check boxes and
 * direction radios from the stored values, and only after that attaches listeners. Each listener
 * writes one field of the shared settings object and calls save, so there is no confirm step and
 * closing just finishes the activity. The preview text mirrors the chosen size and font, and
 * colour choices restyle the screen through the same ThemeApplier.
 */
package com.milenex.dict.enmalay.free;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import codec.AppSettings;

public class SettingsActivity extends Activity {
	TextView labelText1;
	TextView labelText2;
	TextView previewText;
	TextView labelText3;
	LinearLayout headerPanel;
	LinearLayout optionsPanel;
	RelativeLayout previewPanel;
	RelativeLayout footerPanel;
	View dividerView;
	Button choiceButton1;
	Button choiceButton2;
	Button choiceButton3;
	Button choiceButton4;
	Button choiceButton5;
	Button choiceButton6;
	Button choiceButton7;
	Button choiceButton8;
	Button choiceButton9;
	Button choiceButton10;
	Button choiceButton11;
	Button choiceButton12;
	Button choiceButton13;
	Button choiceButton14;
	Button choiceButton15;
	Button choiceButton16;
	Button choiceButton17;
	Button choiceButton18;
	Button choiceButton19;
	Button choiceButton20;
	Button choiceButton21;
	Button choiceButton22;
	Button choiceButton23;
	Button choiceButton24;
	Button choiceButton25;
	SeekBar textSizeSeekBar;
	CheckBox customFontCheckBox;
	CheckBox flagCheckBox;
	/**
	 * Loaded once in onCreate and reused for the preview whenever the custom font option is on.
	 */
	Typeface customTypeface;
	/**
	 * minSize and maxSize are the text sizes at the two ends of the seek bar's 0 to 100 range.
	 * Both the initial progress and the listener's conversion back to a size use them.
	 */
	Float minSize = 10.0f;
	Float maxSize = 40.0f;
	ImageButton closeButton;
	ImageButton backButton;
	ImageButton disabledButton;
	LinearLayout directionPanel;
	TextView directionTitleText;
	RadioButton option0Radio;
	RadioButton option1Radio;
	RadioButton option2Radio;
	MyApplication app;
	/**
	 * One AppSettings instance is shared by all listeners; each listener changes a field and then
	 * calls save on it.
	 */
	AppSettings settings;	
	ThemeApplier theme;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The title feature must be requested before setContentView, because Android throws if a
		// window feature is requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settingslayout);
		
		// Created before any listener can need it, so the check box handler only has to swap
		// typefaces.
		customTypeface = Typeface.createFromAsset(getAssets(), "fonts/code2000.ttf");
		
		choiceButton1 = (Button) findViewById(R.id.color1);
		choiceButton2 = (Button) findViewById(R.id.color2);
		choiceButton3 = (Button) findViewById(R.id.color3);
		choiceButton4 = (Button) findViewById(R.id.color4);
		choiceButton5 = (Button) findViewById(R.id.color5);
		choiceButton6 = (Button) findViewById(R.id.color6);
		choiceButton7 = (Button) findViewById(R.id.color7);
		choiceButton8 = (Button) findViewById(R.id.color8);
		choiceButton9 = (Button) findViewById(R.id.color9);
		choiceButton10 = (Button) findViewById(R.id.color10);
		choiceButton11 = (Button) findViewById(R.id.color11);
		choiceButton12 = (Button) findViewById(R.id.color12);
		choiceButton13 = (Button) findViewById(R.id.color13);
		choiceButton14 = (Button) findViewById(R.id.color14);
		choiceButton15 = (Button) findViewById(R.id.color15);
		choiceButton16 = (Button) findViewById(R.id.color16);
		choiceButton17 = (Button) findViewById(R.id.color17);
		choiceButton18 = (Button) findViewById(R.id.color18);
		choiceButton19 = (Button) findViewById(R.id.color19);
		choiceButton20 = (Button) findViewById(R.id.color20);
		choiceButton21 = (Button) findViewById(R.id.color21);
		choiceButton22 = (Button) findViewById(R.id.color22);
		choiceButton23 = (Button) findViewById(R.id.color23);
		choiceButton24 = (Button) findViewById(R.id.color24);
		choiceButton25 = (Button) findViewById(R.id.color25);
		
		previewPanel = (RelativeLayout) findViewById(R.id.settingsPreviewPanel);
		headerPanel = (LinearLayout) findViewById(R.id.settingsHeaderPanel);
		optionsPanel = (LinearLayout) findViewById(R.id.settingsOptionsPanel);
		footerPanel = (RelativeLayout) findViewById(R.id.settingsColorPanel);
		
		dividerView = findViewById(R.id.settingsDivider);
		
		labelText1 = (TextView) findViewById(R.id.settings_label_1);
		labelText2 = (TextView) findViewById(R.id.settings_label_2);
		previewText = (TextView) findViewById(R.id.settings_preview_text);
		labelText3 = (TextView) findViewById(R.id.settings_label_3);
		
		customFontCheckBox = (CheckBox) findViewById(R.id.settings_customfont_checkbox);
		flagCheckBox = (CheckBox) findViewById(R.id.settings_show_flags_checkbox);
		textSizeSeekBar = (SeekBar) findViewById(R.id.settings_text_size_seekbar);
		
		closeButton = (ImageButton) findViewById(R.id.settingsCloseButton);
		backButton = (ImageButton) findViewById(R.id.settingsBackButton);
		disabledButton = (ImageButton) findViewById(R.id.settingsDisabledButton);
		
		// Close and back are fully opaque and enabled, while the third button is dimmed to 30% and
		// disabled, so it shows but cannot be pressed.
		closeButton.setAlpha(1.0f);
		closeButton.setEnabled(true);
		backButton.setAlpha(1.0f);
		backButton.setEnabled(true);
		disabledButton.setAlpha(0.3f);
		disabledButton.setEnabled(false);
		
		directionPanel = (LinearLayout) findViewById(R.id.settings_dictionaryDirectionPanel);
		directionTitleText = (TextView) findViewById(R.id.settings_dictionaryDirectionTitle);
		option0Radio = (RadioButton) findViewById(R.id.settings_dictionary_option_0);
		option1Radio = (RadioButton) findViewById(R.id.settings_dictionary_option_1);
		option2Radio = (RadioButton) findViewById(R.id.settings_dictionary_option_2);
		
		// The application context is cast to MyApplication, so the app must declare that class as
		// its application. Its directionLocked flag decides below whether the direction choice is
		// offered.
		app = (MyApplication) getApplicationContext();
		settings = new AppSettings(app);
		theme = new ThemeApplier(settings);
		// Styling uses the settings just loaded; the colour buttons call this again after saving a
		// new scheme.
		theme.styleSettingsActivity(this);
		
		previewText.setTextSize(settings.textSize);
		Integer textSize = Math.round(settings.textSize);		
		previewText.setText(getString(R.string.defaulttext).concat(" - ").concat(textSize.toString()));
		
		// seek bar progress 0..100 maps linearly onto minSize..maxSize
		int progress;
    	// Example: a stored size of 20 gives 100 × (10 / 30) = 33.3, rounded to 33.
    	progress = Math.round(100 * ((settings.textSize - this.minSize) / (this.maxSize - this.minSize)));
    	
    	// The change listener is attached only later, so this initial setProgress does not cause a
    	// save.
    	textSizeSeekBar.setProgress(progress);
    	
    	customFontCheckBox.setChecked(settings.customFont);
    	flagCheckBox.setChecked(settings.showFlags);
    	previewText.setTypeface(settings.customFont ? customTypeface : Typeface.DEFAULT);
    	
    	// When the direction is locked, the panel is hidden and no radio is checked, since the
    	// selection code runs only in the else branch.
    	if (app.directionLocked) {
    		directionPanel.setVisibility(View.GONE);
    	}
    	else {
    		directionPanel.setVisibility(View.VISIBLE);
    		// Options 1 and 2 get labels built from the two language names, one per direction;
    		// option 0 keeps the text from the layout.
    		option1Radio.setText(getString(R.string.lang_english).concat(" - ").concat(getString(R.string.lang_malay)));
        	option2Radio.setText(getString(R.string.lang_malay).concat(" - ").concat(getString(R.string.lang_english)));
        	
        	// Any stored direction other than 1 or 2, including 0, leaves the first option
        	// checked.
        	RadioButton selectedOption = option0Radio;
        	
        	if (settings.dictionaryDirection.equals(1)) {
        		selectedOption = option1Radio;
        	}
        	else if (settings.dictionaryDirection.equals(2)) {
        		selectedOption = option2Radio;
        	}
        	
        	selectedOption.setChecked(true);
    	}

        textSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
               // not doing anything
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
               // not doing anything
            }
            
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {            	
            	Float textSize;
            	// Reverses the mapping in onCreate and rounds to a whole size. For example,
            	// progress 33 gives 0.33 × 30 + 10 = 19.9, stored as 20, and progress 50 gives 25.
            	textSize = (float) Math.round(progress / 100.0f * (maxSize - minSize) + minSize);
            	
            	Integer intSize = Math.round(textSize);
        		previewText.setText(getString(R.string.defaulttext).concat(" - ").concat(intSize.toString()));
        		
        		// Runs for every progress change, including ones not made by the user since
        		// fromUser is not checked, so each step of a drag is saved.
        		settings.textSize = textSize;
        		previewText.setTextSize(settings.textSize);
        		settings.save();
            }
        });
        
        closeButton.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			// finish alone is enough, because every change was already saved when it was made.
    			finish();	
    		}
         });
        
        backButton.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			finish();	
    		}
         });
        
        option0Radio.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			// Each option unchecks the other two itself, so only one stays checked. The values
    			// 0, 1 and 2 match how onCreate reads the direction back.
    			option1Radio.setChecked(false);
    			option2Radio.setChecked(false);
    			settings.dictionaryDirection = 0;
    			settings.save();
    		}
         });
        
        option1Radio.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			option0Radio.setChecked(false);
    			option2Radio.setChecked(false);
    			settings.dictionaryDirection = 1;
    			settings.save();
    		}
         });
        
        option2Radio.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			option0Radio.setChecked(false);
    			option1Radio.setChecked(false);
    			settings.dictionaryDirection = 2;
    			settings.save();
    		}
         });
		
	    // The check box has already toggled when onClick runs, so isChecked gives the new value.
	    flagCheckBox.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	settings.showFlags = flagCheckBox.isChecked();	
		    	settings.save();
		    }
	    });
        
	    customFontCheckBox.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	settings.customFont = customFontCheckBox.isChecked();	
		    	settings.save();
		    	
		    	// The preview follows the saved value at once, using the same typeface choice that
		    	// onCreate made.
		    	if (settings.customFont) {
		    		previewText.setTypeface(customTypeface);
		    	}
		    	else {
		    		previewText.setTypeface(Typeface.DEFAULT);
		    	}
		    	
		    }
	    });
	    
	    // each colour button stores its scheme number and restyles this screen
	    choiceButton1.setOnClickListener(new View.OnClickListener() {
    		@Override
     		public void onClick(View v) {
    			// Button n stores scheme n, from 1 for color1 to 25 for color25. The restyle right
    			// after the save makes the choice visible without leaving the screen.
    			settings.colorScheme = 1;
     				
    			settings.save();
    			theme.styleSettingsActivity(SettingsActivity.this);
     		}
     	});
	    
	    choiceButton2.setOnClickListener(new View.OnClickListener() {
    		@Override
     		public void onClick(View v) {
    			settings.colorScheme = 2;
     				
    			settings.save();
    			theme.styleSettingsActivity(SettingsActivity.this);
     		}
     	});
	    
	    choiceButton3.setOnClickListener(new View.OnClickListener() {
    		@Override
     		public void onClick(View v) {
    			settings.colorScheme = 3;
     				
    			settings.save();
    			theme.styleSettingsActivity(SettingsActivity.this);
     		}
     	});
	    
	    choiceButton4.setOnClickListener(new View.OnClickListener() {
    		@Override
     		public void onClick(View v) {
    			settings.colorScheme = 4;
     				
    			settings.save();
    			theme.styleSettingsActivity(SettingsActivity.this);
     		}
     	});

	    choiceButton5.setOnClickListener(new View.OnClickListener() {
    		@Override
     		public void onClick(View v) {
    			settings.colorScheme = 5;
     				
    			settings.save();
    			theme.styleSettingsActivity(SettingsActivity.this);
     		}
     	});
	    
	    choiceButton6.setOnClickListener(new View.OnClickListener() {
    		@Override
     		public void onClick(View v) {
    			settings.colorScheme = 6;
     				
    			settings.save();
    			 theme.styleSettingsActivity(SettingsActivity.this);
     		}
     	});
  
	    choiceButton7.setOnClickListener(new View.OnClickListener() {
    		@Override
     		public void onClick(View v) {
    			settings.colorScheme = 7;
     				
    			settings.save();
    			 theme.styleSettingsActivity(SettingsActivity.this);
     		}
     	});
	    
	    choiceButton8.setOnClickListener(new View.OnClickListener() {
    		@Override
     		public void onClick(View v) {
    			settings.colorScheme = 8;
     				
    			settings.save();
    			 theme.styleSettingsActivity(SettingsActivity.this);
     		}
     	});
	    
	    choiceButton9.setOnClickListener(new View.OnClickListener() {
    		@Override
     		public void onClick(View v) {
    			settings.colorScheme = 9;
     				
    			settings.save();
    			 theme.styleSettingsActivity(SettingsActivity.this);
     		}
     	});
	    
	    choiceButton10.setOnClickListener(new View.OnClickListener() {
    		@Override
     		public void onClick(View v) {
    			settings.colorScheme = 10;
     				
    			settings.save();
    			 theme.styleSettingsActivity(SettingsActivity.this);
     		}
     	});
	    
	    choiceButton11.setOnClickListener(new View.OnClickListener() {
    		@Override
     		public void onClick(View v) {
    			settings.colorScheme = 11;
     				
    			settings.save();
    			 theme.styleSettingsActivity(SettingsActivity.this);
     		}
     	});
	    
	    choiceButton12.setOnClickListener(new View.OnClickListener() {
    		@Override
     		public void onClick(View v) {
    			settings.colorScheme = 12;
     				
    			settings.save();
    			 theme.styleSettingsActivity(SettingsActivity.this);
     		}
     	});
	    
	    choiceButton13.setOnClickListener(new View.OnClickListener() {
    		@Override
     		public void onClick(View v) {
    			settings.colorScheme = 13;
     				
    			settings.save();
    			 theme.styleSettingsActivity(SettingsActivity.this);
     		}
     	});
	    
	    choiceButton14.setOnClickListener(new View.OnClickListener() {
    		@Override
     		public void onClick(View v) {
    			settings.colorScheme = 14;
     				
    			settings.save();
    			 theme.styleSettingsActivity(SettingsActivity.this);
     		}
     	});
	    
	    choiceButton15.setOnClickListener(new View.OnClickListener() {
    		@Override
     		public void onClick(View v) {
    			settings.colorScheme = 15;
     				
    			settings.save();
    			 theme.styleSettingsActivity(SettingsActivity.this);
     		}
     	});
	    
	    choiceButton16.setOnClickListener(new View.OnClickListener() {
    		@Override
     		public void onClick(View v) {
    			settings.colorScheme = 16;
     				
    			settings.save();
    			 theme.styleSettingsActivity(SettingsActivity.this);
     		}
     	});
	    
	    choiceButton17.setOnClickListener(new View.OnClickListener() {
    		@Override
     		public void onClick(View v) {
    			settings.colorScheme = 17;
     				
    			settings.save();
    			 theme.styleSettingsActivity(SettingsActivity.this);
     		}
     	});
	    
	    choiceButton18.setOnClickListener(new View.OnClickListener() {
    		@Override
     		public void onClick(View v) {
    			settings.colorScheme = 18;
     				
    			settings.save();
    			 theme.styleSettingsActivity(SettingsActivity.this);
     		}
     	});
	    
	    choiceButton19.setOnClickListener(new View.OnClickListener() {
    		@Override
     		public void onClick(View v) {
    			settings.colorScheme = 19;
     				
    			settings.save();
    			 theme.styleSettingsActivity(SettingsActivity.this);
     		}
     	});
	    
	    choiceButton20.setOnClickListener(new View.OnClickListener() {
    		@Override
     		public void onClick(View v) {
    			settings.colorScheme = 20;
     				
    			settings.save();
    			 theme.styleSettingsActivity(SettingsActivity.this);
     		}
     	});
	    
	    choiceButton21.setOnClickListener(new View.OnClickListener() {
    		@Override
     		public void onClick(View v) {
    			settings.colorScheme = 21;
     				
    			settings.save();
    			 theme.styleSettingsActivity(SettingsActivity.this);
     		}
     	});
	    
	    choiceButton22.setOnClickListener(new View.OnClickListener() {
    		@Override
     		public void onClick(View v) {
    			settings.colorScheme = 22;
     				
    			settings.save();
    			 theme.styleSettingsActivity(SettingsActivity.this);
     		}
     	});
	    
	    choiceButton23.setOnClickListener(new View.OnClickListener() {
    		@Override
     		public void onClick(View v) {
    			settings.colorScheme = 23;
     				
    			settings.save();
    			 theme.styleSettingsActivity(SettingsActivity.this);
     		}
     	});
	    
	    choiceButton24.setOnClickListener(new View.OnClickListener() {
    		@Override
     		public void onClick(View v) {
    			settings.colorScheme = 24;
     				
    			settings.save();
    			 theme.styleSettingsActivity(SettingsActivity.this);
     		}
     	});
	    
	    choiceButton25.setOnClickListener(new View.OnClickListener() {
    		@Override
     		public void onClick(View v) {
    			// This is the last scheme number, matching the 25 colour buttons looked up in
    			// onCreate.
    			settings.colorScheme = 25;
     				
    			settings.save();
    			 theme.styleSettingsActivity(SettingsActivity.this);
     		}
     	});
	}
}
