/*
 * Serializable bean for a play link: title, id, duration, start and end points, and a list of
 * sources.
 */
package com.zalnera.videoplayer.bean;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.transform.Source;

public class Playlink2 implements Serializable {

	/**
	 * 播放源
	 */
	public ArrayList<Source> sources = new ArrayList<>();

	public double duration;

	private String title;
	private long id;

	public double start_point;
	public double end_point;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<Source> getSources() {
		return sources;
	}

	/**
	 * Stores the list as given, so sources can be null after this call.
	 */
	public void setSources(ArrayList<Source> sources) {
		this.sources = sources;
	}

	public long getId(){
		return this.id;
	}
	public void setId(long id){
		this.id = id;
	}
}
