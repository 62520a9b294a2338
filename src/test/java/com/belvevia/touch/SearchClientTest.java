package com.belvevia.touch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class SearchClientTest {
	/**
	 * Holds the HTML, then the request URL.
	 */
	final AtomicReference<String[]> answer = new AtomicReference<>();
	final SearchClient client = new SearchClient() {
		@Override
		public void onResult(String html, String requestUrl) {
			answer.set(new String[] {html, requestUrl});
		}
	};

	@Before
	public void setUp() throws Exception {
		Host.prepare();
	}

	String[] lookUp(String line, String target, String source, int offset) throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		answer.set(null);
		client.startSearch(activity, line, target, source, offset, "device-1");
		assertTrue(Host.waitFor(() -> answer.get() != null, 30000));
		return answer.get();
	}

	@Test
	public void aKnownWordComesBackWithItsDefinitionAndAnUnknownOneWithout() throws Exception {
		// "Every " is 6 characters, so offset 6 points at "printed".
		String[] known = lookUp("Every printed word", "1", "eng", 6);
		assertTrue(client.hasDefinition(known[1], known[0]));
		assertTrue(known[0], known[0].contains("imprimé"));

		// "Every printed " is 14 characters, so offset 14 points at "zebra".
		String[] unknown = lookUp("Every printed zebra", "1", "eng", 14);
		assertFalse(client.hasDefinition(unknown[1], unknown[0]));
		// The test expects false even for HTML with a definition div, so the request URL of the
		// unknown lookup weighs in the answer.
		assertFalse(client.hasDefinition(unknown[1], "<html><body><div class=\"definition\">mot</div></body></html>"));
	}

	@Test
	public void hebrewRetriesReachTheCorrectedSpelling() throws Exception {
		// The server knows only "ראש"; recognition gave a dalet for the resh.
		String[] answer = lookUp("דאש גדול", "0", "heb", 0);
		assertTrue(client.hasDefinition(answer[1], answer[0]));
		assertTrue(answer[0], answer[0].contains("head"));
	}
}
