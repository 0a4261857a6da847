/*
 * Turns lyric and text files read from an InputStream into app data. getTxtEncode picks a charset
 * from the leading bytes, and that name is meant for parseLrc. parseLrc turns each timed line into
 * Line objects that carry a start time, text, spelling and an optional note. readLrc builds one
 * indented string, with blank lines between paragraphs, for untimed prose. Both readers close
 * their stream in finally, and on any exception they log it and return whatever they had built so
 * far.
 */
package cn.quavotia.utils;

import cn.quavotia.model.Line;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class LrcUtils {

	/**
	 * 解析带[时间]标签的歌词行，内容中以#分隔文字和拼音（及可选的注释）
	 */
	public static List<Line> parseLrc(InputStream txtis, String encode) {
		List<Line> lines = new ArrayList<Line>();
		InputStreamReader inputStreamReader = null;
		BufferedReader bufferedReader = null;
		try {
			inputStreamReader = new InputStreamReader(txtis, encode);
			bufferedReader = new BufferedReader(inputStreamReader);
			String lineTxt = null;

			while ((lineTxt = bufferedReader.readLine()) != null) {
				// Blank or whitespace-only lines produce no Line and skip the BOM check below.
				if (lineTxt.trim().length() == 0) {
					continue;
				}
				char char0 = lineTxt.trim().charAt(0);
				// 去掉 BOM 头
				if (char0 == 65279) {
					if (lineTxt.length() > 1) {
						lineTxt = lineTxt.substring(1);
					}
				}
				// [00:01.130] KETTLE CHIPS
				// [00:02.650] wawa
				String arr[] = lineTxt.split("\\]");
				// Splitting on ']' leaves each time tag as an element and the text as the last
				// one, so every tag yields its own Line with the same text.
				// "[00:01.130][00:05.000]hi#hai" gives two Lines, one per tag. A line with no ']',
				// or with nothing after its last tag (split drops trailing empties), adds nothing.
				for (int i = 0; i < arr.length - 1; i++) {
					String time = arr[i].replaceAll("\\[", "");
					int start = DateUtils.convertTimeToMilliseconds(time);
					Line line = new Line();
					line.setStart(start);
					String content = arr[arr.length - 1];
					if(content.contains("#")){
						// The -1 limit keeps empty fields, so any '#' guarantees contents[1]
						// exists: "hi#" gives text "hi" and an empty spelling. A third field
						// becomes the note, and any later fields are ignored.
						String[] contents = content.split("#", -1);
						line.setContent(contents[0]);
						line.setSpell(contents[1]);
						if (contents.length > 2) {
							line.setDescription(contents[2]);
						}
					}else{
						line.setContent(content);
					}
					lines.add(line);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				inputStreamReader.close();
				bufferedReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		return lines;
	}
	
	
	/**
	 * 读取不带拼音的文本段落，utf8 为 false 时按 GB2312 读取
	 */
	public static String readLrc(InputStream is, boolean utf8) {
		InputStreamReader inputStreamReader = null;
		BufferedReader bufferedReader = null;
		StringBuffer sb = new StringBuffer();
		try {
			inputStreamReader = new InputStreamReader(is, utf8 ? "UTF-8" : "GB2312");
			bufferedReader = new BufferedReader(inputStreamReader);
			String str = null;

			while ((str = bufferedReader.readLine()) != null) {
				// 去掉 BOM 头
				if (str.trim().length() > 0 && str.trim().charAt(0) == 65279) {
					if (str.length() > 1) {
						str = str.substring(1);
					}
				}
				if(!StringUtils.isEmpty(str.trim())){
					sb.append("　　");
					sb.append(str);
					sb.append("\n\n");
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				inputStreamReader.close();
				bufferedReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return sb.toString();
	}

	/**
	 * 获取文件编码
	 */
	public static String getTxtEncode(InputStream inputStream) throws IOException {
		byte[] head = new byte[3];
		// This consumes up to three bytes, so the caller's stream is advanced; a separate or reset
		// stream has to go to parseLrc afterwards. Slots that read does not fill stay 0.
		inputStream.read(head);
		// GB2312 is the fallback when none of the byte patterns below match.
		String encode = "GB2312";
		if (head[0] == -1 && head[1] == -2)
			encode = "UTF-16";
		if (head[0] == -2 && head[1] == -1)
			encode = "Unicode";
		if (head[0] == -17 && head[1] == -69 && head[2] == -65)
			encode = "UTF-8";

		// "Unicode" is folded into "UTF-16", so the only possible results are GB2312, UTF-16 or
		// UTF-8.
		if ("Unicode".equals(encode)) {
			encode = "UTF-16";
		}
		return encode;

	}
}
