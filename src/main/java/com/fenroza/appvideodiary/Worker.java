/*
 * Static helpers for the video diary: zero-padded formatting of dates, times and durations, diary
 * icon lookup, thumbnail and bitmap scaling, and turning a diary's stored videos into display
 * items. VideoItem is the display model. diaryToVideoItems builds these items in reverse stored
 * order, marks files missing on disk and ends the list with a birthday marker. Icon wraps one of
 * three image sources for an ImageView. The two LimitedArray classes are small insertion-ordered
 * maps keyed by VideoItem that drop their oldest entries; one holds bitmaps and the other holds
 * threads.
 */
package com.fenroza.appvideodiary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.Time;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map.Entry;

public class Worker {
	/**
	 * Pads to two digits: 7 gives "07", and 12 stays "12".
	 */
	public static String intToStr(int i) {
		return i < 10 ? "0" + i : i + "";
	}
	/**
	 * Pads to three digits: 5 gives "005", 42 gives "042", and 123 stays as it is.
	 */
	public static String intToStrExtended(int i) {
		return i < 10 ? "00" + i : i < 100 ? "0" + i : i + "";
	}
	public static String dateToStrTime(ListVideo.Date date) {
		return intToStr(date.hour) + ":" + intToStr(date.minute);
	}
	public static String dateToStrDate(ListVideo.Date date) {
		// Day and month are padded to two digits, the year is left as is, and the parts are joined
		// by dots.
		return intToStr(date.day) + "." + intToStr(date.month) + "." + date.year;
	}
	public static ArrayList<String> newALStrings(String ... strs) {
		ArrayList<String> strsAL = new ArrayList<String>();
		for (int i = 0; i < strs.length; i++) {
			strsAL.add(strs[i]);
		}
		return strsAL;
	}
	public static Bitmap getScreenshotFromVideo(String path) {
		return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
	}
	public static boolean isExternalStorageWritable() {
	    return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	public static String getPathToSdcard() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	/**
	 * The default branch covers 1 and every value not listed, so any unknown id gets the bag icon;
	 * -1 selects the add-new-diary image.
	 */
	public static int getDiaryIcon(int i) {
		int iconId;
		switch (i) {
		default: iconId = R.drawable.xbag; break;
		case 2: iconId = R.drawable.xbook; break;
		case 3: iconId = R.drawable.xheart; break;
		case 4: iconId = R.drawable.xhouse; break;
		case 5: iconId = R.drawable.xvideo; break;
		case 6: iconId = R.drawable.xgamepad; break;
		case 7: iconId = R.drawable.xmap; break;
		case 8: iconId = R.drawable.xclock; break;
		case 9: iconId = R.drawable.xcalc; break;
		case 10: iconId = R.drawable.xplane; break;
		case -1: iconId = R.drawable.addnewdiary; break;
		}
		return iconId;
	}
	public static String[] toStr(ArrayList<ListVideo.Diary> diaries) {
		String[] res = new String[diaries.size()];
		for (int i = 0; i < diaries.size(); i++) {
			res[i] = diaries.get(i).name;
		}
		return res;
	}
	public static String strFor(String str, int n) {
		String res = "";
		for (int i = 0; i < n; i++) {
			res += str;
		}
		return res;
	}
	/**
	 * Raises a to the n-th power by repeated multiplication, so getDeg(2, 10) is 1024. An n of
	 * zero or less gives 1, and large results wrap around int.
	 */
	public static int getDeg(int a, int n) {
		int res = 1;
		for (int i = 0; i < n; i++) {
			res = res * a;
		}
		return res;
	}
	/**
	 * Height comes before width in the parameters. Each axis is scaled on its own, so the aspect
	 * ratio is not kept: a 200x100 bitmap asked for height 50 and width 50 scales by 0.25 and 0.5.
	 * Filtering is off.
	 */
	public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
	    int width = bm.getWidth();
	    int height = bm.getHeight();
	    float scaleWidth = ((float) newWidth) / width;
	    float scaleHeight = ((float) newHeight) / height;
	    // CREATE A MATRIX FOR THE MANIPULATION
	    Matrix matrix = new Matrix();
	    // RESIZE THE BIT MAP
	    matrix.postScale(scaleWidth, scaleHeight);

	    // "RECREATE" THE NEW BITMAP
	    return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
	}
	public static ListVideo.Date getDate() {
		Time t = new Time();
		t.setToNow();
		// Time counts months from 0, so 1 is added to get the calendar month.
		return new ListVideo.Date(t.year, t.month + 1, t.monthDay, t.hour, t.minute);
	}
	public static ListVideo.Date getDate(Time t) {
		return new ListVideo.Date(t.year, t.month + 1, t.monthDay, t.hour, t.minute);
	}
	public static ArrayList<VideoItem> diaryToVideoItems(ListVideo.Diary diary, Context c) {
		ArrayList<ListVideo.VideoInfo> videos = diary.videos;
		// invertArray builds a new list, so diary.videos keeps its order while the items are built
		// last-stored first.
		videos = invertArray(videos);
		ArrayList<VideoItem> videoItems = new ArrayList<VideoItem>();
		for (int i = 0; i < videos.size(); i++) {
			videoItems.add(videoInfoToItem(videos.get(i), c));
		}
		// The birthday marker goes last, and only when the diary has at least one video, so an
		// empty diary yields an empty list.
		if (videoItems.size() != 0)
			videoItems.add(new VideoItem(diary.birthday));// Add birthday
		return videoItems;
	}
	/**
	 * Files missing on disk become placeholder items, with isNo set; they keep their path.
	 */
	public static VideoItem videoInfoToItem(ListVideo.VideoInfo video, Context c) {
		// Existence is checked only here, so a file deleted later still has a playable item.
		File file = new File(video.filepath);
		if (!file.exists()) {
			VideoItem item = new VideoItem(video.date, longToStrTime(video.duration));
			item.path = video.filepath;
			return item;
		}
		return new VideoItem(video.filepath, video.date, longToStrTime(video.duration));
	}
	public static String longToStrTime(long a) {
		// Treats a as seconds: 3725 gives hour 1, min 62 - 60 = 2 and sec 5, so "01:02:05". Hours
		// are not capped, so 100 hours or more print three digits.
		int hour = (int) (a / 3600);
		int min = (int) (a / 60) - hour*60;
		int sec = (int) (a % 60);
		return intToStr(hour) + ":" + intToStr(min) + ":" + intToStr(sec);
	}
	public static ArrayList<ListVideo.VideoInfo> invertArray(ArrayList<ListVideo.VideoInfo> array) {
		ArrayList<ListVideo.VideoInfo> res = new ArrayList<ListVideo.VideoInfo>();
		for (int i = array.size() - 1; i >= 0; i--) {
			res.add(array.get(i));
		}
		return res;
	}
	/**
	 * Exactly one of three kinds: a playable file with a path, a birthday marker holding only a
	 * date, or a missing-file placeholder with isNo set and its path.
	 */
	public static class VideoItem {
		public String path;
		public ListVideo.Date date;
		public String duration;
		public boolean isNo;
		public boolean isBirthday;
		/**
		 * Playable item: isNo and isBirthday are both false.
		 */
		public VideoItem(String pathToVideo, ListVideo.Date date, String duration) {
			this.isNo = false;
			this.isBirthday = false;
			this.path = pathToVideo;
			this.date = date;
			this.duration = duration;
		}
		/**
		 * Birthday marker: path and duration stay null.
		 */
		public VideoItem(ListVideo.Date date) {
			this.isNo = false;
			this.isBirthday = true;
			this.date = date;
		}
		public VideoItem(ListVideo.Date date, String duration) {
			this.isNo = true;
			this.isBirthday = false;
			this.date = date;
			this.duration = duration;
		}
	}
	public static class Icon {
		/**
		 * Sentinel meaning a source is unset; setToImageView compares against it.
		 */
		private int noId = -989;
		public int diaryId;
		public int resId;
		public Bitmap bmp;
		public Icon(int diaryId) {
			this.diaryId = diaryId;
			this.resId = noId;
			this.bmp = null;
		}
		public Icon(int n, int resId) {
			this.diaryId = noId;
			this.resId = resId;
			this.bmp = null;
		}
		public Icon(Bitmap bmp) {
			this.diaryId = noId;
			this.resId = noId;
			this.bmp = bmp;
		}
		/**
		 * Priority is diary icon, then bitmap, then resource id. It returns false only when none
		 * is set, and then it leaves the ImageView unchanged.
		 */
		public boolean setToImageView(ImageView icon) {
			if (diaryId != noId)
				icon.setImageResource(getDiaryIcon(diaryId));
			else {
				if (bmp != null)
					icon.setImageBitmap(bmp);
				else {
					if (resId == noId) 
						return false;
					icon.setImageResource(resId);
				}
			}
			return true;
		}
	}
	/**
	 * Bitmaps per VideoItem. VideoItem does not override equals or hashCode, so a lookup matches
	 * only the same instance.
	 */
	public static class LimitedArrayBitmaps {
		private LinkedHashMap<VideoItem, Bitmap> l;
		private int limit;
		public LimitedArrayBitmaps(int limit) {
			l = new LinkedHashMap<VideoItem, Bitmap>();
			this.limit = limit;
		}
		public void add(VideoItem videoItem, Bitmap bmp) {
			try {
				l.put(videoItem, bmp);
				// Evicts in insertion order until fewer than limit entries remain: with limit 3,
				// adding a third item drops the first. Re-adding an existing key does not move it
				// to the end.
				while (l.size() >= limit) {
					l.remove(l.entrySet().iterator().next().getKey());
				}
			} catch (OutOfMemoryError e) {
				l.clear();
				System.gc();
			}
		}
		public Bitmap get(VideoItem key) {
			return l.get(key);
		}
		public void clear() {
			l.clear();
		}
	}
	public static class LimitedArrayThreads {
		private LinkedHashMap<VideoItem, Thread> l;
		private int limit;
		public LimitedArrayThreads(int limit) {
			l = new LinkedHashMap<VideoItem, Thread>();
			this.limit = limit;
		}
		public void add(VideoItem videoItem, Thread thr) {
			l.put(videoItem, thr);
			// Same eviction as the bitmap map, but each evicted thread is interrupted before
			// removal; clear interrupts nothing.
			while (l.size() >= limit) {
				Entry<VideoItem, Thread> e = l.entrySet().iterator().next();
				e.getValue().interrupt();
				l.remove(e.getKey());
			}
		}
		public Thread get(VideoItem key) {
			return l.get(key);
		}
		public void clear() {
			l.clear();
		}
	}
	public static int id = 0;
	public static int invert(int a) {
		return 0 - a - a;
	}
	/**
	 * Sums left offsets up the parent chain until the parent is the root view: a view at left 10
	 * in a parent at left 30 directly under the root gives 40. Scroll offsets are ignored, and
	 * each parent on the way must be a View.
	 */
	public static int getx(View myView) {
	    if (myView.getParent() == myView.getRootView())
	        return myView.getLeft();
	    else
	        return myView.getLeft() + getx((View) myView.getParent());
	}
	/**
	 * Vertical counterpart of getx, summing top offsets the same way.
	 */
	public static int gety(View myView) {
	    if (myView.getParent() == myView.getRootView())
	        return myView.getTop();
	    else
	        return myView.getTop() + gety((View) myView.getParent());
	}
}
