/*
 * An ImageView that loads its picture from a URL on a fixed pool of four threads. Every
 * setImageUrl and setImage overload funnels into the four-argument setImage. That method shows an
 * optional loading resource, cancels the previous task and submits a new WebImageTask. The task's
 * completion handler applies the bitmap or fallback only if the view's url still matches the
 * request. The pool is static, so all instances share it, and cancelAllTasks replaces it after
 * trying to stop its work.
 */
package com.gartavan.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.gartavan.image.WebImageTask.OnCompleteHandler;
import com.gartavan.image.WebImageTask.OnCompleteListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WebImageView extends ImageView {
	private static final int LOADING_THREADS = 4;
	private String url;
	
	/**
	 * True only after a bitmap arrived for the current url; reset at the start of each setImage.
	 */
	private boolean mLoaded;
  
	private static ExecutorService threadPool = Executors 
			.newFixedThreadPool(LOADING_THREADS);
	private WebImageTask currentTask;
	
	public WebImageView(Context context) {
		super(context);
	}
		
	public WebImageView(Context context, AttributeSet attrs) { 
	    super(context, attrs); 
	} 

	public WebImageView(Context context, AttributeSet attrs, 
			int defaultStyle) { 
		super(context, attrs, defaultStyle); 
	} 

    public boolean isLoaded(String source) {
        // A null source gives false; otherwise it needs both a url match and a completed bitmap
        // load.
        return source!=null && source.equals(url) && mLoaded;
    }

	public void setImageUrl(String url) {
        mLoaded = false;
		this.url = url;
		setImage(new WebImage(url));
	}
	
	public void setImageUrl(String url, OnCompleteListener completeListener) {
		this.url = url;
		setImage(new WebImage(url), completeListener);
	}

	public void setImageUrl(String url, Integer fallbackResource) {
		this.url = url;
		setImage(new WebImage(url), fallbackResource);
	}
	
	public void setImageUrl(String url, Integer fallbackResource, OnCompleteListener completeListener) {
		this.url = url;
		setImage(new WebImage(url), fallbackResource, completeListener);
	}
	
	public void setImageUrl(String url, Integer fallbackResource, Integer loadingResource) {
		this.url = url;
		setImage(new WebImage(url), fallbackResource, loadingResource);
	}

	public void setImageUrl(String url, Integer fallbackResource, Integer loadingResource, OnCompleteListener completeListener) {
		this.url = url;
		setImage(new WebImage(url), fallbackResource, loadingResource, completeListener);
	}
	
	public void setImage(final WebImage image) {
		setImage(image, null, null, null);
	}
	
	public void setImage(final WebImage image, OnCompleteListener completeListener) {
		setImage(image, null, null, completeListener);
	}
	
	public void setImage(final WebImage image, Integer fallbackResource) {
		// The fallback doubles as the loading image in this overload.
		setImage(image, fallbackResource, fallbackResource, null);
	}
	
	public void setImage(final WebImage image, Integer fallbackResource, OnCompleteListener completeListener) {
		setImage(image, fallbackResource, fallbackResource, completeListener);
	}
	
	public void setImage(final WebImage image, Integer fallbackResource, Integer loadingResource) {
		setImage(image, fallbackResource, loadingResource, null);
	}
	
	public void setImage(final WebImage image, final Integer fallbackResource, Integer loadingResource, 
			final OnCompleteListener completeListener) {
		mLoaded = false;
		url = image.getUrl();
		if(loadingResource != null) {
			setImageResource(loadingResource);
		}
		// Besides cancelling, the url check in the handler drops a late result from an older
		// request whose url differs.
		if(currentTask != null) {
			currentTask.cancel();
			currentTask = null;
		}
		
		currentTask = new WebImageTask(getContext(), image);
		currentTask.setOnCompleteHandler(new OnCompleteHandler() {
			public void onComplete(Bitmap bitmap) {
				// only apply image if the setImage request was not superceded
				if(image.getUrl() != null && image.getUrl().equals(url)) {
					if(bitmap != null) {
                        mLoaded = true;
                        setImageBitmap(bitmap);
                    } else if(fallbackResource != null) {
						setImageResource(fallbackResource);
					}
					
					// The listener fires after success and after failure, but not for superseded
					// requests.
					if(completeListener != null) {
						completeListener.onComplete();
					}
				}
			}
		});
		threadPool.execute(currentTask);
	}
	
	public static void cancelAllTasks() {
		// shutdownNow returns without waiting and drops tasks still queued in the old pool; the
		// new pool serves later calls.
		threadPool.shutdownNow();
		threadPool = Executors.newFixedThreadPool(LOADING_THREADS);
	}
}
