/*
 * Loads lyrics from the given file or, failing that, from the source's cached file, decodes them
 * with a charset guessed from the bytes, and parses them either as LRC time tags or as a per-word
 * timing format. Parsed entries collect in lines; buildLines sorts them by start time, ends each
 * just before the next, and splits lines wider than the display into pieces stored in segments.
 * The parsers share the offset field, which an offset tag may set and which is mirrored into the
 * source through setIndex. indexAt and findLineIndex then scan segments or lines for the entry
 * covering a time.
 */
package com.obnorel.lyric;

import android.graphics.Paint;
import android.text.Html;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Lyric implements Serializable {
   
    private transient File     file;  
    private transient CacheItem source;
    private transient Paint paint;
    /**
     * One entry per parsed line before splitting; segments holds what buildLines derives from
     * them, split to fit the display width.
     */
    public List lines = new ArrayList();  
    public List segments = new ArrayList();
    /**
     * Set only at the end of a buildLines run that had at least one line.
     */
    public boolean parsed = false;
    private boolean enabled = true;
    /**
     * Uses lookbehind and lookahead so each match is the text between brackets without them, e.g.
     * "[01:02.03]" yields "01:02.03".
     */
    private final Pattern timeTagPattern = Pattern.compile("(?<=\\[).*?(?=\\])");    
    boolean loaded = false;
    /**
     * Recomputed for each LRC text: true when its display width exceeds the measurer's fill count,
     * and passed into the LyricWord built for it.
     */
    private boolean overflow = false; 
    /**
     * End time given to the last segment when more than one line was parsed.
     */
    private long maxTime = Integer.MAX_VALUE;
    /**
     * Scratch list reused for each overflowing line in buildLines and cleared before each use.
     */
    ArrayList pieces = new ArrayList();
    TextLineCounter measurer = null;
    /**
     * Replaced by the detectCharset result on each load.
     */
    String charset = "GBK";
    public Lyric(File file, CacheItem source, final Paint paint, long maxTime, int width) {
    	// Read before parsing because offset tags are only taken while offset is still zero.
    	this.offset = source.getIndex();
		this.file = file;
	    this.source = source;
		this.paint = paint;
		this.maxTime = maxTime;
		final File cacheFile = source.getCachedFile();
		// Must exist before loadFile, since parseLrcLine and buildLines read its fill count.
		measurer = new TextLineCounter(paint,width);
		if(file!=null&&file.exists()) {
			loaded = true;
			loadFile(file);
			return;
		}
		if(cacheFile!=null&&cacheFile.exists()){
			loaded = true;
			loadFile(cacheFile);
			return;
		}	
		 // Neither file exists: lines and segments stay empty and parsed stays false.
		 loaded = false;	   
    }
    private void loadFile(File file) {
     	final StringBuilder inputString = new StringBuilder();
		BufferedReader reader = null;
		try {
			charset = detectCharset(file);
			reader = new BufferedReader(
					new InputStreamReader(new FileInputStream(file), charset));
			String line = null;
			while ((line = reader.readLine()) != null) {
				// Reading line by line turns any line ending into "\n".
				inputString.append(line).append("\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		final String text = inputString.toString();
        if (text == null||text.trim().equals("")) {
        	// Blank text yields one entry named after the source spanning the whole range;
        	// buildLines is skipped, so parsed stays false.
        	lines.add(new LyricWord(source.getName(),Integer.MIN_VALUE,Integer.MAX_VALUE,false));
        	segments.add(new LyricWord(source.getName(),Integer.MIN_VALUE,Integer.MAX_VALUE,false));
            return;
        }
        // Matches ".lrc" anywhere in the lowercased name, so "song.LRC" and "a.lrc.bak" both go to
        // parseLrc.
        if(file.getName().toLowerCase().indexOf(".lrc")!=-1)
        parseLrc(text);
        else
        parseText(inputString.toString());
       buildLines();
    }
    private void parseText(String text) {
    	BufferedReader reader = null;
  	  try {
  		  	reader = new BufferedReader(
					new StringReader(text));
  		  	String line = null;
  			while ((line = reader.readLine()) != null) {
  				if(line.indexOf("[offset:")!=-1) continue;
  				// Only lines whose first '[' precedes their first ',' are parsed, e.g.
  				// "[1000,2000]ab(0,300)"; a line without a comma gets -1 from indexOf and is
  				// skipped.
  				if(  line.indexOf("[")!=-1 && line.indexOf("[")< line.indexOf(","))  {
					parseWordTiming(line);
  				}
  			}
  	  }catch(Exception ex){
            ex.printStackTrace();	  
  	  } finally {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
  	  // Adds a zero-length empty sentinel three seconds after the last entry's start. Skipped
  	  // when timeline is empty.
  	  if(!timeline.isEmpty()) {
  	  LyricWord last = new LyricWord();
  	  last.setText("");
  	  last.setStartTime(timeline.get(timeline.size()-1).getStartTime()+3000);
  	  last.setEndTime(last.getStartTime());
  	  timeline.add(last);
  	  }
  	  // Copied into lines so buildLines sorts and splits them like LRC entries.
  	  lines.addAll(timeline);
	}
    /**
     * One entry per word-timing line, holding the joined word text with the header time as both
     * start and end until buildLines sets the end.
     */
    private List<LyricWord> timeline = new LinkedList<LyricWord>();
	private static String detectCharset(File f) {
		String charset = "GBK";
		byte[] first = new byte[3];
		try {
			BufferedInputStream bis = new BufferedInputStream(
					new FileInputStream(f));
			// An empty file returns the default charset.
			if (bis.read(first, 0, 3) == -1) {
				bis.close();
				return charset;
			}
			boolean isUnicode = true;
			// Byte order marks: FF FE gives UTF-16LE, FE FF gives UTF-16BE, EF BB BF gives UTF-8.
			if (first[0] == (byte) 0xFF && first[1] == (byte) 0xFE) {
				charset = "UTF-16LE";
			} else if (first[0] == (byte) 0xFE && first[1] == (byte) 0xFF) {
				charset = "UTF-16BE";
			} else if (first[0] == (byte) 0xEF && first[1] == (byte) 0xBB
					&& first[2] == (byte) 0xBF) {
				charset = "UTF-8";
			} else {
				isUnicode = false;
				charset = "GBK";
			}
			// No byte order mark: look for a valid UTF-8 multi-byte sequence
			if (!isUnicode) {
				int read;
				// Scans from after the first three bytes; bytes below 128 pass, a byte of 240 or
				// more or a stray continuation byte (128 to 191) stops with GBK, a two-byte lead
				// with a valid follower keeps scanning, and the first three-byte lead with two
				// valid followers picks UTF-8.
				while ((read = bis.read()) != -1) {
					if (read >= 240) {
						break;
					}

					if (128 <= read && read <= 191) {
						break;
					}

					if (192 <= read && read <= 223) {
						read = bis.read();
						if (128 <= read && read <= 191) {
							continue;
						} else {
							break;
						}
					} else if (224 <= read && read <= 239) {
						read = bis.read();
						if (128 <= read && read <= 191) {
							read = bis.read();
							if (128 <= read && read <= 191) {
								charset = "UTF-8";
								break;
							} else
								break;

						} else
							break;
					}
				}
			}
			bis.close();

		} catch (Exception e) {
			// On a read failure the charset chosen so far is returned.
			e.printStackTrace();
		}
		return charset;
	}
	// Parses a line of the form [time,duration]word(start,duration)word(start,duration)...
    private void parseWordTiming(String line) {
    	// The header number between '[' and the first ',' is the line start, e.g. 1000 for
    	// "[1000,2000]ab(0,300)cd(300,400)".
    	String numbers = (String) line.subSequence(1, line.indexOf(","));
    	long time = Long.parseLong(numbers);
        List<LyricWord> lineWords = new LinkedList<LyricWord>();
        List<List<LyricWord>> lineWordsArray = new LinkedList<List<LyricWord>>();
        StringBuffer textBuf = null;
        int prev = 0;
        for(int i=0; i<line.length(); i++) {
        	LyricWord lineWord = new LyricWord();
        	try {
        		String text = null;
        		// On the first pass this finds the header's ']', taking the text up to the first
        		// '(' ("ab"); later passes start past it, so the else branch walks each ')' to the
        		// next '(' ("cd").
        		if(line.indexOf("]",prev)!=-1) {
        			text = line.substring(line.indexOf("]",prev)+1, line.indexOf("("));         
        			textBuf = new StringBuffer(text);
        			lineWord.setText(textBuf.toString());
        			prev = line.indexOf("(");
        		}else{
         		    prev =(line.indexOf(")",prev));
        		    text = line.substring(prev+1, line.indexOf("(",prev));
        		    lineWord.setText(text);
        		    textBuf.append(lineWord.getText());
        		    prev = line.indexOf("(",prev);
        		}
        	}catch(Exception ex){
        		// After the last ')' there is no further '(', so substring gets -1 and throws;
        		// this break is what ends the loop.
        		break;
        	}
        	// Inside each parenthesis the first number is the word start and the second its
        	// length, so "(300,400)" gives 300 to 700.
        	numbers = (String) line.subSequence(prev+1,line.indexOf(",", prev));
        	int wordtime = Integer.parseInt(numbers);
        	lineWord.setStartTime(wordtime);
        	numbers = (String) line.subSequence(line.indexOf(",", prev)+1,line.indexOf(")", prev));
        	lineWord.setEndTime(lineWord.getStartTime() + Integer.parseInt(numbers));
        	lineWords.add(lineWord);
        }
    
        lineWordsArray.add(lineWords);
        LyricWord lineWord = new LyricWord();
        lineWord.setText(textBuf.toString());
        lineWord.setStartTime(time);
        lineWord.setEndTime(time); 
        // With the example header the entry added is "abcd" at 1000.
        timeline.add(lineWord);
    }
    private boolean parseLrc(String inputString) {
        try {
            BufferedReader reader = new BufferedReader(new StringReader(inputString));
            String thisLine = null;   
            while ((thisLine = reader.readLine()) != null ) {
                // Each line is trimmed before parsing, so surrounding whitespace never reaches the
                // tag search.
                parseLrcLine(thisLine.trim());
            }
            reader.close();
            return true;
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }
    private void parseLrcLine(String line) {
    	if (line.equals("")) {
             return;
        }
        final Matcher matcher = timeTagPattern.matcher(line);
        List timeStamps = new ArrayList();
        int lastStampIndex = -1;
        int timeStampLength = -1;
        while (matcher.find()) {
            String timeStamp = matcher.group();           
            // A repeated stamp on one line resolves to its first position.
            int currentIndex = line.indexOf("[" + timeStamp + "]");
            // Text between the previous tag and this one goes to every pending stamp; for
            // "[00:01]a[00:02]b" the second tag is at 8, 8-0 > 5+2, so "a" is taken from 7 to 8
            // and given to 00:01.
            if(lastStampIndex!= -1&&currentIndex-lastStampIndex>timeStampLength+2) {
            	// fromHtml turns entities and markup into plain text, e.g. "&amp;" becomes "&".
            	final String text = Html.fromHtml(line.substring(timeStampLength+lastStampIndex+2,currentIndex)).toString();
            	if(TextLineCounter.getDisplayWidth(text) > measurer.getFillCount())
            		overflow = true;
            	else
           		overflow = false;
            	for (Iterator iterator = timeStamps.iterator(); iterator.hasNext();) {
                    final String stamp = (String) iterator.next();
                    long fromTime = parseTimeTag(stamp);
                    if (fromTime != -1) {
                        // Stamps that parseTimeTag rejects, such as "ti:Title", add no entry.
                        lines.add(new LyricWord(text, fromTime, overflow));
                    }
                }       
                timeStamps.clear();
            }
            timeStamps.add(timeStamp);
            timeStampLength = timeStamp.length();
            lastStampIndex = currentIndex;      
        }
        if (!timeStamps.isEmpty()) {
        	try {
        		int index = lastStampIndex+timeStampLength+2;
        		// Text after the last tag; the index is clamped so a line ending in a tag gives
        		// "", e.g. "b" from index 15 in the example above.
        		final String text = Html.fromHtml(line.substring(index>line.length()?line.length():index)).toString();
           	if(TextLineCounter.getDisplayWidth(text) > measurer.getFillCount())
        		overflow = true;
        	else
       		overflow = false;
           	// A tag line without text may carry the global offset
           	if(text.equals("")&&offset==0) {
        		for (Iterator iterator = timeStamps.iterator(); iterator.hasNext();) {
                    final String stamp = (String) iterator.next();
                    final String[] stampSplit = stamp.split("\\:");
                    int val = Integer.MAX_VALUE;
                    if (stampSplit.length == 2) {
                        if (stampSplit[0].equalsIgnoreCase("offset")) {
                            val = Integer.parseInt(stampSplit[1]);
                        }
                    }                	
                    if(val!= Integer.MAX_VALUE) {
                    	offset = val;
                    	source.setIndex(val);
                    	return;
                    } 	                	
                }
        		// Empty-text lines return here whenever offset was zero, so a bare "[00:10.00]"
        		// adds nothing; once offset is nonzero such lines fall through and add entries
        		// with empty text.
        		return;
        	}

        	for (Iterator iterator = timeStamps.iterator(); iterator.hasNext();) {
                final String stamp = (String) iterator.next();
                long fromTime = parseTimeTag(stamp);
                if (fromTime != -1) {
                    lines.add(new LyricWord(text, fromTime, overflow));
                }
            }
        	}catch (Exception e) {
        		
			}
        }
               
    }
    
    

     /**
      * Global offset from an offset tag or the source index, shared by parseLrcLine and
      * parseTimeTag.
      */
     private int offset;
    private long parseTimeTag(String stamp) {
         // Splitting on ':' or '.' gives two parts for "mm:ss" or "offset:n" and three for
         // "mm:ss.xx"; -1 is returned for anything else.
         final String[] devideStamp = stamp.split("\\:|\\.");
        long curTime = -1;
        if (devideStamp.length >= 2) {
            if (devideStamp.length == 2) {
                try {
                    // "offset:500" sets offset and the source index but still returns -1, so no
                    // entry is made for it.
                    if (offset == 0 && devideStamp[0].equalsIgnoreCase("offset")) {
                        offset = Integer.parseInt(devideStamp[1]);
                        source.setIndex(offset); 
                        System.err.println("total offset：" + offset); 
                    } else {
                    	
                        final int min = Integer.parseInt(devideStamp[0]);
                        final int sec = Integer.parseInt(devideStamp[1]);
                        if (min < 0 || sec < 0 || sec >= 60) {
                            throw new RuntimeException("Digtal not legal!");
                        }
                        // "01:30" gives (60+30)*1000 = 90000.
                        curTime = (min * 60 + sec) * 1000L;
                    }
                } catch (Exception e) { 

                }
            } else if (devideStamp.length == 3) {
                try {
                    final int min = Integer.parseInt(devideStamp[0]);
                    final int sec = Integer.parseInt(devideStamp[1]);
                    final int millisecond = Integer.parseInt(devideStamp[2]);
                    // The fraction is read as hundredths, so three-digit fractions such as
                    // "01:02.500" fail this check and return -1.
                    if (min < 0 || sec < 0 || sec >= 60 || millisecond < 0 || millisecond > 99) {
                        throw new RuntimeException("Digtal not legal!");
                    }
                    // "01:02.50" gives 62000 + 500 = 62500.
                    curTime = (min * 60 + sec) * 1000L + millisecond * 10;
                } catch (Exception e) {

                }
            } 
        }
        return curTime;
    }
    private void buildLines() {
        // Sorting first lets each line's end come from the following line's start.
        Collections.sort(this.lines, new LyricTimeComparator(this));
        final int lineCount = this.lines.size();
        if (lineCount == 0) {
        	// No parsed lines: one entry named after the source from 0 to the end of the range;
        	// parsed stays false.
        	lines.add(new LyricWord(source.getName(),0,Integer.MAX_VALUE,false));
        	segments.add(new LyricWord(source.getName(),0,Integer.MAX_VALUE,false));
            return;
        }
        for (int i = 0; i < lineCount; i++) {
            LyricWord currentLine;
            long duration;
            if (i + 1 < lineCount) {
                currentLine = (LyricWord)this.lines.get(i + 1);
            }
            else {
                currentLine = null;
            }
            final LyricWord lyricLine = (LyricWord)this.lines.get(i);
            final boolean overflow = lyricLine.isDone();
          
            // Split an overlong line into pieces that fit the display width
            if(overflow) {
            	String text = lyricLine.getText();
            	int txtlen = TextLineCounter.getDisplayWidth(text);
            	if(!pieces.isEmpty()) pieces.clear();	
            	final int width = measurer.getFillCount();	
            	// The int division makes the round a no-op, and the check below adds one piece for
            	// a remainder: display width 25 with fill 10 gives 2, then 3.
            	int parts = Math.round(txtlen/width);
            	if( parts *width<txtlen)
            		parts++;
            	else if(parts *width>txtlen)
            		parts--;
        	// Each pass either keeps the rest whole when it fits the width, or cuts a piece of
        	// about len display units, len being the full width over parts (25/3 = 8).
        	for ( int j=0; j<=parts; j++) {
    			if(TextLineCounter.getDisplayWidth(text)<=width) {
     			pieces.add(text);
    			break;
    		}
    			int len = txtlen/parts;
    		String strtxt;
    		if(text!=null&&!text.equals("")) {
    			if(len!=0&&len<=TextLineCounter.getDisplayWidth(text)) {
    		char[] chars = text.toCharArray();
    		char ch;
    		int count = 0;
    		strtxt = "";	    		
    		for(int i1=0; i1<chars.length; i1++) {
    	     	ch = chars[i1];
    	  		if(count<len) {
    	  			// Wide characters count two units; one that would land exactly one unit short
    	  			// of len ends the piece there.
    	  			if (TextLineCounter.isWideChar(ch)) {  
    	  				if(count+1==len)
    	  					break;	
    	  				count +=2;
        	    		strtxt += ch;	
    	  			}else{
    	  				count++;
    	  				strtxt +=ch;	  				
    	  			}
    	  		} 	 
    	 	}
    			} else
    				strtxt = text;
    		} else
    			strtxt = "";
    	int ndex = strtxt.lastIndexOf(0x3000); 
    	if(ndex!=-1) {
    		if(ndex<strtxt.length()-1)
    			ndex = strtxt.length();
    		else if(strtxt.indexOf(0x3000)==ndex )
    			ndex = strtxt.indexOf(0x3000);
    	}
    	else{
    	 if(ndex<strtxt.length()-1)
    				ndex = strtxt.length();
    	else{	
    		ndex = strtxt.lastIndexOf(0x0020);
    		if(strtxt.indexOf(0x0020)==ndex)
    			ndex = strtxt.indexOf(0x0020);
    	  }
    	}
    		if(ndex==-1) {
    	 		pieces.add(strtxt);
    		}else
    		pieces.add(strtxt.substring(0,ndex));
    		// Removes the kept piece's character count from the front of the remaining text.
    		text = text.substring(((String) pieces.get(j)).length());			
    		}    		
    	}            
       	if (currentLine != null) {
                // A line ends one millisecond before the next begins, e.g. 4999 when the next
                // starts at 5000.
                lyricLine.setEndTime(currentLine.getStartTime() - 1);
            }
            else {
                // The last line gets its start plus start divided by the line count, e.g. 60000
                // with 10 lines ends at 66000.
                lyricLine.setEndTime(lyricLine.getStartTime() + lyricLine.getStartTime() / lineCount);
            }
            long time = lyricLine.getStartTime();
           	if (overflow) {
            	for ( int j=0; j<pieces.size(); j++) {
            		String	text = (String) pieces.get(j);     	    
        			// Time is shared by character count, not display width: a 4000 ms line of 20
        			// characters gives an 8-character piece 1600 ms, and pieces follow each other
        			// from the line start.
        			duration = lyricLine.getDuration()*text.length()/lyricLine.getText().length();
        			segments.add(new LyricWord(text
                            ,time ,time+duration,false));
        			time += duration;
            		}
            } else {
                segments.add(new LyricWord(lyricLine.getText(), 
                		lyricLine.getStartTime(), lyricLine.getEndTime(), false));
            }
        }
      LyricWord line = null;
      LyricWord word = null;
        // With several lines the last segment runs to maxTime; with one line only the first line
        // and first segment are made open-ended, even if that line was split.
        if (this.lines.size() > 1) {
            line = (LyricWord)this.lines.get(this.lines.size() - 1);      
            line.setEndTime((this.source == null) ? Integer.MAX_VALUE : ( line.getStartTime() + line.getStartTime() / lines.size() ));
            word = (LyricWord)this.segments.get(this.segments.size() - 1);     
            word.setEndTime((this.source == null) ? Integer.MAX_VALUE : this.maxTime);
        }
        else {
            line=(LyricWord)this.lines.get(0);          
            line.setEndTime(Integer.MAX_VALUE);
            word = (LyricWord)this.segments.get(0);
            word.setEndTime(Integer.MAX_VALUE);
        }
    
        this.parsed = true;
    }
    private int lastTextIndex() {
    	for(int i= segmentCount()-1; i>=0; i--) {
    		LyricWord word = (LyricWord) segments.get(i);
    		// Segments with null text are skipped; empty text still counts.
    		if(word.getText()!=null) return i;
    	}
		return -1;
    }
    public final int indexAt(final long time) {
    	final int size = segments.size();
        // Linear scan returning the first segment whose containsTime holds, or -1 when none covers
        // the time.
        for (int i = 0; i < size; i++) {
        	LyricWord segment = (LyricWord) segments.get(i);
            if (segment.containsTime(time)) {
                return i;
            }
        }
        return -1;
    }
    /**
     * Like indexAt, but over the unsplit lines, so the index fits lines.get; -1 if none.
     */
    public final int findLineIndex(final long time) {
    	final int size = lines.size();
        for (int i = 0; i < size; i++) {
        	LyricWord line = (LyricWord) lines.get(i);
            if (line.containsTime(time)) {
                return i;
            }
        }
        return -1;
    }
    public final void setPaint(final Paint paint) {
        this.paint = paint;
    }
    public final boolean isParsed() {
        return this.parsed;
    }
    public final int segmentCount() {
        return segments.size();
    }
    public final boolean isScrollable() {
        // Needs more than one segment, so a single placeholder or unsplit line is never
        // scrollable.
        return this.segments.size() > 1 && this.enabled;
    }    
    public final int firstTextIndex() {
    	// The loop stops before the last segment, so with one segment this returns -1.
    	for(int i=0; i<segmentCount()-1; i++) {
    		LyricWord segment = (LyricWord) segments.get(i);
    		if(segment.getText()!=null) 
    			return i;
    	}
		return -1;
    }
    public final long firstTime() {
        return (firstTextIndex()!= -1) ? ((LyricWord) segments.get(firstTextIndex())).getStartTime() : 0;
    }
    public final long lastTime() {
        // Returns the start, not the end, of the last segment with text, or 0 when none has text.
        return (lastTextIndex()!= -1) ? ((LyricWord) segments.get(lastTextIndex())).getStartTime() : 0;
    }
}
