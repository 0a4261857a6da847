/*
 * Downloads course packages and images on one shared background thread and reports progress
 * through an optional Handler. A course job fetches the package zip into a temp file and unpacks
 * it. It parses index.json into a Course and stores every other entry through StorageUtils, then
 * records the lessons and the course through CourseDao. Because the executor is single-threaded,
 * course downloads and image loads run strictly one after another, in the order they were
 * submitted.
 */
package com.brinotia.learning.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import com.brinotia.learning.db.dao.CourseDao;
import com.brinotia.learning.model.Course;
import com.brinotia.learning.model.Lesson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.json.JSONException;

public class CourseDownloader {
	
	/**
	 * Shared by start and loadImage, so a slow download delays every task queued behind it.
	 */
	private static ExecutorService executer = Executors.newSingleThreadExecutor();

	public static void start(final Context context, final Course course) {
		start(context, course, null);
	}
	
	// Message codes: 1 done, 2 progress, 3 failed, 4 started
	public static void start(final Context context, final Course course, final Handler hd) {
		// Code 4 goes out before any work. A null zip (non-200 reply) or an IO or JSON error ends
		// with 3, and a finished unpack ends with 1.
		executer.execute(new Runnable(){
			
			@Override
			public void run() {
				MessageUtils.buildMessage(hd, 4, course.getId());
				try {
					File zipFile = download(course, hd);
					if(zipFile == null) {
						if(hd != null) {
							MessageUtils.buildMessage(hd, 3, course.getId());
						}
						return;
					}
					unZipFile(context, zipFile);
					if(hd != null) {
						MessageUtils.buildMessage(hd, 1, course.getId());
					}
				}catch (IOException e) {
					if(hd != null) {
						MessageUtils.buildMessage(hd, 3, course.getId());
					}
				}catch (JSONException e) {
					if(hd != null) {
						MessageUtils.buildMessage(hd, 3, course.getId());
					}
				}
				
			}
			
		});
		
	}
	
	public static void loadImage(final Context context, final String path, final String name, final Handler hd) {
		executer.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					Bitmap bmp = loadQuavotiaImage(context, path, name);
					if(hd != null) {
						MessageUtils.buildMessage(hd, 1, bmp);
					}
				} catch (IOException e) {
					if(hd != null) {
						// Unlike the course messages, the failure message here carries no id or
						// path.
						MessageUtils.buildMessage(hd, 3);
					}
				}
			}
		});
	}
	
	public static File download(Course course, Handler hd) throws IOException{
		Log.i("Doanloading", "Doanloading from "+course.getDataUrl());
		URL url = new URL(course.getDataUrl());
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		// Any status other than 200 returns null without reading the body.
		if(conn.getResponseCode() == 200){
			InputStream ins = conn.getInputStream();
			int total = conn.getContentLength();
			File file = File.createTempFile("data", "zip");
			OutputStream os = new FileOutputStream(file);
			int info;
			int sum = 0;
			byte buffer[] = new byte[1024];
			while ((info = ins.read(buffer)) != -1) {
				os.write(buffer, 0, info);
				sum += info;
				if(hd != null) {
					// Progress is bytes read so far over Content-Length: 512 of 2048 bytes gives
					// 25.
					int percent = (int) (sum * 100.0 / total);
					MessageUtils.buildMessage(hd, 2, course.getId(), percent);
				}
			}
			os.close();
			ins.close();
			return file;
		}
		
		return null;
	}
	
	public static void unZipFile(Context context,File u) throws ZipException, IOException, JSONException{
	    ZipFile zf=new ZipFile(u);
	    Course course = null;
	    try {
		    for(Enumeration<?> entries = zf.entries();entries.hasMoreElements();){
		        ZipEntry ze=(ZipEntry)entries.nextElement();
		        // Entries whose names fail isRelativeEntryName are skipped, so only relative names
		        // reach StorageUtils.
		        if(!isRelativeEntryName(ze.getName())) {
		        	continue;
		        }
		        InputStream in = zf.getInputStream(ze);
		        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		        byte[] buffer = new byte[1024*1024];
		        int realLength;
		        // Each entry is read fully into memory before it is parsed or saved.
		        while ((realLength = in.read(buffer)) != -1) {
					outStream.write(buffer, 0, realLength);
				}
		        if("index.json".equals(ze.getName())) {
		        	course = JsonParser.parseFullCourseData(new String(outStream.toByteArray(), "UTF-8"));
		        }else{
		        	StorageUtils.saveToStorage(context, ze.getName(), outStream.toByteArray());
		        }
		        outStream.close();
		        in.close();
		    }
	    } finally {
	    	zf.close();
	    }
	    
	    // If there is no index.json or it has no lessons, the files already saved stay in storage,
	    // but nothing is written through CourseDao.
	    if(course == null || course.getLessons() == null || course.getLessons().size() <= 0) {
			return;
		}
	    
	    CourseDao dao = new CourseDao(context);
	    for(Lesson l : course.getLessons()) {
	    	dao.saveOrUpdate(l);
	    }
	    
	    // Lessons are saved before the course, and the state is set to 1 last, after both are
	    // stored.
	    dao.saveOrUpdate(course);
	    dao.updateState(course.getId(), 1);
	}
	
	/**
	 * Rejects null, names starting with a slash or backslash, any name containing a colon, and any
	 * name with a .. segment when split on either separator. "img/a.jpg" passes; "img/../a.jpg"
	 * does not.
	 */
	private static boolean isRelativeEntryName(String name) {
		if(name == null || name.startsWith("/") || name.startsWith("\\") || name.indexOf(':') >= 0) {
			return false;
		}
		for(String part : name.split("[/\\\\]")) {
			if("..".equals(part)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Saves the raw bytes under imgName, then decodes the same bytes into the returned Bitmap.
	 */
	public static Bitmap loadQuavotiaImage(Context context, String urlPath, String imgName) throws IOException {
		byte[] data = readUrlAsByte(urlPath);
		
		StorageUtils.saveToStorage(context, imgName, data);
		
		return StorageUtils.byteArrayToBitmap(data);
	}
	
	/**
	 * Reads the whole response body into memory without checking the status code.
	 */
	public static byte[] readUrlAsByte(String spec) throws IOException{
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int len = 0;
		URL url = new URL(spec);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		InputStream inStream = conn.getInputStream();
		
		while((len = inStream.read(data)) != -1){
			outStream.write(data, 0, len);
		}
		
		inStream.close();
		
		byte[] result = outStream.toByteArray();
		outStream.close();
		return result;
	}
	
	public static String readUrlAsString(String urlPath) throws Exception{
		return new String(readUrlAsByte(urlPath), "UTF-8");
	}
}
