/*
 * Parses lyric files into a time-ordered list of LyricSegment lines for display. parseLrc decodes
 * a GBK line-timed file and turns each time tag into a segment through parseLrcLine and
 * insertSorted, then splitLongLines wraps lines wider than maxLineWidth. parseWordLyric reads a
 * UTF-8 Karaoke file: for each line, parseWordLine adds a line segment to lines and a list of word
 * segments at the same index in wordLines, and the two are then wrapped together. textSize and
 * maxLineWidth must be set before either parse, and clear() should run before loading another file
 * because parsing appends to lines.
 */
package com.obnorel.lyric;

import android.graphics.Paint;
import android.util.Log;

import com.obnorel.geom.GraphicsUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class LyricParser {
	/**
	 * Lyric lines by start time; parseLrc keeps them sorted, while parseWordLyric appends them in
	 * file order. Each wrap pass replaces this list with a new one.
	 */
	private List lines;
	/**
	 * Milliseconds from an [offset:] tag, subtracted from every time tag parsed after it; it
	 * persists across parseLrc calls until clear().
	 */
	private long tagOffset = 0;
	// The lyric type: 0 line-timed LRC, 1 word-timed Karaoke
	private int currentIndex = 0;
	public int textSize;
	public int maxLineWidth;
	/**
	 * In Karaoke mode, holds one LinkedList of word segments for each entry of lines, at the same
	 * index.
	 */
	public List wordLines;
	public long fileOffset = 0;

	public LyricParser() {
		lines = new LinkedList();
		wordLines = new LinkedList();
	}

	/**
	 * 按时间顺序把歌词段落插入列表中。
	 * 
	 * @param segment
	 *            需要插入的歌词段落。
	 */
	private void insertSorted(LyricSegment segment) {
		if (segment == null)
			return;

		// Finds the first line that starts strictly later and inserts before it, so segments with
		// equal start times keep the order they were parsed in.
		int i = 0;
		for (; i < lines.size(); i++) {
			if (segment.getStartTime() < ((LyricSegment) lines.get(i))
					.getStartTime()) {
				break;
			}
		}

		lines.add(i, segment);
	}

	/**
	 * 解析一行歌词
	 * 
	 * @param lineString
	 *            需要解析的歌词行。
	 */
	private void parseLrcLine(String lineString) {
		List temporary = new ArrayList();
		boolean isTag = false;
		StringBuffer tempStr = new StringBuffer();

		// 第一个字符不是"["（或空行）
		if (lineString.length() == 0 || '[' != lineString.charAt(0)) {
			Log.d("LyricParser", "ParseLrcLine: No begin as '['");
			return;
		}

		// 寻找标签
		int i = 0;
		// Collects consecutive bracketed tags at the start of the line and stops at the first
		// character outside a tag. "[00:10.00][00:40.00]Chorus" yields tags "00:10.00" and
		// "00:40.00", and i then points at "Chorus".
		for (; i < lineString.length(); i++) {
			if (!isTag && ('[' == lineString.charAt(i))) {
				isTag = true;
			} else if (isTag && (']' == lineString.charAt(i))) {
				isTag = false;
				temporary.add(tempStr.toString());
				tempStr.delete(0, tempStr.length());
			} else {
				if (isTag) {
					tempStr.append(lineString.charAt(i));
				} else {
					break;
				}
			}
		}

		// If a '[' is never closed, the whole line is dropped.
		if (isTag) {
			Log.d("LyricParser", "ParseLrcLine: ']' is not macth with '['");
			return;
		}

		// 获取歌词
		String text = null;
		if (i < lineString.length()) {
			text = lineString.substring(i);
		}

		long time = -1;
		// Each time tag adds its own segment with the same text, so a line with two time tags
		// appears twice in lines.
		for (i = 0; i < temporary.size(); i++) {
			String tag = ((String) temporary.get(i)).toLowerCase();
			// A tag containing ti, ar, al or by counts as metadata. Its time of -1 reaches the
			// return below, so the tags after it in that line are not processed.
			if ((-1 != tag.indexOf("ti") || -1 != tag.indexOf("ar")
					|| -1 != tag.indexOf("al") || -1 != tag.indexOf("by"))) {
				time = -1;
			} else if (-1 != tag.indexOf("offset")) {
				// 获取偏移矫正
				time = -1;
				int n = ((String) temporary.get(i)).indexOf(':');
				if (-1 == n) {
					Log.d("LyricParser", "lrcParserOffset: parser offset tag fail");
				} else {
					this.tagOffset = Integer
							.parseInt(((String) temporary.get(i)).substring(n + 1));
				}
			} else {
				int n = ((String) temporary.get(i)).indexOf(':');
				if (-1 == n) {
					Log.d("LyricParser", "lrcParserTimeTag: parser time tag fail");
					time = -1;
				} else {
					int startTime;
					try {
						startTime = Integer.parseInt(((String) temporary.get(i))
								.substring(0, n));
					} catch (NumberFormatException e) {
						Log.d("LyricParser", "lrcParserTimeTag: parser time tag fail");
						return;
					}

					// 将分钟数转换成毫秒
					time = 0;
					time += startTime * 60 * 1000;

					// 取[]中':'和'.'之间的秒数
					int s = ((String) temporary.get(i)).indexOf('.', n + 1);

					// Without a '.', the part after ':' is whole seconds, so "02:15" gives 120000
					// + 15000 = 135000.
					if (-1 == s) {
						startTime = Integer.parseInt(((String) temporary.get(i))
								.substring(n + 1, ((String) temporary.get(i))
								.length()));
						startTime *= 1000;
					} else {
						startTime = Integer.parseInt(((String) temporary.get(i))
								.substring(n + 1, s));
						startTime *= 1000; // 将秒转换成毫秒

						// The digits after '.' are a fraction of a second. "01:02.50" gives
						// 60000 + 2000 + 500 = 62500.
						String fraction = ((String) temporary.get(i))
								.substring(s + 1, ((String) temporary.get(i))
								.length());
						int millis = Integer.parseInt(fraction);
						// One or two fraction digits are scaled to milliseconds; three digits are
						// already milliseconds.
						if (fraction.length() == 1)
							millis *= 100;
						else if (fraction.length() == 2)
							millis *= 10;
						startTime += millis;
					}
					time += (long) startTime;
					// A positive offset moves lines earlier: with [offset:500], "00:02.00" becomes
					// 1500.
					time -= this.tagOffset;
				}
			}

			if (-1 == time) {
				return;
			}

			LyricSegment segment = new LyricSegment();
			segment.setStartTime(time);
			if (text == null)
				text = "";
			segment.setText(text);
			this.insertSorted(segment);
		}
		return;
	}

	private void splitLongLines() {
		List newLines = new LinkedList();

		Paint p = new Paint();
		p.setTextSize(textSize);
		p.setAntiAlias(true);

		int n = lines.size();
		for (int i = 0; i < n; i++) {
			LyricSegment segment = (LyricSegment) lines.get(i);

			String text = segment.getText();
			if (text == null || text.length() == 0) {
				newLines.add(segment);
				continue;
			}

			long startTime = segment.getStartTime();
			float w = p.measureText(text);
			Log.d("-----", "" + w);
			// The last line is never wrapped, because its pieces are timed from the next line's
			// start.
			if (w > maxLineWidth && i < n - 1) {
				String[] strings = GraphicsUtil.wrapText(text, p, maxLineWidth);
				// If wrapping yields nothing, the line is left out of the new list.
				if (strings == null || strings.length <= 0)
					continue;

				long d = ((LyricSegment) lines.get(i + 1)).getStartTime()
						- startTime;

				int l = 0;
				for (int j = 0; j < strings.length; j++) {
					Log.d("debug", strings[j]);
					LyricSegment seg = new LyricSegment();
					// Each piece starts at the share of the gap that matches its character offset.
					// A 20-character line at 10000 with the next line at 14000 (d = 4000), wrapped
					// into 12 and 8 characters, gives pieces at 10000 and 10000 + 12 * 4000 / 20 =
					// 12400.
					long st = l * d / text.length() + startTime;
					seg.setStartTime(st);
					seg.setText(strings[j]);
					newLines.add(seg);

					l += strings[j].length();
				}
			} else {
				newLines.add(segment);
			}
		}

		lines = newLines;

		n = lines.size();
		for (int i = 0; i < n; i++) {
			LyricSegment segment = (LyricSegment) lines.get(i);
			Log.d("---debug---", "" + segment.getText());
		}
	}

	/*
	 * 解析Karaoke格式歌词中的一行，得到逐字的分段歌词时间。
	 * 
	 * @param lineString 需要解析的歌词行。
	 */
	private void parseWordLine(String lineString) {
		long startTime = 0;
		int index = 0;
		String text = null;
		StringBuffer allText = null;

		// The line start is the number between the first character and the first ','.
		startTime = Long.parseLong(lineString.substring(1, lineString
				.indexOf(",")));
		LinkedList wordSegments = new LinkedList();

		for (int i = 0; i < lineString.length(); i++) {
			LyricSegment aWordSegment = new LyricSegment();
			try {
				// Only the first word follows the header's ']'; each later word follows the
				// previous ')'. "[1000,800]Hel(1000,300)lo(1300,500)" gives the words Hel (1000,
				// 300) and lo (1300, 500) and the line text "Hello".
				if (lineString.indexOf("]", index) != -1) {
					text = lineString.substring(
							lineString.indexOf("]", index) + 1, lineString
									.indexOf("("));
					allText = new StringBuffer(text);
					aWordSegment.setText(allText.toString());
					index = lineString.indexOf("(");
				} else {
					index = lineString.indexOf(")", index);
					text = lineString.substring(index + 1, lineString.indexOf(
							"(", index));
					aWordSegment.setText(text);
					allText.append(lineString.substring(index + 1, lineString
							.indexOf("(", index)));
					index = lineString.indexOf("(", index);

				}

			} catch (Exception e) {
				// The loop ends here once no '(' follows the last ')', because substring then
				// throws; the loop bound only caps the number of passes.
				break;
			}

			// The second number goes into endTime, but parseWordLyric sums it as a duration.
			aWordSegment.setStartTime(Integer.parseInt(lineString.substring(
					index + 1, lineString.indexOf(",", index))));
			aWordSegment.setEndTime(Integer.parseInt(lineString.substring(
					lineString.indexOf(",", index) + 1, lineString.indexOf(")",
							index))));
			wordSegments.add(aWordSegment);
		}

		wordLines.add(wordSegments);
		LyricSegment aSegment = new LyricSegment();
		aSegment.setText(allText.toString());
		aSegment.setStartTime(startTime);
		aSegment.setEndTime(0);
		lines.add(aSegment);
	}

	/**
	 * 寻找更新歌词的时机
	 * 
	 * 在两行歌词中间查找
	 * 
	 * @param time
	 * @return 当前时间所在的歌词行索引
	 */
	public final int findLineIndex(long time) {
		int i = 0, n;
		n = lines.size();

		// Stops at the first line that starts after time, then steps back one. With starts 0, 5000
		// and 9000, a time of 6000 returns 1. An empty list or a time before the first start
		// returns 0.
		for (i = 0; i < n; i++) {
			if (time < ((LyricSegment) lines.get(i)).getStartTime())
				break;
		}

		if (i > 0)
			i = i - 1;

		return i;
	}

	/**
	 * 返回歌词。
	 * 
	 * @return 歌词。
	 */
	public final List getLines() {
		// The caller gets this list itself; a later wrap pass assigns a new list, so fetch it
		// again after parsing.
		return lines;
	}

	public final int getCurrentIndex() {
		return currentIndex;
	}

	/**
	 * Sets the lyric type that getCurrentIndex returns: 0 line-timed LRC, 1 word-timed Karaoke.
	 * 
	 * @param index
	 *            lyric type.
	 */
	public final void setLyricType(int index) {
		currentIndex = index;
	}

	/**
	 * 解析LRC格式歌词文件。
	 * 
	 * @param lrcPath
	 *            文件路径。
	 * @throws IOException
	 */
	public final void parseLrc(String lrcPath) throws IOException {
		List lrcString = new ArrayList();
		File file = new File(lrcPath);
		// A missing file returns with no error and leaves lines unchanged.
		if (!file.exists())
			return;

		FileInputStream input = new FileInputStream(lrcPath);
		StringBuffer stringBuffer = new StringBuffer();

		// 把LRC文件所有的字符读到lrcString中
		byte[] lrcBuffer = new byte[(int) file.length()];
		input.read(lrcBuffer);

		String lyricBuffer = new String(lrcBuffer, "GBK");

		int index = 0;
		// A line is emitted at '\n' and at the end of the text. '\r' is dropped, so CRLF and LF files split alike.
		for (index = 0; index < lyricBuffer.length(); index++) {
			if (('\r' != lyricBuffer.charAt(index))
					&& ('\n' != lyricBuffer.charAt(index))) {
				stringBuffer.append(lyricBuffer.charAt(index));
			}
			if ('\n' == lyricBuffer.charAt(index)) {
				lrcString.add(stringBuffer.toString());

				// 清空缓存
				stringBuffer.delete(0, stringBuffer.length());
			}
		}

		if (stringBuffer.length() > 0) {
			lrcString.add(stringBuffer.toString());
		}

		input.close();

		// 分析字符串逐行解析到LinkedList中
		for (index = 0; index < lrcString.size(); index++) {
			// Lines are added to whatever lines already holds, and the wrap pass below runs over
			// all of it.
			this.parseLrcLine((String) lrcString.get(index));
		}

		splitLongLines();

	}

	/**
	 * fileOffset, textSize, maxLineWidth and the lyric type keep their values.
	 */
	public final void clear() {
		lines.clear();
		wordLines.clear();
		tagOffset = 0;
	}

	/**
	 * 解析Karaoke格式歌词文件。
	 * 
	 * @param lrcPath
	 *            文件路径。
	 */
	public final void parseWordLyric(String lrcPath) {
		try {
			File myfile = new File(lrcPath);
			if (myfile.exists()) {
				FileInputStream instream = new FileInputStream(myfile);
				InputStreamReader inputreader = new InputStreamReader(
						instream, "utf-8");
				BufferedReader buffreader = new BufferedReader(inputreader);
				String line;
				try {
					// 分行读取
					while ((line = buffreader.readLine()) != null) {
						// Otherwise a line goes to parseWordLine when its first '[' comes before
						// its first ','.
						if (!(line.indexOf("[offset:") == -1)) {
							fileOffset = Long.parseLong(line.substring(line
									.indexOf(":") + 1, line.indexOf("]")));
						} else if (line.indexOf("[") < line.indexOf(",")) {
							parseWordLine(line);
						}
					}
				} finally {
					buffreader.close();
					instream.close();
				}
			}
			// Adds a blank segment 3 seconds after the last line, with no word list. Because it
			// comes last, the final sung line passes the i < n - 1 wrap check. If lines is empty,
			// the get call throws and the catch below takes it.
			LyricSegment s = new LyricSegment();
			s.setText("");
			s.setStartTime(((LyricSegment) lines.get(lines.size() - 1))
					.getStartTime() + 3 * 1000);
			s.setEndTime(0);
			lines.add(s);
		} catch (java.io.FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Builds lines and wordLines side by side, so each kept line still has its word list at
		// the same index. Empty lines get an empty word list.
		List newLines = new LinkedList();
		List newWordLines = new LinkedList();

		Paint p = new Paint();
		p.setTextSize(textSize);
		p.setAntiAlias(true);

		int n = lines.size();
		for (int i = 0; i < n; i++) {
			LyricSegment segment = (LyricSegment) lines.get(i);

			String text = segment.getText();
			if (text == null || text.length() == 0) {
				newLines.add(segment);
				newWordLines.add(new LinkedList());
				continue;
			}

			long startTime = segment.getStartTime();
			if (p.measureText(text) > maxLineWidth && i < n - 1) {
				String[] strings = GraphicsUtil.wrapText(text, p, maxLineWidth);

				// If wrapping yields nothing, both the line and its word list are dropped, which
				// keeps the two lists aligned.
				if (strings == null || strings.length <= 0)
					continue;

				LinkedList aWordSegments = (LinkedList) this.wordLines.get(i);

				int l1 = 0;
				long preWordTotalTime = 0;
				for (int j = 0; j < strings.length; j++) {
					Log.d("debug", strings[j]);
					LinkedList aWordTempSegments = new LinkedList();
					long d = 0;

					// Each piece takes one word segment per character of its text, starting where
					// the previous piece stopped; d sums their durations.
					for (int l2 = 0; l2 < strings[j].length()
							&& l2 + l1 < aWordSegments.size(); l2++) {
						d = d
								+ (((LyricSegment) aWordSegments.get(l2 + l1))
										.getEndTime());
						aWordTempSegments
								.add((LyricSegment) aWordSegments.get(l2 + l1));
					}
					l1 += strings[j].length();
					newWordLines.add(aWordTempSegments);

					LyricSegment seg = new LyricSegment();
					// A piece starts at the line start plus the durations of the earlier pieces,
					// and its endTime holds its own total duration rather than an absolute time.
					// If the first piece's words last 300 and 500, the next piece starts 800 after
					// the line start.
					long st = startTime + preWordTotalTime;
					seg.setEndTime(d);
					seg.setStartTime(st);
					seg.setText(strings[j]);
					newLines.add(seg);

					preWordTotalTime += d;

				}

			} else {
				newLines.add(segment);
				newWordLines.add(((LinkedList) this.wordLines.get(i)));
			}
		}

		lines = newLines;
		this.wordLines = newWordLines;

		n = lines.size();
		for (int i = 0; i < n; i++) {
			LyricSegment segment = (LyricSegment) lines.get(i);
			Log.d("---debug---", "" + segment.getText());
		}

	}
}
