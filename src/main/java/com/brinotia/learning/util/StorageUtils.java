/*
 * Moves bytes between the network, the app's private file storage and Bitmaps, and installs
 * downloaded course packages. loadQuavotiaImage fetches an image once and caches the raw bytes
 * under a file name, and loadStorageImage later reads that copy back. To install a course,
 * downloadZipFile puts the archive into a temporary file. unZipFile then spreads its entries into
 * private storage and writes the parsed course and lessons through CourseDao. The network and file
 * helpers read whole bodies into memory and return byte arrays.
 */
package com.brinotia.learning.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.brinotia.learning.db.dao.CourseDao;
import com.brinotia.learning.model.Course;
import com.brinotia.learning.model.Lesson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.json.JSONException;

public class StorageUtils {

	/**
	 * Synchronized on the class, so concurrent calls download and write one at a time. The bytes
	 * are cached before decoding, so an image that won't decode is still stored, and any
	 * IOException yields null.
	 */
	public synchronized static Bitmap loadQuavotiaImage(Context context, String urlPath, String imagTitle) {
		Bitmap bitmap = null;
		try {
			byte[] bytes = readUrlAsByte(urlPath);
			saveToStorage(context, imagTitle, bytes);
			bitmap = byteArrayToBitmap(bytes);
		} catch (IOException e) {
			Log.e("LOAD_IMAGE", "Load Image Error");
			
		}
		return bitmap;
	}
	
	/**
	 * Reads the copy cached by loadQuavotiaImage, giving null when the file can't be opened or the
	 * bytes can't be decoded.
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
	
	public static byte[] readFile(Context context, String fileName) throws IOException {

		FileInputStream fis = context.openFileInput(fileName);
		// The chunk size comes from available(); the loop appends chunks until read returns zero
		// or -1.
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
	
	public static Bitmap byteArrayToBitmap(byte[] bytes) {
		// BitmapFactory returns null for bytes it cannot decode, and callers pass that null on.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	public static void saveToStorage(Context context, String fileName, byte[] bytes) throws IOException {
		// MODE_PRIVATE replaces any existing file of that name, so a fresh download overwrites the
		// cached copy.
		FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		fos.write(bytes);
		fos.flush();
		fos.close();
	}

	public static byte[] readUrlAsByte(String urlPath) throws IOException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		URL url = new URL(urlPath);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		InputStream inputStream = conn.getInputStream();
		// Reads the full response body in 1 KiB chunks until end of stream.
		while ((len = inputStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		inputStream.close();
		byte[] data = outStream.toByteArray();
		outStream.close();
		return data;
	}

	public static String readUrlAsString(String urlPath) throws Exception {
		byte[] data = readUrlAsByte(urlPath);
		return new String(data,"UTF-8");
	}
	
	public static String readUrlAsStringUTF8(String urlPath) throws Exception {
		byte[] data = readUrlAsByte(urlPath);
		return new String(data,"UTF-8");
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
		// Only connecting is bounded, at 5 * 1000 = 5000 ms; no read timeout is set here.
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		// Any status other than 200 returns null without reading the body, so callers must check
		// for null.
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			InputStream ins = conn.getInputStream();
			// The suffix has no dot, so the name ends in "zip" rather than ".zip"; nothing here
			// deletes the file afterwards.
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
	 * 解压课程包：index.json 解析为课程并入库，其余条目保存到应用存储
	 * @param context
	 * @param zipFile
	 * @throws ZipException
	 * @throws IOException
	 */
	public static Course unZipFile(Context context, File zipFile) throws ZipException, IOException, NullPointerException, JSONException {
		ZipFile zf = new ZipFile(zipFile);
		Enumeration<?> entries = zf.entries();
		Course course = null;
		while (entries.hasMoreElements()) {
			ZipEntry entry = ((ZipEntry) entries.nextElement());
			InputStream in = zf.getInputStream(entry);
			// Each entry is read fully into memory, in chunks of up to 1 MiB, before deciding
			// where it goes.
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			int realLength;
			byte[] buffer = new byte[1024 * 1024];
			while ((realLength = in.read(buffer)) != -1) {
				outStream.write(buffer, 0, realLength);
			}

			// Only an entry named exactly index.json is parsed as the course. Every other entry is
			// saved under its full entry name.
			if ("index.json".equals(entry.getName())) {
				course = JsonParser.parseFullCourseData(new String(outStream.toByteArray(), "UTF-8"));

			} else {
				saveToStorage(context, entry.getName(), outStream.toByteArray());
			}
			
			outStream.close();
			in.close();
		}
		// The course is written only when it has at least one lesson: lessons first, then the
		// course, then its state set to 1. Without index.json the other entries are still saved,
		// and null is returned.
		if(course != null && course.getLessons() != null && course.getLessons().size()>0){
			CourseDao dao = new CourseDao(context);
			for(Lesson lesson : course.getLessons()){
				dao.saveOrUpdate(lesson);
			}
			dao.saveOrUpdate(course);
			dao.updateState(course.getId(), 1);
		}
		return course;
	}
}
