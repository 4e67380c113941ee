/*
 * Typesafe enumeration of the eight counter kinds a PerformanceCounter can have. Each instance
 * pairs an int code with a display name, and PerformanceCounter switches on toInt() to choose its
 * base-counter checks and value formulas.
 */
package jet.server.profiling;

import java.io.Serializable;

public final class CounterType implements Serializable {
	public final static int NumberOfItemsInt = 0;
	public final static int AverageBaseInt = 1;
	public final static int AverageCountInt = 2;
	public final static int AverageTimerInt = 3;
	public final static int PercentCountInt = 4;
	public final static int PercentTimerInt = 5;
	public final static int ElapsedTimerInt = 6;
	public final static int CounterTimerInt = 7;

	/**
	 * The instances are not listed in code order, because ElapsedTimer and CounterTimer come
	 * before the percent types. Each code comes from its constructor argument and must equal the
	 * matching *Int constant, since the is* tests and the switches compare codes.
	 */
	public final static CounterType NumberOfItems = new CounterType(0,
			"NumberOfItems");
	public final static CounterType AverageBase = new CounterType(1,
			"AverageBase");
	public final static CounterType AverageCount = new CounterType(2,
			"AverageCount");
	public final static CounterType AverageTimer = new CounterType(3,
			"AverageTimer");
	public final static CounterType ElapsedTimer = new CounterType(6,
			"ElapsedTimer");
	public final static CounterType CounterTimer = new CounterType(7,
			"CounterTimer");
	public final static CounterType PercentCount = new CounterType(4,
			"PercentCount");
	public final static CounterType PercentTimer = new CounterType(5,
			"PercentTimer");

	private int intValue;
	private String strValue;

	private CounterType(int value, String name) {
		intValue = value;
		strValue = name;
	}

	public int toInt() {
		return intValue;
	}

	public String toString() {
		return strValue;
	}

	/**
	 * Compares int codes, not references, so any CounterType whose code is 0 counts as
	 * NumberOfItems.
	 */
	public boolean isNumberOfItems() {
		return intValue == NumberOfItemsInt;
	}

	public boolean isAverageBase() {
		return intValue == AverageBaseInt;
	}

	public boolean isAverageCount() {
		return intValue == AverageCountInt;
	}

	public boolean isAverageTimer() {
		return intValue == AverageTimerInt;
	}

	public boolean isElapsedTimer() {
		return intValue == ElapsedTimerInt;
	}

	public boolean isCounterTimer() {
		return intValue == CounterTimerInt;
	}

	public boolean isPercentCount() {
		return intValue == PercentCountInt;
	}

	public boolean isPercentTimer() {
		return intValue == PercentTimerInt;
	}
}
