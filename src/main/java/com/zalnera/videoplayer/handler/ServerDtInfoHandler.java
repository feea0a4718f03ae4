/*
 * Collects the text of the server_host, server_time, id and BWType elements into a ServerDtInfo
 * while acting as a SAX handler. characters accumulates text, startElement clears the buffer, and
 * endElement stores the buffer in the field for the closing tag. When server_time closes, its text
 * is parsed as a date and the local time is read at that same moment, so the two values can be
 * compared.
 */
package com.zalnera.videoplayer.handler;

import com.zalnera.videoplayer.bean.ServerDtInfo;
import com.zalnera.videoplayer.utils.ParseUtil;

import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ServerDtInfoHandler extends DefaultHandler {
    /**
     * Can be replaced through setServerDtInfo, after which later tags write into the supplied
     * object.
     */
    private ServerDtInfo serverDtInfo = new ServerDtInfo();
    private StringBuilder textBuffer = new StringBuilder();

    public void setServerDtInfo(ServerDtInfo mSD) {
        this.serverDtInfo = mSD;
    }

    public ServerDtInfo getServerDtInfo() {
        return this.serverDtInfo;
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        if ("server_host".equals(localName)) {

        } else if ("server_time".equals(localName)) {

        } else if ("id".equals(localName)) {

        } else if ("BWType".equals(localName)) {

        }
        this.textBuffer = new StringBuilder();
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        if ("server_host".equals(localName)) {
            this.serverDtInfo.serverHost = this.textBuffer.toString();
        } else if ("server_time".equals(localName)) {
            this.serverDtInfo.serverTime = this.textBuffer.toString();
            // Date(String) parses the text and throws IllegalArgumentException when it cannot;
            // none of the stored strings are trimmed.
            Date date = new Date(this.serverDtInfo.serverTime);
            this.serverDtInfo.lServerTime = date.getTime();
            this.serverDtInfo.lLocalTime = new Date().getTime();
        } else if ("id".equals(localName)) {
            this.serverDtInfo.id = this.textBuffer.toString();
        } else if ("BWType".equals(localName)) {
            this.serverDtInfo.BWType = ParseUtil.parseInt(this.textBuffer
                    .toString());
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        this.textBuffer.append(ch, start, length);
    }
}
