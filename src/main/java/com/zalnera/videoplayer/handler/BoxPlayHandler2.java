/*
 * Builds a BoxPlay2 from the boxplay playback XML by acting as the SAX content handler. The
 * parameter constructor copies request values into the result, and genUrl turns the same Bundle
 * into the request URL. parseXMLforStreamSDK then runs a SAX reader over a given string with this
 * handler. startElement creates an object for each container tag and attaches item and sgm
 * children according to parentTag; endElement stores leaf text on the current dt, program, logo or
 * lang entry; endDocument attaches the raw XML. Because the callbacks share textBuffer, parentTag
 * and the current entries, one handler serves one document.
 */
package com.zalnera.videoplayer.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zalnera.download.data.model.BoxPlay2;
import com.zalnera.download.util.LogUtils;
import com.zalnera.videoplayer.utils.ParseUtil;
import com.zalnera.videoplayer.utils.common.DataCommon;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * 解析boxplay接口返回的播放信息XML
 */
public class BoxPlayHandler2 extends BaseXmlHandler<Bundle, BoxPlay2> {

    /**
     * Recreated on every opening tag, so at a closing tag it holds only the text seen since the
     * most recent opening tag; it stays null until the first startElement.
     */
    private StringBuilder textBuffer;
    /**
     * Name of the most recently opened container among those listed at the end of startElement; it
     * is not cleared when that container closes, so it keeps its value until another container
     * opens.
     */
    private String parentTag;
    /**
     * Latest dt entry already added to result.dtList; endElement writes its leaf values into it,
     * and currentDrag and currentProgram play the same role for drag and e.
     */
    private BoxPlay2.Dt currentDt;
    private BoxPlay2.Drag currentDrag;
    /**
     * The ext attribute of the latest logo url tag, kept until that tag closes and used there as
     * the urlMap key.
     */
    private String logoUrlExt;
    private BoxPlay2.Programs currentProgram;

    /**
     * params must be non-null because getParam().getString is called on it; type is copied into
     * both type and boxPlayType, and assigning context replaces the static value shared by every
     * handler.
     */
    public BoxPlayHandler2(Context c, Bundle params, String baseUrl, Bundle headers, int httpTimeout) {
        super(params);
        context = c;
        result = new BoxPlay2();
        result.mContext = context;
        result.type = getParam().getString("type");
        result.vvid = getParam().getString("vvid");
        result.sv = getParam().getString("sv");
        result.boxPlayType = getParam().getString("type");
        // elapsedRealtime counts from boot, so a later reading minus this one gives a duration
        // that wall-clock changes do not affect.
        result.boxplayRequestTime = SystemClock.elapsedRealtime();
        dacID = 15;
        this.baseUrl = baseUrl;
        this.headers = headers;
        this.httpTimeout = httpTimeout;
    }

    /**
     * Leaves param null and the static context unchanged; with this constructor, genUrl appends
     * only a bare "&" because buildParamQuery returns an empty string.
     */
    public BoxPlayHandler2(Context c) {
        super(null);
        result = new BoxPlay2();
        result.mContext = c;
        result.boxplayRequestTime = SystemClock.elapsedRealtime();
    }

    @Override
    public String genUrl() {
        // Puts "&" and the query after the path from DataCommon.getBoxplayPath, e.g. path P with
        // params type=1 and sv=2 gives P&type=1&sv=2 in the Bundle's key order; an empty query
        // still leaves a trailing "&".
        StringBuffer buffer = new StringBuffer();
        buffer.append(DataCommon.getBoxplayPath(context, baseUrl));
        buffer.append("&".concat(buildParamQuery()));
        LogUtils.info(buffer.toString());
        return buffer.toString().trim();
    }

    /**
     * Joins each non-null entry as key=value with "&" between entries, URL-encoding both sides as
     * UTF-8, e.g. sv="1.0 beta" becomes sv=1.0+beta; the token entry is appended unencoded. Values
     * that are not Strings come back null from Bundle.getString and are skipped, and a null or
     * empty Bundle gives "".
     */
    private String buildParamQuery() {
        if (param != null && !param.isEmpty()) {
            StringBuffer buffer = new StringBuffer();
            if (param != null) {
                Set<String> keySet = param.keySet();
                for (String key : keySet) {
                    String value = param.getString(key);
                    if (value != null || "".equals(value)) {
                        if (buffer.length() != 0) {
                            buffer.append("&");
                        }
                        try {
                            if (key.equals("token")) {
                                buffer.append(key + "=" + value);
                            } else {
                                buffer.append(URLEncoder.encode(key, "UTF-8") + "="
                                        + URLEncoder.encode(value, "UTF-8"));
                            }
                        } catch (UnsupportedEncodingException e) {
                            LogUtils.error(e.toString(), e);
                        }
                    }
                }
            }
            LogUtils.debug(buffer.toString());
            return buffer.toString();
        } else {
            return "";
        }
    }


    @Override
    public void startElement(String uri, String localName, String name,
                             Attributes attributes) throws SAXException {
        // A parser that is not namespace-aware, which is what SAXParserFactory gives by default,
        // passes an empty localName, so the qualified name is used instead.
        localName = TextUtils.isEmpty(localName) ? name : localName;
        if ("error".equalsIgnoreCase(localName)) {
            // <error code="..." pay="..." />
            String code = attributes.getValue("code");
            // The error code and pay flag are kept as raw attribute strings, and each is null when
            // its attribute is absent.
            result.error = code;
            String pay = attributes.getValue("pay");
            result.pay = pay;
        } else if ("channel".equalsIgnoreCase(localName)) {
            BoxPlay2.Channel channel = new BoxPlay2.Channel();
            result.channel = channel;
            channel.id = attributes.getValue("id");
            channel.dur = ParseUtil.parseInt(attributes.getValue("dur"));
            channel.vt = attributes.getValue("vt");
            channel.nm = attributes.getValue("nm");
            channel.mv = attributes.getValue("mv");
            // ts is multiplied by 1000 as a long, so ts="12" gives 12000 with no int overflow for
            // large values.
            channel.serverTime = 1000L * ParseUtil.parseLong(attributes.getValue("ts"));
            channel.share_slogan = attributes.getValue("share_slogan");
            channel.pno = attributes.getValue("pno");
        } else if ("point".equalsIgnoreCase(localName)) {
            // A new point replaces any earlier point on the current channel, and its items are
            // added below while parentTag is point.
            this.result.channel.point = new BoxPlay2.Channel.Point();
        } else if (parentTag != null && "point".equalsIgnoreCase(parentTag) &&
                "item".equalsIgnoreCase(localName)) {
            // 打点信息
            // <item type="..." time="..." title="..."/>
            BoxPlay2.Channel.Point.Item item = new BoxPlay2.Channel.Point.Item();
            // The same item tag is read differently under point, file, stream and lang, so these
            // branches choose by parentTag, the last container opened, and each adds to that
            // container's list.
            item.type = attributes.getValue("type");
            item.time = ParseUtil.parseInt(attributes.getValue("time"));
            item.title = attributes.getValue("title");
            this.result.channel.point.itemList.add(item);
        } else if ("file".equalsIgnoreCase(localName)) {
            // A new file replaces any earlier one; cur comes from the file tag, and the quality
            // items follow as its children.
            this.result.channel.file = new BoxPlay2.Channel.File();
            this.result.channel.file.cur = ParseUtil.parseInt(attributes.getValue("cur"));
        } else if (parentTag != null && "file".equalsIgnoreCase(parentTag) &&
                "item".equalsIgnoreCase(localName)) {
            //  <item bitrate="..." ft="..." rid="..." width="..." height="..." vip="..."/>
            BoxPlay2.Channel.Item item = new BoxPlay2.Channel.Item();
            item.bitrate = attributes.getValue("bitrate");
            item.ft = ParseUtil.parseInt(attributes.getValue("ft"));
            item.rid = attributes.getValue("rid");
            item.width = ParseUtil.parseInt(attributes.getValue("width"));
            item.height = ParseUtil.parseInt(attributes.getValue("height"));
            item.vip = ParseUtil.parseInt(attributes.getValue("vip"));
            this.result.channel.file.itemList.add(item);
        } else if ("stream".equalsIgnoreCase(localName)) {
            // <stream delay="..." interval="..." cft="..."/>
            BoxPlay2.Channel.Stream stream = new BoxPlay2.Channel.Stream();
            stream.delay = attributes.getValue("delay");
            stream.interval = attributes.getValue("interval");
            stream.cft = ParseUtil.parseInt(attributes.getValue("cft"));
            this.result.channel.stream = stream;
        } else if (parentTag != null && "stream".equalsIgnoreCase(parentTag) &&
                "item".equalsIgnoreCase(localName)) {
            // <item rid="..." bitrate="..." ft="..."/>
            BoxPlay2.Channel.Item item = new BoxPlay2.Channel.Item();
            item.rid = attributes.getValue("rid");
            item.bitrate = attributes.getValue("bitrate");
            item.ft = ParseUtil.parseInt(attributes.getValue("ft"));
            this.result.channel.stream.itemList.add(item);

        } else if ("dt".equalsIgnoreCase(localName)) {
            // Each dt is appended to dtList and becomes currentDt, which endElement fills from its
            // sh, st, bwt, bh, port and key children; ft keeps the Dt default when the attribute
            // is absent.
            currentDt = new BoxPlay2.Dt();
            if (attributes.getValue("ft") != null) {
                currentDt.ft = ParseUtil.parseInt(attributes.getValue("ft"));
            }
            result.dtList.add(currentDt);
        } else if ("img".equalsIgnoreCase(localName)) {
            BoxPlay2.Image img = new BoxPlay2.Image();
            img.c = ParseUtil.parseInt(attributes.getValue("c"));
            img.h = ParseUtil.parseInt(attributes.getValue("h"));
            img.r = ParseUtil.parseInt(attributes.getValue("r"));
            img.i = ParseUtil.parseInt(attributes.getValue("i"));
            result.image = img;
        } else if ("logo".equalsIgnoreCase(localName)) {
            // <logo align="..." ax="..." ay="..." width="...">
            BoxPlay2.Logo logo = new BoxPlay2.Logo();
            this.result.logo = logo;
            logo.align = attributes.getValue("align");
            logo.ax = ParseUtil.parseDouble(attributes.getValue("ax"));
            logo.ay = ParseUtil.parseDouble(attributes.getValue("ay"));
            logo.width = ParseUtil.parseDouble(attributes.getValue("width"));
        } else if ("logo".equalsIgnoreCase(parentTag) && "url".equalsIgnoreCase(localName)) {
            // The ext attribute is held until this url's closing tag, where the url text is stored
            // under it in logo.urlMap.
            this.logoUrlExt = attributes.getValue("ext");
        } else if ("drag".equalsIgnoreCase(localName)) {
            // Each drag is appended to dragList and becomes currentDrag, so later sgm tags under
            // it attach to the newest drag.
            this.currentDrag = new BoxPlay2.Drag();
            this.currentDrag.ft = ParseUtil.parseInt(attributes.getValue("ft"));
            this.result.dragList.add(currentDrag);
        } else if ("drag".equalsIgnoreCase(parentTag) && "sgm".equalsIgnoreCase(localName)) {
            // An sgm that arrives before any drag has opened is ignored.
            if (this.currentDrag != null) {
                BoxPlay2.Drag.Sgm sgm = new BoxPlay2.Drag.Sgm();
                sgm.no = attributes.getValue("no");
                sgm.hl = attributes.getValue("hl");
                sgm.dur = attributes.getValue("dur");
                sgm.fs = attributes.getValue("fs");
                this.currentDrag.sgmList.add(sgm);
            }
        } else if ("e".equals(localName)) {
            // Only a lowercase e matches here because equals is case-sensitive, while the
            // parentTag list below accepts any case; each e adds a Programs entry that endElement
            // fills from liveEndTime and sectionID.
            this.currentProgram = new BoxPlay2.Programs();
            this.result.programList.add(currentProgram);
        } else if (parentTag != null && "lang".equalsIgnoreCase(parentTag) &&
                "item".equalsIgnoreCase(localName)) {
            //<item title="..." cId="..."/>
            BoxPlay2.LangItem item = new BoxPlay2.LangItem();
            item.langtitle = attributes.getValue("title");
            // The attribute name cId is matched exactly, including the capital I.
            item.langcid = attributes.getValue("cId");
            this.result.langList.add(item);
        } else if ("barrage".equalsIgnoreCase(localName)) {
            //<barrage default_display="...">
            this.result.default_display = attributes.getValue("default_display");
        }
        // Resetting on every opening tag, container or leaf, means endElement sees only the text
        // after the latest opening tag.
        this.textBuffer = new StringBuilder();
        // lang has no object of its own and is listed only so that its item, start and end
        // children can be recognised.
        if ("file".equalsIgnoreCase(localName) || "channel".equalsIgnoreCase(localName) ||
                "dt".equalsIgnoreCase(localName) || "drag".equalsIgnoreCase(localName) ||
                "stream".equalsIgnoreCase(localName) || "point".equalsIgnoreCase(localName) ||
                "logo".equalsIgnoreCase(localName) ||
                "drag".equalsIgnoreCase(localName) ||
                "e".equalsIgnoreCase(localName) ||
                "lang".equalsIgnoreCase(localName)) {
            this.parentTag = localName;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // The null check covers characters that arrive before the first opening tag.
        if (this.textBuffer != null) {
            this.textBuffer.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String name)
            throws SAXException {
        // Same fallback as in startElement, for parsers that leave localName empty.
        localName = localName.length() > 0 ? localName : name;
        if (this.textBuffer != null) {
            // Leaf text is routed by parentTag and written to the matching current entry, and a
            // null currentDt or currentProgram skips the write.
            if (this.parentTag != null && "dt".equalsIgnoreCase(this.parentTag) && currentDt != null) {
                if ("sh".equalsIgnoreCase(localName)) {
                    this.currentDt.sh = textBuffer.toString().trim();
                } else if ("st".equalsIgnoreCase(localName)) {
                    this.currentDt.st = textBuffer.toString().trim();
                } else if ("bwt".equalsIgnoreCase(localName)) {
                    this.currentDt.bwt = textBuffer.toString().trim();
                } else if ("bh".equalsIgnoreCase(localName)) {
                    this.currentDt.bh = textBuffer.toString().trim();
                } else if ("port".equalsIgnoreCase(localName)) {
                    this.currentDt.port = textBuffer.toString().trim();
                } else if ("key".equalsIgnoreCase(localName)) {
                    // The text of the key tag goes into the field k.
                    this.currentDt.k = textBuffer.toString().trim();
                }
            } else if (this.parentTag != null && "e".equalsIgnoreCase(this.parentTag) &&
                    this.currentProgram != null) {
                if ("liveEndTime".equalsIgnoreCase(localName)) {
                    this.currentProgram.liveEndTime = textBuffer.toString().trim();
                } else if ("sectionID".equalsIgnoreCase(localName)) {
                    this.currentProgram.sectionId = textBuffer.toString().trim();
                }
            } else if ("logo".equalsIgnoreCase(parentTag) && "url".equalsIgnoreCase(localName)) {
                if (logoUrlExt != null && result.logo != null) {
                    // For example, <url ext="x">abc</url> under a logo puts "abc" into urlMap
                    // under "x"; if no ext was seen or no logo exists, the text is dropped.
                    result.logo.urlMap.put(logoUrlExt, textBuffer.toString().trim());
                }
            } else if (this.parentTag != null && "lang".equalsIgnoreCase(this.parentTag)) {
                // <start>...</start> <end>...</end>
                if ("start".equalsIgnoreCase(localName)) {
                    // The start and end text under lang is stored on the result itself, not on a
                    // lang item.
                    this.result.startTime = textBuffer.toString().trim();
                } else if ("end".equalsIgnoreCase(localName)) {
                    this.result.endTime = textBuffer.toString().trim();
                }
            }

            // uh is checked outside the parentTag branches, so it is read wherever it appears in
            // the document.
            if ("uh".equalsIgnoreCase(localName)) {
                result.uh = textBuffer.toString().trim();
            }
        }
    }

    @Override
    public void endDocument() throws SAXException {
        // mRawXML is set only by parseXMLforStreamSDK, so a parse started another way leaves the
        // raw XML null.
        result.setRawXML(getRawXML());
    }


    /**
     * Parses xml into the result created by the constructor and returns that same object; its
     * lists are only appended to, so a second call on one handler adds to the entries of the
     * first.
     */
    public BoxPlay2 parseXMLforStreamSDK(String xml) {

        try {
            // Stored before parsing so that endDocument can copy it into the result; the string is
            // later turned into bytes with the platform default charset.
            this.mRawXML = xml;
            // Create a XML reader for parsing XML contents
            XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();

            // register the DefaultHandler
            xmlReader.setContentHandler(this);

            // Obtain a stream for the XML data
            ByteArrayInputStream in = new ByteArrayInputStream(mRawXML.getBytes());

            // parse and store parsed data
            xmlReader.parse(new InputSource(in));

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


        // A parse error is printed and gives null, never a partly filled result.
        return result;
    }


}
