/*
 * Checks which Ad text VastAdPolicyParser picks from a policy XML. The first constructor argument
 * is matched against ProgramVideoLength and the second against WatchTimeSinceLastAd. And, Or, Not,
 * DecisionRatio and nested If/Then/Else choose the Ad, and the returned text has &amp; decoded to
 * &.
 */
package com.zalnera.videoplayer.Vast;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(com.zalnera.SdkTestRunner.class)
public class VastAdPolicyParserTest {

	private static final String PRE = VendorAdUtil.Vast.VAST_PREROLL_AD;

	/**
	 * Every policy built here carries a NoAdConditions limit of 7, which is read back below as
	 * registTimeLength.
	 */
	private static String policy(String onStart) {
		return "<Policy><NoAdConditions><RegistTimeLength><LessThanOrEqualTo>7</LessThanOrEqualTo></RegistTimeLength></NoAdConditions>"
				+ "<LinearRules><OnStart>" + onStart + "</OnStart></LinearRules></Policy>";
	}

	private static String parse(long vlen, long slen, String pos, String xml) {
		return new VastAdPolicyParser(vlen, slen, pos, xml, false).parsePolicy().policystr;
	}

	@Test
	public void conditionsPickThenOrElse() {
		String and = policy("<If><And><ProgramVideoLength><GreaterThanOrEqualTo>300</GreaterThanOrEqualTo></ProgramVideoLength>"
				+ "<WatchTimeSinceLastAd><GreaterThan>60</GreaterThan></WatchTimeSinceLastAd></And></If>"
				+ "<Then><Ad>maxl=30&amp;maxc=2</Ad></Then><Else><Ad>maxl=15&amp;maxc=1</Ad></Else>");
		// 600 >= 300 and 61 > 60 takes Then; a watch time of exactly 60, or a length of 299, falls
		// to Else.
		assertEquals("maxl=30&maxc=2", parse(600, 61, PRE, and));
		assertEquals("maxl=15&maxc=1", parse(600, 60, PRE, and));
		assertEquals("maxl=15&maxc=1", parse(299, 100, PRE, and));

		String or = policy("<If><Or><ProgramVideoLength><LessThan>100</LessThan></ProgramVideoLength>"
				+ "<Not><WatchTimeSinceLastAd><LessThanOrEqualTo>10</LessThanOrEqualTo></WatchTimeSinceLastAd></Not></Or></If>"
				+ "<Then><Ad>a=1</Ad></Then><Else><If><ProgramVideoLength><EqualTo>500</EqualTo></ProgramVideoLength></If>"
				+ "<Then><Ad>a=2</Ad></Then><Else><Ad>a=3</Ad></Else></Else>");
		// A length under 100, or a watch time above 10, meets the Or. (500, 10) fails it and
		// matches the nested EqualTo 500, while (400, 10) reaches the inner Else.
		assertEquals("a=1", parse(50, 0, PRE, or));
		assertEquals("a=1", parse(500, 11, PRE, or));
		assertEquals("a=2", parse(500, 10, PRE, or));
		assertEquals("a=3", parse(400, 10, PRE, or));

		String ratio = policy("<If><DecisionRatio>100</DecisionRatio></If><Then><Ad>r=1</Ad></Then><Else><Ad>r=0</Ad></Else>");
		assertEquals("r=1", parse(600, 600, PRE, ratio));
		assertEquals("r=0", parse(600, 600, PRE, ratio.replace(">100<", ">-1<")));
		VastAdPolicy p = new VastAdPolicyParser(600, 600, PRE, ratio, false).parsePolicy();
		assertEquals(7, p.registTimeLength);
	}

	@Test
	public void noRuleGivesNoStrategyOrDefault() {
		// An empty OnStart, an Or with no members and no Else, truncated XML and a policy without
		// rules are all expected to give NO_STRATEGY, not the default.
		assertEquals(VastAdPolicyParser.NO_STRATEGY, parse(600, 600, PRE, policy("")));
		assertEquals(VastAdPolicyParser.NO_STRATEGY, parse(600, 600, PRE, policy("<If><Or/></If><Then><Ad>x=1</Ad></Then>")));
		assertEquals(VastAdPolicyParser.NO_STRATEGY, parse(600, 600, PRE, "<Policy><LinearRules>"));
		assertEquals(VastAdPolicyParser.NO_STRATEGY, parse(600, 600, PRE, "<Policy/>"));
		assertEquals(VastAdPolicyParser.NO_STRATEGY, parse(600, 600, PRE, "<Policy><LinearRules/></Policy>"));
		// A pause-ad position is expected to get maxl=60&maxc=1 even when a rule matches, and so
		// is an empty XML string.
		assertEquals("maxl=60&maxc=1", parse(600, 600, VendorAdUtil.Vast.VAST_PAUSE_AD, policy("<Ad>x=1</Ad>")));
		assertEquals("maxl=60&maxc=1", parse(100, 600, PRE, ""));
	}

	@Test
	public void anUnknownLengthTakesTheTimeoutsRule() {
		// The Timeouts rule is expected when the first argument is -1, while a known length of 600
		// still takes the OnStart rule.
		String xml = policy("<Ad>x=1</Ad>").replace("<LinearRules>", "<Timeouts><Ad>t=1</Ad></Timeouts><LinearRules>");
		assertEquals("t=1", parse(-1, 600, PRE, xml));
		assertEquals("x=1", parse(600, 600, PRE, xml));
	}
}
