package com.zalnera.videoplayer.statistics;

import com.zalnera.download.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class AdLocation implements Serializable {
	private static AdLocation instance;
	private double latitude;
	private double longitude;
	private double accuracy;
	private String cityCode;
	private AdLocation() {
	}
	/**
	 * Returns the shared instance, creating it on the first call. readAdLocation builds a separate
	 * object and does not replace this one.
	 */
	public static AdLocation getinstance(){
		if(null == instance){
			instance = new AdLocation();
		}
		return instance;
	}
	/**
	 * 
	 * @return Latitude information
	 */
	public double getLatitude() {
		return latitude;
	}
	/**
	 * @param latitude
	 *            Latitude information
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	/**
	 * 
	 * @return Longitude information
	 */
	public double getLongitude() {
		return longitude;
	}
	/**
	 * 
	 * @param longitude
	 *            Longitude information
	 */
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	/**
	 * 
	 * @return Accuracy of location information
	 */
	public double getAccuracy() {
		return accuracy;
	}
	/**
	 * 
	 * @param accuracy
	 *            Accuracy of location information
	 */
	public void setAccuracy(double accuracy) {
		this.accuracy = accuracy;
	}
	/**
	 * 
	 * @return City code
	 */
	public String getCityCode() {
		return cityCode;
	}
	/**
	 * 
	 * @param cityCode
	 *            City code
	 */
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	/**
	 * 
	 * @param file
	 *            File to be read
	 * @return the stored location, or null if it could not be read
	 */
	public static AdLocation readAdLocation(File file){
		FileInputStream ins = null;
		try{
			ins = new FileInputStream(file);
			ObjectInputStream oi = new ObjectInputStream(ins);
			// The file must hold an AdLocation as written by saveAdLocation; any other object
			// fails the cast and ends in the catch below.
			AdLocation obj = (AdLocation) oi.readObject();
			oi.close();
			ins.close();
			return obj;
		}  catch (Exception e) {
			LogUtils.debug(e.toString());
		} finally {
			if (ins != null) {
				try { ins.close(); } catch (Exception ignored) { }
			}
		}
		return null;
	}
	/**
	 * 
	 * @param dataStructure
	 *            Data structure to be saved
	 * @param file
	 *            File to save configuration information.
	 */
	public static void saveAdLocation(AdLocation dataStructure, File file) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			ObjectOutputStream ous = new ObjectOutputStream(out);
			ous.writeObject(dataStructure);
			ous.flush();
			ous.close();
			out.flush();
			out.close();
		} catch (Exception e) {
			LogUtils.debug(e.toString());
		} finally {
			if (out != null) {
				try { out.close(); } catch (Exception ignored) { }
			}
		}
	}
}
