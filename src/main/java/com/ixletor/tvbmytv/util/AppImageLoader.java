/*
 * Loads images through ImageLoader on another thread and delivers them to Handlers bound to the
 * main looper, which either show or share the result. Each public method passes a URL, a target
 * ImageView, a size type, a pixel size and a handler, and the loaded image comes back as a
 * BitmapDrawable in msg.obj. Display handlers set the bitmap, some after reshaping it with
 * GraphicsUtil, and fade the view in. Share handlers write the image to one fixed PNG in Downloads
 * and pass its path to CustomShareDialog. Every handler swallows exceptions, so a failed load
 * shows or shares nothing.
 */
package com.ixletor.tvbmytv.util;

import android.app.Activity;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.network.ImageDownload;
import com.ixletor.tvbmytv.util.ImageLoader.ImgSizeType;
import com.ixletor.tvbmytv.widget.CustomShareDialog;

import java.io.File;

public class AppImageLoader {


	/**
	 * A throwaway ImageView satisfies loadImgOtherThread, and the bitmap goes to the share handler
	 * rather than to any visible view. The requested size is 125 dp in pixels.
	 */
	public static void shareImg(String url, Activity act, String share,final ResolveInfo appinfo)
	{
		ShareImageHandler targetHandler  = new ShareImageHandler(act,appinfo, share);
		ImageLoader.getLoader().loadImgOtherThread(url, new ImageView(act), ImgSizeType.ORG, App.dpToPx(125), targetHandler);
		
	}

	/**
	 * Same flow as shareImg, but it ends in CustomShareDialog.shareWeChat and passes isTimeLine
	 * through.
	 */
	public static void shareWeChat(String url, Activity act, String share, boolean isTimeLine, final ResolveInfo appinfo) {
		ShareWeChatImageHandler targetHandler = new ShareWeChatImageHandler(act, appinfo, share, isTimeLine);
		ImageLoader.getLoader().loadImgOtherThread(url, new ImageView(act), ImgSizeType.ORG, App.dpToPx(125), targetHandler);
	}

	public static void shareFB(String url, Activity act, String share,final ResolveInfo appinfo)
	{
		ShareFBImageHandler targetHandler  = new ShareFBImageHandler(act,appinfo, share);
	        ImageLoader.getLoader().loadImgOtherThread(url, new ImageView(act), ImgSizeType.ORG, App.dpToPx(125), targetHandler); 
	}
	/**
	 * Requests the ORG size type with a size of 0.
	 */
	public static void loadImgOrg(String url, ImageView image)
	{
		NormalViewHandler targetHandler  = new NormalViewHandler(image);
        ImageLoader.getLoader().loadImgOtherThread(url, image, ImgSizeType.ORG, 0, targetHandler);
	}
	
	/**
	 * Asks for a thumbnail at 80% of the item width, truncated; for example, 500 px gives 400.
	 */
	public static void loadImg(String url, ImageView image, int imageItemWidth)
	{
		NormalViewHandler targetHandler  = new NormalViewHandler(image);
        ImageLoader.getLoader().loadImgOtherThread(url, image, ImgSizeType.THUMB, (int)((imageItemWidth)*0.8), targetHandler);    
	}
	public static void loadImg(String url, ImageView image)
	{
		NormalViewHandler targetHandler  = new NormalViewHandler(image);
	    	 try{
	    	// Measured sizes are 0 before layout, so the layout params are tried next.
	    	// MATCH_PARENT and WRAP_CONTENT are negative and also fail the check.
	    	int width = image.getMeasuredWidth();
	    	if(width<=0){
	    	  width = image.getLayoutParams().width;
	    	} 
	    	int height = image.getMeasuredHeight();
	    	if(height<=0){
	    	  height = image.getLayoutParams().height;
	    	} 
	    	// Example: a 300 by 200 view asks for max(300, 200) * 0.8 = 240 px. If either side has
	    	// no positive size, it asks for 80% of half the screen width.
	    	if((width>0 && height>0)) 
	    		ImageLoader.getLoader().loadImgOtherThread(url, image, ImgSizeType.THUMB,(int)( (Math.max(width, height))*0.8), targetHandler);
	    	else
	    		ImageLoader.getLoader().loadImgOtherThread(url, image, ImgSizeType.THUMB,(int)(App.screenWidth()/2*0.8), targetHandler);
	    	      } catch(Exception e){ 
	    	             e.printStackTrace();
	    	             // Reached, for example, when getLayoutParams() returns null. The retry
	    	             // asks for half the screen width without the 0.8 factor.
	    	             ImageLoader.getLoader().loadImgOtherThread(url, image, ImgSizeType.THUMB,App.screenWidth()/2, targetHandler);    
	    	      }
	}
	private static class ShareImageHandler extends Handler{  
		private String share;
		private Activity act;
		private ResolveInfo appinfo;
	  
	    public ShareImageHandler(Activity act, final ResolveInfo appinfo, String share) {  
	        super(Looper.getMainLooper());  
	        this.share = share;
	        this.act = act;
	        this.appinfo = appinfo;
	    }  
	  
	    public void handleMessage(Message msg){  
	    	try
	    	{
		    	// Each of the three share handlers writes to this same name, so each share
		    	// overwrites the previous image.
		    	File file =  new File(Environment.getExternalStoragePublicDirectory(
		    	        Environment.DIRECTORY_DOWNLOADS), "tvb_share_image.png");
		    	file.getParentFile().mkdirs();
		    	BitmapDrawable drawable  = (BitmapDrawable)msg.obj;
		    	ImageDownload.saveBitmap(file.getPath(), drawable.getBitmap());
		        // Uri.parse of a plain file path gives a Uri holding just that path, with no
		        // scheme.
		        CustomShareDialog.shareImage(act, appinfo,  Uri.parse(file.getPath().toString()));
		        // Drops the message's reference to the drawable once it has been saved.
		        msg.obj = null;
	    	}
	    	catch(Exception e)
	    	{
	    		
	    	}
	    }  
	} 
	private static class ShareWeChatImageHandler extends Handler{
		private String share;
		private Activity act;
		private ResolveInfo appinfo;
		boolean isTimeLine;

		public ShareWeChatImageHandler(Activity act, final ResolveInfo appinfo, String share, boolean isTimeLine) {
			super(Looper.getMainLooper());
			this.share = share;
			this.act = act;
			this.appinfo = appinfo;
			this.isTimeLine = isTimeLine;
		}

		public void handleMessage(Message msg) {
			try {
				File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "tvb_share_image.png");
				file.getParentFile().mkdirs();
				BitmapDrawable drawable = (BitmapDrawable) msg.obj;
				ImageDownload.saveBitmap(file.getPath(), drawable.getBitmap());
				CustomShareDialog.shareWeChat(act, appinfo, isTimeLine, Uri.parse(file.getPath().toString()));
				msg.obj = null;
			} catch (Exception e) {

			}
		}
	}

	private static class ShareFBImageHandler extends Handler{  
		private String share;
		private Activity act;
		private ResolveInfo appinfo;
	  
	    public ShareFBImageHandler(Activity act, final ResolveInfo appinfo, String share) {  
	        super(Looper.getMainLooper());  
	        this.share = share;
	        this.act = act;
	        this.appinfo = appinfo;
	    }  
	  
	    public void handleMessage(Message msg){  
	    	try
	    	{
		    	File file =  new File(Environment.getExternalStoragePublicDirectory(
		    	        Environment.DIRECTORY_DOWNLOADS), "tvb_share_image.png");
		    	file.getParentFile().mkdirs();
		    	BitmapDrawable drawable  = (BitmapDrawable)msg.obj;
		    	ImageDownload.saveBitmap(file.getPath(), drawable.getBitmap());
		        CustomShareDialog.shareFacebook(act, appinfo,  Uri.parse(file.getPath().toString()));
		        msg.obj = null;
	    	}
	    	catch(Exception e)
	    	{
	    		
	    	}
	    }  
	}  
	/**
	 * view is nulled after the first delivery, so a second message to this handler throws, and the
	 * exception is swallowed.
	 */
	private static class NormalViewHandler extends Handler{  
	    private ImageView view;  
	  
	    public NormalViewHandler(ImageView view) {  
	        super(Looper.getMainLooper());  
	        this.view = view;  
	    }  
	  
	    public void handleMessage(Message msg){  
	    	try
	    	{
	    		BitmapDrawable drawable  = (BitmapDrawable)msg.obj;
	    		
	  	       view.setImageBitmap(drawable.getBitmap());
	  		  
	  		 

		        // Fades the view in from fully transparent to opaque over 200 ms.
		        ObjectAnimator animAlpha = ObjectAnimator.ofFloat(view, "alpha", 0, 1.0f).setDuration(200);  
		        animAlpha.start();  
		        view = null;  
		        msg.obj = null; 
	   		} catch (Exception e)
    		{
    			
    		}
		
	    }  
	}
	/**
	 * Same flow as NormalViewHandler, but it shows the bitmap returned by
	 * GraphicsUtil.getCircleBitmap.
	 */
	private static class CircleViewHandler extends Handler{  
	    private ImageView view;  
	  
	    public CircleViewHandler(ImageView view) {  
	        super(Looper.getMainLooper());  
	        this.view = view;  
	    }  
	  
	    public void handleMessage(Message msg){  
	    	try
	    	{
	    		BitmapDrawable drawable  = (BitmapDrawable)msg.obj;
	    	   GraphicsUtil graphicUtil = new GraphicsUtil();  
	  	      	 Bitmap bitmap = graphicUtil.getCircleBitmap(drawable.getBitmap(), 16);  
	  		  view.setImageBitmap(bitmap);
	  		 
	
		        ObjectAnimator animAlpha = ObjectAnimator.ofFloat(view, "alpha", 0, 1.0f).setDuration(200);  
		        animAlpha.start();  
		        
		        view = null;  
		        msg.obj = null; 
	   		} catch (Exception e)
    		{
    			
    		}
		
	    }  
	}
	/**
	 * Passes a 16 dp radius in pixels and the view's measured size; a view that has not been
	 * measured yet passes 0 for both.
	 */
	private static class RoundedCornerViewHandler extends Handler{  
	    private ImageView view;  
	  
	    public RoundedCornerViewHandler(ImageView view) {  
	        super(Looper.getMainLooper());  
	        this.view = view;  
	    }  
	  
	    public void handleMessage(Message msg){  
	    	try
	    	{
	    		BitmapDrawable drawable  = (BitmapDrawable)msg.obj;
	    	   GraphicsUtil graphicUtil = new GraphicsUtil();  
	  	      	 Bitmap bitmap = graphicUtil.getRoundedCornerBitmap(drawable.getBitmap(), App.dpToPx(16), view.getMeasuredWidth(), view.getMeasuredHeight());  
	  		  view.setImageBitmap(bitmap);
	  		  
	
		        ObjectAnimator animAlpha = ObjectAnimator.ofFloat(view, "alpha", 0, 1.0f).setDuration(200);  
		        animAlpha.start();  
		       
		        view = null;  
		        msg.obj = null; 
	   		} catch (Exception e)
    		{
    			
    		}
		
	    }  
	}
	

	/**
	 * Same flow as RoundedCornerViewHandler, but it uses getTopRoundedCornerBitmap.
	 */
	private static class TopRoundedCornerViewHandler extends Handler{  
	    private ImageView view;  
	  
	    public TopRoundedCornerViewHandler(ImageView view) {  
	        super(Looper.getMainLooper());  
	        this.view = view;  
	    }  
	  
	    public void handleMessage(Message msg){  
	    	try
	    	{
	    		BitmapDrawable drawable  = (BitmapDrawable)msg.obj;
	    	   GraphicsUtil graphicUtil = new GraphicsUtil();  
	  	      	 Bitmap bitmap = graphicUtil.getTopRoundedCornerBitmap(drawable.getBitmap(), App.dpToPx(16), view.getMeasuredWidth(), view.getMeasuredHeight());  
	  		  view.setImageBitmap(bitmap);
	  		  
	
		        ObjectAnimator animAlpha = ObjectAnimator.ofFloat(view, "alpha", 0, 1.0f).setDuration(200);  
		        animAlpha.start();  
		       
		        view = null;  
		        msg.obj = null; 
	   		} catch (Exception e)
    		{
    			
    		}
		
	    }  
	}
	
	
}
