/*
 * Builds a BoxPlay2 model from a play-info XML response by acting as SAX content handler. The
 * constructors seed the result with request values from the param bundle, genUrl appends that
 * bundle as query parameters, and the inherited parseServerXml or parseXMLforStreamSDK then drives
 * startElement, characters and endElement. Container tags such as channel, file, stream, point,
 * dt, drag, logo, e and lang are remembered in parentTag, which decides where an item, sgm, url or
 * text child goes, while currentDt, currentDrag and currentProgram hold the object that child text
 * is written to. Every parse writes into the one result made in the constructor, so its lists keep
 * growing if the handler is reused, and endDocument copies the raw XML into it.
 */
package com.zalnera.download.data.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zalnera.download.data.model.BoxPlay2;
import com.zalnera.download.data.model.BoxPlay2.Channel;
import com.zalnera.download.data.model.BoxPlay2.Channel.Item;
import com.zalnera.download.data.model.BoxPlay2.Channel.Point;
import com.zalnera.download.data.model.BoxPlay2.Drag;
import com.zalnera.download.data.model.BoxPlay2.Dt;
import com.zalnera.download.data.model.BoxPlay2.LangItem;
import com.zalnera.download.data.model.BoxPlay2.Logo;
import com.zalnera.download.data.model.BoxPlay2.Programs;
import com.zalnera.videoplayer.utils.ParseUtil;
import com.zalnera.download.util.LogUtils;
import com.zalnera.videoplayer.utils.common.DataCommon;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class BoxPlayHandler2 extends BaseXmlHandler<Bundle, BoxPlay2> {

	/**
	 * Reset at every start tag, so at an end tag it holds only the text read since the latest
	 * start tag; null until the first element.
	 */
	private StringBuilder textBuffer;
	
	/**
	 * Set only when a container tag starts and never cleared by an end tag, so it still names the
	 * last container while later siblings are parsed.
	 */
	private String parentTag;
	
	private Context appContext;
	
	private  Dt currentDt;
	
	private  Programs currentProgram;
	
	private  Drag currentDrag;
	
	/**
	 * Carries the ext attribute from a logo url start tag to its end tag, where it becomes the map
	 * key for the url text.
	 */
	private String logoExt;
	
	/**
	 * httpTimeout is in seconds and bundle becomes the request headers in parseServerXml; only
	 * this constructor sets boxPlayType and baseUrl.
	 */
	public BoxPlayHandler2(Context context, Bundle param, String host,Bundle bundle,int timeOut) {
		super(param);
		appContext = context;
		result = new BoxPlay2();		
		((BoxPlay2) result).mContext = appContext;
		((BoxPlay2) result).type = getParam().getString("type");
		((BoxPlay2) result).vvid = getParam().getString("vvid");
		((BoxPlay2) result).sv = getParam().getString("sv");
		((BoxPlay2) result).boxPlayType = getParam().getString("type");
		((BoxPlay2) result).boxplayRequestTime = SystemClock.elapsedRealtime();
		dacID = 15;
		baseUrl = host;
		headers =bundle;
		httpTimeout = timeOut;
	}
	
	/**
	 * baseUrl stays null here, so genUrl passes null as the host to DataCommon.getBoxplayPath.
	 */
	public BoxPlayHandler2(Context context, Bundle param) {
		super(param);
		appContext = context;
		result = new BoxPlay2();		
		((BoxPlay2) result).mContext = appContext;
		((BoxPlay2) result).type = getParam().getString("type");
		((BoxPlay2) result).vvid = getParam().getString("vvid");
		((BoxPlay2) result).sv = getParam().getString("sv");
		((BoxPlay2) result).boxplayRequestTime = SystemClock.elapsedRealtime();
		dacID = 15;
	}
	

	/**
	 * Parameters are joined to the path with "&": type=a and vvid=b give path + "&type=a&vvid=b",
	 * in the bundle's key order; an empty bundle leaves a bare "&" at the end.
	 */
	@Override
	public String genUrl() {
		StringBuffer url = new StringBuffer();
		url.append(DataCommon.getBoxplayPath(appContext, baseUrl));
		String params = buildParamString();
		url.append("&"+params);

		LogUtils.info(url.toString());
		return url.toString().trim();
	}

	private String buildParamString() {
		if (param == null || param.isEmpty())
			return "";

		StringBuffer bf = new StringBuffer();
		if (param != null) {
			int i = 0;
			for (String key : param.keySet()) {
				String svalue = param.getString(key);
				// Entries whose value is null are left out of the query.
				if (svalue == null && !"".equals(svalue)) {
					i++;
					continue;
				}

				if (i != 0)
					bf.append("&");

				try {
					// The token value is appended raw; every other key and value is URL-encoded as
					// UTF-8, so "a b" is sent as "a+b".
					if(key.equals("token")){
						bf.append(key + "=" + svalue);
					}else{
					bf.append(URLEncoder.encode(key, "UTF-8") + "="
							+ URLEncoder.encode(svalue, "UTF-8"));
					}
				} catch (UnsupportedEncodingException e) {
					LogUtils.error(e.toString(), e);
				}
				i++;
			}
		}
		LogUtils.debug(bf.toString());
		return bf.toString();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		// Falls back to the qualified name when the parser reports no local name, as happens with
		// namespace processing off.
		String tagName = localName;
		if (TextUtils.isEmpty(localName)) {
			tagName = name;
		}
		if ("error".equalsIgnoreCase(tagName)) {
			((BoxPlay2) result).error = attributes.getValue("code");
			((BoxPlay2) result).pay = attributes.getValue("pay");
		} else if ("channel".equalsIgnoreCase(tagName)) {
			// A new channel replaces any earlier one; its ts is in seconds and is stored in
			// milliseconds, so ts "1500" gives serverTime 1500000.
			Channel channel = new Channel();
			((BoxPlay2) result).channel = channel;
			channel.id = attributes.getValue("id");
			channel.dur = ParseUtil.parseInt(attributes.getValue("dur"));
			channel.vt = attributes.getValue("vt");
			channel.nm = attributes.getValue("nm");
			channel.mv = attributes.getValue("mv");
			channel.serverTime = ParseUtil.parseLong(attributes.getValue("ts")) * 1000L;
			channel.share_slogan = attributes.getValue("share_slogan");
			channel.pno = attributes.getValue("pno");
		} else if ("point".equalsIgnoreCase(tagName)) {
			// point, file and stream and their items attach to result.channel, so they rely on a
			// channel element having started first; otherwise channel is null.
			Point p = new Point();
			((BoxPlay2) result).channel.point = p;
		}else if(parentTag !=null && "point".equalsIgnoreCase(parentTag) &&  "item".equalsIgnoreCase(tagName)){
			// An item is routed by the last container tag: under point it becomes a Point.Item
			// with type, time and title, under file or stream a Channel.Item with rid, bitrate and
			// ft.
			Point.Item item = new Point.Item();
			item.type = attributes.getValue("type");
			item.time = ParseUtil.parseInt(attributes.getValue("time"));
			item.title = attributes.getValue("title");
			((BoxPlay2) result).channel.point.itemList.add(item);
		} else if ("file".equalsIgnoreCase(tagName)) {
			com.zalnera.download.data.model.BoxPlay2.Channel.File file = new com.zalnera.download.data.model.BoxPlay2.Channel.File();
			((BoxPlay2) result).channel.file = file;
			file.cur = ParseUtil.parseInt(attributes.getValue("cur"));
		} else if(parentTag !=null && "file".equalsIgnoreCase(parentTag) &&  "item".equalsIgnoreCase(tagName)) {
			Channel.Item item = new Item();
			item.bitrate = attributes.getValue("bitrate");
			item.ft = ParseUtil.parseInt(attributes.getValue("ft"));
			item.rid = attributes.getValue("rid");
			item.width = ParseUtil.parseInt(attributes.getValue("width"));
			item.height = ParseUtil.parseInt(attributes.getValue("height"));
			item.vip = ParseUtil.parseInt(attributes.getValue("vip"));
			((BoxPlay2) result).channel.file.itemList.add(item);
			
		} else if ("stream".equalsIgnoreCase(tagName)) {
			com.zalnera.download.data.model.BoxPlay2.Channel.Stream stream = new com.zalnera.download.data.model.BoxPlay2.Channel.Stream();
			stream.delay = attributes.getValue("delay");
			stream.interval = attributes.getValue("interval");
			stream.cft = ParseUtil.parseInt(attributes.getValue("cft"));
			((BoxPlay2) result).channel.stream = stream;
		} else if(parentTag !=null && "stream".equalsIgnoreCase(parentTag) &&  "item".equalsIgnoreCase(tagName)) {
			Channel.Item item = new Item();
			
			item.rid = attributes.getValue("rid");
			item.bitrate = attributes.getValue("bitrate");
			item.ft = ParseUtil.parseInt(attributes.getValue("ft"));
			((BoxPlay2) result).channel.stream.itemList.add(item);
		}
		else if ("dt".equalsIgnoreCase(tagName)) {
			// ft is parsed only when present; the new Dt becomes the target for the sh, st, bwt,
			// bh, port and key text in endElement.
			currentDt = new Dt();
			if(attributes.getValue("ft")!=null){
				currentDt.ft=ParseUtil.parseInt(attributes.getValue("ft"));
			}
			((BoxPlay2) result).dtList.add(currentDt);
		} else if ("img".equalsIgnoreCase(tagName)) {
			com.zalnera.download.data.model.BoxPlay2.Image image = new com.zalnera.download.data.model.BoxPlay2.Image();
			image.c = ParseUtil.parseInt(attributes.getValue("c"));
			image.h = ParseUtil.parseInt(attributes.getValue("h"));
			image.r = ParseUtil.parseInt(attributes.getValue("r"));
			image.i = ParseUtil.parseInt(attributes.getValue("i"));
			((BoxPlay2) result).image = image;
		} 
		else if ("logo".equalsIgnoreCase(tagName)) {
			Logo logo = new Logo();
			((BoxPlay2) result).logo = logo;
			logo.align = attributes.getValue("align");
			logo.ax = ParseUtil.parseDouble(attributes.getValue("ax"));
			logo.ay = ParseUtil.parseDouble(attributes.getValue("ay"));
			logo.width = ParseUtil.parseDouble(attributes.getValue("width"));
		}else if ("logo".equalsIgnoreCase(parentTag) && "url".equalsIgnoreCase(tagName)) {
			 logoExt=attributes.getValue("ext");
			 
		}else if ("drag".equalsIgnoreCase(tagName)) {
			currentDrag = new Drag();
			currentDrag.ft=ParseUtil.parseInt(attributes.getValue("ft"));
			((BoxPlay2) result).dragList.add(currentDrag);
			
		}else if ("drag".equalsIgnoreCase(parentTag) && "sgm".equalsIgnoreCase(tagName)) {
			
			// An sgm is kept only once some drag has started before it.
			if(currentDrag!=null){
				Drag.Sgm sgm = new Drag.Sgm();
				sgm.no=attributes.getValue("no");
				sgm.hl=attributes.getValue("hl");
				sgm.dur= attributes.getValue("dur");
				sgm.fs = attributes.getValue("fs");
				currentDrag.sgmList.add(sgm);
			}
			
		}else if("e".equals(tagName)){
			currentProgram = new Programs();
			((BoxPlay2) result).programList.add(currentProgram);
		}else if ("lang".equalsIgnoreCase(parentTag) && "item".equalsIgnoreCase(tagName)) {
			LangItem langItem = new LangItem();
			langItem.langtitle = attributes.getValue("title");
			langItem.langcid = attributes.getValue("cId");
			((BoxPlay2) result).langList.add(langItem);
		}else if ("barrage".equalsIgnoreCase(tagName)) {
			((BoxPlay2) result).default_display = attributes.getValue("default_display");
		
		
		}
		

		// clear text buffer
		textBuffer = new StringBuilder();

		// Only these container names update parentTag; leaf tags such as item, url or sh leave it
		// alone, which is what lets endElement route their text.
		if ("file".equalsIgnoreCase(tagName) || "channel".equalsIgnoreCase(tagName) 
				|| "dt".equalsIgnoreCase(tagName) || "drag".equalsIgnoreCase(tagName)
				|| "stream".equalsIgnoreCase(tagName) || "point".equalsIgnoreCase(tagName)
				|| "logo".equalsIgnoreCase(tagName) || "drag".equalsIgnoreCase(tagName)
				|| "e".equalsIgnoreCase(tagName) || "lang".equalsIgnoreCase(tagName)) {
			parentTag = tagName;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text before the first start tag is dropped because the buffer is still null; SAX may
		// split one element's text over several calls, hence appending.
		if (textBuffer != null) {
			textBuffer.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		String tagName = localName;
		if (localName.length() <= 0) {
			tagName = name;
		}
		if (textBuffer == null){
			return;
		}
		// Text is routed by the current container: dt fields, e program fields, logo urls keyed by
		// logoExt, and lang start and end times stored on the result itself.
		if (parentTag != null && "dt".equalsIgnoreCase(parentTag) && currentDt !=null) {
			if ("sh".equalsIgnoreCase(tagName)) {
					currentDt.sh= textBuffer.toString().trim();
			} else if ("st".equalsIgnoreCase(tagName)) {
					currentDt.st=textBuffer.toString().trim();
			} else if ("bwt".equalsIgnoreCase(tagName)) {
					currentDt.bwt=textBuffer.toString().trim();
			} else if ("bh".equalsIgnoreCase(tagName)) {
					currentDt.bh=textBuffer.toString().trim();
			} else if ("port".equalsIgnoreCase(tagName)) {
					currentDt.port=textBuffer.toString().trim();
			} else if ("key".equalsIgnoreCase(tagName)) {
					currentDt.k=textBuffer.toString().trim();
			}
		}else if(parentTag != null && "e".equalsIgnoreCase(parentTag) && currentProgram!=null){
			if ("liveEndTime".equalsIgnoreCase(tagName)) {
					currentProgram.liveEndTime= textBuffer.toString().trim();
			} else if ("sectionID".equalsIgnoreCase(tagName)) {
					currentProgram.sectionId=textBuffer.toString().trim();
			}
		}else if ("logo".equalsIgnoreCase(parentTag)&& "url".equalsIgnoreCase(tagName)) {
			
			// A url text is stored only when its start tag supplied ext and a logo object exists.
			if(logoExt!=null && ((BoxPlay2) result).logo!=null){
				((BoxPlay2) result).logo.urlMap.put(logoExt, textBuffer.toString().trim());
			}
		}else if (parentTag != null && "lang".equalsIgnoreCase(parentTag)) {
			if ("start".equalsIgnoreCase(tagName)) {
					((BoxPlay2) result).startTime = textBuffer.toString().trim();
			} else if ("end".equalsIgnoreCase(tagName)) {
				((BoxPlay2) result).endTime = textBuffer.toString().trim();
			}
		}
		
		// uh is taken under any container, independent of parentTag.
		if ("uh".equalsIgnoreCase(tagName)) {
			((BoxPlay2) result).uh = textBuffer.toString().trim();
		}
	}
	
	/**
	 * Copies whatever mRawXML holds at the end of parsing, which stays null if the body was never
	 * buffered.
	 */
	@Override
	public void endDocument() throws SAXException {
		result.setRawXML(mRawXML);
	}
	
	/**
	 * Parses the given XML into the same result object. Errors are printed, not thrown, and give
	 * null.
	 */
	public BoxPlay2 parseXMLforStreamSDK(String xml){
		try {  
			// Set before parsing so endDocument copies this string into the result; getBytes uses
			// the platform default charset.
			mRawXML = xml;
			   SAXParserFactory factory = SAXParserFactory.newInstance();  
			   SAXParser parser = factory.newSAXParser();  
			   XMLReader reader = parser.getXMLReader();  
			   reader.setContentHandler(this);  
			   // do not resolve external entities
			   try {
				   reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				   reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			   } catch (SAXException e) {
				   LogUtils.error(e.toString());
			   }
			   InputStream is = new ByteArrayInputStream(mRawXML.getBytes());
	           InputSource source = new InputSource(is);  
	           reader.parse(source);
		      } catch (ParserConfigurationException e) {
				e.printStackTrace();
				return null;
			} catch (SAXException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		return (BoxPlay2) result;
	}
	
}
