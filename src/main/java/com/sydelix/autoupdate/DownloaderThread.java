/*
 * Downloads one file over HTTP into a folder under external storage on its own thread, resumes
 * from any part already on disk, and checks the result against an expected MD5 checksum. run()
 * calls doDownload(), which reports each stage to the Handler given to the constructor as Message
 * codes: 1004 before connecting, 1000 when the transfer starts, 1002 for progress, 1001 with the
 * saved path on a checksum match, 1006 on a mismatch and 1005 with an error text. At most three
 * passes are made.
 */
package com.sydelix.autoupdate;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.sydelix.utils.MD5;
import com.sydelix.utils.MLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloaderThread extends Thread {
	private static final String TAG = "DownloaderThread";
	private static final int DOWNLOAD_BUFFER_SIZE = 4096;
	
	private String downloadUrl;
	private String sPath;
	/**
	 * Put into each message's data under "key_id" (all but 1006), so one Handler can tell which
	 * downloader sent it.
	 */
	public int threadID = 0;
	private Handler mHandler;
	private String md5;
		
	/**
	 * A null URL, path or checksum is replaced by an empty string, so later string calls never hit
	 * null. The Handler is stored as given and must be non-null, because every stage sends to it.
	 */
	public DownloaderThread(int id, Handler handler, String inUrl, String savePath, String md5){
		threadID = id;
		downloadUrl = "";
		sPath = "";
		this.md5 = "";
		if (inUrl != null)
			downloadUrl = inUrl;
		if (savePath != null)
			sPath = savePath;
		if ( md5 != null )
			this.md5 = md5;
		mHandler = handler;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getsPath() {
		return sPath;
	}

	public Handler getmHandler() {
		return mHandler;
	}

	public int getThreadID() {
		return threadID;
	}
	
	@Override
	public void run() {
		doDownload();
	}

	public void doDownload()
	{
		MLog.i(TAG, "Thread start");
		URL url = null;
		File appDir, outputFile;
		
		String filename = null;
		boolean in_progress = true;
		HttpURLConnection conn = null;
		InputStream is = null;
		BufferedOutputStream bos = null;
		RandomAccessFile raf = null;
		
		Message msg;
		
		int web_size = 0;
		int local_size = 0;
		int total_progress = -1;				
		
		Bundle bundle;
		
		// Notify that the connection is being set up
		msg = Message.obtain(mHandler, 1004, 0, 0, downloadUrl);
	    bundle = msg.getData();
	    bundle.putInt("key_id", threadID);
	    mHandler.sendMessage(msg);
		
		// A new pass runs only when the last one ended with no exception and no checksum match,
		// which means the file was deleted or the thread was interrupted. Every catch clears
		// in_progress, so errors are not retried.
		for(int retry = 0; in_progress && retry < 3; ++retry)
		{
			try {				
				url = new URL(downloadUrl);
				
				String ext_path = Environment.getExternalStorageDirectory()
						+ "/" + sPath + "/";
				int lastslash = url.toString().lastIndexOf('/');
				if (lastslash >= 0)
					filename = url.toString().substring(lastslash + 1);
				else
					filename = "file.bin";
				
				if ( filename.equals("") )
				{
					filename = "file.bin";
				}
				
				appDir = new File(ext_path);
				if (!appDir.exists())
					appDir.mkdirs();
					
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
								
				
				// This first connection is used only to learn the total length; getContentLength
				// opens the connection itself.
				web_size = conn.getContentLength();
				outputFile = new File(ext_path + filename);
				// File.length() is 0 when no partial file exists, so a fresh download requests
				// from byte 0.
				long complete_size = outputFile.length();
				
				conn.disconnect();
				
				// Reconnect and request only the bytes not downloaded yet
			    conn = (HttpURLConnection) url.openConnection();			   
			    conn.setConnectTimeout(5000);
			    conn.setRequestMethod("GET");

			    conn.setRequestProperty("Accept-Language", "zh-CN");
			    conn.setRequestProperty("Referer", url.toString());
			    conn.setRequestProperty("Charset", "UTF-8");
			    conn.setRequestProperty("Connection", "Keep-Alive");
			    // With 300000 bytes already on disk and a length of 1000000, this asks for
			    // "bytes=300000-1000000".
			    conn.setRequestProperty("RANGE", "bytes=" + complete_size + "-" + web_size);
			    
			    // Total in whole kilobytes: 2048000 bytes gives 2000.
			    total_progress = web_size / 1024;

			    //Notify update dialog about the start of downloading
			    msg = Message.obtain(mHandler, 1000, 0, total_progress, filename);
			    bundle = msg.getData();
			    bundle.putInt("key_id", threadID);
			    mHandler.sendMessage(msg);
			    
			    // RandomAccessFile resumes writing at the end of the partial file
			    raf = new RandomAccessFile(outputFile, "rwd");
			    // Writing starts right after the bytes already saved, so the new data is appended
			    // to the partial file.
			    raf.seek(complete_size);
			    is = conn.getInputStream();
			    byte[] b = new byte[DOWNLOAD_BUFFER_SIZE];
			    int readLength = 1;
			    // Starting from the on-disk size makes progress include the part downloaded
			    // before.
			    local_size = (int)outputFile.length();
			    int tmp_progress = 0;
			    int cur_progress;
			    while (!this.isInterrupted() && readLength >= 0)
			    {
			    	readLength = is.read(b);
			    	if (readLength > 0)
			    	{
			    		local_size += readLength;
			    		raf.write(b, 0, readLength);
						cur_progress = local_size / 1024;
						tmp_progress += readLength / 1024;
				    	// Throttles updates to roughly one per 1% or the final kilobyte. With a
				    	// total of 2000 KB the threshold is 20.0; each 4096-byte read adds 4, so
				    	// the sixth read (24) sends a message and resets the count.
				    	if (tmp_progress > (total_progress / 100.0) || cur_progress == total_progress)
				    	{
				    		tmp_progress = 0;
				    		msg = Message.obtain(mHandler,
				    				              1002, cur_progress, total_progress);
						    bundle = msg.getData();
						    bundle.putInt("key_id", threadID);
						    mHandler.sendMessage(msg);
				    	}
			    	}
			    }
			    
			    // An interrupted thread skips the checksum and leaves the partial file on disk for
			    // a later resume.
			    if (!this.isInterrupted())
			    {			    	
			    	if (md5.equals(MD5.fileCheckSum(outputFile.getAbsolutePath()))){
						msg = Message.obtain(mHandler,
								 1001, 0, 0, outputFile.getAbsolutePath());
						bundle = msg.getData();
						bundle.putInt("key_id", threadID);
						mHandler.sendMessage(msg);
							
						in_progress = false;
						break;
			    	} else {
			    		// Deleting the whole file makes the next pass request from byte 0; this
			    		// message carries no "key_id".
			    		outputFile.delete();
			    		msg = Message.obtain(mHandler, 1006, 0, 0, null ); 
			    		mHandler.sendMessage(msg);
			    	}
			     }
			}catch (MalformedURLException e) {
				msg = Message.obtain(mHandler, 1005, 0, 0, "Error: Invalid URL!");
				bundle = msg.getData();
				bundle.putInt("key_id", threadID);
				mHandler.sendMessage(msg);
				in_progress = false;
			} catch (FileNotFoundException e) {
				msg = Message.obtain(mHandler, 1005, 0, 0, "Error: File not found!");
				bundle = msg.getData();
				bundle.putInt("key_id", threadID);
				mHandler.sendMessage(msg);
				in_progress = false;
			} catch (Exception e) {
				msg = Message.obtain(mHandler, 1005, 0, 0, "Error downloading file!");
				bundle = msg.getData();
				bundle.putInt("key_id", threadID);
				mHandler.sendMessage(msg);
				in_progress = false;
			}  finally {
				try {
					if (bos != null)
						bos.close();
					if (is != null)
						is.close();
					if (raf != null)
						raf.close();
					if (conn != null)
						conn.disconnect();
				} catch (IOException e) {
					MLog.e(TAG, "Close failed!");
				}
			}
		}
	}
}
