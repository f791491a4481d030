/*
 * Plain JUnit checks on AlgorithmUtil's static scoring and fuel helpers, fixing sample points of
 * each table.
 */
package com.belrolin.carcorelite.utils;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class AlgorithmUtilTest {

	/**
	 * The score falls from 99 with no faults to 59 at four and 10 at twelve.
	 */
	@Test
	public void troubleScoreAndDescriptionFallWithTheFaultCount() {
		assertEquals(99, AlgorithmUtil.getTroubleScore(0));
		assertEquals(59, AlgorithmUtil.getTroubleScore(4));
		assertEquals(10, AlgorithmUtil.getTroubleScore(12));
		assertEquals("状态良好，继续保持", AlgorithmUtil.getTroubleScoreDesc(0));
		assertEquals("存在严重故障，建议到维修店检修", AlgorithmUtil.getTroubleScoreDesc(7));
	}

	@Test
	public void fuelRateByTheSpeedTableAndAverages() {
		// 45.9 and 55 fall in different rows of the speed table, giving 96 and 100, while 140
		// gives 0; the average of 1, 2 and 3 is 2.
		assertEquals(96.0, AlgorithmUtil.FuelConsumRate(45.9), 1e-9);
		assertEquals(100.0, AlgorithmUtil.FuelConsumRate(55), 1e-9);
		assertEquals(0.0, AlgorithmUtil.FuelConsumRate(140), 1e-9);
		assertEquals(2.0, AlgorithmUtil.calculateAverage(new ArrayList<Double>(Arrays.asList(1.0, 2.0, 3.0))), 1e-9);
	}
}
