/*
 * Reads length-prefixed records from an asset file: it skips pos bytes, reads a four-byte
 * big-endian length, then reads that many bytes. readFileToIs wraps the bytes in a stream and
 * readImage decodes them as a Bitmap; either returns null on any exception.
 */
package com.huawei.cloudplus.pay;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * 读取资源文件
 */
public class BinReader {
	private Context context;
	public BinReader(Context context){
		this.context=context;
	}
	/**
	 * 读取二进制流
	 */
	public InputStream readFileToIs(String binfile,long pos){
		InputStream is;
		ByteArrayInputStream byteTois = null;
		
		try{
			AssetManager am = context.getAssets();
			is = am.open(binfile);	
			is.skip(pos);
			// Big-endian length: the bytes 00 00 01 00 give 256, so 256 bytes follow.
			int len = (((0x00ff & is.read()) << 24) | ((0x00ff & is.read()) << 16)| ((0x00ff & is.read()) << 8) | (0x00ff & is.read()));
			byte[] buffer = new byte[len];
			is.read(buffer, 0, buffer.length);
			is.close();
			byteTois = new ByteArrayInputStream(buffer);
			
			
			System.gc();
		} catch (Exception e){		
			e.printStackTrace();
			System.gc();
			byteTois = null;
		}
		
		return byteTois;
	}
	
	/**
	 * 读取二进制流解码成Bitmap
	 */
	public Bitmap readImage(String binfile,long pos){
		InputStream is;
		byte[] buffer;
		
		try{
			AssetManager am = context.getAssets();
			is = am.open(binfile);	
			is.skip(pos);
			int len = (((0x00ff & is.read()) << 24) | ((0x00ff & is.read()) << 16)| ((0x00ff & is.read()) << 8) | (0x00ff & is.read()));
			buffer = new byte[len];
			is.read(buffer, 0, buffer.length);
			is.close();
			System.gc();
		}catch (Exception e){		
			e.printStackTrace();
			System.gc();
			return null;
		}
		// Returns null when the bytes are not a decodable image.
		return BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
	}
}
