/*
 * Keeps string payloads as files in a cache directory, each file named by the decimal hashCode of
 * the caller's key, plus an in-memory table that maps that name to an expiry time in milliseconds.
 * add writes the file and records the expiry, and once the table holds 50 names it first tries to
 * evict one. get returns the expiry and content only while the expiry is still in the future.
 * getLocalPair returns any existing file whatever its expiry. The expiry table and the protected
 * names live only in the singleton's memory, while the files stay on disk.
 */
package com.zalnera.videoplayer.utils;

import com.zalnera.download.util.LogUtils;

import android.util.Pair;

import com.zalnera.videoplayer.DirectoryManager;
import com.zalnera.videoplayer.model.BaseLocalModel;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

public class LocalCacheManager {
	
	/**
	 * Lazily created by getInstance, which is the only way to obtain an instance because the
	 * constructor is private.
	 */
	private static LocalCacheManager cacheInstance;
	
	/**
	 * Keyed by the hashed file name, not the caller's key; its size, not the number of files on
	 * disk, decides when eviction runs.
	 */
	private Hashtable<String,Long> expireTimes = new Hashtable<>();
	
	/**
	 * Hashed names that eviction skips; contains is a linear scan, and repeated setCachable calls
	 * add duplicates.
	 */
	private ArrayList<String> cachableKeys = new ArrayList<>();
	
	private static final int SIZE_LIMIT = 50;
	
	private static final String cacheDir = DirectoryManager.ROOT_DIR + ".local/";
	
	private LocalCacheManager(){
		
	}
	
	/**
	 * Synchronized so two first callers cannot create two instances; the directory check runs on
	 * every call, and mkdir creates only the last level.
	 */
	public static synchronized LocalCacheManager getInstance(){
		if(cacheInstance == null){
			cacheInstance = new LocalCacheManager();
		}
		File dir = new File(cacheDir);
		if(!dir.exists()){
			dir.mkdir();
		}
		return cacheInstance;
	}
	
	/**
	 * A null key, value or data returns with nothing written; data is stored with the platform
	 * default charset, the same one readCacheFile decodes with.
	 */
	public void add(String key, BaseLocalModel value){
		if(key == null || value == null || value.getData() == null){
			return;
		}
		
		if(expireTimes == null){
			expireTimes = new Hashtable<>();
		}
		
		// evict one entry unless it was marked cachable
		if(expireTimes.size() >= SIZE_LIMIT){
			// Only the entry the Hashtable iterator yields first is considered, and if it is
			// protected nothing is removed, so a 51st entry is then added and the table keeps
			// growing.
			Set<Entry<String,Long>> entry = expireTimes.entrySet();
			Iterator<Entry<String,Long>> iter = entry.iterator();
			Entry<String,Long> temp = null;
			if(iter != null && (temp = iter.next()) != null){
				String item = temp.getKey();
				if(cachableKeys != null && !cachableKeys.contains(item)){
					expireTimes.remove(item);
					
					try {
						File f = new File(cacheDir, item);
						if(f.exists()){
							f.delete();
						}
					} catch (Exception e) {
						LogUtils.error("detele cache " + e);
					} 
				}
			}
		}
		
		// The same key always maps to the same name, so re-adding overwrites both the file and the
		// expiry without enlarging the table.
		String newkey = String.valueOf(key.hashCode());
		expireTimes.put(newkey,value.getExpire());
		
		FileOutputStream output = null;
		try {
			File f = new File(cacheDir, newkey);
			output = new FileOutputStream(f);
			output.write(value.getData().getBytes());
		} catch (Exception e) {
			LogUtils.error("save cache file " + e);
		} finally{
			try {
				if(output != null){
					output.close();
				}
			} catch (Exception e2) {
				LogUtils.error("save cache file close " +  e2);
			}
		}
	}
	
	/**
	 * An unknown key gets time 0, which is never later than now, so it returns null; e.g. an
	 * expiry of now+60000 yields the pair for the next minute only.
	 */
	public Pair<Long, String> get(String key){
		if(key == null){
			return null;
		}
		
		if(expireTimes == null){
			return null;
		}
		String newKey = String.valueOf(key.hashCode()); 
		Long time = expireTimes.get(newKey);
		
		if(time == null){
			time = 0L;
		}
		
		if(time > System.currentTimeMillis()){
			File dir = new File(cacheDir);
			if(!dir.exists()){
				dir.mkdir();
			}
			
			File cacheFile = new File(cacheDir, newKey);
			if(!cacheFile.exists()){
				return null;
			}
			
			try {
				String data = readCacheFile(cacheFile);
				if(data == null){
					return null;
				}
				
				return new Pair<>(time, data);
			} catch (Exception e) {
				LogUtils.error("open cache file " + e);
			} 
		}
		
		return null;
	}
	
	/**
	 * Reads the whole file into memory through a 512-byte buffer; a missing or unreadable file or
	 * an I/O error gives null.
	 */
	private static String readCacheFile(File file){
		if (!file.exists() || !file.canRead()) {
			return null;
		}
		
		FileInputStream input = null;
		BufferedInputStream bis = null;
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			input = new FileInputStream(file);
			byte[] buffer = new byte[512];
			
			bis = new BufferedInputStream(input);
			int len = 0;
			
			while((len = bis.read(buffer)) != -1){
				bos.write(buffer, 0, len);
			}
			
			return bos.toString();
		} catch (Exception e) {
			LogUtils.error("open cache file " + e);
		}  finally {
			try {
				if(input != null){
					input.close();
					if(bis != null){
						bis.close();
					}
				}
			} catch (Exception e2) {
				LogUtils.error("close cache file " + e2);
			}
		}
		
		return null;
	}
	
	/**
	 * Ignores expiry: a name absent from the table (e.g. after setForceReresh or a new process)
	 * still returns the file with time 0, and data may be null if reading failed.
	 */
	public Pair<Long, String> getLocalPair(String key){
		if(key == null){
			return null;
		}
		
		if(expireTimes == null){
			return null;
		}
		
		String newKey = String.valueOf(key.hashCode()); 
		Long time = expireTimes.get(newKey);
		
		if(time == null){
			time = 0L;
		}
		
		File dir = new File(cacheDir);
		if(!dir.exists()){
			dir.mkdir();
		}
		
		File cacheFile = new File(cacheDir, newKey);
		if(!cacheFile.exists()){
			return null;
		}
		
		try {
			String data = readCacheFile(cacheFile);
			
			return new Pair<>(time, data);
		} catch (Exception e) {
			LogUtils.error("open cache file " +  e);
		} 
		
		return null;
	}
	
	/**
	 * Stores the hashed form so it matches the names in expireTimes; an empty key is ignored and
	 * the key need not be cached yet.
	 */
	public void setCachable(String key){
		if(key == null || "".equals(key)){
			return;
		}
		
		if(cachableKeys == null){
			cachableKeys = new ArrayList<>();
		}
		cachableKeys.add(String.valueOf(key.hashCode()));
	}
	
	/**
	 * Removing the expiry makes get miss, but the file stays, so getLocalPair still returns it
	 * with time 0.
	 */
	public void setForceReresh(String key){
		if(key == null){
			return;
		}
		key = String.valueOf(key.hashCode());
		expireTimes.remove(key);
	}


}
