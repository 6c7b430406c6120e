/*
 * Gathers OpenGL ES 1 and 2 limits and strings for the device and caches them in shared
 * preferences, once per OS build. start runs a background task that feeds two Collector runnables,
 * one per ES version, through a single-thread executor, so they run one after the other, and then
 * merges their maps. On a cache miss, each Collector asks the UI thread to add a temporary
 * GLSurfaceView and then waits on its own monitor. The view's renderer queries GL on the GL thread
 * in onSurfaceCreated, posts removal of the view, and hands the map to onFinished, which caches it
 * and wakes the waiting collector.
 */
package com.selvolix.gamejs.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;

import com.selvolix.gamejs.Log;

import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class GLCapability
{
    /**
     * Keys of the merged map and of the stored preferences; the ES1 and ES2 sets share no key, so
     * merging the two collectors' maps in start loses nothing.
     */
    public static final String CAPKEY_EXTENSIONS  = "oglExtensions";
    public static final String CAPKEY_MAX_TEXTURE_SIZE  = "oglMaxTextureSize";
    public static final String CAPKEY_MAX_TEXTURE_UNITS  = "oglMaxTextureUnits";
    public static final String CAPKEY_VENDOR  = "oglVendor";
    public static final String CAPKEY_VERSION  = "oglVersion";
    public static final String CAPKEY_RENDERER  = "oglRenderer";
    public static final String CAPKEY_EXTENSIONS_ES2 = "oglExtensionsES2";
    public static final String CAPKEY_MAX_TEXTURE_SIZE_ES2  = "oglMaxTextureSizeES2";
    public static final String CAPKEY_MAX_COMBINED_TEXTURE_IMAGE_UNITS_ES2 = "oglMaxCombinedTextureImageUnitsES2";
    public static final String CAPKEY_MAX_TEXTURE_IMAGE_UNITS_ES2 = "oglMaxTextureImageUnitsES2";
    public static final String CAPKEY_MAX_VERTEX_TEXTURE_IMAGE_UNITS_ES2 = "oglMaxVertexTextureImageUnitsES2";
    public static final String CAPKEY_VERSION_ES2  = "oglVersionES2";
    public static final String CAPKEY_RENDERER_ES2  = "oglRendererES2";
    public static final String CAPKEY_MAX_VERT_ATTRS_ES2  = "oglMaxVertexAttributesES2";
    public static final String CAPKEY_MAX_VERT_UNIFORMS_ES2  = "oglMaxVertexUniformsES2";
    public static final String CAPKEY_MAX_FRAG_UNIFORMS_ES2  = "oglMaxFragmentUniformsES2";
    public static final String CAPKEY_MAX_VARYINGS_ES2  = "oglMaxVaryingsES2";
    public static final String CAPKEY_MAX_RENDERBUF_SIZE_ES2  = "oglMaxRenderBufferSizeES2";
    public static final String CAPKEY_SHADER_COMPILER_ES2  = "oglShaderCompilerES2";
    
    private static final String TAG = "GLCapability";

    /**
     * Returns at once; the future's get blocks until both collectors finish or the ten-second wait
     * runs out, in which case it yields null rather than a partial map.
     */
    public static Future<Map<String, Object>> start(final JSActivity activity) {
        Callable<Map<String, Object>> callable = new Callable<Map<String, Object>>() {

            public Map<String, Object> call() throws Exception
            {
                // Version numbers 1 and 2 pick both the preference file and the GL context
                // version; any other value makes the Cache constructor throw.
                Collector capabilitiesCollector1 = new Collector(activity, 1); 
                Collector capabilitiesCollector2 = new Collector(activity, 2); 
                Map<String, Object> capabilities = null;
    
                // With one worker thread, collector 2 starts only after collector 1's run has
                // returned.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(capabilitiesCollector1);
                executor.execute(capabilitiesCollector2);
                executor.shutdown();
                // The ten seconds bound both collectors together; on timeout, shutdownNow
                // interrupts the worker, which breaks a collector out of its wait with a log line,
                // and the task returns null.
                if (executor.awaitTermination(10, TimeUnit.SECONDS))
                {
                    // Collector.get never returns null, so putAll cannot receive null even when a
                    // collector found nothing; an empty second map just leaves the first
                    // unchanged.
                    capabilities = capabilitiesCollector1.get();
                    capabilities.putAll(capabilitiesCollector2.get());
                }
                else
                {
                    Log.e(TAG, "GL capabilities collectors did not terminate");
                    executor.shutdownNow();
                }
    
                return capabilities;
            }
            
        };
        
        FutureTask<Map<String, Object>> future = new FutureTask<Map<String, Object>>(callable);
        // The task runs on its own plain thread; if a caller blocked on this future from the UI
        // thread, the collectors' runOnUiThread posts could not run until the wait timed out.
        new Thread(future).start();
        
        return future;
    }

    /**
     * One Collector handles one ES version: run fills mCapabilities from the cache or from a GL
     * probe, and get reads the result after run has ended.
     */
    static class Collector implements Runnable
    {
        JSActivity mActivity;
        private int mVersion;
        private Map <String, Object> mCapabilities;
        /**
         * Set only in onFinished under this object's lock; run's wait loop checks it, so a notify
         * that arrives before wait starts is not lost.
         */
        private boolean mFinished = false;
        private Cache mCache;
        
        public Collector(JSActivity activity, int version)
        {
            this.mActivity = activity;
            this.mVersion = version;
            this.mCache = new Cache(version);
        }
        
        public Map <String, Object> get() 
        {
            // Gives an empty map instead of null when neither cache nor probe produced a value,
            // for example after an interrupted wait.
            return mCapabilities != null ? mCapabilities : new HashMap<String, Object>();
        }
        
        @Override
        public void run()
        {
            // A cache hit skips GL entirely; read returns null unless the marker for the current
            // build is present.
            mCapabilities = mCache.read();
            if (mCapabilities != null)
            {
                Log.d(TAG, "Got GL capabilities (version=" + mVersion + ") from Shared Preferences");
            }
            else
            {
                // Clearing drops values and any marker stored under an earlier build; without it,
                // read's getAll after the next probe would also return those old keys.
                mCache.clear();
                // The view must be created and attached on the UI thread; its renderer later calls
                // onFinished from the GL thread.
                mActivity.runOnUiThread(new Runnable() {public void run() {new GLCapabilitySurfaceView();}});
                // This monitor pairs with the synchronized onFinished, which sets mFinished and
                // calls notify on the same object.
                synchronized (this) {
                    try {
                        while (!mFinished) {
                            wait();
                        }
                    } catch (InterruptedException e) {
                        Log.e(TAG, "Interrupted getting GL capabilities (version=" + mVersion + ") from surface view");
                    }
                }
            }
            Log.d(TAG, "Finished collecting capabilities for OpenGL ES " + mVersion);
        }

        private synchronized void onFinished(Map<String, Object> capabilities)
        {
            // A null or empty map is not cached, so the next start probes again instead of finding
            // a marker with no values.
            if (capabilities != null && capabilities.size() > 0)
            {
                mCache.write(capabilities);
                Log.d(TAG, "Stored GL capabilities (version=" + mVersion + ") in Shared Preferences");
            }
            else
            {
                Log.e(TAG, "Got EMPTY set of GL capabilities (version=" + mVersion + ") from surface view");
            }
            // Stored even when null or empty so run can finish; get turns null into an empty map.
            this.mCapabilities = capabilities;
            // mFinished is set before notify so the woken thread's loop condition is true and it
            // leaves the loop.
            mFinished = true;
            notify();
        }

        /**
         * Wraps one preference file per ES version; its methods synchronize on the Cache instance.
         */
        private class Cache
        {
            // Marker key tied to the OS build, so a system update invalidates the cached values
            private final String PREFKEY_GLCAPS = Build.VERSION.INCREMENTAL + "_GLCAPS";
            
            SharedPreferences mPrefs;
            
            public Cache(int version)
            {
                String name;
                // Separate files per version mean clear in one collector does not wipe the other
                // version's stored values.
                switch (version) {
                case 1:
                    name = "com.ralnevan.gl1";
                    break;
                case 2:
                    name = "com.ralnevan.gl2";
                    break;
                default:
                    Log.e(TAG, "Invalid GLES version specified for retrieving capabilities: " + mVersion);
                    throw new InvalidParameterException("Invalid GL ES version specified: " + mVersion);
                }
                // Mode 0 is the platform's private mode.
                this.mPrefs = mActivity.getApplicationContext().getSharedPreferences(name, 0);
            }
            
            public synchronized Map <String, Object> read()
            {
                Map <String, Object> capabilities = null;
                boolean isStoredGLCaps = mPrefs.getBoolean(PREFKEY_GLCAPS, false);
                if (isStoredGLCaps)
                {
                    // getAll holds every stored key including the marker, which is removed so only
                    // capability entries remain.
                    capabilities = (Map<String, Object>) mPrefs.getAll();
                    capabilities.remove(PREFKEY_GLCAPS);
                }
                return capabilities;
            }
            
            public synchronized void write(Map <String, Object> capabilities)
            {
                SharedPreferences.Editor editor = mPrefs.edit();
                // Only String and Integer values are written; anything else, including a null from
                // glGetString, is logged and skipped, so a reloaded map can lack that key.
                for (String key : capabilities.keySet())
                {
                    Object value = capabilities.get(key);

                    if (value instanceof String) {
                        editor.putString(key, (String) value);
                    }
                    else if (value instanceof Integer) {
                        editor.putInt(key, (Integer) value);
                    }
                    else {
                        Log.e(TAG, "Invalid GL capability type for: " + key);
                    }
                }
                // The marker goes into the same edit as the values, so a read does not see the
                // marker without them.
                editor.putBoolean(PREFKEY_GLCAPS, true);
                // commit writes synchronously on the calling thread, here the GL thread, before
                // onFinished goes on to notify.
                editor.commit();
            }
            
            public synchronized void clear()
            {
                SharedPreferences.Editor editor = mPrefs.edit();
                editor.clear();
                editor.commit();
            }
            
        }
        
        /**
         * Temporary view whose only job is to get a GL context of version mVersion and let the
         * renderer's onSurfaceCreated run.
         */
        class GLCapabilitySurfaceView extends GLSurfaceView {

            @SuppressLint("NewApi")
            public GLCapabilitySurfaceView()
            {
                super(mActivity);
                // setEGLContextClientVersion exists from API level 8; on older levels the custom
                // factory passes the same client version attribute itself.
                if (android.os.Build.VERSION.SDK_INT >= 8) {
                    this.setEGLContextClientVersion(mVersion);
                } else {
                    this.setEGLContextFactory(new CustomEGLContextFactory());
                }

                this.setZOrderOnTop(true);
                // Requests 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and
                // no stencil.
                this.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
                this.setRenderer(new GLCapabilityRenderer(this));
                this.getHolder().setFormat((PixelFormat.TRANSLUCENT));
                // Attaching the view to the activity's root layout is what creates the surface and
                // starts the GL thread; without it onSurfaceCreated never runs, and the collector
                // waits until the executor times out.
                mActivity.getRootLayout().addView(this); 
                
            }

            private class CustomEGLContextFactory implements EGLContextFactory {
    
                private static final String TAG = "CustomEGLContextFactory";
                private int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
                
                @Override
                public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
                    Log.d(TAG, "Creating EGL context with GLES version "+mVersion);
                    int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, mVersion, 
                            EGL10.EGL_NONE };
                    // The attribute list is key/value pairs ended by EGL_NONE; an EGL error is
                    // only logged, and the context is returned anyway.
                    EGLContext context = egl.eglCreateContext(display, config, 
                            EGL10.EGL_NO_CONTEXT, attrib_list);
                    int error = egl.eglGetError();
                    if(error != EGL10.EGL_SUCCESS) {
                        Log.e(TAG, "createContext EGL error=" + error);
                    }
                    return context;
                }
                @Override
                    public void destroyContext(EGL10 egl, EGLDisplay display,EGLContext context) {
                    // A failed destroy is logged with the display, the context and the EGL error
                    // code; nothing else is done.
                    if (!egl.eglDestroyContext(display, context)) {
                        Log.e(TAG, "display:" + display + " context: " + context);
                        Log.e(TAG,"eglDestroyContext failed: error code=" + egl.eglGetError());
                    }
                }
            }
    
            class GLCapabilityRenderer implements Renderer
            {
    
                /**
                 * Kept so the renderer can remove its own view once the queries are done.
                 */
                GLCapabilitySurfaceView mSurfaceView;
                
                public GLCapabilityRenderer(GLCapabilitySurfaceView surfaceView)
                {
                    mSurfaceView = surfaceView;
                }
                
                public void onSurfaceCreated(GL10 gl, EGLConfig config)
                {
                    Log.d(TAG, "GLSurfaceView created for retrieving OpenGL capabilities (version=" + mVersion + ")");
                    Map<String, Object> glCapabilities = new HashMap<String, Object>();

                    // Only the queries for the collector's version run, so each map holds one key
                    // set.
                    if (mVersion == 1) 
                    {
                        glCapabilities.put(CAPKEY_EXTENSIONS, gl.glGetString(GL10.GL_EXTENSIONS));
            
                        // glGetIntegerv writes into a caller array at the given offset;
                        // one-element arrays hold single values, which are autoboxed to Integer
                        // for the map.
                        int[] arGlMaxTextureSize = new int[1];
                        gl.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, arGlMaxTextureSize, 0);
                        glCapabilities.put(CAPKEY_MAX_TEXTURE_SIZE, arGlMaxTextureSize[0]);
            
                        int[] arGlMaxTextureUnits = new int[1];
                        gl.glGetIntegerv(GL11.GL_MAX_TEXTURE_UNITS, arGlMaxTextureUnits, 0);
                        glCapabilities.put(CAPKEY_MAX_TEXTURE_UNITS, arGlMaxTextureUnits[0]);
            
                        glCapabilities.put(CAPKEY_VENDOR, gl.glGetString(GL10.GL_VENDOR));
                        glCapabilities.put(CAPKEY_VERSION, gl.glGetString(GL10.GL_VERSION));
                        glCapabilities.put(CAPKEY_RENDERER, gl.glGetString(GL10.GL_RENDERER));
                    }
                    else if (mVersion == 2)
                    {
                        // Reads the same string and texture-size queries through the GL10 handle
                        // but stores them under the ES2 keys, then adds the GLES20 limits below.
                        glCapabilities.put(CAPKEY_EXTENSIONS_ES2, gl.glGetString(GL10.GL_EXTENSIONS));
            
                        int[] arGlMaxTextureSize = new int[1];
                        gl.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, arGlMaxTextureSize, 0);
                        glCapabilities.put(CAPKEY_MAX_TEXTURE_SIZE_ES2, arGlMaxTextureSize[0]);
            
                        int[] arGlMaxCombinedTextureImageUnits = new int[1];
                        gl.glGetIntegerv(GLES20.GL_MAX_COMBINED_TEXTURE_IMAGE_UNITS, arGlMaxCombinedTextureImageUnits, 0);
                        glCapabilities.put(CAPKEY_MAX_COMBINED_TEXTURE_IMAGE_UNITS_ES2, arGlMaxCombinedTextureImageUnits[0]);
                        
                        int[] arGlMaxTextureImageUnits = new int[1];
                        gl.glGetIntegerv(GLES20.GL_MAX_TEXTURE_IMAGE_UNITS, arGlMaxTextureImageUnits, 0);
                        glCapabilities.put(CAPKEY_MAX_TEXTURE_IMAGE_UNITS_ES2, arGlMaxTextureImageUnits[0]);
                        
                        int[] arGlMaxVertexTextureImageUnits = new int[1];
                        gl.glGetIntegerv(GLES20.GL_MAX_VERTEX_TEXTURE_IMAGE_UNITS, arGlMaxVertexTextureImageUnits, 0);
                        glCapabilities.put(CAPKEY_MAX_VERTEX_TEXTURE_IMAGE_UNITS_ES2, arGlMaxVertexTextureImageUnits[0]);
    
                        glCapabilities.put(CAPKEY_VERSION_ES2, gl.glGetString(GL10.GL_VERSION));
                        glCapabilities.put(CAPKEY_RENDERER_ES2, gl.glGetString(GL10.GL_RENDERER));
                        
                        int[] arva = new int[1];
                        gl.glGetIntegerv(GLES20.GL_MAX_VERTEX_ATTRIBS, arva, 0);
                        glCapabilities.put(CAPKEY_MAX_VERT_ATTRS_ES2, arva[0]);
                        int[] arvuv = new int[1];
                        gl.glGetIntegerv(GLES20.GL_MAX_VERTEX_UNIFORM_VECTORS, arvuv, 0);
                        glCapabilities.put(CAPKEY_MAX_VERT_UNIFORMS_ES2, arvuv[0]);
                        int[] arfuv = new int[1];
                        gl.glGetIntegerv(GLES20.GL_MAX_FRAGMENT_UNIFORM_VECTORS, arfuv, 0);
                        glCapabilities.put(CAPKEY_MAX_FRAG_UNIFORMS_ES2, arfuv[0]);
                        int[] arvv = new int[1];
                        gl.glGetIntegerv(GLES20.GL_MAX_VARYING_VECTORS, arvv, 0);
                        glCapabilities.put(CAPKEY_MAX_VARYINGS_ES2, arvv[0]);
                        int[] arrs = new int[1];
                        gl.glGetIntegerv(GLES20.GL_MAX_RENDERBUFFER_SIZE, arrs, 0);
                        glCapabilities.put(CAPKEY_MAX_RENDERBUF_SIZE_ES2, arrs[0]);
                        int[] arsc = new int[1];
                        // A boolean state read as an integer, so the stored value is 0 or 1.
                        gl.glGetIntegerv(GLES20.GL_SHADER_COMPILER, arsc, 0);
                        glCapabilities.put(CAPKEY_SHADER_COMPILER_ES2, arsc[0]);
                    }
                    // Removal is posted to the UI thread because the view tree is changed there,
                    // so it may run before or after onFinished, depending on scheduling.
                    mActivity.runOnUiThread(new Runnable() {public void run() {mActivity.getRootLayout().removeView(mSurfaceView);}});
                    // Called from the GL thread; this is the hand-off that releases the collector
                    // blocked in run.
                    onFinished(glCapabilities);
                }
                /**
                 * Nothing is drawn; the view exists only for the onSurfaceCreated callback.
                 */
                public void onSurfaceChanged(GL10 gl, int width, int height) {}
                public void onDrawFrame(GL10 gl) {}
            }
        }
    }
}
