/*
 * Turns a VAST-style XML string into a list of VastAdInfo objects by filling nested builders for
 * each Ad. parse reads the text with dom4j and hands the root to parseAdList. For each Ad,
 * parseAdList fills an InLine branch, or a Wrapper branch when InLine is absent, and both branches
 * call doCreatives. A BackupAdList under Extensions is read by calling parseAdList again on that
 * node. doCreatives fills Linear data through parseCreativeExtensions, parseTrackingEvent and
 * parseClickTracking, which all write into the same Linear.Builder. The only state is the XML text
 * from the constructor, so parse can be called repeatedly.
 */
package com.zalnera.videoplayer.Vast;

import android.text.TextUtils;

import com.zalnera.download.util.LogUtils;
import com.zalnera.videoplayer.utils.ParseUtil;
import com.zalnera.videoplayer.Vast.VastAdInfo.AdOrder;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear.ClickThrough;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear.ClickTracking;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear.CreativeExtension;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear.Extension;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear.MediaFile;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear.TrackingEvent;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear.Wrapper;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;

import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class VastAdInfoParser {

	private String xmlText;

	public VastAdInfoParser(String xmlText) {
		this.xmlText = xmlText;
	}

	/**
	 * Returns null both when the text fails to parse (the error is logged) and when the root has
	 * no Ad child, so callers must check for null rather than expect an empty list.
	 */
	public ArrayList<VastAdInfo> parse() {
		ArrayList<VastAdInfo> retAdList = null;
		try {
			SAXReader reader = new SAXReader();
			// Every external entity or DTD reference resolves to an empty stream, so reading the
			// document never pulls in content from outside xmlText.
			reader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			Document document = reader.read(new InputSource(new StringReader(xmlText)));
			Element root = document.getRootElement();
			// Any exception thrown during the recursive parse is caught below, not only
			// DocumentException, and leaves retAdList null.
			retAdList = parseAdList(root);
		} catch (DocumentException e) {
			LogUtils.error(e.toString());
		} catch (Exception e) {
			LogUtils.error(e.toString());
		}
		return retAdList;
	}

	/*
	 * 解析广告信息
	 */
	public ArrayList<VastAdInfo> parseAdList(Element root) {
		// Only direct Ad children are visited; the same method is reused for a BackupAdList node,
		// so how deep the nesting goes depends on the XML.
		Iterator<Element> it = root.elementIterator("Ad");
		// Returning null rather than an empty list propagates to parse, and to setBackupAdList
		// when a BackupAdList holds no Ad.
		if (!it.hasNext()) {
			return null;
		}

		ArrayList<VastAdInfo> list = new ArrayList<VastAdInfo>();
		while (it.hasNext()) {
			Element e = it.next();
			VastAdInfo.Builder adBuilder = new VastAdInfo.Builder();
			// The ad is added before its fields are set, so an Ad with neither InLine nor Wrapper
			// still appears in the list, with only its id and no order set.
			list.add(adBuilder.getAd());

			adBuilder.setId(e.attributeValue("id"));
			Element temp = null;
			Element inLineNode = e.element("InLine");
			// InLine takes precedence: Wrapper is read only when InLine is absent, and the order
			// flag records which branch was used.
			if (inLineNode != null) {
				adBuilder.setOrder(AdOrder.INLINE_FIRST);
				VastAdInfo.InLine.Builder inLineBuilder = new InLine.Builder();
				adBuilder.setInLine(inLineBuilder.getInLine());

				if ((temp = inLineNode.element("AdSystem")) != null) {
					inLineBuilder.setAdSystem(temp.getTextTrim());
				}
				if ((temp = inLineNode.element("AdTitle")) != null) {
					inLineBuilder.setAdTitle(temp.getTextTrim());
				}

				/*
				 * 获取多个impression
				 */
				ArrayList<String> ims = new ArrayList<String>();
				String impression = null;
				Iterator<Element> impressionIt = inLineNode
						.elementIterator("Impression");
				// Blank impression texts are skipped, so three Impression elements with one empty
				// yield a list of two URLs.
				while (impressionIt.hasNext()) {
					Element impressionNode = impressionIt.next();
					impression = impressionNode.getTextTrim();
					if (!TextUtils.isEmpty(impression)) {
						ims.add(impression);
					}
				}
				inLineBuilder.setImpressions(ims);

				/*
				 * 解析创意列表
				 */
				Element creativeNode = inLineNode.element("Creatives");
				// doCreatives returns an empty list when Creatives is missing, so the creatives
				// are never null here.
				inLineBuilder.setCreatives(doCreatives(creativeNode,
						AdOrder.INLINE_FIRST));

				/*
				 * 解析扩展信息
				 */
				Element extentionsNode = inLineNode.element("Extensions");
				// Only the first Extension child is examined, and an Extension object is added
				// even when it has no BackupAdList.
				if (extentionsNode != null) {
					ArrayList<Extension> extensions = new ArrayList<Extension>();
					inLineBuilder.setExtensions(extensions);

					Extension.Builder extensionBuilder = new Extension.Builder();
					extensions.add(extensionBuilder.getExtension());
					temp = extentionsNode.element("Extension");
					if (temp != null) {
						Element backupAdListNode = temp
								.element("BackupAdList");
						// The backup list is parsed recursively, so it may hold InLine or Wrapper
						// ads with their own backups; it becomes null when it contains no Ad.
						if (backupAdListNode != null) {
							/*
							 * 返回VastAdInfo列表
							 */
							extensionBuilder
									.setBackupAdList(parseAdList(backupAdListNode));
						}
					}
				}
			} else {
				Element wrapperNode = e.element("Wrapper");
				if (wrapperNode != null) {
					adBuilder.setOrder(AdOrder.WRAPPER_FIRST);
					Wrapper.Builder wrapperBuilder = new Wrapper.Builder();
					adBuilder.setWrapper(wrapperBuilder.getWrapper());

					/*
					 * 解析AdSystem节点
					 */
					wrapperBuilder.setAdSystem(wrapperNode
							.elementTextTrim("AdSystem"));

					/*
					 * 解析VASTAdTagURI节点
					 */
					wrapperBuilder.setVastAdTagUri(wrapperNode
							.elementTextTrim("VASTAdTagURI"));

					/*
					 * 获取多个impression
					 */
					ArrayList<String> ims = new ArrayList<String>();

					String impression = null;
					Iterator<Element> impressionIt = wrapperNode
							.elementIterator("Impression");
					while (impressionIt.hasNext()) {
						Element impressionNode = impressionIt.next();
						impression = impressionNode.getTextTrim();
						if (!TextUtils.isEmpty(impression)) {
							ims.add(impression);
						}
					}
					// Same rule as the InLine branch: blank Impression texts are dropped before
					// the list is stored.
					wrapperBuilder.setImpressions(ims);

					/*
					 * 解析创意列表
					 */
					Element creativeNode = wrapperNode.element("Creatives");
					wrapperBuilder.setCreatives(doCreatives(creativeNode,
							AdOrder.WRAPPER_FIRST));

					/*
					 * 解析扩展信息
					 */
					Element extentionsNode = wrapperNode.element("Extensions");
					// Handled exactly like the InLine extensions: first Extension only, with
					// backup ads parsed recursively.
					if (extentionsNode != null) {
						ArrayList<Extension> extensions = new ArrayList<Extension>();
						wrapperBuilder.setExtensions(extensions);

						Extension.Builder extensionBuilder = new Extension.Builder();
						extensions.add(extensionBuilder.getExtension());

						temp = extentionsNode.element("Extension");
						if (temp != null) {
							Element backupAdListNode = temp
									.element("BackupAdList");
							if (backupAdListNode != null) {
								/*
								 * 返回VastAdInfo列表
								 */
								extensionBuilder
										.setBackupAdList(parseAdList(backupAdListNode));
							}
						}
					}
				}
			}
		}
		return list;
	}

	/**
	 * Builds one Creative per Creative child; the list is empty when creativeNode is null. A
	 * Creative can carry both Linear and NonLinearAds, and in that case the NonLinearAds data
	 * replaces the Linear set earlier, because setLinear is called again at the end.
	 */
	public ArrayList<Creative> doCreatives(Element creativeNode,
			int firstBanchat) {
		ArrayList<Creative> creatives = new ArrayList<Creative>();

		if (creativeNode != null) {
			Iterator<Element> it = creativeNode.elementIterator("Creative");
			while (it.hasNext()) {
				Element e = it.next();

				Creative.Builder creatveBuilder = new Creative.Builder();
				creatives.add(creatveBuilder.getCreative());
				// The sequence is stored as the raw attribute string, or null when the attribute
				// is absent.
				creatveBuilder.setSequence(e.attributeValue("sequence"));
				Element temp = null;

				// 解析Linear参数
				temp = e.element("Linear");
				if (temp != null) {
					Linear.Builder linearBuilder = new Linear.Builder();
					creatveBuilder.setLinear(linearBuilder.getLinear());

					/*
					 * 解析扩展信息
					 */
					parseCreativeExtensions(temp, linearBuilder);

					// Duration is kept as trimmed text, or null when the element is missing; it is
					// not converted to a number here.
					linearBuilder.setDuration(temp.elementTextTrim("Duration"));
					// parseTrackingEvent always sets a list here, empty when TrackingEvents is
					// missing.
					parseTrackingEvent(temp, linearBuilder);
					/*
					 * videoClick 解析数据
					 */
					Element videoClickNode = temp.element("VideoClicks");
					// Without VideoClicks, both click lists are set empty, so later code sees
					// empty lists instead of nulls.
					if (videoClickNode != null) {
						ArrayList<ClickThrough> videoClicks = new ArrayList<ClickThrough>();
						Iterator<Element> iterator = videoClickNode
								.elementIterator("ClickThrough");
						while (iterator.hasNext()) {
							Element node = iterator.next();
							ClickThrough.Builder builder = new ClickThrough.Builder();
							builder.setClickThroughUrl(node.getTextTrim());
							videoClicks.add(builder.getClickThrough());
						}
						linearBuilder.setVideoClicks(videoClicks);
						// false selects the plain ClickTracking children of VideoClicks.
						parseClickTracking(false, videoClickNode, linearBuilder);
					} else {
						linearBuilder
								.setVideoClicks(new ArrayList<ClickThrough>());
						linearBuilder
								.setClickTrackings(new ArrayList<ClickTracking>());
					}

					/*
					 * 解析MediaFile信息
					 */
					Element mediaFilesNode = temp.element("MediaFiles");
					// When MediaFiles is absent, setMediaFiles is not called for this Linear.
					if (mediaFilesNode != null) {
						ArrayList<MediaFile> mediaFiles = new ArrayList<MediaFile>();
						Iterator<Element> it1 = mediaFilesNode
								.elementIterator("MediaFile");
						while (it1.hasNext()) {
							Element e1 = it1.next();
							MediaFile.Builder mediaFileBuilder = new MediaFile.Builder();
							mediaFileBuilder.setDelivery(e1
									.attributeValue("delivery"));
							// Height and width go through ParseUtil.parseInt on the raw attribute
							// strings, which are null when the attributes are absent.
							mediaFileBuilder.setHeight(ParseUtil.parseInt(e1
									.attributeValue("height")));
							mediaFileBuilder.setWidth(ParseUtil.parseInt(e1
									.attributeValue("width")));
							mediaFileBuilder.setId(e1.attributeValue("id"));
							mediaFileBuilder.setMaintainAspectRatio(ParseUtil
									.parseBoolean(e1
											.attributeValue("maintainAspectRatio")));
							mediaFileBuilder.setType(e1.attributeValue("type"));
							// The media URL is the element's trimmed text, not an attribute.
							mediaFileBuilder.setUrl(e1.getTextTrim());
							MediaFile mediaFile = mediaFileBuilder
									.getMediaFile();
							mediaFiles.add(mediaFile);
						}
						linearBuilder.setMediaFiles(mediaFiles);
					}
				}
				// parse NonLinearAds
				Element nonLinearAdsNode = e.element("NonLinearAds");
				if (nonLinearAdsNode != null) {
					// A separate Linear.Builder describes the non-linear ad with the same Linear
					// type: minSuggestedDuration becomes the duration, and the first NonLinear
					// child becomes a one-entry media file list.
					Linear.Builder linearBuilder = new Linear.Builder();
					parseTrackingEvent(nonLinearAdsNode, linearBuilder);
					Element nonLinearNode = nonLinearAdsNode.element("NonLinear");
					if (nonLinearNode != null) {
						linearBuilder.setDuration(nonLinearNode.attributeValue("minSuggestedDuration"));
						MediaFile.Builder mediaFileBuilder = new MediaFile.Builder();
						mediaFileBuilder.setHeight(ParseUtil.parseInt(nonLinearNode.attributeValue("height")));
						mediaFileBuilder.setWidth(ParseUtil.parseInt(nonLinearNode.attributeValue("width")));
						Element staticResourceNode = nonLinearNode.element("StaticResource");
						if (staticResourceNode != null) {
							mediaFileBuilder.setType(staticResourceNode.attributeValue("creativeType"));
							mediaFileBuilder.setUrl(staticResourceNode.getTextTrim());
						}
						MediaFile mediaFile = mediaFileBuilder.getMediaFile();
						ArrayList<MediaFile> mediaFiles = new ArrayList<MediaFile>();
						mediaFiles.add(mediaFile);
						linearBuilder.setMediaFiles(mediaFiles);
						// Creative extensions and NonLinearClickTracking are read from the
						// NonLinear element, while tracking events were read from NonLinearAds
						// above.
						parseCreativeExtensions(nonLinearNode, linearBuilder);
						parseClickTracking(true, nonLinearNode, linearBuilder);
					}
					// Runs even when NonLinear is missing; the Creative then gets a Linear holding
					// only tracking events.
					creatveBuilder.setLinear(linearBuilder.getLinear());
				}
			}
		}
		return creatives;
	}

	/**
	 * Collects the trimmed text of each ClickTracking child, or of each NonLinearClickTracking
	 * child when nonLinear is true; the list is always set, empty when nothing matches.
	 */
	protected void parseClickTracking(boolean nonLinear, Element clickTrackingRootNode,
			Linear.Builder linearBuilder) {
		// parse ClickTracking
		ArrayList<ClickTracking> clickTrackings = new ArrayList<ClickTracking>();
		Iterator<Element> iterator = clickTrackingRootNode.elementIterator(nonLinear ? "NonLinearClickTracking" : "ClickTracking");
		while (iterator.hasNext()) {
			Element node = iterator.next();
			ClickTracking.Builder builder = new ClickTracking.Builder();
			builder.setClickTrackingUrl(node.getTextTrim());
			clickTrackings.add(builder.getClickTracking());
		}
		linearBuilder.setClickTrackings(clickTrackings);
	}
	
	/**
	 * Returns without touching the builder when either argument is null or CreativeExtensions is
	 * absent; otherwise it builds one CreativeExtension per child and sets the whole list at the
	 * end.
	 */
	protected void parseCreativeExtensions(Element element,
			Linear.Builder linearBuilder) {
		if (linearBuilder == null)
			return;
		if (element == null)
			return;
		
		Element creativeExtensionsNode = element
				.element("CreativeExtensions");
		if (creativeExtensionsNode == null) {
			return;
		}

		ArrayList<CreativeExtension> creativeExtensions = new ArrayList<CreativeExtension>();
		Iterator<Element> iterator = creativeExtensionsNode
				.elementIterator("CreativeExtension");
		while (iterator.hasNext()) {
			Element node = iterator.next();
			CreativeExtension.Builder builder = new CreativeExtension.Builder();
			Element extNode = null;

			extNode = node.element("PositionId");
			builder.setPositionId(extNode != null ? extNode.getTextTrim() : null);

			extNode = node.element("Mute");
			// Flags are true only for the exact trimmed text true; True, 1 or a missing element
			// all give false.
			if (extNode != null && "true".equals(extNode.getTextTrim())) {
				builder.setMute(true);
			} else {
				builder.setMute(false);
			}

			if ("true".equals(node.elementTextTrim("ThirdPartyCreative"))) {
				builder.setThirdPartyCreative(true);
			} else {
				builder.setThirdPartyCreative(false);
			}

			builder.setSdkExtension(node.elementTextTrim("SDKextension"));

			// Owner, Ui and IgnoreAdvert go through ParseUtil.parseInt on text that is null when
			// the element is missing.
			builder.setOwner(ParseUtil.parseInt(node.elementTextTrim("Owner")));

			builder.setUi(ParseUtil.parseInt(node.elementTextTrim("Ui")));

			builder.setIgnoreAdvert(ParseUtil.parseInt(node.elementTextTrim("IgnoreAdvert")));

			builder.setIgnoreDuration("true".equals(node.elementTextTrim("IgnoreDuration")));

			builder.setSdkMonitor(node.elementTextTrim("SDKmonitor"));

			String text = node.elementTextTrim("IsOralAd");
			// IsOralAd uses 1, not true, as its true value.
			if ("1".equals(text)) {
				builder.setIsOraAd(true);
			} else {
				builder.setIsOraAd(false);
			}
			
			String returnUrl = node.elementTextTrim("NoAdReturnNoticeUrl");
			// The notice URLs are set only when non-empty, so for missing ones the builder keeps
			// whatever it already holds.
			if (!TextUtils.isEmpty(returnUrl)) {
				builder.setNoAdReturnNoticeUrl(returnUrl);
			}
			
			String url = node.elementTextTrim("WrapperFillNoticeUrl");
			if (!TextUtils.isEmpty(url)) {
				builder.setWrapperFillNoticeUrl(url);
			}
			
			url = node.elementTextTrim("WrapperBackupNoticeUrl");
			if (!TextUtils.isEmpty(url)) {
				builder.setWrapperBackupNoticeUrl(url);
			}
			
			/* 
			 * parse the macro data
			 */
			ArrayList<CreativeExtension.Macro> macros = new ArrayList<CreativeExtension.Macro>();
			// The macro list is attached before it is filled, so every CreativeExtension carries a
			// list, empty when Macros is absent.
			builder.setMacros(macros);
			
			Element macroNode = node.element("Macros");
			if(macroNode != null) {
				Iterator<Element> it = macroNode.elementIterator("Macro");
				if(it != null) {
					while(it.hasNext()) {
						Element e = it.next();
						if(e == null) {
							continue;
						}
						CreativeExtension.Macro macro = new CreativeExtension.Macro();
						
						macro.name = e.elementTextTrim("Name");
						macro.value = e.elementTextTrim("Value");
						
						/*
						 * replace the special charactes with \\ prefix
						 */
						String[] specialCharactes = {"\\", "$", "(", ")", "*", "+", ".",
					            "[", "]", "?", "^", "{", "}", "|"};
						// Escapes regex metacharacters so the name can be used as a literal
						// pattern. Backslash comes first in the array, so backslashes added for
						// later characters are not escaped again: a.b becomes a\.b, and a\b
						// becomes a\\b.
						for(String ch:specialCharactes) {
							if(macro.name != null && macro.name.contains(ch)) {
								macro.name = macro.name.replace(ch, "\\" + ch);
							}
						}
						
						// A macro with a missing or empty name is dropped after escaping; its
						// value may still be null.
						if(!TextUtils.isEmpty(macro.name)) {
							macros.add(macro);
						}
					}
				}
			}
			
			creativeExtensions.add(builder.getCreativeExtension());
		}
		linearBuilder.setCreativeExtensions(creativeExtensions);
	}

	/**
	 * Reads the Tracking children of TrackingEvents as pairs of event attribute and trimmed URL
	 * text. When TrackingEvents is missing, an empty list is set; null arguments return without
	 * setting anything.
	 */
	protected void parseTrackingEvent(Element element,
			Linear.Builder linearBuilder) {
		if (linearBuilder == null)
			return;
		if (element == null)
			return;

		Element trackingEventsNode = element.element("TrackingEvents");
		if (trackingEventsNode != null) {
			ArrayList<TrackingEvent> trackingEvents = new ArrayList<TrackingEvent>();
			Iterator<Element> iterator = trackingEventsNode
					.elementIterator("Tracking");
			while (iterator.hasNext()) {
				Element node = iterator.next();
				TrackingEvent.Builder builder = new TrackingEvent.Builder();
				builder.setEvent(node.attributeValue("event"));
				builder.setTracking(node.getTextTrim());
				trackingEvents.add(builder.getTrackingEvent());
			}
			linearBuilder.setTrackingEvents(trackingEvents);
		} else {
			linearBuilder.setTrackingEvents(new ArrayList<TrackingEvent>());
		}
	}
}
