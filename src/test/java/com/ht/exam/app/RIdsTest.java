package com.ht.exam.app;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;

/** Plain JUnit: every resource aapt packaged has the id the hand-kept R.java gives it. */
public class RIdsTest {
	@Test
	public void aaptIdsEqualHandKeptR() throws Exception {
		StringBuilder diff = new StringBuilder();
		for (String line : Files.readAllLines(Paths.get("target/aapt/R.txt"))) {
			String[] p = line.trim().split(" ", 4); // int layout main 0x7f030011
			if (p.length < 4 || !p[0].equals("int") || p[1].equals("styleable")) {
				continue;
			}
			Integer hand = null;
			try {
				hand = Class.forName("com.ht.exam.app.R$" + p[1]).getField(p[2]).getInt(null);
			} catch (ReflectiveOperationException e) {
				// not in R.java
			}
			if (hand == null || hand.intValue() != Integer.decode(p[3])) {
				diff.append("\n  ").append(p[1]).append('/').append(p[2]).append(" R.java=").append(hand).append(" aapt=").append(p[3]);
			}
		}
		assertEquals("hand-kept R vs aapt (run python3 tools/r2public.py):", "", diff.toString());
	}
}
