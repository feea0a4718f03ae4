/*
 * Plain holder for playback file sizes (head, body, tail) and download progress; the area field
 * takes AREA_HEAD or AREA_BODY.
 */
package com.zalnera.videoplayer.bean;

public class PlayInfo {
	public File file;
	public Download download;
	
	public static class File {
		public int headsize;
		public int bodysize;
		public int tailsize;
	}
	
	public static class Download {
		public static final int AREA_HEAD = 0;
		public static final int AREA_BODY = 1;
		public int area;
		public int offset;
		public int percent;
		public int headpercent;
		public int speed;
	}
}
