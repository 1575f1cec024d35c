/*
 * Orders LyricWord entries by ascending start time, returning the start-time difference narrowed
 * to int.
 */
package com.obnorel.lyric;

import java.util.Comparator;

final class LyricTimeComparator implements Comparator {
  final Lyric lyric;

  LyricTimeComparator(Lyric lyric) {
	  this.lyric = lyric;
  }
	
  @Override
  public final int compare(Object a, Object b) {
	  LyricWord obj1 = (LyricWord) a;
	  LyricWord obj2 = (LyricWord) b;
	  return (int) (obj1.getStartTime() - obj2.getStartTime());
  }
}
