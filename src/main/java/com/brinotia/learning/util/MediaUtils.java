/*
 * Plays short audio clips from app resources, assets or private files through one shared
 * MediaPlayer, and splits lesson text into Line objects. Every play method does nothing while
 * Constant.voiceEnable is false. Otherwise it calls stop first, so starting a clip always stops
 * and releases the previous one. The overloads without a listener pass null, and no completion
 * callback is set.
 */
package com.brinotia.learning.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.brinotia.learning.data.Constant;
import com.brinotia.learning.model.Line;
import com.ta.utdid2.android.utils.StringUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MediaUtils {
	
	/**
	 * The single live player, or null when nothing has started or setup failed; stop and the
	 * failure paths release it before clearing it.
	 */
	public static MediaPlayer player;

	public static void playResource(Context context, int sid){
		
		playResource(context, sid, null);
	}
	
	/**
	 * Text and spelling are both '#'-separated and matched by position, and a text segment may
	 * carry a time before '%'. For "00:01%ni#hao" with spell "ni3#hao3" the result is two Lines:
	 * "ni" with "ni3" and a start, then "hao" with "hao3" and no start set.
	 */
	public static List<Line> parseContent(String content, String spell){
		List<Line> lines = new ArrayList<Line>();
		String[] words = content.split("#");
		// With an empty spell this stays an array of nulls, so every Line's spelling is null; a
		// non-empty but shorter spell gives "" for the missing tail.
		String[] spells = new String[words.length];
		if(!StringUtils.isEmpty(spell)){
			spells = spell.split("#");
		}
		
		for (int i = 0; i < words.length; i++){
			String word = words[i];
			Line line = new Line();
			line.setSpell(i < spells.length ? spells[i] : "");
			if(word.contains("%")){
				String[] timeAndContent = word.split("%");
				line.setStart(DateUtils.convertTimeToMilliseconds(timeAndContent[0]));
				line.setContent(timeAndContent[1]);
			}else{
				line.setContent(word);
			}
			lines.add(line);
		}
		
		return lines;
	}
	
	public static void playResource(Context context, int sid, MediaPlayer.OnCompletionListener completionListener){
		if(Constant.voiceEnable){
			// Ids of zero or below are ignored before stop runs, so any current clip keeps
			// playing.
			if(sid > 0){
				stop();
				player = MediaPlayer.create(context, sid);
				if(completionListener != null){
					player.setOnCompletionListener(completionListener);
				}
				player.start();
			}
		}
	}
	
	public static void playAsset(Context context, String filename){
		playAsset(context, filename, null);
	}
	
	public static void playAsset(Context context, String filename, MediaPlayer.OnCompletionListener completionListener){
		if(Constant.voiceEnable){
			stop();
			
			// A name without a dot is taken as an MP3, so "word1" opens "word1.mp3".
			if(!filename.contains(".")){
				filename += ".mp3";
			}
			
			try {
				
				AssetFileDescriptor afd = context.getResources().getAssets().openFd(filename);
				if(afd != null){
					player = new MediaPlayer();
					player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					if(completionListener != null){
						player.setOnCompletionListener(completionListener);
					}
					player.prepare();
					player.start();
				}
				
			} catch (IOException e) {
				e.printStackTrace();
				// If openFd threw, the shared player may already be null from stop, hence the
				// check before release.
				if(player != null){
					player.release();
					player = null;
				}
			}
		}
	}
	
	public static void playStorage(Context context, String path){
		playStorage(context, path, null);
	}
	
	public static void playStorage(Context context, String path, MediaPlayer.OnCompletionListener completionListener){
		if(Constant.voiceEnable){
			stop();
			player = new MediaPlayer();
			try {
				
				// The path is a name inside the app's private files directory, as openFileInput
				// expects, not an absolute path.
				FileInputStream fis = context.openFileInput(path);
				player.setDataSource(fis.getFD());
				fis.close();
				if(completionListener != null){
					player.setOnCompletionListener(completionListener);
				}
				player.prepare();
				player.start();
				
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				player.release();
				player = null;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				player.release();
				player = null;
			} catch (IOException e) {
				e.printStackTrace();
				player.release();
				player = null;
			}
		}
	}
	
	
	public static void stop(){
		if(player != null){
			player.stop();
			player.release();
			player = null;
		}
	}
}
