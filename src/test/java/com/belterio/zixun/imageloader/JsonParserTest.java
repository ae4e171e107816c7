/*
 * Pins what the JSON parser keeps from each kind of portal answer: categories, essays, the cover
 * link, comments, login results and message answers. It also pins what the parser returns when the
 * input is broken or has the wrong shape.
 */
package com.belterio.zixun.imageloader;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

	@Test
	public void categoriesAndEssaysKeepTheirFieldsAndStopAtABrokenEntry() {
		// The second category lacks most fields and parsing stops there, so only the first is
		// kept; numeric fields stay integers.
		List<Map> categories = JsonParser.parseCategories("[{\"catid\":11,\"upid\":1,\"link\":\"l\",\"articles\":4,"
				+ "\"catname\":\"国内\",\"displayorder\":1,\"closed\":0},{\"catid\":12}]");
		assertEquals(1, categories.size());
		assertEquals(asList(11, 1, "国内"), asList(categories.get(0).get("catid"), categories.get(0).get("upid"),
				categories.get(0).get("catname")));
		List<Map> essays = JsonParser.parseEssays("[{\"aid\":5,\"title\":\"t\",\"link\":\"portal.php?mod=view&aid=5\","
				+ "\"description\":\"d\",\"catid\":11,\"author\":\"a\",\"pubDate\":\"2026-12-01 08:00\"}]");
		assertEquals("2026-12-01 08:00", essays.get(0).get("pubDate"));
		assertEquals(5, essays.get(0).get("aid"));
		// Text that is not JSON gives an empty list rather than an exception.
		assertTrue(JsonParser.parseEssays("not json").isEmpty());
	}

	@Test
	public void coverLinkIsTheFirstCoverEntryOrOne() {
		// The first entry titled 封面 wins over later ones; with none, or with input that is not an
		// array, the result is "1".
		assertEquals("portal.php?mod=view&aid=7", JsonParser.findCoverLink("[{\"title\":\"文章\",\"link\":\"x\"},"
				+ "{\"title\":\"封面\",\"link\":\"portal.php?mod=view&aid=7\"},{\"title\":\"封面\",\"link\":\"y\"}]"));
		assertEquals("1", JsonParser.findCoverLink("[{\"title\":\"文章\",\"link\":\"x\"}]"));
		assertEquals("1", JsonParser.findCoverLink("2"));
	}

	@Test
	public void commentsLoginAndMessageAnswers() {
		Map comment = (Map) JsonParser.parseComments("[{\"cid\":1,\"uid\":2,\"author\":\"老读者\",\"message\":\"好\","
				+ "\"pubDate\":\"2026-12-13 10:20\"}]").get(0);
		// A comment's author is stored under title and its message under description.
		assertEquals(asList("老读者", "好"), asList(comment.get("title"), comment.get("description")));

		Map user = (Map) JsonParser.parseLogin("{\"status\":0,\"ucresult\":{\"uid\":1,\"username\":\"reader\","
				+ "\"password\":\"p\",\"email\":\"r@news.example\"}}").get(0);
		assertEquals(asList(0, "reader", "r@news.example", 1), asList(user.get("status"), user.get("username"),
				user.get("email"), user.get("uid")));
		// A refused login keeps its status but no user fields.
		Map refused = (Map) JsonParser.parseLogin("{\"status\":1}").get(0);
		assertEquals(1, refused.get("status"));
		assertFalse(refused.containsKey("username"));

		// A message answer becomes uid then msg, both as strings; input that is not an object
		// gives an empty list.
		assertEquals(asList("0", "请先登录"), JsonParser.parseMessage("{\"uid\":0,\"msg\":\"请先登录\"}"));
		assertTrue(JsonParser.parseMessage("2").isEmpty());
	}
}
