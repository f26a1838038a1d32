/*
 * Shows the background thumbnails in a Gallery with a large preview above it. The chosen index is
 * saved as the "background" int in the default shared preferences. The lite build has its own
 * thumbnail list, and its select button is turned off for positions 2 and 3. The screen height is
 * read first so that the adapter can size its thumbnails.
 */
package com.elvodex.livewallpaper.airplanebanner;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

public class BackgroundPickerActivity extends Activity {
	
	// Member Variables ===========================================
	static final Integer[] IMAGE_IDS_PRO = {
		R.drawable.sky_bg_thumb, R.drawable.eveningsky_bg_thumb, R.drawable.ocean_bg_thumb,
		R.drawable.space_bg_thumb
	};
	/**
	 * Lite thumbnails keep the same order as the pro list, so a saved index means the same
	 * background in both lists. Only positions 2 and 3 differ, and those use the free thumbnails.
	 */
	static final Integer[] IMAGE_IDS_LITE = {
		R.drawable.sky_bg_thumb, R.drawable.eveningsky_bg_thumb, R.drawable.ocean_bg_thumb_free,
		R.drawable.space_bg_thumb_free
	};
	/**
	 * Points to the pro or the lite array. The adapter, the preview and both listeners index into
	 * it by gallery position.
	 */
	Integer[] mImageIds;
	
	/**
	 * The gallery position that is written to preferences when Select is pressed.
	 */
	int mCurrentBg = 0;
	
	/**
	 * Only the height is used, to size the gallery thumbnails.
	 */
	int mScreenWidth = 0;
	int mScreenHeight = 0;
	
	SharedPreferences mPrefs;
	SharedPreferences.Editor mEditor;
	
	Gallery mGallery;
	ImageView mImageView;
	Button mButton;
	
	// Android Lifecycle ==========================================
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.gallery_layout);
		
		// Must run before the adapter is set, because getView reads mScreenHeight.
		setScreenDimensions();
		if(!Prefs.isLite(this)) {
			mImageIds = IMAGE_IDS_PRO;
		} else {
			mImageIds = IMAGE_IDS_LITE;
		}
		
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		mEditor = mPrefs.edit();
		
		mGallery = (Gallery) findViewById(R.id.gallery);
		mImageView = (ImageView) findViewById(R.id.image_view);
		mButton = (Button) findViewById(R.id.button_select);
		mButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saves the position the user last selected or clicked, then closes the picker.
				mEditor.putInt("background", mCurrentBg);
				mEditor.commit();
				finish();
			}
		});
		
		// The preview shows the first background until the gallery reports a selection.
		mImageView.setImageResource(mImageIds[0]);
		
		mGallery.setAdapter(new ImageAdapter(getApplicationContext()));
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mImageView.setImageResource(mImageIds[position]);
				mCurrentBg = position;
				// In lite mode the two backgrounds that have free thumbnails can be previewed but
				// not picked. Every other position turns the button back on.
				if(Prefs.isLite(BackgroundPickerActivity.this) && (position == 2 || position == 3)) {
					mButton.setEnabled(false);
				} else {
					mButton.setEnabled(true);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Do nothing
			}
		});
		
		mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// A click updates the preview and the pending choice but leaves the button state
				// as the selection listener set it.
				mImageView.setImageResource(mImageIds[position]);
				mCurrentBg = position;
			}
		});
	}
	
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	// Methods ======================================================
	private void setScreenDimensions() {
		Display display = 
			((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		mScreenWidth  = display.getWidth();
		mScreenHeight = display.getHeight();
	}
	
	public class ImageAdapter extends BaseAdapter {
		int galleryItemBackground;
		public ImageAdapter(Context c) {
			// Reads the gallery item background from the theme. The TypedArray is recycled
			// straight after the read, as the framework requires.
			TypedArray typedArray = obtainStyledAttributes(R.styleable.GalleryTheme);
			galleryItemBackground = typedArray.getResourceId(0, 0);
			typedArray.recycle();
		}
	
		@Override
		public int getCount() {
			// One gallery item for each thumbnail in the active array.
			return mImageIds.length;
		}
	
		@Override
		public Object getItem(int position) {
			return position;
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a new ImageView for every position. On an 800 px tall screen, each thumbnail
			// is (int) (0.23 * 800) = 184 px square, stretched with FIT_XY.
			ImageView imgView = new ImageView(getApplicationContext());
			imgView.setImageResource(mImageIds[position]);
			// Square thumbnails sized relative to the screen height
			imgView.setLayoutParams(new Gallery.LayoutParams((int) (0.23f*mScreenHeight), 
					(int) (0.23f*mScreenHeight)));
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			imgView.setBackgroundResource(galleryItemBackground);
			return imgView;
		}
	}
}
