/*
 * Stores image and video ads on external storage, fetches them over HTTP and decodes ad images
 * into Bitmaps scaled down for the screen. Downloads go through a shared `UnicomHttpUtil`
 * connection and are written under the one folder in `adFolderPath`; later lookups, removals and
 * existence checks find those files by the URL's last path segment. The download methods call
 * `createNewAdFolder` before writing, so the folder and its `.nomedia` marker exist first. Image
 * decoding picks a start `inSampleSize` from the byte length and the screen size, then raises it
 * after each `OutOfMemoryError`.
 */
package com.zalnera.videoplayer.Vast;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.URLUtil;

import com.zalnera.videoplayer.DirectoryManager;
import com.zalnera.download.util.LogUtils;
import com.zalnera.videoplayer.utils.UnicomHttpUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Static helpers only; the state they share is `adFolderPath`.
 */
public class AdUtils {
	public static boolean isValidImgUrl(String url) {
		boolean result = false;

		if (url != null && URLUtil.isValidUrl(url.trim())) {
			String extension = getFileExtension(url.trim());
			if (extension != null) {
				String[] imgExtensions = { "jpg", "png", "jpeg" };
				for (int i = 0; i < imgExtensions.length; i++) {
					if (extension.equalsIgnoreCase(imgExtensions[i])) {
						result = true;
						break;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Same extension test as `isValidImgUrl`, with mp4, 3gp and flv.
	 */
	public static boolean isValidMp4File(String url) {
		boolean result = false;

		if (url != null && URLUtil.isValidUrl(url.trim())) {
			String extension = getFileExtension(url.trim());
			if (extension != null) {
				String[] videoExtensions = { "mp4", "3gp", "flv" };
				for (int i = 0; i < videoExtensions.length; i++) {
					if (extension.equalsIgnoreCase(videoExtensions[i])) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Matches the whole MIME string, ignoring case; parameters such as "video/mp4; codecs=..." do
	 * not match, and null or empty gives false.
	 */
	public static boolean isVideoAd(String mimeType) {
		boolean result = false;

		if (!TextUtils.isEmpty(mimeType)
				&& ("video/3gpp".equalsIgnoreCase(mimeType)
						|| "video/x-flv".equalsIgnoreCase(mimeType) || "video/mp4"
							.equalsIgnoreCase(mimeType))) {
			result = true;
		}

		return result;
	}

	public static boolean isImgAd(String mimeType) {
		boolean result = false;

		if (!TextUtils.isEmpty(mimeType)
				&& ("image/jpeg".equalsIgnoreCase(mimeType) || "image/png"
						.equalsIgnoreCase(mimeType))) {
			result = true;
		}

		return result;
	}

	/**
	 * With no dot, `lastIndexOf` gives -1, so the whole string comes back.
	 */
	private static String getFileExtension(String url) {
		return url.substring(url.lastIndexOf(".") + 1, url.length());
	}

	private static String adFolderPath = DirectoryManager.AD_DIR;

	/**
	 * Returns the text after the last "/" of the trimmed URL, or null for null or invalid input; a
	 * URL ending in "/" gives an empty name.
	 */
	private static String getFileNameFromUrl(String url) {
		if (url == null || !URLUtil.isValidUrl(url.trim())) {
			return null;
		}
		url = url.trim();
		return url.substring(url.lastIndexOf("/") + 1);
	}

	/**
	 * 创建文件系统中广告文件夹
	 */
	public static boolean createNewAdFolder() {
		File file = new File(adFolderPath);
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			}
			createNoMediaFile(adFolderPath);
			return true;
		}

		if (existSdCard()) {
			file.mkdirs();
			createNoMediaFile(adFolderPath);
			return true;
		}

		return false;
	}

	/**
	 * Only the fully mounted state counts; a read-only card gives false.
	 */
	public static boolean existSdCard() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * The argument is appended straight to the folder path, so callers pass a file name, not a
	 * full URL.
	 */
	public static Uri getAdUri(String url) {
		File file = new File(adFolderPath + url);
		if (file.exists()) {
			return Uri.parse("file://" + adFolderPath + url);
		}
		return null;
	}

	public static String getAdUriStr(String url) {
		File file = new File(adFolderPath + url);
		if (file.exists()) {
			return "file://" + adFolderPath + url;
		}
		return null;
	}

	/**
	 * Looks in the folder for the file named after the URL's last segment and decodes it with the
	 * file length as the size hint; null when the URL is invalid or no file exists.
	 */
	public static Bitmap loadImgFromSdcard(Context context, String url) {
		createNoMediaFile(adFolderPath);
		LogUtils.error("devuser 获取本地图片"+url);
		String filename = getFileNameFromUrl(url);
		if (filename == null) {
			LogUtils.error("devuser 文件名为空,文件不存在"+url);
			return null;
		}

		File file = new File(adFolderPath + "/" + filename);

		if (file.exists()) {
			LogUtils.error("devuser 文件存在"+url);
			return createBitmap(context, adFolderPath + "/" + filename,
					file.length());
		}
		LogUtils.error("广告文件不存在"+url);
		return null;
	}

	/**
	 * 下载到文件系统中
	 */
	public static boolean downLoadFile(String url) {
		if (!existSdCard()) {
			LogUtils.error("devuser SDCARD 不存在");
			return false;
		}
		LogUtils.error("devuser SDCARD 存在 下载文件:" + url);
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream os = null;

		if (URLUtil.isValidUrl(url)) {
			try {

				conn = (HttpURLConnection) (UnicomHttpUtil.getConntion(url, null));
				conn.setDoInput(true);
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(15000);
				conn.connect();
				in = conn.getInputStream();

				byte[] buffer = new byte[1024];
				int bytesRead = 0;

				// The folder is prepared only after the connection opens, so a request that fails
				// to connect creates nothing on disk.
				boolean createResult = createNewAdFolder();
				String filename = url.substring(url.lastIndexOf("/") + 1);
				if (createResult) {
					File file = new File(adFolderPath + filename);
					file.createNewFile();
					os = new FileOutputStream(file);

					bytesRead = 0;
					while ((bytesRead = in.read(buffer)) != -1) {
						if (createResult)
							os.write(buffer, 0, bytesRead);
					}

					if (createResult)
						os.flush();

					LogUtils.error( "devuser 广告文件下载成功"+url);
					return true;
				}
				LogUtils.error("devuser 创建广告文件夹失败"+url);
			} catch (Exception e) {
				LogUtils.error("devuser 下载广告失败: error="+e.toString()+", url="+url);

				// Deletes the partly written file, so a later existence check does not take a
				// cut-off download as complete.
				String filename = url.substring(url.lastIndexOf("/") + 1);
				removeAdFile(filename);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						LogUtils.error( e.toString(), e);
					}
				}
				if (os != null) {
					try {
						os.close();
					} catch (IOException e) {
						LogUtils.error( e.toString(), e);
					}
				}
			}
		}else{
			LogUtils.error("devuser 文件名不合法" + url);
		}

		return false;
	}

	/**
	 * 下载到文件系统中
	 */
	public static void downLoadFile(String url, String filename) {
		if (!existSdCard()) {
			LogUtils.error( "SDCARD 不存在");
			return;
		}
		LogUtils.error("SDCARD 存在");
		LogUtils.error("devuser 下载文件:" + url);
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream os = null;

		if (URLUtil.isValidUrl(url)) {
			try {

				conn = (HttpURLConnection) UnicomHttpUtil.getConntion(url,
						null);
				conn.setDoInput(true);
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(15000);
				conn.connect();
				in = conn.getInputStream();

				byte[] buffer = new byte[1024];
				int bytesRead = 0;

				boolean createResult = createNewAdFolder();
				
				if (createResult) {
					File file = new File(adFolderPath + filename);
					file.createNewFile();
					os = new FileOutputStream(file);

					bytesRead = 0;
					while ((bytesRead = in.read(buffer)) != -1) {
						if (createResult)
							os.write(buffer, 0, bytesRead);
					}

					if (createResult)
						os.flush();

					LogUtils.error( "devuser 广告文件下载成功"+url);
					return;
				}
				LogUtils.error( "devuser 创建广告文件夹失败");
			} catch (Exception e) {

				// Removal uses the caller's name, the same one the copy wrote to.
				removeAdFile(filename);

				LogUtils.error(url, e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						LogUtils.error( e.toString(), e);
					}
				}
				if (os != null) {
					try {
						os.close();
					} catch (IOException e) {
						LogUtils.error( e.toString(), e);
					}
				}
			}
		}else{
			LogUtils.error( "文件名不合法");
		}
	}

	/**
	 * 网络获取并生成图片
	 */
	public static Bitmap loadImgFile(Context context, String url) {
		LogUtils.error("devuser 获取网络图片"+url);
		HttpURLConnection connection = null;
		InputStream in = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		Bitmap bitmap = null;
		FileOutputStream os = null;

		if (URLUtil.isValidUrl(url)) {
			try {
				connection = (HttpURLConnection) (UnicomHttpUtil.getConntion(
						url, context));
				connection.setDoInput(true);
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(15000);
				connection.connect();

				// A missing header makes `parseLong(null)` throw `NumberFormatException`, so the
				// length stays 0 and the size check below is skipped.
				long contentLength = 0;
				try {
					contentLength = Long.parseLong(connection
							.getHeaderField("Content-Length"));
				} catch (NumberFormatException e) {
					LogUtils.error( "ad debug: invalid content length "
							+ connection.getHeaderField("Content-Length"));
				}

				in = connection.getInputStream();
				byte[] tmpBuffer = new byte[1024];
				int len = 0;
				long totalLen = 0;
				boolean createResult = createNewAdFolder();
				String filename = url.substring(url.lastIndexOf("/") + 1);
				if (createResult) {
					File file = new File(adFolderPath + filename);
					file.createNewFile();
					os = new FileOutputStream(file);
				}

				while ((len = in.read(tmpBuffer)) != -1) {
					bos.write(tmpBuffer, 0, len);
					if (os != null && createResult) {
						// Only bytes written to the file are counted, so without a folder
						// `totalLen` stays 0 and the mismatch and zero-length lines are logged
						// even on a full read.
						totalLen += len;
						os.write(tmpBuffer, 0, len);
					}
				}

				// A mismatch is only logged; decoding still goes ahead.
				if (contentLength != 0 && contentLength != totalLen) {
					LogUtils.error( "contentLength error: contentLength="
							+ contentLength + ", totalLen=" + totalLen);
				}

				if (totalLen == 0) {
					LogUtils.error( "totalLen == 0");
				}

				if (os != null && createResult) {
					os.flush();
				}

				bitmap = decodeBitmapFromBytes(context, bos.toByteArray());
				LogUtils.error( "devuser 获取图片成功"+url);
			} catch (ConnectTimeoutException e) {
				LogUtils.error( "devuser 获取图片失败"+url);
				LogUtils.error( "AdMaterialTimeoutException");
				// The cleanup name comes from the trimmed URL, while the write used the untrimmed
				// one; the two agree unless the URL has surrounding spaces.
				String filename = getFileNameFromUrl(url);
				removeAdFile(filename);
				LogUtils.error( e.toString(), e);
			} catch (SocketTimeoutException e) {
				LogUtils.error( "devuser 获取图片失败"+url);
				LogUtils.error( "AdMaterialTimeoutException");
				String filename = getFileNameFromUrl(url);
				removeAdFile(filename);
				LogUtils.error( e.toString(), e);
			} catch (Exception e) {
				LogUtils.error( "devuser 获取图片失败"+url);
				LogUtils.error( "AdMaterialException");
				String filename = getFileNameFromUrl(url);
				removeAdFile(filename);
				LogUtils.error( e.toString(), e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						LogUtils.error( e.toString(), e);
					}
				}
				try {
					bos.close();
				} catch (IOException e) {
					LogUtils.error( e.toString(), e);
				}
				if (os != null) {
					try {
						os.close();
					} catch (IOException e) {
						LogUtils.error( e.toString(), e);
					}
				}
			}
		}else{
			LogUtils.error( "AdMaterialException");
		}
		return bitmap;
	}

	/**
	 * 在文件夹中创建.nomedia文件，使媒体库不扫描该文件夹
	 */
	private static void createNoMediaFile(String folderPath) {

		File file = new File(folderPath + ".nomedia");
		if (!file.exists()) {
			try {
				file.createNewFile();
				LogUtils.error( "nomedia文件创建成功");
			} catch (IOException e) {
				LogUtils.error( e.toString(), e);
				LogUtils.error( "nomedia文件创建失败");
			}
		} else {
			LogUtils.error( ".nomedia文件存在");
		}
	}

	/**
	 * 获取文件在sdcard中的路径
	 */
	public static String getAdPathInSdcardByUrl(String url) {
		LogUtils.error("获取文件在sdcard中的路径");

		String filename = getFileNameFromUrl(url);
		File file = new File(adFolderPath + "/" + filename);
		LogUtils.error( file.getPath());
		if (file.exists()) {
			return file.getPath();
		}
		return null;
	}

	/**
	 * 从字节数组解码图片，内存不足时增大inSampleSize重试
	 */
	private static Bitmap decodeBitmapFromBytes(Context context, byte[] bytes) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		int fileLength = bytes.length;
		int inSampleSize = calculateSampleSize(fileLength, context);
		while (true) {
			try {
				opts.inSampleSize = inSampleSize;
				LogUtils.error("opts.inSampleSize=" + inSampleSize);
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
						opts);
			} catch (OutOfMemoryError e) {
				LogUtils.error( e.toString(), e);
				System.gc();
				inSampleSize++;
			}
		}
	}

	/**
	 * 生成广告图片
	 */
	public static Bitmap createBitmap(Context context, String fileName,
			long fileLength) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		int inSampleSize = calculateSampleSize(fileLength, context);
		while (true) {
			try {
				opts.inSampleSize = inSampleSize;
				LogUtils.error("opts.inSampleSize=" + inSampleSize);
				return BitmapFactory.decodeFile(fileName, opts);
			} catch (OutOfMemoryError e) {
				LogUtils.error( e.toString(), e);
				System.gc();
				inSampleSize++;
			}
		}

	}

	/**
	 * Returns a byte budget by screen area: up to 320×480 (153,600 px) gives 20 KB (20,480 bytes),
	 * up to 720×720 (518,400 px) gives 60 KB, and anything larger gives 120 KB.
	 */
	public static long getMaxSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int screenPixelsCount = dm.widthPixels * dm.heightPixels;

		if (screenPixelsCount <= 320 * 480) {
			return 20 << 10;
		} else if (screenPixelsCount <= 720 * 720) {
			return 60 << 10;
		}

		return 120 << 10;
	}

	/**
	 * Finds the smallest n with n·n·maxSize ≥ length, since sampling by n cuts the pixel count by
	 * about n². With a 61,440-byte budget and a 200,000-byte file: n=1 gives 61,440 < 200,000, n=2
	 * gives 245,760, so 2 is returned. A length of 0 gives 1.
	 */
	private static int calculateSampleSize(long length, Context context) {
		int sampleSize = 1;
		long maxSize = getMaxSize(context);
		while (sampleSize * sampleSize * maxSize < length) {
			sampleSize++;
		}
		return sampleSize;
	}

	/**
	 * 删除广告文件夹
	 */
	public static void removeAdFolder() {
		File file = new File(adFolderPath);

		if (file.exists()) {
			LogUtils.error( "devuser removeAdFolder 文件夹已经存在,开始清空");
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				int len = files.length;
				for (int i = 0; i < len; i++) {
					files[i].delete();
					LogUtils.error( files[i].getName() + "被删除");
				}
				file.delete();
			}
		}

	}

	/**
	 * The name is appended straight to the folder path; a missing file is ignored.
	 */
	public static void removeAdFile(String filename) {
		LogUtils.debug("devuser removeFile " + filename);
		File file = new File(adFolderPath + filename);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 移除存储在SDCARD上的所有广告文件
	 * 
	 * @return 返回true：删除操作成功。 返回false:删除操作不成功
	 */
	public static boolean removeAdFileInSdcard() {
		if (existSdCard()) {
			File file = new File(adFolderPath);
			if (file.exists()) {
				// File.delete removes only an empty directory, so direct children go first. The
				// method also reports true when there is no card or no folder.
				File[] files = file.listFiles();
				if (files != null) {
					for (File f : files) {
						f.delete();
					}
				}
				boolean result = file.delete();
				return result;
			}
			return true;
		}
		return true;
	}
	
	/**
	 * 检查本地sdcard上是否存在远程映射的广告文件
	 */
	public static boolean compareLocalFileToRemote(String remoteAdUrl) {

		if (remoteAdUrl == null)
			return false;

		String d = remoteAdUrl;
		String adFilename = d.substring(d.lastIndexOf("/") + 1);
		LogUtils.error( "compareLocalAdFromRemote  adFilename:"
				+ adFilename);
		File localAdFile = new File(adFolderPath + adFilename);
		
		if (!localAdFile.exists()) {
			LogUtils.error( "devuser SD卡上不存在广告"
					+ remoteAdUrl);
			return false;
		}
		
		LogUtils.error( "devuser SD卡上存在广告,开始比较大小"
				+ remoteAdUrl);
		LogUtils.error( "跳过比较大小");
		return true;
	}
	
	
	/**
	 * 创建文件路径 
	 */
	public static File getFilePath(String Dpath,String Dname){

		File dirPath=null;
		
		makeRootDirectory(Dpath);
		
        try  
        {  
        	dirPath = new File(Dpath+Dname);	
        }  
        catch(Exception e)  
        {  
            e.printStackTrace();  
            
        }  
        
        return dirPath;
	}
	
	/**
	 * `mkdir` creates only the last path level, so this does nothing when a parent is missing, and
	 * any exception is swallowed.
	 */
	public static void makeRootDirectory(String filePath)
    {
        File file = null;
        try
        {
            file = new File(filePath);
            if(!file.exists())
            {
            	file.mkdir();
            }
        }
        catch (Exception e) {
        	
        }
    }
	
	/**
	 * 检查本地sdcard上是否存在远程映射的广告文件
	 */
	public static boolean compareLocalAdFromRemote(String remoteAdUrl) {

		if (remoteAdUrl == null)
			return false;

		String d = remoteAdUrl;
		String adFilename = d.substring(d.lastIndexOf("/") + 1);
		LogUtils.error( "compareLocalAdFromRemote  adFilename:"
				+ adFilename);
		File localAdFile = new File(adFolderPath + adFilename);
		if (!localAdFile.exists()) {
			LogUtils.error( "devuser SD卡上不存在广告"
					+ remoteAdUrl);
			return false;
		}
		LogUtils.error( "devuser SD卡上存在广告,开始比较大小"
				+ remoteAdUrl);
		return true;
	}
	

}
