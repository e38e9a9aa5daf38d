/*
 * stores and reads sdk files by name, each kept under the md5 hex of its name in the app's files
 * dir or, when external is true, its external cache dir. Writes go through cacheInputStream and
 * reads through readText, and both move their bytes with copy.
 */
package com.android.common;

import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * files the sdk keeps: config files in the app's files, downloaded images in its external cache
 */
public final class SdkCache {
	
	private static final SdkCache instance = new SdkCache();
	
	public static SdkCache cache() {
		return instance;
	}
	
	private File file(String name, boolean external) {
		File dir = external ? SdkEnv.context().getExternalCacheDir() : SdkEnv.context().getFilesDir();
		// the file name is the 32-char md5 hex of name, so the same name maps to the same file
		// within the chosen dir.
		return new File(dir, SdkEnv.md5(name));
	}
	
	public boolean has(String name, boolean external) {
		return file(name, external).exists();
	}
	
	public boolean cache(String name, byte[] data, boolean external) {
		return cacheInputStream(name, new ByteArrayInputStream(data), external);
	}
	
	public boolean cacheInputStream(String name, InputStream in, boolean external) {
		File target = file(name, external);
		try {
			// both streams are closed even when the copy throws; on any failure the partly written
			// file is deleted, so has() won't report it, and false is returned.
			OutputStream out = new FileOutputStream(target);
			try {
				copy(in, out);
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			target.delete();
			return false;
		}
	}
	
	public String makeUri(String name, boolean external) {
		return Uri.fromFile(file(name, external)).toString();
	}
	
	public String readText(String name, boolean asset, boolean external) {
		try {
			// with asset true the name is opened from the app's assets and external is ignored; a
			// missing asset or file is logged and gives null.
			return readText(asset ? SdkEnv.context().getAssets().open(name)
					: new FileInputStream(file(name, external)));
		} catch (Exception e) {
			SdkLog.log("Cache#no " + name + ": " + e.getMessage());
			return null;
		}
	}
	
	// no cipher is known for the secure text: it is read as it is
	public String readSecureText(String name, boolean asset, boolean external) {
		return readText(name, asset, external);
	}
	
	public static String readText(InputStream in) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				copy(in, out);
			} finally {
				in.close();
			}
			// the whole buffered content is decoded as UTF-8; any failure in reading or decoding
			// gives null.
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		// stops at the first read that returns 0 or -1.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
	}
}
