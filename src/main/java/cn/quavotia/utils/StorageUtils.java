/*
 * Moves bytes between the network, the app's private files and Bitmaps. readUrlAsByte reads a
 * download fully into memory, while downloadZipFile streams one to a temp file. saveToStorage and
 * readFile write and read whole private files by name, and byteArrayToBitmap decodes what they
 * hold. loadQuavotiaImage chains these to cache a network image under a title that
 * loadStorageImage later reads back.
 */
package cn.quavotia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Files in the app's private storage (Context.openFileOutput), images from the network.
 */
public class StorageUtils {

	/**
	 * Synchronized on the class, so two calls of this method never download and overwrite at once.
	 * The file is written before decoding, so it is kept even when the bytes do not decode and
	 * null is returned.
	 */
	public synchronized static Bitmap loadQuavotiaImage(Context context, String urlPath, String imagTitle) throws IOException {
		byte[] bytes = readUrlAsByte(urlPath);
		saveToStorage(context, imagTitle, bytes);
		return byteArrayToBitmap(bytes);
	}
	
	/**
	 * Returns null instead of throwing when the file is missing or unreadable, and also null when
	 * its bytes do not decode.
	 */
	public static Bitmap loadStorageImage(Context context, String fileName){
		Bitmap bitmap = null;
		try {
			byte[] bytes = readFile(context, fileName);
			bitmap = byteArrayToBitmap(bytes);
		} catch (IOException e) {
			Log.e("LOAD_IMAGE", "Load Image Error");
			
		}
		return bitmap;
	}
	
	/**
	 * openFileInput throws FileNotFoundException when no private file of that name exists.
	 */
	public static byte[] readFile(Context context, String fileName) throws IOException {

		FileInputStream fis = context.openFileInput(fileName);
		int len = fis.available();
		byte[] buffer = new byte[len];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		int read;
		while ((read = fis.read(buffer)) > 0) {
			baos.write(buffer, 0, read);
		}
		byte[] bytes = baos.toByteArray();
		baos.close();
		fis.close();
		return bytes;

	}
	
	/**
	 * Saves the bitmap as JPEG under fileName, beside the files saveToStorage writes.
	 */
	public static void saveBitmap(Context context, String fileName, Bitmap bitmap) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		saveToStorage(context, fileName, baos.toByteArray());
	}

	public static Bitmap byteArrayToBitmap(byte[] bytes) {
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * MODE_PRIVATE replaces any file of the same name rather than appending to it.
	 */
	public static void saveToStorage(Context context, String fileName, byte[] bytes) throws IOException {
		FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		fos.write(bytes);
		fos.flush();
		fos.close();
	}

	/**
	 * Reads the whole response body into memory in 1 KB chunks. An error HTTP status makes
	 * getInputStream throw an IOException.
	 */
	public static byte[] readUrlAsByte(String urlPath) throws IOException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		URL url = new URL(urlPath);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		InputStream inputStream = conn.getInputStream();
		while ((len = inputStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		inputStream.close();
		byte[] data = outStream.toByteArray();
		outStream.close();
		return data;
	}

	/**
	 * 从网络获取到zip文件
	 * @param path
	 * @return
	 */
	public static File downloadZipFile(String path) throws IOException{
		Log.i("Doanloading", "Doanloading from" + path);
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		// Only a 200 response is saved. Any other status returns null, so callers must check for
		// null before using the file.
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			InputStream ins = conn.getInputStream();
			// The temp file goes to the default temp directory and is not deleted here; the caller
			// owns it.
			File file = File.createTempFile("data", "zip");
			OutputStream os = new FileOutputStream(file);
			int length = 8192;
			byte[] buffer = new byte[length];
			int rdcount;
			while(( rdcount = ins.read(buffer, 0, length)) != -1){
				os.write(buffer, 0, rdcount);
			}
			 os.close();
			 ins.close();
			 return file;
		}
		return null;
		
	}

	/**
	 * Writes the picture as a PNG file that a share app can read and returns its path (null when
	 * it can't be written); BitmapUtils.deleteBitmapTemp removes it.
	 */
	public static String saveBmp4Share(Context context, Bitmap bitmap) {
		try {
			File file = File.createTempFile("share", ".png", context.getExternalCacheDir());
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
			// Replaces any file remembered earlier, so only the latest share file is tracked for
			// removal.
			BitmapUtils.shareTemp = file;
			return file.getAbsolutePath();
		} catch (IOException e) {
			return null;
		}
	}
}
