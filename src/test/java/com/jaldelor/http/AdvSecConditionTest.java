/*
 * Builds AdvSecCondition(7, true) and calls condition with rows of user, relation and value, the
 * number 1 and a request kind. For maintenance it returns a semicolon-joined list of relation and
 * value, which CheckRecLvlSec.check evaluates against a record's value; for retrieval it returns
 * SQL naming the placeholder _SEC_COL_. Without a usable row it returns REC_LVL_SHOW_NONE.
 */
package com.jaldelor.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaldelor.mnt.CheckRecLvlSec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Record level security: the authority app's rows for a user become the condition that limits
 * what the user sees or maintains; a user without rows sees nothing.
 */
class AdvSecConditionTest {

	/**
	 * Copies into an ArrayList, so the list can grow, unlike the fixed-size Arrays.asList view.
	 */
	private static List<String[]> rows(String[]... rows) {
		return new ArrayList<String[]>(Arrays.asList(rows));
	}

	@Test
	void maintainerCheckListsEachRule() {
		String cond = new AdvSecCondition(7, true).condition(
				rows(new String[] { "BOB", "EQ", "ABC " }, new String[] { "BOB", "GE", "X" }), 1,
				Constants.REQ_IS_RCDLVL_SEC_MNT);
		// The value "ABC " comes back as "ABC", with its trailing blank dropped.
		assertEquals("EQ ABC;GE X", cond);
		assertTrue(CheckRecLvlSec.check(cond, "ABC", 1));
		// Y passes by GE X and ABC by EQ, while B meets neither rule, so a value passes when any
		// one rule holds.
		assertTrue(CheckRecLvlSec.check(cond, "Y", 1));
		assertTrue(!CheckRecLvlSec.check(cond, "B", 1));
	}

	@Test
	void noRuleShowsNothing() {
		AdvSecCondition sec = new AdvSecCondition(7, true);
		assertEquals(Constants.REC_LVL_SHOW_NONE, sec.condition(rows(), 1, Constants.REQ_IS_RCDLVL_SEC));
		assertEquals(Constants.REC_LVL_SHOW_NONE,
				sec.condition(rows(new String[] { "BOB", "EQ", " " }), 1, Constants.REQ_IS_RCDLVL_SEC));
	}

	@Test
	void retrievalGetsSqlOnTheSecuredColumn() {
		String cond = new AdvSecCondition(7, true).condition(rows(new String[] { "BOB", "EQ", "ABC" }), 1,
				Constants.REQ_IS_RCDLVL_SEC);
		assertTrue(cond.contains("_SEC_COL_"), cond);
		assertTrue(cond.contains("ABC"), cond);
	}
}
