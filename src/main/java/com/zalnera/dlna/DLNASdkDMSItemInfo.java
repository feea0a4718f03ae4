/*
 * Mutable record for one entry from a media server listing, with public fields and a toString that
 * renders them as a JSON-like object.
 */
package com.zalnera.dlna;

public class DLNASdkDMSItemInfo {
	
	public String objectId;
	public String parentObjectId;
	public String titleName;
	public boolean isDirectory;
	public long fileSize;
	public String downloadUrl;
	public long fileType;
	@Override
	public String toString() {
		// Each value is wrapped in double quotes, so numbers and the boolean print as JSON
		// strings, and a null field prints as "null".
		StringBuffer buffer = new StringBuffer();
		buffer.append("{");
		buffer.append("\"objectId\": \"" + objectId + "\",");
		buffer.append("\"parentObjectId\": \"" + parentObjectId + "\",");
		buffer.append("\"titleName\": \"" + titleName + "\",");
		buffer.append("\"isDirectory\": \"" + (isDirectory ? "true" : "false") + "\",");
		buffer.append("\"fileSize\": \"" + fileSize + "\",");
		buffer.append("\"downloadUrl\": \"" + downloadUrl + "\",");
		buffer.append("\"fileType\": \"" + fileType + "\"");
		buffer.append("}");
		return buffer.toString();
	}
}
