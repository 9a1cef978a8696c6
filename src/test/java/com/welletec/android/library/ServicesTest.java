/*
 * Checks the services NativeGateway offers the engine: analytics events, preferences, network and
 * device facts, opening links, notices, the rate dialog and name entry. Results are read from
 * Robolectric shadows, the Analytics log and the next started activity. The rate dialog is driven
 * by SystemClock jumps and by clicks on buttons found by their text.
 */
package com.welletec.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

public class ServicesTest extends GameTestCase {
	/**
	 * Finds buttons by their visible text in the dialog's views; get() throws when none matches,
	 * which fails the test.
	 */
	private static void click(Dialog dialog, String button) {
		ArrayList<View> found = new ArrayList<>();
		dialog.getWindow().getDecorView().findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
		found.stream().filter(view -> view instanceof Button).findFirst().get().performClick();
	}

	@Test
	public void analyticsSessionEventsAndTimedEvents() throws Exception {
		launch();
		assertTrue(analytics().contains("session start game-analytics"));
		// Parameters come as key, value pairs, and reading stops at the first empty key. So
		// world=1 is kept, while stage=3 after the empty key is dropped.
		NativeGateway.FlurryLogEvent("Level", true, new String[] {"world", "1", "", "2", "stage", "3"});
		// A key without a value, odd here, is dropped too.
		NativeGateway.FlurryLogEvent("Shop", false, new String[] {"item", "hat", "odd"});
		NativeGateway.FlurryEndTimedEvent("Level");
		game.pause().stop();
		// Events are checked after pause and stop, by which time the session has ended and session
		// end is the last line.
		assertTrue(analytics().contains("event Level {world=1} timed"));
		assertTrue(analytics().contains("event Shop {item=hat}"));
		assertTrue(analytics().contains("end timed event Level"));
		assertEquals("session end", analytics().get(analytics().size() - 1));
	}

	@Test
	public void preferencesReadBackAfterCommitAlsoInANewActivity() throws Exception {
		launch();
		NativeGateway.SetPrefInteger("lives", 3);
		NativeGateway.SetPrefString("name", "Ann");
		// Values set are not visible until CommitPrefs, so lives still reads the missing-key
		// default of 0.
		assertEquals(0, NativeGateway.GetPrefInteger("lives"));
		NativeGateway.CommitPrefs();
		assertEquals("Ann", NativeGateway.GetPrefString("name"));
		NativeGateway.SetPrefInteger("lives", 4);
		NativeGateway.RemovePref("name");
		NativeGateway.CommitPrefs();
		destroy();
		launch();
		// Committed values survive a new activity; a removed string reads as empty and a missing
		// integer as 0.
		assertEquals(4, NativeGateway.GetPrefInteger("lives"));
		assertEquals("", NativeGateway.GetPrefString("name"));
		assertEquals(0, NativeGateway.GetPrefInteger("missing"));
	}

	@Test
	public void deviceFacts() throws Exception {
		launch();
		ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
		TelephonyManager telephony = activity.getSystemService(TelephonyManager.class);
		shadowOf(telephony).setNetworkOperatorName("Operator");
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		// The type follows the active network and is -1 without one. The name is the operator's on
		// mobile and wifi on Wi-Fi, and stays wifi with no network.
		assertEquals(ConnectivityManager.TYPE_MOBILE, NativeGateway.GetNetworkType());
		assertEquals("Operator", NativeGateway.GetNetworkName());
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals("wifi", NativeGateway.GetNetworkName());
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals(-1, NativeGateway.GetNetworkType());
		assertEquals("wifi", NativeGateway.GetNetworkName());
		shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
		// A phone type of none counts as a tablet; GSM does not.
		assertTrue(NativeGateway.IsAOnTablet());
		shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		assertFalse(NativeGateway.IsAOnTablet());
		assertEquals("1-2", NativeGateway.GetUniqueBuildID());
		// The name GameActivity set from its string resource.
		assertEquals("Game", NativeGateway.getProductName());
	}

	@Test
	public void webPagesOpenInAViewIntent() throws Exception {
		launch();
		// Market links open in a VIEW intent directly; web URLs go through a chooser wrapping the
		// VIEW intent.
		NativeGateway.openMarket("market://details?id=game");
		idle();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=game", market.getDataString());
		NativeGateway.openURL("https://example.org/help");
		idle();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("https://example.org/help", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
	}

	@Test
	public void noticesOfferBuyAppOnlyWithAUrl() throws Exception {
		launch();
		NativeGateway.ShowNotification("Sale", "Half price", "https://example.org/buy");
		idle();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Half price", shadowOf(notice).getMessage());
		// With a URL, the neutral button is Ok and positive opens the URL through a chooser.
		// Without one, positive is Ok and neutral is hidden.
		assertEquals("Ok", notice.getButton(DialogInterface.BUTTON_NEUTRAL).getText());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals("https://example.org/buy", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
		NativeGateway.ShowNotification("News", "Update out", null);
		idle();
		notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("News", shadowOf(notice).getTitle());
		assertEquals("Ok", notice.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertEquals(View.GONE, notice.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
	}

	@Test
	public void thePendingRateDialogShowsOnceAndRateStopsIt() throws Exception {
		launch();
		SharedPreferences rater = activity.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		NativeGateway.setGameRaterActive();
		// The first activation stores initialDate in the apprater preferences; a second one 5 s
		// later keeps it.
		long firstLaunch = rater.getLong("initialDate", 0);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
		NativeGateway.setGameRaterActive();
		assertEquals(firstLaunch, rater.getLong("initialDate", 0));
		NativeGateway.showGameRater();
		idle();
		Dialog rate = ShadowDialog.getLatestDialog();
		assertEquals("Rate Game", shadowOf(rate).getTitle());
		NativeGateway.showGameRater();
		idle();
		// Asking again while the dialog shows adds no new one.
		assertSame(rate, ShadowDialog.getLatestDialog());
		click(rate, "Rate Game");
		// Rate opens the app's market page, and even 4 days later no dialog follows.
		assertEquals("market://details?id=com.example.scramblies", shadowOf(activity).getNextStartedActivity().getDataString());
		ShadowSystemClock.advanceBy(Duration.ofDays(4));
		AppRater.maybeShowRateDialog(activity);
		assertSame(rate, ShadowDialog.getLatestDialog());
	}

	@Test
	public void theRateDialogWaitsThreeDaysAndRemindLaterKeepsIt() throws Exception {
		launch();
		NativeGateway.setGameRaterActive();
		ShadowSystemClock.advanceBy(Duration.ofDays(2));
		AppRater.maybeShowRateDialog(activity);
		// After 2 days nothing shows, so the latest dialog is still whatever came before; at 3
		// days the dialog appears.
		Dialog none = ShadowDialog.getLatestDialog();
		ShadowSystemClock.advanceBy(Duration.ofDays(1));
		AppRater.maybeShowRateDialog(activity);
		Dialog rate = ShadowDialog.getLatestDialog();
		assertNotSame(none, rate);
		click(rate, "Remind me later");
		// Remind me later brings the dialog back on the next check; No, thanks stops it.
		AppRater.maybeShowRateDialog(activity);
		Dialog again = ShadowDialog.getLatestDialog();
		assertNotSame(rate, again);
		click(again, "No, thanks");
		AppRater.maybeShowRateDialog(activity);
		assertSame(again, ShadowDialog.getLatestDialog());
	}

	@Test
	public void nameEntryReachesTheEngine() throws Exception {
		launch();
		Gateway.inputNameEntryInProgress(true);
		Gateway.inputPlayerName("Ann");
		// Both name calls are recorded as engine lines.
		assertTrue(engine().containsAll(java.util.Arrays.asList("name entry true", "player name Ann")));
	}
}
