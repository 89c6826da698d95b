/*
 * Runs UserService and CardService against the Robolectric application's database. User rows are
 * keyed by user name, and selectUserName returns only the row with the latest login time. The
 * sign-in, share and reward fields read as null until an update sets them for that one user. Cards
 * are stored against a user name and looked up by issue and owner.
 */
package com.ht.exam.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ht.exam.app.bean.CardInfo;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user saved at login, read back at start, with its sign-in and reward records; and a user's prizes. */
@RunWith(RobolectricTestRunner.class)
public class UserServiceTest {
	private UserService users;

	@Before
	public void setUp() {
		// Built per test from the Robolectric application; the first test expects no user row to
		// exist yet.
		users = new UserService(RuntimeEnvironment.getApplication());
	}

	@Test
	public void lastLoggedInUserIsReadBack() {
		assertNull(users.selectUserName());
		users.insertUser(null, "13800000001", "secret1");
		// Backdating the first user makes the second insert the most recent, so selectUserName
		// yields one row for 13800000002 with its password.
		users.updateLastLoginTime("13800000001", "2000-01-01 00:00:00");
		users.insertUser(null, "13800000002", "secret2");
		assertEquals(1, users.selectUserName().size());
		assertEquals("13800000002", users.selectUserName().get(0).getUserName());
		assertEquals("secret2", users.selectUserName().get(0).getUserPsw());
	}

	@Test
	public void signInAndRewardRecordsBelongToTheirUser() {
		users.insertUser(null, "13800000001", "secret1");
		users.insertUser(null, "13800000002", "secret2");
		// A freshly inserted user has no sign status yet, so it reads as null.
		assertNull(users.getSignStatus("13800000001"));
		users.updateSignStatus("13800000001", "true");
		users.updateSignTime("13800000001", "2026-12-16");
		users.updateSinaShareStatus("13800000001", "true");
		users.updateRecordZhuantiku("13800000002", "true");
		assertEquals("true", users.getSignStatus("13800000001"));
		assertEquals("2026-12-16", users.getSignTime("13800000001"));
		assertEquals("true", users.getSinaShareStatus("13800000001"));
		// Each update touches only the named user, so the other user's share and reward fields
		// stay null.
		assertNull(users.getSinaShareStatus("13800000002"));
		assertNull(users.getRecordZhuantiku("13800000001"));
		assertEquals("true", users.getRecordZhuantiku("13800000002"));
	}

	@Test
	public void prizeIsSavedAndListedForItsUser() {
		CardService cards = new CardService(RuntimeEnvironment.getApplication());
		CardInfo card = new CardInfo();
		card.setCardName("月卡");
		card.setCardNumber("K-1");
		card.setCardPassword("P-1");
		card.setIssue("12");
		cards.insertCard(card, "13800000001");
		// selectCard matches both issue and owner, so the same issue under another phone is false,
		// and that user's card list is null rather than empty.
		assertEquals(true, cards.selectCard("12", "13800000001"));
		assertEquals(false, cards.selectCard("12", "13800000002"));
		assertEquals("P-1", cards.selectCards("13800000001").get(0).getCardPassword());
		assertNull(cards.selectCards("13800000002"));
	}
}
