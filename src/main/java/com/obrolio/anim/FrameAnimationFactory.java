/*
 * Builds looping frame animations for a character from numbered image files on external storage,
 * picking the sequence from an integer type code and the global AppConfig.styleMode. getAnimation
 * is the dispatcher: it routes each type to a loader, and each loader first checks that storage is
 * mounted, then confirms that every file it needs exists, and only then appends frames through
 * addFrame with per-frame durations in milliseconds. Unmounted storage or any missing file makes
 * the loader return null, so callers must handle a null result for every type. getFrameWidth and
 * getFrameHeight give fixed sizes keyed by the same type codes. A single shared instance is held
 * statically and keeps the Context passed on its first creation.
 */
package com.obrolio.anim;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.obrolio.kz.util.BitmapLoader;
import com.obrolio.kz.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Keeps no per-animation state between calls: every loader builds a new AnimationDrawable each
 * time, so two requests for the same type return two separate objects whose frames are loaded
 * again from disk.
 */
public class FrameAnimationFactory {
	/**
	 * Passed to BitmapLoader.loadDrawable for file frames and to ImageUtils.getDrawable for the
	 * numbered built-in frames; it is never replaced after construction.
	 */
	private Context context;
	/**
	 * Set on the first getInstance call and returned unchanged afterwards.
	 */
	private static FrameAnimationFactory instance;
    private AnimationDrawable cachedDrawable = null;
    private AnimationDrawable cachedDrawableAlt = null;

    /**
     * Directory segment, with a trailing slash, that every loader places between
     * ExtraKeys.SD_ROOT_DIR and the file name. The full path is external storage directory + "/" +
     * SD_ROOT_DIR + animationRoot + name + number + IMAGE_SUFFIX, with no separator added here
     * between SD_ROOT_DIR and this segment.
     */
    public static final String animationRoot = ExtraKeys.ANIM_DIR + "/";
	
	/**
	 * Lazily creates the shared instance. The Context given on the first call is kept, and the
	 * argument of every later call is ignored. Because the constructor is public, code can still
	 * build separate instances that do not share this one.
	 */
	public static FrameAnimationFactory getInstance(Context context) {
		if (instance == null) {
			instance = new FrameAnimationFactory(context);
		}
		return instance;
	}

	public FrameAnimationFactory(Context context) {
		this.context = context;
	}

	/**
	 * Maps a type code to a loader. With styleMode 1 only a few codes have their own sequence and
	 * every other code, known or not, falls to loadNormalAnimation, so this branch never returns
	 * null by itself. With any other styleMode the switch covers a fixed set of codes and returns
	 * null for the rest. In both branches the chosen loader can still return null when storage or
	 * files are missing.
	 */
	public AnimationDrawable getAnimation(int type) {

		// styleMode is read from global state at call time, so the same type can give different
		// animations before and after that setting changes.
		if(AppConfig.styleMode == 1){
			if(type == 1){
				// The style mode is passed on so that loadStartAnimation chooses between its
				// "kumei_start" and "start" file sets.
				return loadStartAnimation(AppConfig.styleMode);
			}
			else if(type == 32 || type == 34 || type == 37){
				return loadEatAnimation(AppConfig.styleMode);
			}
			else if(type == 103){
				return loadGlassAnimation();
			}
			else if (type == 104) {
				return loadLightAnimation();
			}
			else if (type == 101) {
				return loadUpingAnimation(AppConfig.styleMode);
			}
			else{
				return loadNormalAnimation();
			}
		}
		else {
			// Style modes other than 1 use this table. Codes 11 to 17 select the weekday loaders
			// from Sunday to Saturday, and several codes share a loader: 32, 34 and 37 give eat,
			// and 33 and 36 give smile.
			switch (type) {
				case 1:
					return loadStartAnimation(AppConfig.styleMode);
				case 2:
					return loadDownloadAnimation();
				case 3:
					return loadExitAnimation();
				case 11:
					return loadSunAnimation();
				case 12:
					return loadMonAnimation();
				case 13:
					return loadTueAnimation();
				case 14:
					return loadWedAnimation();
				case 15:
					return loadThurAnimation();
				case 16:
					return loadFriAnimation();
				case 17:
					return loadSatAnimation();
				case 31:
					return loadBrushAnimation();
				case 32:
					return loadEatAnimation(AppConfig.styleMode);
				case 33:
					return loadSmileAnimation();
				case 34:
					return loadEatAnimation(AppConfig.styleMode);
				case 35:
					return loadTiredAnimation();
				case 36:
					return loadSmileAnimation();
				case 37:
					return loadEatAnimation(AppConfig.styleMode);
				case 38:
					return loadPoorAnimation();
				case 39:
					return loadSleepAnimation();
				case 40:
					return loadEarlyAnimation();
				case 101:
					return loadUpingAnimation(AppConfig.styleMode);

				// The modulo leaves a value from -9 to 9 and Math.abs folds it into 0 to 9. For
				// example, nextInt() = -17 gives -7, then 7, which selects the branch that tries
				// newyear first.
				case 102:
					// pick one of the holiday animations at random, falling back to the others
					int rand = Math.abs(new Random().nextInt() % 10);
					AnimationDrawable drawable = null;
					// Values 0 to 2 try xmas first, 3 to 5 try xman first, and 6 to 9 try newyear
					// first. Each branch falls back through the other two holiday sets in a fixed
					// order, so one complete set on disk is enough for this case.
					if (rand < 3) {
						drawable = loadXmasAnimation();
						if (drawable == null) {
							drawable = loadNewyearAnimation();
						}
						if (drawable == null) {
							drawable = loadXmanAnimation();
						}
					} else if (rand >= 3 && rand < 6) {
						drawable = loadXmanAnimation();
						if (drawable == null) {
							drawable = loadXmasAnimation();
						}
						if (drawable == null) {
							drawable = loadNewyearAnimation();
						}
					} else {
						drawable = loadNewyearAnimation();
						if (drawable == null) {
							drawable = loadXmasAnimation();
						}
						if (drawable == null) {
							drawable = loadXmanAnimation();
						}
					}
					// Null only when all three holiday loaders returned null, for example when
					// storage is not mounted or each set is missing at least one file.
					return drawable;

				case 103:
					return loadGlassAnimation();
				case 104:
					return loadLightAnimation();
				case 105:
					return loadUpingTailAnimation();

				// Codes with no case, such as 4 or 200, give null in this style mode instead of a
				// fallback animation.
				default:
					return null;
			}
		}
	}

	/**
	 * Only the exact MEDIA_MOUNTED state counts. Other states, including read-only mounting, make
	 * every loader return null before it touches any file.
	 */
	private boolean isSdCardMounted() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return true;
		}
		return false;
	}
	
	/**
	 * Builds the opening sequence. The style 1 set plays fourteen file frames at 100 ms and then a
	 * built-in image for 2 s. The other set plays twelve file frames of mixed speed and then the
	 * default image for 2.5 s. Both loop.
	 */
	private AnimationDrawable loadStartAnimation(int styleMode){
		if (!isSdCardMounted()) {
			return null;
		}
		// Only styleMode 1 uses the "kumei_start" files; every other value goes to the "start" set
		// in the else branch.
		if(styleMode == 1){
			String baseName = "kumei_start";
			AnimationDrawable drawable = new AnimationDrawable();
			drawable.setOneShot(false);
			List<File> fileList = new ArrayList<File>();
			
			// The list is built in play order rather than by unique file. The loops below add
			// kumei_start 1-5, then 4, then 6-8, then 7-8, then 7-9, so the list holds 14 entries
			// and several files appear more than once.
			for (int index = 1; index <= 5; index++) {
				File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + baseName + index + ExtraKeys.IMAGE_SUFFIX);
				if (file.exists()) {
					fileList.add(file);
				} else {
					// A single missing file drops the whole animation, so a partly installed set
					// gives null rather than a short sequence.
					return null;
				}
			}
			// Repeats frame 4 after frame 5 so that the motion steps back once before moving on to
			// 6.
			File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + baseName + 4 + ExtraKeys.IMAGE_SUFFIX);
			if (file.exists()) {
				fileList.add(file);
			} else {
				return null;
			}
			// Each of these three loops checks its files again, even though some were already
			// confirmed above; a file removed in between still makes the method return null.
			for (int index = 6; index <= 8; index++) {
				File file1 = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + baseName + index + ExtraKeys.IMAGE_SUFFIX);
				if (file1.exists()) {
					fileList.add(file1);
				} else {
					return null;
				}
			}
			for (int index = 7; index <= 8; index++) {
				File file1 = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + baseName + index + ExtraKeys.IMAGE_SUFFIX);
				if (file1.exists()) {
					fileList.add(file1);
				} else {
					return null;
				}
			}
			for (int index = 7; index <= 9; index++) {
				File file1 = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + baseName + index + ExtraKeys.IMAGE_SUFFIX);
				if (file1.exists()) {
					fileList.add(file1);
				} else {
					return null;
				}
			}
			// Plays the 14 entries in list order at 100 ms each, 1400 ms in total. A file the
			// loader cannot turn into a drawable is skipped by addFrame, so the sequence gets
			// shorter rather than failing.
			for(int j=0;j<fileList.size();j++) {
				addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(j).getAbsolutePath()), 100);
			}
			// Closes the cycle with the built-in drawable that ImageUtils returns for 37, held
			// 2000 ms. If that lookup returns null the loop restarts straight after the last file
			// frame.
			addFrame(drawable, ImageUtils.getDrawable(context, 37), 2000);
			return drawable;
		}
		else{
			// The "start" set needs start1 to start11 plus "default", giving a 12-entry list where
			// index 11 is the default image.
			String baseName = "start";
			AnimationDrawable drawable = new AnimationDrawable();
			drawable.setOneShot(false);
			List<File> fileList = new ArrayList<File>();
			
			for (int index = 1; index <= 11; index++) {
				File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + baseName + index + ExtraKeys.IMAGE_SUFFIX);
				if (file.exists()) {
					fileList.add(file);
				} else {
					return null;
				}
			}
			// The default image sits at index 11 and is checked last, so a set missing only this
			// file still returns null.
			File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + "default" + ExtraKeys.IMAGE_SUFFIX);
			if (file.exists()) {
				fileList.add(file);
			} else {
				return null;
			}
			
			// Frames at indexes 0 to 8 (start1 to start9) play in order at 100 ms each, 900 ms in
			// total.
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(0).getAbsolutePath()), 100);
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(1).getAbsolutePath()), 100);
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(2).getAbsolutePath()), 100);
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(3).getAbsolutePath()), 100);
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(4).getAbsolutePath()), 100);
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(5).getAbsolutePath()), 100);
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(6).getAbsolutePath()), 100);
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(7).getAbsolutePath()), 100);
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(8).getAbsolutePath()), 100);
			
			// Repeats start8 and start9 once before the faster tail.
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(7).getAbsolutePath()), 100);
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(8).getAbsolutePath()), 100);
			// The tail alternates start10 and start11 at 10 ms per frame, six frames in 60 ms,
			// ending on start11 three times in a row.
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(9).getAbsolutePath()), 10);
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(10).getAbsolutePath()), 10);
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(9).getAbsolutePath()), 10);
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(10).getAbsolutePath()), 10);
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(10).getAbsolutePath()), 10);
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(10).getAbsolutePath()), 10);
			// The default image is held 2500 ms before the loop starts again from start1.
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(11).getAbsolutePath()), 2500);
			return drawable;
		}
	}
	
	/**
	 * Needs download1 to download3 plus "default"; any missing file gives null.
	 */
	private AnimationDrawable loadDownloadAnimation(){
		if (!isSdCardMounted()) {
			return null;
		}
		
		String baseName = "download";
		AnimationDrawable drawable = new AnimationDrawable();
		drawable.setOneShot(false);
		List<File> fileList = new ArrayList<File>();
		
		for (int i = 1; i <= 3; i++) {
			File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + baseName + i + ExtraKeys.IMAGE_SUFFIX);
			if (file.exists()) {
				fileList.add(file);
			} else {
				return null;
			}
		}
		File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + "default" + ExtraKeys.IMAGE_SUFFIX);
		if (file.exists()) {
			fileList.add(file);
		} else {
			return null;
		}
		
		// Three passes of frames 1, 2, 3, 2 at 150 ms each make 12 frames, 1800 ms in total,
		// before the default image.
		for(int i=0;i<3;i++) {
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(0).getAbsolutePath()), 150);
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(1).getAbsolutePath()), 150);
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(2).getAbsolutePath()), 150);
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(1).getAbsolutePath()), 150);
		}
		// The default image at index 3 is held 2500 ms, then the cycle repeats because one-shot is
		// off.
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(3).getAbsolutePath()), 2500);
		
		return drawable;
	}

	/**
	 * Uses the same file layout and timing as the download sequence with "poor" files: three
	 * passes of 1, 2, 3, 2 at 150 ms, then the default image for 2500 ms.
	 */
	private AnimationDrawable loadPoorAnimation(){
		if (!isSdCardMounted()) {
			return null;
		}

		String baseName = "poor";
		AnimationDrawable drawable = new AnimationDrawable();
		// The only loader here that sets one-shot to true, so this animation stops on its last
		// frame, the default image, instead of looping.
		drawable.setOneShot(true);
		List<File> fileList = new ArrayList<File>();

		for (int i = 1; i <= 3; i++) {
			File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + baseName + i + ExtraKeys.IMAGE_SUFFIX);
			if (file.exists()) {
				fileList.add(file);
			} else {
				return null;
			}
		}
		File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + "default" + ExtraKeys.IMAGE_SUFFIX);
		if (file.exists()) {
			fileList.add(file);
		} else {
			return null;
		}
		
		for(int i=0;i<3;i++) {
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(0).getAbsolutePath()), 150);
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(1).getAbsolutePath()), 150);
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(2).getAbsolutePath()), 150);
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(1).getAbsolutePath()), 150);
		}
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(3).getAbsolutePath()), 2500);

		return drawable;
	}
	
	/**
	 * Needs exit1 to exit6 plus "default", seven list entries with the default at index 6.
	 */
	private AnimationDrawable loadExitAnimation(){
		if (!isSdCardMounted()) {
			return null;
		}
		
		String baseName = "exit";
		AnimationDrawable drawable = new AnimationDrawable();
		drawable.setOneShot(false);
		List<File> fileList = new ArrayList<File>();
		
		for (int i = 1; i <= 6; i++) {
			File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + baseName + i + ExtraKeys.IMAGE_SUFFIX);
			if (file.exists()) {
				fileList.add(file);
			} else {
				return null;
			}
		}
		File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + "default" + ExtraKeys.IMAGE_SUFFIX);
		if (file.exists()) {
			fileList.add(file);
		} else {
			return null;
		}
		
		// Plays exit1, exit2, exit3, back to exit2, then exit4 to exit6 at 100 ms each (700 ms),
		// then the default image for 2500 ms.
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(0).getAbsolutePath()), 100);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(1).getAbsolutePath()), 100);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(2).getAbsolutePath()), 100);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(1).getAbsolutePath()), 100);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(3).getAbsolutePath()), 100);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(4).getAbsolutePath()), 100);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(5).getAbsolutePath()), 100);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(6).getAbsolutePath()), 2500);
		return drawable;
	}
	
	/**
	 * Monday sequence: needs mon1 to mon3 plus "default".
	 */
	private AnimationDrawable loadMonAnimation(){
		if (!isSdCardMounted()) {
			return null;
		}
		
		String baseName = "mon";
		AnimationDrawable drawable = new AnimationDrawable();
		drawable.setOneShot(false);
		List<File> fileList = new ArrayList<File>();
		
		for (int i = 1; i <= 3; i++) {
			File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + baseName + i + ExtraKeys.IMAGE_SUFFIX);
			if (file.exists()) {
				fileList.add(file);
			} else {
				return null;
			}
		}
		File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + "default" + ExtraKeys.IMAGE_SUFFIX);
		if (file.exists()) {
			fileList.add(file);
		} else {
			return null;
		}
		
		// Three passes of 1, 2, 3, 2 at 100 ms, 12 frames in 1200 ms, then the default image for
		// 2500 ms.
		for(int i=0;i<3;i++) {
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(0).getAbsolutePath()), 100);
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(1).getAbsolutePath()), 100);
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(2).getAbsolutePath()), 100);
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(1).getAbsolutePath()), 100);
		}
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(3).getAbsolutePath()), 2500);
		return drawable;
	}
	
	/**
	 * Tuesday sequence: needs tue1 to tue3 plus "default".
	 */
	private AnimationDrawable loadTueAnimation(){
		if (!isSdCardMounted()) {
			return null;
		}
		
		String baseName = "tue";
		AnimationDrawable drawable = new AnimationDrawable();
		drawable.setOneShot(false);
		List<File> fileList = new ArrayList<File>();
		
		for (int i = 1; i <= 3; i++) {
			File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + baseName + i + ExtraKeys.IMAGE_SUFFIX);
			if (file.exists()) {
				fileList.add(file);
			} else {
				return null;
			}
		}
		File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + "default" + ExtraKeys.IMAGE_SUFFIX);
		if (file.exists()) {
			fileList.add(file);
		} else {
			return null;
		}
		
		// Unlike Monday each pass is a plain 1, 2, 3 with no return to frame 2, run at 150 ms.
		// Three passes give 9 frames in 1350 ms before the 2500 ms default.
		for(int i=0;i<3;i++) {
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(0).getAbsolutePath()), 150);
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(1).getAbsolutePath()), 150);
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(2).getAbsolutePath()), 150);
		}
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(3).getAbsolutePath()), 2500);
		return drawable;
	}
	
	/**
	 * Wednesday sequence: needs wed1 to wed6 plus "default", seven list entries.
	 */
	private AnimationDrawable loadWedAnimation(){
		if (!isSdCardMounted()) {
			return null;
		}
		
		String baseName = "wed";
		AnimationDrawable drawable = new AnimationDrawable();
		drawable.setOneShot(false);
		List<File> fileList = new ArrayList<File>();
		
		for (int i = 1; i <= 6; i++) {
			File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + baseName + i + ExtraKeys.IMAGE_SUFFIX);
			if (file.exists()) {
				fileList.add(file);
			} else {
				return null;
			}
		}
		File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + "default" + ExtraKeys.IMAGE_SUFFIX);
		if (file.exists()) {
			fileList.add(file);
		} else {
			return null;
		}
		
		// Three passes of all six frames at 100 ms make 18 frames in 1800 ms, then the default
		// image at index 6 for 2500 ms.
		for(int i=0;i<3;i++) {
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(0).getAbsolutePath()), 100);
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(1).getAbsolutePath()), 100);
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(2).getAbsolutePath()), 100);
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(3).getAbsolutePath()), 100);
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(4).getAbsolutePath()), 100);
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(5).getAbsolutePath()), 100);
		}
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(6).getAbsolutePath()), 2500);
		return drawable;
	}
	
	/**
	 * Thursday sequence: same shape as Monday with "thur" files, three passes of 1, 2, 3, 2 at 100
	 * ms and then the default image.
	 */
	private AnimationDrawable loadThurAnimation(){		
		if (!isSdCardMounted()) {
			return null;
		}
		
		String baseName = "thur";
		AnimationDrawable drawable = new AnimationDrawable();
		drawable.setOneShot(false);
		List<File> fileList = new ArrayList<File>();
		
		for (int i = 1; i <= 3; i++) {
			File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + baseName + i + ExtraKeys.IMAGE_SUFFIX);
			if (file.exists()) {
				fileList.add(file);
			} else {
				return null;
			}
		}
		File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + "default" + ExtraKeys.IMAGE_SUFFIX);
		if (file.exists()) {
			fileList.add(file);
		} else {
			return null;
		}
		
		for(int i=0;i<3;i++) {
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(0).getAbsolutePath()), 100);
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(1).getAbsolutePath()), 100);
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(2).getAbsolutePath()), 100);
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(1).getAbsolutePath()), 100);
		}
		// The default image is held 2500 ms before the loop restarts.
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(3).getAbsolutePath()), 2500);
		return drawable;
	}
	
	/**
	 * Friday sequence: needs fri1 to fri3 plus "default", played as three passes of 1, 2, 3, 2 at
	 * 100 ms.
	 */
	private AnimationDrawable loadFriAnimation(){
		if (!isSdCardMounted()) {
			return null;
		}
		
		String baseName = "fri";
		AnimationDrawable drawable = new AnimationDrawable();
		drawable.setOneShot(false);
		List<File> fileList = new ArrayList<File>();
		
		for (int i = 1; i <= 3; i++) {
			File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + baseName + i + ExtraKeys.IMAGE_SUFFIX);
			if (file.exists()) {
				fileList.add(file);
			} else {
				return null;
			}
		}
		File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + "default" + ExtraKeys.IMAGE_SUFFIX);
		if (file.exists()) {
			fileList.add(file);
		} else {
			return null;
		}
		
		for(int i=0;i<3;i++) {
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(0).getAbsolutePath()), 100);
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(1).getAbsolutePath()), 100);
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(2).getAbsolutePath()), 100);
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(1).getAbsolutePath()), 100);
		}
		// Here the default image is held only 100 ms, so the loop restarts almost at once instead
		// of pausing as the other weekday sequences do.
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(3).getAbsolutePath()), 100);
		return drawable;
	}

	/**
	 * Saturday sequence: needs sat1 to sat3 plus "default".
	 */
	private AnimationDrawable loadSatAnimation(){
		if (!isSdCardMounted()) {
			return null;
		}

		String baseName = "sat";
		AnimationDrawable drawable = new AnimationDrawable();
		drawable.setOneShot(false);
		List<File> fileList = new ArrayList<File>();

		for (int i = 1; i <= 3; i++) {
			File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + baseName + i + ExtraKeys.IMAGE_SUFFIX);
			if (file.exists()) {
				fileList.add(file);
			} else {
				return null;
			}
		}
		File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + "default" + ExtraKeys.IMAGE_SUFFIX);
		if (file.exists()) {
			fileList.add(file);
		} else {
			return null;
		}

		// Three passes of 1, 2, 3 at 100 ms, 9 frames in 900 ms, then the default image for 2500
		// ms.
		for(int i=0;i<3;i++) {
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(0).getAbsolutePath()), 100);
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(1).getAbsolutePath()), 100);
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(2).getAbsolutePath()), 100);
		}
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(3).getAbsolutePath()), 2500);

		return drawable;
	}

	/**
	 * Sunday sequence: needs sun1 to sun3 plus "default", with the same timing as Saturday.
	 */
	private AnimationDrawable loadSunAnimation(){
		if (!isSdCardMounted()) {
			return null;
		}
		
		String baseName = "sun";
		AnimationDrawable drawable = new AnimationDrawable();
		drawable.setOneShot(false);
		List<File> fileList = new ArrayList<File>();
		
		for (int i = 1; i <= 3; i++) {
			File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + baseName + i + ExtraKeys.IMAGE_SUFFIX);
			if (file.exists()) {
				fileList.add(file);
			} else {
				return null;
			}
		}
		File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + "default" + ExtraKeys.IMAGE_SUFFIX);
		if (file.exists()) {
			fileList.add(file);
		} else {
			return null;
		}
		
		// Nine frames in 900 ms, then the default image at index 3 for 2500 ms.
		for(int i=0;i<3;i++) {
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(0).getAbsolutePath()), 100);
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(1).getAbsolutePath()), 100);
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(2).getAbsolutePath()), 100);
		}
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(3).getAbsolutePath()), 2500);
		return drawable;
	}
	
	/**
	 * Needs smile1 to smile4 and, unlike most loaders here, does not require the "default" file.
	 */
	private AnimationDrawable loadSmileAnimation(){
		if (!isSdCardMounted()) {
			return null;
		}
		
		String baseName = "smile";
		AnimationDrawable drawable = new AnimationDrawable();
		drawable.setOneShot(false);
		List<File> fileList = new ArrayList<File>();
		
		for (int i = 1; i <= 4; i++) {
			File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + baseName + i + ExtraKeys.IMAGE_SUFFIX);
			if (file.exists()) {
				fileList.add(file);
			} else {
				return null;
			}
		}
		
		// Two long holds with a quick change between them: smile1 for 5000 ms, smile2 and smile3
		// for 50 ms each, then smile4 for 5000 ms. One loop lasts 10.1 s.
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(0).getAbsolutePath()), 5000);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(1).getAbsolutePath()), 50);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(2).getAbsolutePath()), 50);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(3).getAbsolutePath()), 5000);
		return drawable;
	}
	
	/**
	 * Builds the eating sequence for the chosen style. Both versions end on a 30 s hold, so one
	 * loop lasts a little over 30 s.
	 */
	private AnimationDrawable loadEatAnimation(int styleMode){
		if (!isSdCardMounted()) {
			return null;
		}
		// Only styleMode 1 uses the "kumei_eat" files; every other value uses "eat" plus
		// "default".
		if(styleMode == 1){
			String baseName = "kumei_eat";
			AnimationDrawable drawable = new AnimationDrawable();
			drawable.setOneShot(false);
			List<File> fileList = new ArrayList<File>();

			for (int index = 1; index <= 3; index++) {
				File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + baseName + index + ExtraKeys.IMAGE_SUFFIX);
				if (file.exists()) {
					fileList.add(file);
				} else {
					return null;
				}
			}
			// Two passes of 1, 2, 1, 3 at 100 ms give 8 frames, then one more kumei_eat1, 9 file
			// frames in 900 ms in total.
			for(int j = 0;j < 2;j++) {
				addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(0).getAbsolutePath()), 100);
				addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(1).getAbsolutePath()), 100);
				addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(0).getAbsolutePath()), 100);
				addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(2).getAbsolutePath()), 100);
			}
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(0).getAbsolutePath()), 100);
			// Ends on the built-in drawable that ImageUtils returns for 37, held 30000 ms. If that
			// lookup returns null the loop restarts straight after the last file frame.
			addFrame(drawable, ImageUtils.getDrawable(context, 37), 30000);
			return drawable;
		}
		else{
			// This set needs eat1 to eat3 plus "default", and any missing file gives null.
			String baseName = "eat";
			AnimationDrawable drawable = new AnimationDrawable();
			drawable.setOneShot(false);
			List<File> fileList = new ArrayList<File>();

			for (int index = 1; index <= 3; index++) {
				File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + baseName + index + ExtraKeys.IMAGE_SUFFIX);
				if (file.exists()) {
					fileList.add(file);
				} else {
					return null;
				}
			}
			File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + "default" + ExtraKeys.IMAGE_SUFFIX);
			if (file.exists()) {
				fileList.add(file);
			} else {
				return null;
			}

			// Three passes of eat1 200 ms, eat2 100 ms, eat3 200 ms, eat2 100 ms, 600 ms per pass
			// and 1800 ms in total.
			for(int j = 0;j < 3;j++) {
				addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(0).getAbsolutePath()), 200);
				addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(1).getAbsolutePath()), 100);
				addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(2).getAbsolutePath()), 200);
				addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(1).getAbsolutePath()), 100);
			}
			// The default image at index 3 is held 30000 ms before the loop repeats.
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(3).getAbsolutePath()), 30000);
			return drawable;
		}
	}
	
	/**
	 * Needs brush1 to brush3 plus "default". Plays one short pass, 200, 100 and 100 ms, then holds
	 * the default image for 30000 ms.
	 */
	private AnimationDrawable loadBrushAnimation(){
		if (!isSdCardMounted()) {
			return null;
		}
		
		String baseName = "brush";
		AnimationDrawable drawable = new AnimationDrawable();
		drawable.setOneShot(false);
		List<File> fileList = new ArrayList<File>();
		
		for (int i = 1; i <= 3; i++) {
			File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + baseName + i + ExtraKeys.IMAGE_SUFFIX);
			if (file.exists()) {
				fileList.add(file);
			} else {
				return null;
			}
		}
		File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + "default" + ExtraKeys.IMAGE_SUFFIX);
		if (file.exists()) {
			fileList.add(file);
		} else {
			return null;
		}
		
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(0).getAbsolutePath()), 200);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(1).getAbsolutePath()), 100);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(2).getAbsolutePath()), 100);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(3).getAbsolutePath()), 30000);
		return drawable;
	}
	
	/**
	 * Needs tired1 to tired4 plus "default", five list entries with the default at index 4.
	 */
	private AnimationDrawable loadTiredAnimation(){
		if (!isSdCardMounted()) {
			return null;
		}
		
		String baseName = "tired";
		AnimationDrawable drawable = new AnimationDrawable();
		drawable.setOneShot(false);
		List<File> fileList = new ArrayList<File>();
		
		for (int i = 1; i <= 4; i++) {
			File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + baseName + i + ExtraKeys.IMAGE_SUFFIX);
			if (file.exists()) {
				fileList.add(file);
			} else {
				return null;
			}
		}
		File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + "default" + ExtraKeys.IMAGE_SUFFIX);
		if (file.exists()) {
			fileList.add(file);
		} else {
			return null;
		}
		
		// Uneven timing: tired1 500 ms, tired2 100 ms, tired3 1000 ms, tired4 100 ms (1700 ms in
		// total), then the default image for 30000 ms.
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(0).getAbsolutePath()), 500);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(1).getAbsolutePath()), 100);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(2).getAbsolutePath()), 1000);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(3).getAbsolutePath()), 100);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(4).getAbsolutePath()), 30000);
		return drawable;
	}
	
	/**
	 * Needs sleep1, sleep2 and "default". Two 100 ms frames are followed by a 30000 ms hold on the
	 * default image.
	 */
	private AnimationDrawable loadSleepAnimation(){
		if (!isSdCardMounted()) {
			return null;
		}
		
		String baseName = "sleep";
		AnimationDrawable drawable = new AnimationDrawable();
		drawable.setOneShot(false);
		List<File> fileList = new ArrayList<File>();
		
		for (int i = 1; i <= 2; i++) {
			File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + baseName + i + ExtraKeys.IMAGE_SUFFIX);
			if (file.exists()) {
				fileList.add(file);
			} else {
				return null;
			}
		}
		File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + "default" + ExtraKeys.IMAGE_SUFFIX);
		if (file.exists()) {
			fileList.add(file);
		} else {
			return null;
		}
		
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(0).getAbsolutePath()), 100);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(1).getAbsolutePath()), 100);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(2).getAbsolutePath()), 30000);
		return drawable;
	}
	
	/**
	 * Needs early1 to early3 plus "default".
	 */
	private AnimationDrawable loadEarlyAnimation(){
		if (!isSdCardMounted()) {
			return null;
		}
		
		String baseName = "early";
		AnimationDrawable drawable = new AnimationDrawable();
		drawable.setOneShot(false);
		List<File> fileList = new ArrayList<File>();
		
		for (int i = 1; i <= 3; i++) {
			File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + baseName + i + ExtraKeys.IMAGE_SUFFIX);
			if (file.exists()) {
				fileList.add(file);
			} else {
				return null;
			}
		}
		File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + "default" + ExtraKeys.IMAGE_SUFFIX);
		if (file.exists()) {
			fileList.add(file);
		} else {
			return null;
		}
		
		// early2 appears twice at 10 ms, on each side of early3 (350 ms), after early1 (200 ms),
		// then the default image for 30000 ms.
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(0).getAbsolutePath()), 200);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(1).getAbsolutePath()), 10);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(2).getAbsolutePath()), 350);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(1).getAbsolutePath()), 10);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(3).getAbsolutePath()), 30000);
		return drawable;
	}
	
	/**
	 * Builds a left-side wave sequence. getAnimation never routes here, so callers invoke it
	 * directly and pass the style mode themselves instead of relying on AppConfig.
	 */
	public AnimationDrawable loadWaveLeftAnimation(int styleMode){
		if (!isSdCardMounted()) {
			return null;
		}
		// styleMode 1 loads frames straight into the drawable as each file is confirmed. Any other
		// value collects files first and then adds frames in a fixed order.
		if(styleMode == 1){
			String baseName = "kumei_wave_left";
			AnimationDrawable drawable = new AnimationDrawable();
			drawable.setOneShot(false);
			
			// Starts with the built-in drawable that ImageUtils returns for 35, so that frame does
			// not depend on external files.
			addFrame(drawable, ImageUtils.getDrawable(context, 35), 100);
			
			// Each file is checked right before its frame is added. A missing file returns null
			// and discards the frames already added.
			for (int index = 2; index <= 3; index++) {
				File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + baseName + index + ExtraKeys.IMAGE_SUFFIX);
				if (file.exists()) {
					addFrame(drawable, BitmapLoader.loadDrawable(context, file.getAbsolutePath()), 100);
				} else {
					return null;
				}
			}
			// Adds kumei_wave_left2 and kumei_wave_left3 a second time, so the sequence is 35, 2,
			// 3, 2, 3 at 100 ms each.
			for (int index = 2; index <= 3; index++) {
				File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + baseName + index + ExtraKeys.IMAGE_SUFFIX);
				if (file.exists()) {
					addFrame(drawable, BitmapLoader.loadDrawable(context, file.getAbsolutePath()), 100);
				} else {
					return null;
				}
			}
			// The same built-in frame 35 closes the loop, held 30000 ms.
			addFrame(drawable, ImageUtils.getDrawable(context, 35), 30000);
			return drawable;
		}
		else{
			// This set needs blink_left1 (index 0) and wave_left1 and wave_left2 (indexes 1 and
			// 2); no "default" file is used.
			String baseName = "blink_left";
			AnimationDrawable drawable = new AnimationDrawable();
			drawable.setOneShot(false);
			List<File> fileList = new ArrayList<File>();
			
			// The loop runs once, for index 1 only.
			for (int index = 1; index <= 1; index++) {
				File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + baseName + index + ExtraKeys.IMAGE_SUFFIX);
				if (file.exists()) {
					fileList.add(file);
				} else {
					return null;
				}
			}
			
			String baseName2 = "wave_left";
			for (int index = 1; index <= 2; index++) {
				File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + baseName2 + index + ExtraKeys.IMAGE_SUFFIX);
				if (file.exists()) {
					fileList.add(file);
				} else {
					return null;
				}
			}
			
			// Two passes of blink_left1 at 100 ms and the built-in drawable for 19 at 200 ms.
			for(int j =0;j<2;j++) {
				addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(0).getAbsolutePath()), 100);
				addFrame(drawable, ImageUtils.getDrawable(context, 19), 200);
			}
			// A 30000 ms hold in the middle of the sequence, so the wave part below plays only
			// after this pause.
			addFrame(drawable, ImageUtils.getDrawable(context, 19), 30000);
			
			// Three passes of wave_left1 and wave_left2 at 100 ms, 600 ms in total.
			for(int j =0;j<3;j++) {
				addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(1).getAbsolutePath()), 100);
				addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(2).getAbsolutePath()), 100);
			}
			// Ends on the built-in 19 frame for another 30000 ms, so one full loop is just over 61
			// s.
			addFrame(drawable, ImageUtils.getDrawable(context, 19), 30000);
			return drawable;
		}
	}
	
	/**
	 * Mirror of loadWaveLeftAnimation using the "right" files and the built-in drawables 36 and
	 * 20; it too is called directly, not through getAnimation.
	 */
	public AnimationDrawable loadWaveRightAnimation(int styleMode){
		if (!isSdCardMounted()) {
			return null;
		}
		if(styleMode == 1){
			String baseName = "kumei_wave_right";
			AnimationDrawable drawable = new AnimationDrawable();
			drawable.setOneShot(false);
			
			// Opens with the built-in drawable for 36; with kumei_wave_right2 and 3 added twice,
			// the sequence is 36, 2, 3, 2, 3 at 100 ms, then 36 again for 30000 ms.
			addFrame(drawable, ImageUtils.getDrawable(context, 36), 100);
			
			for (int index = 2; index <= 3; index++) {
				File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + baseName + index + ExtraKeys.IMAGE_SUFFIX);
				if (file.exists()) {
					addFrame(drawable, BitmapLoader.loadDrawable(context, file.getAbsolutePath()), 100);
				} else {
					// Returns null on the first missing file and discards the frames already
					// added.
					return null;
				}
			}
			for (int index = 2; index <= 3; index++) {
				File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + baseName + index + ExtraKeys.IMAGE_SUFFIX);
				if (file.exists()) {
					addFrame(drawable, BitmapLoader.loadDrawable(context, file.getAbsolutePath()), 100);
				} else {
					return null;
				}
			}
			addFrame(drawable, ImageUtils.getDrawable(context, 36), 30000);
			return drawable;
		}
		else{
			// Needs blink_right1 and wave_right1 and wave_right2 at indexes 0, 1 and 2.
			String baseName = "blink_right";
			AnimationDrawable drawable = new AnimationDrawable();
			drawable.setOneShot(false);
			List<File> fileList = new ArrayList<File>();
			
			for (int index = 1; index <= 1; index++) {
				File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + baseName + index + ExtraKeys.IMAGE_SUFFIX);
				if (file.exists()) {
					fileList.add(file);
				} else {
					return null;
				}
			}
			
			String baseName2 = "wave_right";
			for (int index = 1; index <= 2; index++) {
				File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + baseName2 + index + ExtraKeys.IMAGE_SUFFIX);
				if (file.exists()) {
					fileList.add(file);
				} else {
					return null;
				}
			}
			
			// Two blink passes, blink_right1 at 100 ms and the built-in 20 at 200 ms, then a 30000
			// ms hold on 20.
			for(int j =0;j<2;j++) {
				addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(0).getAbsolutePath()), 100);
				addFrame(drawable, ImageUtils.getDrawable(context, 20), 200);
			}
			addFrame(drawable, ImageUtils.getDrawable(context, 20), 30000);
			
			// Three passes of wave_right1 and wave_right2 at 100 ms, then a final 30000 ms hold on
			// the built-in 20.
			for(int j =0;j<3;j++) {
				addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(1).getAbsolutePath()), 100);
				addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(2).getAbsolutePath()), 100);
			}
			addFrame(drawable, ImageUtils.getDrawable(context, 20), 30000);
			return drawable;
		}
	}
	
	/**
	 * Builds an intro followed by a long repeated two- or three-frame tail. No "default" image is
	 * needed in either style.
	 */
	private AnimationDrawable loadUpingAnimation(int styleMode){
		if (!isSdCardMounted()) {
			return null;
		}
		// styleMode 1 uses kumei_uping1 to kumei_uping5; any other value uses uping1 to uping6.
		if(styleMode == 1){
			String baseName = "kumei_uping";
			AnimationDrawable drawable = new AnimationDrawable();
			drawable.setOneShot(false);
			List<File> fileList = new ArrayList<File>();

			for (int index = 1; index <= 5; index++) {
				File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + baseName + index + ExtraKeys.IMAGE_SUFFIX);
				if (file.exists()) {
					fileList.add(file);
				} else {
					return null;
				}
			}

			// Intro: frame 1 for 500 ms, frame 2 for 100 ms, frame 3 for 200 ms, 800 ms in total.
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(0).getAbsolutePath()), 500);
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(1).getAbsolutePath()), 100);
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(2).getAbsolutePath()), 200);
			// The loop runs 100 times and adds frames 4 and 5 each time, 200 frames at 200 ms,
			// about 40 s of alternation, so the drawable holds 203 frames in all. Every frame
			// calls the loader again for the same two paths.
			for (int k = 0; k < 100; k++) {
				addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(3).getAbsolutePath()), 200);
				addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(4).getAbsolutePath()), 200);
			}
			return drawable;
		}
		else{
			String baseName = "uping";
			AnimationDrawable drawable = new AnimationDrawable();
			drawable.setOneShot(false);
			List<File> fileList = new ArrayList<File>();

			for (int index = 1; index <= 6; index++) {
				File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + baseName + index + ExtraKeys.IMAGE_SUFFIX);
				if (file.exists()) {
					fileList.add(file);
				} else {
					return null;
				}
			}

			// The same 800 ms intro as the style 1 set, with uping1 to uping3.
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(0).getAbsolutePath()), 500);
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(1).getAbsolutePath()), 100);
			addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(2).getAbsolutePath()), 200);
			// 100 passes of uping4, uping5 and uping6 at 200 ms give 300 frames, 60 s in total,
			// and 303 frames overall.
			for (int k = 0; k < 100; k++) {
				addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(3).getAbsolutePath()), 200);
				addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(4).getAbsolutePath()), 200);
				addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(5).getAbsolutePath()), 200);
			}
			return drawable;
		}
	}
	
	/**
	 * Needs glass1 to glass5 plus "default". One-shot is not set, so the drawable keeps the
	 * AnimationDrawable default of looping.
	 */
	private AnimationDrawable loadGlassAnimation() {
		if (!isSdCardMounted()) {
			return null;
		}
		String baseName = "glass";
		AnimationDrawable drawable = new AnimationDrawable();
		List<File> fileList = new ArrayList<File>();

		for (int index = 1; index <= 5; index++) {
			File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + baseName + index + ExtraKeys.IMAGE_SUFFIX);
			if (file.exists()) {
				fileList.add(file);
			} else {
				return null;
			}
		}
		// The default image must exist for a result, but only the five glass frames (indexes 0 to
		// 4) are added below.
		File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + "default" + ExtraKeys.IMAGE_SUFFIX);
		if (file.exists()) {
			fileList.add(file);
		} else {
			return null;
		}
		
		// Five frames at 50 ms each, one cycle every 250 ms.
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(0).getAbsolutePath()), 50);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(1).getAbsolutePath()), 50);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(2).getAbsolutePath()), 50);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(3).getAbsolutePath()), 50);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(4).getAbsolutePath()), 50);
		return drawable;
	}
	
	/**
	 * Needs xman1 to xman7 plus "default"; the frames come only from the seven xman files.
	 */
	private AnimationDrawable loadXmanAnimation() {
		if (!isSdCardMounted()) {
			return null;
		}
		String baseName = "xman";
		AnimationDrawable drawable = new AnimationDrawable();
		drawable.setOneShot(false);
		List<File> fileList = new ArrayList<File>();

		for (int index = 1; index <= 7; index++) {
			File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + baseName + index + ExtraKeys.IMAGE_SUFFIX);
			if (file.exists()) {
				fileList.add(file);
			} else {
				return null;
			}
		}
		File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + "default" + ExtraKeys.IMAGE_SUFFIX);
		if (file.exists()) {
			fileList.add(file);
		} else {
			return null;
		}
		
		// xman1 to xman4 at 100 ms, xman5 at 50 ms, xman6 at 300 ms, xman7 at 100 ms, 850 ms per
		// cycle.
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(0).getAbsolutePath()), 100);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(1).getAbsolutePath()), 100);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(2).getAbsolutePath()), 100);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(3).getAbsolutePath()), 100);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(4).getAbsolutePath()), 50);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(5).getAbsolutePath()), 300);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(6).getAbsolutePath()), 100);
		return drawable;
	}
	
	/**
	 * Needs xmas1 to xmas6 plus "default"; the frames come only from the six xmas files.
	 */
	private AnimationDrawable loadXmasAnimation() {
		if (!isSdCardMounted()) {
			return null;
		}
		String baseName = "xmas";
		AnimationDrawable drawable = new AnimationDrawable();
		drawable.setOneShot(false);
		List<File> fileList = new ArrayList<File>();

		for (int index = 1; index <= 6; index++) {
			File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + baseName + index + ExtraKeys.IMAGE_SUFFIX);
			if (file.exists()) {
				fileList.add(file);
			} else {
				return null;
			}
		}
		File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + "default" + ExtraKeys.IMAGE_SUFFIX);
		if (file.exists()) {
			fileList.add(file);
		} else {
			return null;
		}
		
		// xmas1 and xmas6 are held 200 ms and xmas2 to xmas5 100 ms each, 800 ms per cycle.
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(0).getAbsolutePath()), 200);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(1).getAbsolutePath()), 100);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(2).getAbsolutePath()), 100);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(3).getAbsolutePath()), 100);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(4).getAbsolutePath()), 100);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(5).getAbsolutePath()), 200);
		return drawable;
	}
	
	/**
	 * Needs newyear1 to newyear7 plus "default". All seven newyear frames play at 100 ms, 700 ms
	 * per cycle.
	 */
	private AnimationDrawable loadNewyearAnimation() {
		if (!isSdCardMounted()) {
			return null;
		}
		String baseName = "newyear";
		AnimationDrawable drawable = new AnimationDrawable();
		drawable.setOneShot(false);
		List<File> fileList = new ArrayList<File>();

		for (int index = 1; index <= 7; index++) {
			File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + baseName + index + ExtraKeys.IMAGE_SUFFIX);
			if (file.exists()) {
				fileList.add(file);
			} else {
				return null;
			}
		}
		File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + "default" + ExtraKeys.IMAGE_SUFFIX);
		if (file.exists()) {
			fileList.add(file);
		} else {
			return null;
		}
		
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(0).getAbsolutePath()), 100);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(1).getAbsolutePath()), 100);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(2).getAbsolutePath()), 100);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(3).getAbsolutePath()), 100);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(4).getAbsolutePath()), 100);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(5).getAbsolutePath()), 100);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(6).getAbsolutePath()), 100);
		return drawable;
	}
	
	/**
	 * Needs light1, light2 and "default". It alternates the two light frames at 100 ms, and the
	 * default image is checked but not shown.
	 */
	public AnimationDrawable loadLightAnimation() {
		if (!isSdCardMounted()) {
			return null;
		}

		String baseName = "light";
		AnimationDrawable drawable = new AnimationDrawable();
		drawable.setOneShot(false);
		List<File> fileList = new ArrayList<File>();

		for (int index = 1; index <= 2; index++) {
			File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + baseName + index + ExtraKeys.IMAGE_SUFFIX);
			if (file.exists()) {
				fileList.add(file);
			} else {
				return null;
			}
		}
		File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + "default" + ExtraKeys.IMAGE_SUFFIX);
		if (file.exists()) {
			fileList.add(file);
		} else {
			return null;
		}
		
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(0).getAbsolutePath()), 100);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(1).getAbsolutePath()), 100);
		return drawable;
	}
	
	/**
	 * Replays only the repeating part of the non-style-1 uping set. It needs uping4 to uping6,
	 * which also form the tail of loadUpingAnimation.
	 */
	public AnimationDrawable loadUpingTailAnimation() {
		if (!isSdCardMounted()) {
			return null;
		}

		String baseName = "uping";
		AnimationDrawable drawable = new AnimationDrawable();
		drawable.setOneShot(false);
		List<File> fileList = new ArrayList<File>();

		// Starts at 4, so list index 0 is uping4, 1 is uping5 and 2 is uping6.
		for (int index = 4; index <= 6; index++) {
			File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + baseName + index + ExtraKeys.IMAGE_SUFFIX);
			if (file.exists()) {
				fileList.add(file);
			} else {
				return null;
			}
		}
		
		// Adds uping4 once and uping5 twice at 100 ms. uping6 must exist for a result but does not
		// appear as a frame.
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(0).getAbsolutePath()), 100);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(1).getAbsolutePath()), 100);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(1).getAbsolutePath()), 100);
		return drawable;
	}
	/**
	 * Needs kumei_nomal2 and kumei_nomal3 only; getAnimation uses it for every style 1 type that
	 * has no dedicated sequence.
	 */
	public AnimationDrawable loadNormalAnimation(){
		if (!isSdCardMounted()) {
			return null;
		}
		String baseName = "kumei_nomal";
		AnimationDrawable drawable = new AnimationDrawable();
		drawable.setOneShot(false);
		List<File> fileList = new ArrayList<File>();
		// Numbering starts at 2, so no file numbered 1 is checked or loaded.
		for (int index = 2; index <= 3; index++) {
			File file = new File(Environment.getExternalStorageDirectory()+"/" + ExtraKeys.SD_ROOT_DIR + animationRoot + baseName + index + ExtraKeys.IMAGE_SUFFIX);
			if (file.exists()) {
				fileList.add(file);
			} else {
				return null;
			}
		}
		// Alternates the two files twice at 100 ms, 400 ms in total.
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(0).getAbsolutePath()), 100);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(1).getAbsolutePath()), 100);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(0).getAbsolutePath()), 100);
		addFrame(drawable, BitmapLoader.loadDrawable(context, fileList.get(1).getAbsolutePath()), 100);
		// Holds the built-in drawable for 37 for 30000 ms. If ImageUtils returns null for it, the
		// loop repeats after only 400 ms.
		addFrame(drawable, ImageUtils.getDrawable(context, 37), 30000);
		return drawable;	
	}
	
	/**
	 * Fixed width for each type code, paired with getFrameHeight. 101 and 105, the two uping
	 * sequences, share 150. Every code not listed, including all weekday and mood codes, gets 73.
	 */
	public int getFrameWidth(int type){
		switch(type){
			case 101:
				return 150;
			case 102:
				return 480;
			case 103:
				return 219;
			case 104:
				return 480;
			case 105:
				return 150;
			default:
				return 73;
		}
	}
	
	/**
	 * Heights that go with getFrameWidth: for example 102 gives 480 by 550 and 103 gives 219 by
	 * 102. Unlisted codes get 100, so they share the 73 by 100 size.
	 */
	public int getFrameHeight(int type){
		switch(type){
			case 101:
				return 151;
			case 102:
				return 550;
			case 103:
				return 102;
			case 104:
				return 282;
			case 105:
				return 151;
			default:
				return 100;
		}
	}
	
	/**
	 * Adds a frame only when the image is not null, so one image that fails to load shortens the
	 * sequence by one frame. If every image fails, the drawable is returned with no frames instead
	 * of null.
	 */
	private void addFrame(AnimationDrawable drawable, Drawable img, int duration) {
		if (img != null) {
			drawable.addFrame(img, duration);
		}
	}
}
