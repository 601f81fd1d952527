/*
 * Turns bitmaps into PNG files and collects the apps that accept a plain-text share. saveBitmap is
 * a static helper that writes to any path. getLocalBitmapUri copies an ImageView's bitmap into the
 * public Downloads folder under a time-based name and returns a file Uri. showShareDialog refills
 * the instance's labels and icons lists from the package manager.
 */
package com.ixletor.tvbmytv.network;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageDownload {
	/**
	 * Rebuilt on each showShareDialog call; a package whose lookup fails adds to neither list, so
	 * entry i here pairs with entry i of icons.
	 */
	ArrayList<String> labels;
	ArrayList<Drawable> icons;

	/**
	 * PNG is lossless, so the quality of 100 has no effect. Errors are printed and swallowed, and
	 * the stream is closed in finally whenever it was opened.
	 */
	public static void saveBitmap(String file_path,Bitmap bitmap) { 
		FileOutputStream fos=null;
	     try { 
	         fos = new FileOutputStream(file_path); 
	         bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos); 
	     } catch (Exception e) { 
	         e.printStackTrace(); 
	     }  finally { 
	         if (fos != null) {
	             try { 
	                fos.close(); 
	             } catch (IOException e) { 
	            	 e.printStackTrace(); 
	             } 
	         }
	     } 
	} 
	
	
	public Uri getLocalBitmapUri(ImageView imageView) {
	    // Extract Bitmap from ImageView drawable
	    Drawable drawable = imageView.getDrawable();
	    Bitmap bmp = null;
	    // Only drawables backed by a Bitmap can be written out; any other drawable type returns
	    // null.
	    if (drawable instanceof BitmapDrawable){
	        bmp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
	    } else {
	       return null;
	    }
	    // Store image in the public Downloads directory
	    Uri bmpUri = null;
	    try {
	        // The current time in milliseconds in the name gives each call its own file instead of
	        // overwriting the last one.
	        File file =  new File(Environment.getExternalStoragePublicDirectory(
	    	        Environment.DIRECTORY_DOWNLOADS), "tvb_share_image_"+System.currentTimeMillis()+".png");
	    	// Creates Downloads if it is absent, because FileOutputStream fails when the parent
	    	// directory is missing.
	    	file.getParentFile().mkdirs();
	        FileOutputStream out = new FileOutputStream(file);
	        bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
	        out.close();
	        bmpUri = Uri.fromFile(file);
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    return bmpUri;
	}
	
	public void showShareDialog(Activity act)
	{
		icons = new ArrayList<Drawable>();
		labels = new ArrayList<String>();
		PackageManager PM = act.getPackageManager();
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		// Finds every activity that handles ACTION_SEND with text/plain; each match adds one label
		// and one icon.
		List<ResolveInfo> activityList = PM.queryIntentActivities(shareIntent, 0);
		for(int i=0;i<activityList.size();i++){
		    ApplicationInfo ai = null;
		    try {
		        ai = PM.getApplicationInfo(activityList.get(i).activityInfo.packageName, 0);
		        labels.add(ai.loadLabel(act.getPackageManager()).toString());
		        
		    } catch (final PackageManager.NameNotFoundException e) {
		        e.printStackTrace();
		    }
		    // Skipped when the lookup above failed, since a failed lookup leaves ai null here.
		    if (ai != null) {
		        icons.add(ai.loadIcon(act.getPackageManager()));
		    }
		}
	}

}
