/*
 * Chooses an ad policy string for a playback position from an optional XML rule tree and returns
 * it in a VastAdPolicy. parsePolicy normalises the lengths and picks a Timeouts or LinearRules
 * branch. matchStrategy, parseIfBlock and throughThenElseXML then walk nested If/Then/Else blocks
 * until an Ad element supplies the string. Conditions are evaluated by logicCondition and
 * ifCondition through valueCompare. The current If, Then and Else elements and the result live in
 * fields, and parsePolicy rewrites vlen and slen in place.
 */
package com.zalnera.videoplayer.Vast;

import com.zalnera.videoplayer.utils.ParseUtil;

import java.io.StringReader;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class VastAdPolicyParser {
	private String policyXml;
	private long vlen;
	private long slen;
	private String pos;
	private VastAdPolicy policy;
	private Document policyDocument;
	private Element ifElement;
	private Element thenElement;
	private Element elseElement;
	private String policystr;
	private String defaultPolicy = "maxl=60&maxc=1";
	public static String PAUSE_AD_POLICY = "maxc=1&maxl=60";
	public static String NO_STRATEGY = "NO_STRATEGY";

	public VastAdPolicyParser(long vlen, long slen, String pos,
			String policyXml, boolean intl) {
		this.vlen = vlen;
		this.slen = slen;
		this.pos = pos;
		this.policy = new VastAdPolicy();
		this.policyXml = policyXml;
	}

	public long getVlen() {
		return vlen;
	}

	public void setVlen(int vlen) {
		this.vlen = vlen;
	}

	public String getPos() {
		return pos;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	public String getPolicystr() {
		return policystr;
	}

	public void setPolicystr(String policystr) {
		this.policystr = policystr;
	}

	public long getSlen() {
		return slen;
	}

	public void setSlen(int slen) {
		this.slen = slen;
	}

	public VastAdPolicy parsePolicy() {

		// A negative vlen marks a timeout; the flag is captured before vlen is replaced by
		// 3*60*1000 = 180000, so the Timeouts branch is still chosen.
		boolean vlenTimeout = vlen < 0;
		if (vlen < 0) {
			vlen = 3 * 60 * 1000;
		}

		if (slen < 0) {
			slen = 3 * 60 * 1000;
		}

		try {
			// Null or blank XML skips parsing and falls through to the built-in strings below.
			policyDocument = (policyXml == null || policyXml.trim().length() == 0) ? null : parseXml(policyXml);
			if (policyDocument == null) {
				if (pos.equals(VendorAdUtil.Vast.VAST_PREROLL_AD)) {
					// Preroll with a vlen of 300 or more gets maxl=30&maxc=2; shorter preroll and
					// every other position get defaultPolicy.
					if(vlen >= 5 * 60) {
						policystr = "maxl=30&maxc=2";
					} else {
						policystr = defaultPolicy;
					}
				} else {
					policystr = defaultPolicy;
				}
			} else {
				Element root = policyDocument.getRootElement();
				/**
				 * 规则可以过滤广告
				 */
				Element noAdCondition = root
						.element("NoAdConditions");
				if (noAdCondition != null) {
					Element registTimeLength = noAdCondition
							.element("RegistTimeLength");
					Element lessThanOrEqualTo = registTimeLength
							.element("LessThanOrEqualTo");

					policy.registTimeLength = ParseUtil.parseLong(lessThanOrEqualTo.getTextTrim());
				}

				Element timeouts = null;
				Element linearRules = null;
				/*
				 * vlen < 0 返回超时默认策略
				 */
				if (vlenTimeout) {
					timeouts = root.element("Timeouts");
				} else {
					// Preroll reads LinearRules/OnStart and an empty pos reads LinearRules/OnStop;
					// any other pos returns defaultPolicy at once without evaluating rules.
					if (pos.equals(VendorAdUtil.Vast.VAST_PREROLL_AD)) {
						linearRules = root.element("LinearRules");
						timeouts = linearRules == null ? null : linearRules.element("OnStart");
					} else if (pos.equals("")) {
						linearRules = root.element("LinearRules");
						timeouts = linearRules == null ? null : linearRules.element("OnStop");
					} else {
						policystr = defaultPolicy;
						policy.policystr = policystr;
						return policy;
					}
				}
				matchStrategy(timeouts);
			}
		} catch (DocumentException e) {
			e.printStackTrace();
			noPolicySetting();
		}
		policy.policystr = policystr;
		return policy;
	}

	/**
	 * An Ad child takes precedence over an If block, and its string value includes the text of all
	 * its descendants. An element with no children, or with neither Ad nor If, gives NO_STRATEGY.
	 */
	public void matchStrategy(Element timeouts) {
		if (timeouts == null || !timeouts.elementIterator().hasNext()) {
			noPolicySetting();
			return;
		}

		Element ad = timeouts.element("Ad");
		if (ad != null) {
			policystr = ad.getStringValue();
			return;
		}

		if (timeouts.element("If") != null) {
			ifElement = timeouts.element("If");
			elseElement = timeouts.element("Else");
			thenElement = timeouts.element("Then");
			parseIfBlock();
			return;
		}
		noPolicySetting();
	}

	/**
	 * Only one of And, Or and Not is evaluated, checked in that order. Otherwise the first child
	 * is a single condition, and an If with no children is false, so Else is taken.
	 */
	public void parseIfBlock() {
		boolean flag = false;
		if (ifElement.element("And") != null) {
			flag = logicCondition(ifElement.element("And"));
		} else if (ifElement.element("Or") != null) {
			flag = logicCondition(ifElement.element("Or"));
		} else if (ifElement.element("Not") != null) {
			flag = logicCondition(ifElement.element("Not"));
		} else {
			Iterator<Element> is = ifElement.elementIterator();
			if (is.hasNext()) {
				Element iselement = is.next();
				flag = ifCondition(iselement);
			}
		}

		if (flag) {
			throughThenElseXML(thenElement);
		} else {
			throughThenElseXML(elseElement);
		}
	}

	/**
	 * A Then or Else can nest another If, which overwrites the shared if/then/else fields and
	 * recurses. A missing branch, or one with neither If nor Ad, gives NO_STRATEGY.
	 */
	public void throughThenElseXML(Element thenelseXML) {
		if (thenelseXML != null) {
			if (thenelseXML.element("If") != null) {
				ifElement = thenelseXML.element("If");
				elseElement = thenelseXML.element("Else");
				thenElement = thenelseXML.element("Then");
				parseIfBlock();
				return;
			} else {
				if (thenelseXML.element("Ad") != null) {
					policystr = thenelseXML.element("Ad")
							.getStringValue();
					return;
				}
			}
		}
		noPolicySetting();
	}

	/**
	 * And stops at the first false, Or at the first true, and Not negates only its first child; an
	 * empty And or Or returns false. For example, And over true and false returns false.
	 */
	public boolean logicCondition(Element logic) {
		boolean flag = false;
		String logicName = logic.getName();
		Iterator<Element> elements = logic.elementIterator();
		while (elements.hasNext()) {
			boolean flag2 = false;
			Element element = elements.next();
			String elementName = element.getName();

			if (elementName.equals("And") || elementName.equals("Or")
					|| elementName.equals("Not")) {
				flag2 = logicCondition(element);
			} else {
				flag2 = ifCondition(element);
			}

			if (logicName.equals("And")) {
				if (flag2 == false) {
					flag = flag2;
					break;
				} else {
					flag = flag2;
				}
			} else if (logicName.equals("Or")) {
				if (flag2 == true) {
					flag = flag2;
					break;
				} else {
					flag = flag2;
				}
			} else if (logicName.equals("Not")) {
				flag = !flag2;
				break;
			}

		}
		return flag;
	}

	/**
	 * The first child's name selects the comparison and its text gives the bound:
	 * ProgramVideoLength compares vlen and WatchTimeSinceLastAd compares slen. DecisionRatio uses
	 * the element's own text as a percentage, so with 30 a random 0 to 99 passes when it is 30 or
	 * less, about 31 times in 100. Every other name returns true.
	 */
	public boolean ifCondition(Element el) {
		String ifName = el.getName();
		String item = null;
		String maxlineglv = null;
		Iterator<Element> its = el.elementIterator();// LessThanOrEqualTo
		if (its.hasNext()) {
			Element nameValueElement = its.next();
			item = nameValueElement.getName();
			maxlineglv = nameValueElement.getTextTrim();
		}
		if (ifName.equals("ProgramVideoLength")) {
			return valueCompare(item, Integer.parseInt(maxlineglv), vlen);
		}
		if (ifName.equals("WatchTimeSinceLastAd")) {
			return valueCompare(item, Integer.parseInt(maxlineglv), slen);
		}
		if (ifName.equals("DecisionRatio")) {
			return valueCompare("LessThanOrEqualTo",
					Integer.parseInt(el.getTextTrim()),
					(int) (Math.random() * 100));
		}
		if (ifName.equals("TimeSinceLastAd")) {
			return true;
		}
		if (ifName.equals("AdPlayedTime")) {
			return true;
		}
		if (ifName.equals("AdPlayedCount")) {
			return true;
		}
		if (ifName.equals("PreRollAdPlayedTime")) {
			return true;
		}
		if (ifName.equals("MidRollAdPlayedTime")) {
			return true;
		}
		if (ifName.equals("IsSerial")) {
			return true;
		}
		return true;
	}

	/**
	 * if( valuecompare(actual, rule)) val1需要满足val2的条件
	 * 
	 * @param compareValue 比较结果标记
	 * @param val2 需满足的条件
	 * @param val1 实际的值
	 * @return
	 */
	public boolean valueCompare(String compareValue, long val2, long val1) {
		// Names are matched case-insensitively, and an unknown name returns true. For example,
		// LessThanOrEqualTo with bound 300 and actual 250 returns true.
		compareValue = compareValue.toLowerCase();
		if (compareValue.equals("greaterthanorequalto")) {
			if (val1 >= val2) {
				return true;
			} else {
				return false;
			}
		} else if (compareValue.equals("lessthanorequalto")) {
			if (val1 <= val2) {
				return true;
			} else {
				return false;
			}
		} else if (compareValue.equals("greaterthan")) {
			if (val1 > val2) {
				return true;
			} else {
				return false;
			}
		} else if (compareValue.equals("lessthan")) {
			if (val1 < val2) {
				return true;
			} else {
				return false;
			}
		} else if (compareValue.equals("equalto")) {
			if (val1 == val2) {
				return true;
			} else {
				return false;
			}
		}

		return true;
	}

	public void noPolicySetting() {
		policystr = NO_STRATEGY;
	}

	/**
	 * External general entities, external parameter entities and external DTD loading are turned
	 * off before reading. A rejected feature is rethrown as DocumentException, which parsePolicy
	 * turns into NO_STRATEGY.
	 */
	private static Document parseXml(String text) throws DocumentException {
		SAXReader reader = new SAXReader();
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			throw new DocumentException(e.getMessage(), e);
		}
		return reader.read(new InputSource(new StringReader(text)));
	}
}
