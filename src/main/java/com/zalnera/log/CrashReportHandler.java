/*
 * Uploads a crash file to a log server by one of two routes. The Bundle route sends the parameters
 * as a GET and reads the JSON reply into CrashUpModel. It posts the file to the reply's upurl only
 * when result and updump are true and uptype is 2. The parameter route joins the fields into a
 * query string, encodes it into the upload URL and posts the file there directly. Both routes end
 * in upload, which sends a single-part multipart POST and returns false on any exception.
 */
package com.zalnera.log;

import android.os.Bundle;

import com.zalnera.download.util.LogUtils;
import com.zalnera.videoplayer.utils.HttpUtils;
import com.zalnera.videoplayer.utils.PPTVBase64Encoding;
import com.zalnera.videoplayer.utils.UnicomHttpUtil;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.Set;

public class CrashReportHandler {
	
	/**
	 * Multipart boundary; upload writes it after two hyphens before the file part, and again with
	 * trailing hyphens to close the body.
	 */
	public final static String BOUNDARY = "---------7d4a6d158c9";
	
	public final static long UNIX_FILETIME_MILLISECOND_DIFF = 11644473600000L;

	public static boolean postCrashReport (String platform, String gid,
			String pid, String version, String mac, String reason,
			String ec, File file){
		boolean result = false;
		result = postParamsReport(platform,gid,pid,version,mac,reason,ec,file);
		return result;
	}
	
	public static boolean postCrashReport (Bundle params, File file){
		boolean result = false;
		result = postBundleReport(params,file);
		return result;
	}
	
	private static boolean postBundleReport(Bundle params, File file){
		try{
			String httpUrl = "http://log.client.example/up.do";
				
			String result = HttpUtils.httpGets(httpUrl, params);
			
			CrashUpModel crashUpModel = new CrashUpModel();
			// Fills the new model from the reply and returns it, or returns null when the reply is
			// not JSON; the dereference below then throws and the catch returns false.
			crashUpModel = crashUpModel.getCrashUpModel(result);
			if (!crashUpModel.result) {
				return false;
			}
			if (!crashUpModel.updump) {
				return false;
			}
			// Example: a reply with result true, updump true and uptype 1 stops here without
			// uploading.
			if (crashUpModel.uptype != 2) {
				return false;
			}
			return upload(crashUpModel.upurl, file);
		}catch(Exception e){
			 LogUtils.error(e.toString().trim(), e);
			return false;
		}
	}
	
	private static boolean postParamsReport(String platform, String gid,
			String pid, String version, String mac, String reason,
			String ec, File file){
		boolean result = false;
		try {
			Bundle params = new Bundle();
			params.putString("platform", platform);
			params.putString("gid", gid);
			params.putString("pid", pid);
			params.putString("version", version);
			params.putString("mac", mac);
			params.putString("reason", reason);
			params.putString("ec", ec);
			 LogUtils.error("CrashHandler:params::" + params);
			StringBuffer sb = new StringBuffer();
			 int i = 0;
			 // Key order follows the Bundle's key set, which is not guaranteed to match insertion
			 // order.
			 Set<String> keySet = params.keySet();
			 for (String key : keySet) {
				 if (i > 0) {
					 sb.append("&");
				 }
				 // Values are not URL-encoded here, and a null field appears as the text null, as
				 // in gid=null.
				 sb.append(key + "=" + params.getString(key));
				 i++;
			 }
			 LogUtils.error("加密前:: " + sb.toString().trim());

			 String tempstr=sb.toString().trim();
			// The whole query string is encoded as one unit and appended after the question mark.
			String httpUrl = "http://crashlog.example/upload/up.php?"
					+ PPTVBase64Encoding.encode(tempstr,"YOUR_ENCODING_KEY");
			 LogUtils.error("CrashLog_url:: http://crashlog.example/upload/up.php?" + sb.toString().trim());

			 LogUtils.error("CrashLog_url:: " + httpUrl);
			 result= upload(httpUrl, file);
		}catch (Exception e) {
			 LogUtils.error(e.toString().trim(), e);
			result=false;
		}
		return result;
	}
	
	public static boolean upload(String actionUrl,File file) {
		boolean flag=false;
        String newName = file.getName();
        String end = "\r\n";
        String twoHyphens = "--";
        String boundary = BOUNDARY;
        HttpURLConnection conn = null;
        DataOutputStream ds = null;
        DataInputStream inStream = null;
        BufferedReader reader = null;

        try {
			conn = 
					(HttpURLConnection) UnicomHttpUtil.getConntion(actionUrl, null);
            
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(10000); // connect time out
            conn.setReadTimeout(10000);    // read time out
            conn.setRequestMethod("POST");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("Charsert", "UTF-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            ds = new DataOutputStream(conn.getOutputStream());
            /* write post data */
            StringBuilder sb = new StringBuilder();
            // Closing delimiter, built first and written only after the file bytes.
            sb.append(twoHyphens).append(boundary).append(twoHyphens).append(end);
            byte[] end_data = sb.toString().getBytes();
            sb = new StringBuilder();
            sb.append(twoHyphens);
            sb.append(boundary);
            sb.append(end);
            /**
             * 
             * 这里重点注意： name里面的值为服务器端需要key值 只有这个key 才可以的得到对应的文件 filename是文件的名字，包含后缀名
             * 
             * 
             */

            sb.append("Content-Disposition: form-data;name=\"file\";filename=\"" + newName + "\"" + end);
            // The blank line from the two line ends separates the part headers from the file
            // bytes.
            sb.append("Content-Type:application/octet-stream" + end + end);

            ds.write(sb.toString().getBytes());
            /* write file data from FileInputStram */
            inStream = new DataInputStream(new FileInputStream(file));
            int bytes = 0;
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];

            // Copies the file in 1024-byte chunks so it never sits in memory whole.
            while ((bytes = inStream.read(buffer)) != -1) {
                ds.write(buffer, 0, bytes);
            }

            ds.write(end.getBytes());
            inStream.close();
            ds.write(end_data);
            ds.flush();
            // The body is complete before the reply is read; an error status makes getInputStream
            // throw, so that case ends as false.
            ds.close();
            // get server data
            reader =new BufferedReader(new 
            		InputStreamReader(conn.getInputStream()));
    		String line = null;
    		StringBuilder buff = new StringBuilder();
    		while ((line = reader.readLine()) != null) {
    			buff.append(line + "\n");
    		}
    		reader.close();
    		 LogUtils.info("tester 响应：" + buff.toString().trim());
            // True means only that the reply was read without exception; its text is logged, not
            // checked.
            flag=true;
        } catch (Exception e) {
            // 文件上传失败
        	 LogUtils.info("tester:" + e);
        	flag=false;
        } finally {
            // Repeats the closes for the case where an exception skipped them above.
            closeQuietly(inStream);
            closeQuietly(ds);
            closeQuietly(reader);
            if (conn != null) {
                conn.disconnect();
            }
        }
        return flag;
	}

	/**
	 * Swallows close errors so one failing stream does not stop the rest of the cleanup.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}
	
}
