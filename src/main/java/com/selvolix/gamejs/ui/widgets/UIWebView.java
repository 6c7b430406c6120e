/*
 * Extends the platform WebView into a game widget that loads local pages, hands downloads to the
 * system download manager, plays full-screen video from HTML5 custom views, and applies its own
 * touch filtering and alpha. The constructor wires it all up: JavaScript on, a software layer on
 * API 11 and above, this object as download listener, a chrome client, and an orientation listener
 * that runs only while a video plays. Every touch passes through dispatchTouchEvent, which filters
 * on the touchable and scrollable flags. setJSContext must be called before loadDocument, which
 * reads the process id from that context to pick a base directory. Alpha goes through the platform
 * setAlpha where the version flag allows, otherwise through onSetAlpha and a layer in draw.
 */
package com.selvolix.gamejs.ui.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.selvolix.gamejs.Log;
import com.selvolix.gamejs.NgJNI;
import com.selvolix.gamejs.R;
import com.selvolix.gamejs.activity.GameJSActivity;
import com.selvolix.gamejs.activity.JSActivity;
import com.selvolix.gamejs.ui.Commands;

import java.io.File;
import java.util.List;

public class UIWebView extends WebView implements DownloadListener, Touchable {

	private static final String TAG = "UIWebView";

	/**
	 * True on API 11 and above except API 16; when false, alpha is stored locally and applied by
	 * draw through a layer.
	 */
	private static boolean sDirectAlphaSupport = Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT != 16;
	/**
	 * When true the constructor switches this view to a software layer and drops its drawing
	 * cache.
	 */
	static boolean sCheckHWAccel = Build.VERSION.SDK_INT >= 11;

	/**
	 * Supplies the process id loadDocument uses to choose the base directory; it stays null until
	 * setJSContext, and loadDocument dereferences it.
	 */
	protected Commands mJSContext;
	/**
	 * Same object as mContext cast to Activity, so a non-Activity context makes the constructor
	 * throw ClassCastException.
	 */
	protected Activity mActivity;
    protected Context mContext;
	protected WebChromeClient mWebChromeClient;
    protected VideoOrientation mVideoOrientation;

    protected boolean mScrollable = true;
    /**
     * Alpha in 0..1 kept only on the fallback path; getCustomAlpha returns it when platform alpha
     * is off.
     */
    protected float mCustomAlpha = 1.0f;
	/**
	 * Alpha in 0..255 read by draw: 255 draws directly, 0 draws nothing, anything between draws
	 * through an alpha layer.
	 */
	private int mAlpha = 255;
	/**
	 * Cleared by setTouchable(false), after which dispatchTouchEvent rejects every event.
	 */
	private boolean mTouchable = true;
	
	public UIWebView(Context context) {
		super(context);

		mContext = context;
		mActivity = (Activity) context;
		setVerticalScrollbarOverlay(true);
		setHorizontalScrollbarOverlay(true);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setNeedInitialFocus(false);
		setVerticalScrollBarEnabled(true);
		setHorizontalScrollBarEnabled(true);
        setDownloadListener(this);
        
        if(sCheckHWAccel){
    		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    		destroyDrawingCache();
        }
		
		mVideoOrientation = new VideoOrientation(mActivity);
		
		mWebChromeClient = new UIWebChromeClient();
        setWebChromeClient(mWebChromeClient);
        
    	// Focus is requested on down and up so a touched view becomes focused; returning false
    	// lets the WebView still handle the event normally.
    	setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    if (!v.hasFocus()) {
                        v.requestFocus();
                    }
                    break;
                }
                return false;
            }
        });
	}
	
    public boolean isScrollable() {
		return mScrollable;
	}
    /**
     * Also hides the scrollbars; the drag blocking itself happens in dispatchTouchEvent.
     */
    public void setScrollable(boolean scrollable) {
    	mScrollable = scrollable;
    	setVerticalScrollBarEnabled(scrollable);
		setHorizontalScrollBarEnabled(scrollable);
	}

    
    @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning false for every event means the WebView never sees the gesture, taps included.
		if(!mTouchable)
			return false;
		// With scrolling off only ACTION_MOVE is dropped, so a tap (down then up) still reaches
		// the page while a drag cannot scroll it.
		if(mScrollable || ev.getAction() != MotionEvent.ACTION_MOVE)
			return super.dispatchTouchEvent(ev);
		return false;
	}
	
	public void setTouchable(boolean canTouch){
		mTouchable = canTouch;
	}
	
	/**
	 * Webviews are not tracked
	 */
	@Override
	public void track(boolean inBounds) {
	}
	 
	/**
	 * Set as the description of every download request built in onDownloadStart.
	 */
	protected static final String downloadDescription = "com.selvolix.gamehubmobage";
    @SuppressLint("NewApi")
	@Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
    	Log.d("UIWebViewTest", "onDownloadStart");
    	
    	// The toast has its own try so a failure to show it does not stop the download.
    	try {
    		Toast.makeText(mContext, R.string.downloading_wait_msg, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("UIWebViewTest", "Exception in download toast : "+e.getMessage());
		}
    	
    	try{
    		// API 9 and above queue the file with DownloadManager; older versions hand the URL to
    		// an ACTION_VIEW intent.
    		if (android.os.Build.VERSION.SDK_INT >= 9) {
		    	Log.d("UIWebViewTest", "url : "+ url + " agent:"+userAgent+ " contentDisposition:"+contentDisposition+" mimetype:"+mimetype);
		    	
		    	List<String> segments = Uri.parse(url).getPathSegments();
		    	 
		    	 DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
				 
		    	 
		    	 DownloadManager.Request req = new DownloadManager.Request(Uri.parse(url));
		    	 
				 // The file name is the last path segment; a URL with no path segments makes
				 // get(-1) throw, the outer catch logs it and nothing is queued.
				 String name = segments.get(segments.size() - 1);
		    	 
		    	 File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
				 // Creates the public downloads directory before checking for name clashes inside
				 // it.
				 if(!path.exists()) path.mkdirs();
				 
				 File file = new File(path, name);
				 // Renames until no file by that name exists: with a.zip present it tries "a -
				 // 1.zip", then "a - 2.zip", and so on.
				 while(file.exists()){
					 name = getNewFileName(name);
					 file = new File(path, name);
				 }
				 
				 req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
				 
				 req.setMimeType(mimetype);
				 req.setVisibleInDownloadsUi(true);
				 req.setShowRunningNotification(true);
				 req.setDescription(downloadDescription);
				 
		    	 manager.enqueue(req);
		    	 
		    	 // After queueing, opens the system downloads list through the game activity
		    	 // rather than mContext.
		    	 GameJSActivity.getActivity().startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
		    	} else {
		    		Log.d("UIWebViewTest", url + " " +userAgent+ " " +contentDisposition+ " " +mimetype);
		    		
		    		Uri source = Uri.parse(url);
		    		Intent intent = new Intent(Intent.ACTION_VIEW, source);
					mContext.startActivity(intent);
		    	}
    	}
    	catch(Exception e){
    		Log.d("UIWebViewTest", "Exception while download : "+e.getMessage());
    	}
    	
    }

	/**
	 * Splits at the last dot (a dot at index 0 counts as no extension) and bumps a trailing " -
	 * N": "photo.jpg" gives "photo - 1.jpg", "photo - 1.jpg" gives "photo - 2.jpg", ".rc" gives
	 * ".rc - 1", and a non-numeric suffix such as "a - b.txt" keeps its base and gives "a - b -
	 * 1.txt".
	 */
	private String getNewFileName(String name) {
		String separator = " - ";
		int ext_ind = name.lastIndexOf('.') > 0 ? name.lastIndexOf('.') : name.length();
		String base = name.substring(0, ext_ind);
		int num = 1;
		int ind = base.lastIndexOf(separator);
		if (ind >= 0) {
			try {
				num = Integer.parseInt(base.substring(ind + separator.length())) + 1;
				base = base.substring(0, ind);
			} catch (NumberFormatException e) {
			}
		}
		return base + separator + num + name.substring(ext_ind);
	}

	public void setJSContext(Commands jSContext) {
		mJSContext = jSContext;
	}

	/**
	 * A process id of -1 loads from the activity's repository directory; any other id loads from
	 * the sandbox root and throws if that root is empty.
	 */
	public void loadDocument(String relPath) throws Exception {
		int i = mJSContext.getProcId();
		JSActivity jsAct = GameJSActivity.getActivity();
		String base;
		if (i == -1) {
			base = jsAct.getRepo();
		} else {
			if (GameJSActivity.getSandboxRoot().length() == 0)
				throw new Exception("UIWebView cannot get Sandbox Root");
			base = GameJSActivity.getSandboxRoot();
		}
		String url = base + "/" + relPath;
		NgJNI.getPath(url);
		loadUrl("file://" + url);
	}

    /**
     * Logs page console messages and takes over full-screen video: shows its frame as the activity
     * content, then restores the web view when playback completes.
     */
    private class UIWebChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener {
        protected VideoView mVideoView;

        protected View mCustomView;

        protected CustomViewCallback mCustomViewCallback;

        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID ) {
    		Log.d("JSWebViewAdapter.WebChromeClient", message + " -- From line "
                                 + lineNumber + " of " + sourceID);
        }

        @SuppressLint("NewApi")
		@Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // View and callback are stored before anything else so onCompletion can remove the
            // view and notify the WebView.
            mCustomView = view;
            mCustomViewCallback = callback;

            super.onShowCustomView(view, callback);
            // Only a FrameLayout whose focused child is a VideoView is taken over; any other
            // custom view is just recorded.
            if (!(view instanceof FrameLayout)) {
                return;
            }

            FrameLayout frame = (FrameLayout) view;
            if (frame.getFocusedChild() instanceof VideoView) {
                // Replaces the whole activity content with the video frame until onCompletion puts
                // the root view back.
                mActivity.setContentView(view);
                mVideoView = (VideoView) frame.getFocusedChild();
                mVideoView.setOnCompletionListener(this);
                
                // Back is consumed while the video plays, so the only way back to the page is
                // completion.
                mVideoView.setOnKeyListener(new View.OnKeyListener() {
					public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
						boolean b = false;
						if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
							b = true;
							Log.d("UIWebView", "++++++++++++++++++++++++++++++++++++++++++++Caught back button");
							// Consume the event here.
						}
						return b;
					}
				});
                mVideoView.start();
                
                // Orientation tracking runs only during playback; onCompletion disables it again.
                mVideoOrientation.enable();
            }
        }

        /**
         * Order matters: stop orientation tracking first so it cannot override the forced
         * portrait, stop and hide the video, restore the root view as content, then tell the
         * WebView its custom view is hidden.
         */
        public void onCompletion(MediaPlayer mp) {
        	mVideoOrientation.disable();
            mVideoView.stopPlayback();
            mVideoView.setVisibility(View.GONE);
            UIWebView.this.removeView(mCustomView);
            
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mActivity.setContentView(UIWebView.this.getRootView());
            
            mCustomViewCallback.onCustomViewHidden();

            UIWebView.this.setVisibility(View.VISIBLE);
        }
        
    };
    
    /**
     * Maps sensor degrees to one of four orientations, each with a 20-degree band on either side,
     * and requests that orientation only when the band changes.
     */
    private class VideoOrientation extends OrientationEventListener{
        static final int THRESHOLD = 20;
        static final int THR_PORTRAIT = 0;
        static final int THR_LANDSCAPE_LEFT = 270;
        static final int THR_LANDSCAPE_RIGHT = 90;
        static final int THR_PORTRAIT_UPSIDEDOWN = 180;
        
        /**
         * Starts at portrait, so a first reading near 0 requests nothing.
         */
        private int currentOrientation = THR_PORTRAIT;

        public VideoOrientation(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            int newOrientation;

            // Traced: 350 is above 340 so portrait, 265 lies in 250..290 so landscape left, 45
            // falls in no band and keeps the current value; -1, the platform's unknown reading, is
            // below 20 and counts as portrait.
            if( orientation > (360-THRESHOLD) || orientation < (0+THRESHOLD) ) {
                newOrientation = THR_PORTRAIT;
            } else if( orientation > (270-THRESHOLD) && orientation < (270+THRESHOLD) ) {
                newOrientation = THR_LANDSCAPE_LEFT;
            } else if( orientation > (180-THRESHOLD) && orientation < (180+THRESHOLD) ) {
                newOrientation = THR_PORTRAIT_UPSIDEDOWN;
            } else if( orientation > (90-THRESHOLD) && orientation < (90+THRESHOLD) ) {
                newOrientation = THR_LANDSCAPE_RIGHT;
            } else {
                // undefined orientation
                newOrientation = currentOrientation;
            }

            // Returning here keeps setRequestedOrientation from being called on every sensor
            // reading.
            if (currentOrientation == newOrientation) return;
            
            currentOrientation = newOrientation;
            
			try {
				// 90 maps to reverse landscape and 270, the only remaining value, to normal
				// landscape.
				if (currentOrientation == THR_PORTRAIT) {
					mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else if (currentOrientation == THR_LANDSCAPE_RIGHT) {
					mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				} else if (currentOrientation == THR_PORTRAIT_UPSIDEDOWN) {
					mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
				} else {
					mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			} catch (Exception e) {
				// Any failure falls back to requesting portrait.
				Log.d(TAG, e.toString());
				mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
        }
    }
	
    
    @SuppressLint("NewApi")
	public void setCustomAlpha(float alpha){
    	// Clamped to 0..1, so 1.5 becomes 1.0 and -0.2 becomes 0.
    	alpha = Math.min(1.0f, Math.max(0.0f, alpha));
    	if (sDirectAlphaSupport) {
    		setAlpha(alpha);
    	} else {
    		mCustomAlpha = alpha;
    		// Example: 0.5 times 255 is 127.5, truncated to 127.
    		int iAlpha = (int) (mCustomAlpha * 255);
    		onSetAlpha(iAlpha);
    	}
    }

    @SuppressLint("NewApi")
	public float getCustomAlpha(){
    	if (sDirectAlphaSupport) return getAlpha();
    	return mCustomAlpha;
    }

	@Override
	public boolean onSetAlpha(int alpha) {
		mAlpha = alpha;
		invalidate();
		
		return super.onSetAlpha(alpha);
	}
	
	@Override
	public void draw(Canvas canvas) {
		 // At full alpha the layer is skipped; otherwise saveLayerAlpha composites everything
		 // super.draw paints over the clip bounds at mAlpha.
		 if (mAlpha != 0) {
			 int rollbackCount = 0;
			 if (mAlpha != 255) {
				 RectF rectF = new RectF(canvas.getClipBounds());
				 rollbackCount = canvas.saveLayerAlpha(rectF, mAlpha, Canvas.HAS_ALPHA_LAYER_SAVE_FLAG);
			 }
			 super.draw(canvas);
			 // rollbackCount stays 0 unless a layer was saved, so restore runs only to pop that
			 // layer.
			 if (rollbackCount > 0) {
				 canvas.restoreToCount(rollbackCount);
			 }
		 }
	}
}
