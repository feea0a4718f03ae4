/*
 * Holds one VAST ad as a tree of nodes (InLine or Wrapper, their Creatives, and each Creative's
 * Linear with media files, tracking, clicks and extensions), plus public fields used while playing
 * it. Each node type has a nested Builder that owns one instance created up front; callers set
 * fields on it and then take that instance from the getter. After building, only a few node
 * members have setters: the backup and third-party ads here, and the tracking and click-tracking
 * URLs. Backup ads are VastAdInfo objects themselves, reached through Extension, so trees can nest
 * inside one another.
 */
package com.zalnera.videoplayer.Vast;

import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear.ClickThrough;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear.ClickTracking;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear.CreativeExtension.Macro;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear.Extension;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear.MediaFile;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear.TrackingEvent;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear.Wrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条VAST广告：解析出的InLine/Wrapper树，以及AdService和VastAdInfoManager填入的播放信息
 */
public class VastAdInfo {

	/**
	 * Values for order; an ad whose Builder never calls setOrder keeps 0, which is neither of
	 * them.
	 */
	public static class AdOrder {
		public static final int INLINE_FIRST = 1;
		public static final int WRAPPER_FIRST = 2;
	}

	/**
	 * playMode starts null, not UNKNOW, until some code assigns it.
	 */
	public enum PlayMode {
		IMAGE, VIDEO, UNKNOW
	}

	/**
	 * id, order, inLine and wrapper can be set only through Builder, because the class has no
	 * setters for them.
	 */
	private String id;
	private int order;
	/**
	 * An ad may carry inLine, wrapper, both or neither; each stays null unless its Builder setter
	 * ran.
	 */
	private InLine inLine;
	private Wrapper wrapper;
	/**
	 * Filled after building through setBackupAd and setThirdAdInfo, not by Builder; both are null
	 * by default.
	 */
	private VastAdInfo backupAd;
	private VastAdInfo thirdAdInfo;

	/**
	 * These four lists start empty, not null, so callers can add to them directly; macros below
	 * starts null instead.
	 */
	public List<String> impressions = new ArrayList<String>();
	public List<TrackingEvent> trackingEvents = new ArrayList<TrackingEvent>();
	public List<ClickTracking> clickTrackings = new ArrayList<ClickTracking>();
	public List<ClickThrough> videoClicks = new ArrayList<ClickThrough>();
	public ArrayList<Macro> macros;
	public String sdkMonitor;
	public String noAdReturnNoticeUrl;
	/**
	 * mute, owner, ignoreAdvert and adUi match getters of CreativeExtension, but this class does
	 * not copy them across; all start false or 0.
	 */
	public boolean mute;
	public int owner;
	public int ignoreAdvert;
	public int adUi;
	/**
	 * Zero until some code assigns it; this class does not compute it from Linear.getDuration.
	 */
	public int duration;
	public int playIndex;
	public boolean isOral;
	public boolean isFileDownSuc;
	public boolean isbackup;
	public PlayMode playMode;
	public MediaFile currentMediaFile;
	/**
	 * Created together with the ad, so it is non-null unless a caller reassigns it.
	 */
	public MonitorTime monitor = new MonitorTime();

	public String getId() {
		return id;
	}

	public int getOrder() {
		return order;
	}

	public InLine getInLine() {
		return inLine;
	}

	public Wrapper getWrapper() {
		return wrapper;
	}

	public VastAdInfo getBackupAd() {
		return backupAd;
	}

	public void setBackupAd(VastAdInfo backupAd) {
		this.backupAd = backupAd;
	}

	public VastAdInfo getThirdAdInfo() {
		return thirdAdInfo;
	}

	public void setThirdAdInfo(VastAdInfo thirdAdInfo) {
		this.thirdAdInfo = thirdAdInfo;
	}

	/**
	 * Wraps one VastAdInfo created at construction. Setters write straight into it and getAd
	 * returns that same object, so a setter called later still changes an ad already handed out,
	 * and one Builder yields exactly one ad.
	 */
	public static class Builder {
		private VastAdInfo ad = new VastAdInfo();

		public VastAdInfo getAd() {
			return ad;
		}

		public void setId(String id) {
			ad.id = id;
		}

		public void setOrder(int order) {
			ad.order = order;
		}

		public void setInLine(InLine inLine) {
			ad.inLine = inLine;
		}

		public void setWrapper(Wrapper wrapper) {
			ad.wrapper = wrapper;
		}
	}

	/**
	 * Fields stay null until the matching Builder setter runs, and getters return the stored list
	 * itself, so a change made by one holder is seen by every other.
	 */
	public static class InLine {
		private String adSystem;
		private String adTitle;
		private List<String> impressions;
		private List<Creative> creatives;
		private List<Extension> extensions;

		public List<String> getImpressions() {
			return impressions;
		}

		public List<Creative> getCreatives() {
			return creatives;
		}

		public List<Extension> getExtensions() {
			return extensions;
		}

		/**
		 * Same pattern as VastAdInfo.Builder: the ArrayLists passed in are stored as given, not
		 * copied.
		 */
		public static class Builder {
			private InLine inLine = new InLine();

			public InLine getInLine() {
				return inLine;
			}

			public void setAdSystem(String adSystem) {
				inLine.adSystem = adSystem;
			}

			public void setAdTitle(String adTitle) {
				inLine.adTitle = adTitle;
			}

			public void setImpressions(ArrayList<String> impressions) {
				inLine.impressions = impressions;
			}

			public void setCreatives(ArrayList<Creative> creatives) {
				inLine.creatives = creatives;
			}

			public void setExtensions(ArrayList<Extension> extensions) {
				inLine.extensions = extensions;
			}
		}

		/**
		 * Carries its sequence string and at most one Linear; getLinear is null if setLinear never
		 * ran.
		 */
		public static class Creative {
			private String sequence;
			private Linear linear;

			public Linear getLinear() {
				return linear;
			}

			public static class Builder {
				private Creative creative = new Creative();

				public Creative getCreative() {
					return creative;
				}

				public void setSequence(String sequence) {
					creative.sequence = sequence;
				}

				public void setLinear(Linear linear) {
					creative.linear = linear;
				}
			}

			/**
			 * All fields are null until Builder sets them; the setters take ArrayList while the
			 * getters expose List.
			 */
			public static class Linear {
				/**
				 * Kept as text. TimeUtil.getSeconds turns "00:01:30.500" into 90 by folding each
				 * part times 60 (0, then 1, then 1*60+30) and dropping the fraction.
				 */
				private String duration;
				private List<MediaFile> mediaFiles;
				private List<TrackingEvent> trackingEvents;
				private List<ClickTracking> clickTrackings;
				private List<ClickThrough> videoClicks;
				private List<CreativeExtension> creativeExtensions;

				/** HH:MM:SS */
				public String getDuration() {
					return duration;
				}

				public List<MediaFile> getMediaFiles() {
					return mediaFiles;
				}

				public List<TrackingEvent> getTrackingEvents() {
					return trackingEvents;
				}

				public List<ClickTracking> getClickTrackings() {
					return clickTrackings;
				}

				public List<ClickThrough> getVideoClicks() {
					return videoClicks;
				}

				public List<CreativeExtension> getCreativeExtensions() {
					return creativeExtensions;
				}

				public static class Builder {
					private Linear linear = new Linear();

					public Linear getLinear() {
						return linear;
					}

					public void setDuration(String duration) {
						linear.duration = duration;
					}

					public void setMediaFiles(ArrayList<MediaFile> mediaFiles) {
						linear.mediaFiles = mediaFiles;
					}

					public void setTrackingEvents(ArrayList<TrackingEvent> trackingEvents) {
						linear.trackingEvents = trackingEvents;
					}

					public void setClickTrackings(ArrayList<ClickTracking> clickTrackings) {
						linear.clickTrackings = clickTrackings;
					}

					public void setVideoClicks(ArrayList<ClickThrough> videoClicks) {
						linear.videoClicks = videoClicks;
					}

					public void setCreativeExtensions(ArrayList<CreativeExtension> creativeExtensions) {
						linear.creativeExtensions = creativeExtensions;
					}
				}

				/**
				 * url and type are public as well as set by Builder, so any code may rewrite them
				 * after building.
				 */
				public static class MediaFile {
					public String url;
					public String type;
					private String delivery;
					private String id;
					private int height;
					private int width;
					private boolean maintainAspectRatio;

					public String getUrl() {
						return url;
					}

					public String getType() {
						return type;
					}

					/**
					 * The only way to set delivery, id, height, width and maintainAspectRatio.
					 */
					public static class Builder {
						private MediaFile mediaFile = new MediaFile();

						public MediaFile getMediaFile() {
							return mediaFile;
						}

						public void setDelivery(String delivery) {
							mediaFile.delivery = delivery;
						}

						public void setHeight(int height) {
							mediaFile.height = height;
						}

						public void setWidth(int width) {
							mediaFile.width = width;
						}

						public void setId(String id) {
							mediaFile.id = id;
						}

						public void setMaintainAspectRatio(boolean maintainAspectRatio) {
							mediaFile.maintainAspectRatio = maintainAspectRatio;
						}

						public void setType(String type) {
							mediaFile.type = type;
						}

						public void setUrl(String url) {
							mediaFile.url = url;
						}
					}
				}

				/**
				 * Per VAST, event names the tracking point and tracking holds its URL; setTracking
				 * on the built object lets the URL be replaced in place, unlike most node fields.
				 */
				public static class TrackingEvent {
					private String event;
					private String tracking;

					public String getEvent() {
						return event;
					}

					public String getTracking() {
						return tracking;
					}

					public void setTracking(String tracking) {
						this.tracking = tracking;
					}

					public static class Builder {
						private TrackingEvent trackingEvent = new TrackingEvent();

						public TrackingEvent getTrackingEvent() {
							return trackingEvent;
						}

						public void setEvent(String event) {
							trackingEvent.event = event;
						}

						public void setTracking(String tracking) {
							trackingEvent.tracking = tracking;
						}
					}
				}

				/**
				 * Holds one click-through URL; VastAdInfo.videoClicks holds a list of the same
				 * type.
				 */
				public static class ClickThrough {
					private String clickThroughUrl;

					public String getClickThroughUrl() {
						return clickThroughUrl;
					}

					public static class Builder {
						private ClickThrough clickThrough = new ClickThrough();

						public ClickThrough getClickThrough() {
							return clickThrough;
						}

						public void setClickThroughUrl(String url) {
							clickThrough.clickThroughUrl = url;
						}
					}
				}

				/**
				 * As with TrackingEvent, its URL can be replaced on the built object through
				 * setClickTrackingUrl.
				 */
				public static class ClickTracking {
					private String clickTrackingUrl;

					public String getClickTrackingUrl() {
						return clickTrackingUrl;
					}

					public void setClickTrackingUrl(String url) {
						this.clickTrackingUrl = url;
					}

					public static class Builder {
						private ClickTracking clickTracking = new ClickTracking();

						public ClickTracking getClickTracking() {
							return clickTracking;
						}

						public void setClickTrackingUrl(String url) {
							clickTracking.clickTrackingUrl = url;
						}
					}
				}

				/**
				 * Values read from the creative's extension. Booleans and ints default to false
				 * and 0 when Builder never sets them, and strings and macros default to null.
				 */
				public static class CreativeExtension {
					private String positionId;
					private boolean mute;
					private boolean thirdPartyCreative;
					private String sdkExtension;
					private int owner;
					private int ui;
					private int ignoreAdvert;
					private boolean ignoreDuration;
					private String sdkMonitor;
					private boolean isOraAd;
					private String noAdReturnNoticeUrl;
					private String wrapperFillNoticeUrl;
					private String wrapperBackupNoticeUrl;
					private ArrayList<Macro> macros;

					public String getSdkMonitor() {
						return sdkMonitor;
					}

					public boolean getMute() {
						return mute;
					}

					public int getOwner() {
						return owner;
					}

					public int getIgnoreAdvert() {
						return ignoreAdvert;
					}

					public boolean isOraAd() {
						return isOraAd;
					}

					public int getUi() {
						return ui;
					}

					public String getNoAdReturnNoticeUrl() {
						return noAdReturnNoticeUrl;
					}

					public String getWrapperFillNoticeUrl() {
						return wrapperFillNoticeUrl;
					}

					public String getWrapperBackupNoticeUrl() {
						return wrapperBackupNoticeUrl;
					}

					public ArrayList<Macro> getMacros() {
						return macros;
					}

					/** 宏：name为已转义的正则，替换为value */
					public static class Macro {
						/**
						 * Both fields are public and start null; Macro has no Builder.
						 */
						public String name;
						public String value;
					}

					public static class Builder {
						private CreativeExtension ext = new CreativeExtension();

						public CreativeExtension getCreativeExtension() {
							return ext;
						}

						public void setPositionId(String positionId) {
							ext.positionId = positionId;
						}

						public void setMute(boolean mute) {
							ext.mute = mute;
						}

						public void setThirdPartyCreative(boolean thirdPartyCreative) {
							ext.thirdPartyCreative = thirdPartyCreative;
						}

						public void setSdkExtension(String sdkExtension) {
							ext.sdkExtension = sdkExtension;
						}

						public void setOwner(int owner) {
							ext.owner = owner;
						}

						public void setUi(int ui) {
							ext.ui = ui;
						}

						public void setIgnoreAdvert(int ignoreAdvert) {
							ext.ignoreAdvert = ignoreAdvert;
						}

						public void setIgnoreDuration(boolean ignoreDuration) {
							ext.ignoreDuration = ignoreDuration;
						}

						public void setSdkMonitor(String sdkMonitor) {
							ext.sdkMonitor = sdkMonitor;
						}

						public void setIsOraAd(boolean isOraAd) {
							ext.isOraAd = isOraAd;
						}

						public void setNoAdReturnNoticeUrl(String url) {
							ext.noAdReturnNoticeUrl = url;
						}

						public void setWrapperFillNoticeUrl(String url) {
							ext.wrapperFillNoticeUrl = url;
						}

						public void setWrapperBackupNoticeUrl(String url) {
							ext.wrapperBackupNoticeUrl = url;
						}

						public void setMacros(ArrayList<Macro> macros) {
							ext.macros = macros;
						}
					}
				}

				/**
				 * Carries backup ads as full VastAdInfo objects, so each may hold its own InLine
				 * or Wrapper and further backups.
				 */
				public static class Extension {
					private List<VastAdInfo> backupAdList;

					public List<VastAdInfo> getBackupAdList() {
						return backupAdList;
					}

					public static class Builder {
						private Extension extension = new Extension();

						public Extension getExtension() {
							return extension;
						}

						public void setBackupAdList(ArrayList<VastAdInfo> backupAdList) {
							extension.backupAdList = backupAdList;
						}
					}
				}

				/**
				 * Per VAST, a Wrapper points through vastAdTagUri to another VAST response instead
				 * of carrying the media itself. It is declared inside Linear, yet VastAdInfo holds
				 * it as the ad's own wrapper, beside inLine.
				 */
				public static class Wrapper {
					private String adSystem;
					private String vastAdTagUri;
					private List<String> impressions;
					private List<Creative> creatives;
					private List<Extension> extensions;

					public String getVastAdTagUri() {
						return vastAdTagUri;
					}

					public List<String> getImpressions() {
						return impressions;
					}

					public List<Creative> getCreatives() {
						return creatives;
					}

					public List<Extension> getExtensions() {
						return extensions;
					}

					public static class Builder {
						private Wrapper wrapper = new Wrapper();

						public Wrapper getWrapper() {
							return wrapper;
						}

						public void setAdSystem(String adSystem) {
							wrapper.adSystem = adSystem;
						}

						public void setVastAdTagUri(String vastAdTagUri) {
							wrapper.vastAdTagUri = vastAdTagUri;
						}

						public void setImpressions(ArrayList<String> impressions) {
							wrapper.impressions = impressions;
						}

						public void setCreatives(ArrayList<Creative> creatives) {
							wrapper.creatives = creatives;
						}

						public void setExtensions(ArrayList<Extension> extensions) {
							wrapper.extensions = extensions;
						}
					}
				}
			}
		}
	}
}
