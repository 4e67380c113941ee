/*
 * A single named measurement that holds a long raw value with a running minimum and maximum. It
 * can be tied to a base counter that supplies the divisor for derived readings. CounterCategory
 * builds each counter with its full path name and keeps it in a registry, and close removes it
 * from there. Reads and changes of the value are synchronized on the counter.
 */
package jet.server.profiling;

import java.io.Serializable;

public final class PerformanceCounter implements Serializable {
	private String counterName;
	private CounterType counterType;
	private String counterHelp;
	private long maxValue;
	private long minValue;
	private long rawValue;
	private boolean isInit = true;
	private PerformanceCounter base;

	protected PerformanceCounter(String name, CounterType type,
			PerformanceCounter base) {
		if (type == null)
			throw new IllegalArgumentException("Must specifies counter's type.");
		String errorMsg = type.toString()
				+ " counter needs a CounterType.AverageBase counter"
				+ " as base parameter.";
		// Average and percent types need an AverageBase base, and CounterTimer needs an
		// ElapsedTimer base. NumberOfItems, AverageBase and ElapsedTimer take any base, or null,
		// without a check.
		switch (type.toInt()) {
		case CounterType.AverageCountInt:
		case CounterType.AverageTimerInt:
		case CounterType.PercentCountInt:
		case CounterType.PercentTimerInt:
			if (base == null || !base.getCounterType().isAverageBase())
				throw new IllegalArgumentException(errorMsg);
			break;
		case CounterType.CounterTimerInt:
			errorMsg = type.toString()
					+ " counter needs a CounterType.ElapsedTimer counter"
					+ " as base parameter.";
			if (base == null || !base.getCounterType().isElapsedTimer())
				throw new IllegalArgumentException(errorMsg);
		}
		counterType = type;
		counterName = name;
		this.base = base;
		// This also clears the base, so creating a counter on an existing base resets the base's
		// value.
		clear();
	}

	public synchronized void clear() {
		minValue = 0;
		maxValue = 0;
		rawValue = 0;
		isInit = true;
		if (base != null)
			base.clear();
	}

	public CounterType getCounterType() {
		return counterType;
	}

	/**
	 * Gets the computer name on which this counter resides.
	 */
	public String getMachineName() {
		// The search starts at index 2 to skip the two leading backslashes. For \\host\Web\Hits
		// the three getters return host, Web and Hits.
		int first = counterName.indexOf("\\", 2);
		if (first != -1)
			return counterName.substring(2, first);
		return "";
	}

	/**
	 * Gets the name of the category in which this counter resides.
	 */
	public String getCategoryName() {
		int first = counterName.indexOf("\\", 2);
		if (first != -1) {
			int second = counterName.indexOf("\\", first + 1);
			if (second != -1)
				return counterName.substring(first + 1, second);
		}
		return "";
	}

	public String getCounterName() {
		int first = counterName.indexOf("\\", 2);
		if (first != -1) {
			int second = counterName.indexOf("\\", first + 1);
			if (second != -1)
				return counterName.substring(second + 1);
		}
		return "";
	}

	public String getCounterHelp() {
		return counterHelp;
	}

	public void setCounterHelp(String strCounterHelp) {
		this.counterHelp = (strCounterHelp == null) ? "" : strCounterHelp;
	}

	public long increment() {
		return incrementBy(1);
	}

	public long decrement() {
		return incrementBy(-1);
	}

	/**
	 * Goes through setRawValue so that min and max follow increments. The long sum wraps silently
	 * on overflow.
	 */
	public synchronized long incrementBy(long value) {
		setRawValue(rawValue + value);
		return rawValue;
	}

	public synchronized long getRawValue() {
		return rawValue;
	}

	/**
	 * The first value after clear sets min, max and raw to that value, replacing the zeros clear
	 * left. Later values widen the range, so setting 5, 8 and then 2 gives min 2 and max 8.
	 */
	public synchronized long setRawValue(long value) {
		if (!isInit) {
			if (value > maxValue)
				maxValue = value;
			else if (value < minValue)
				minValue = value;
			rawValue = value;
		} else {
			minValue = value;
			maxValue = value;
			rawValue = value;
			isInit = false;
		}
		return rawValue;
	}

	public synchronized long getMaxValue() {
		return maxValue;
	}

	public synchronized long getMinValue() {
		return minValue;
	}

	/**
	 * Average types divide raw by the base reading, so 300 over 4 gives 75. Percent types multiply
	 * that by 100, so 3 over 4 gives 75. ElapsedTimer reports max minus min. CounterTimer divides
	 * raw by the base's elapsed span and multiplies by 100. A base reading below 0.001, or below
	 * 0.1 for CounterTimer, gives 0. The base is read while this counter's lock is held.
	 */
	public synchronized float nextValue() {
		float value = 0;
		switch (counterType.toInt()) {
		case CounterType.NumberOfItemsInt:
		case CounterType.AverageBaseInt:
			value = rawValue;
			break;
		case CounterType.AverageCountInt:
		case CounterType.AverageTimerInt:
			value = base.nextValue() < 0.001 ? 0 : rawValue / base.nextValue();
			break;
		case CounterType.PercentCountInt:
		case CounterType.PercentTimerInt:
			value = base.nextValue() < 0.001 ? 0 : (rawValue / base
					.nextValue()) * 100;
			break;
		case CounterType.ElapsedTimerInt:
			value = maxValue - minValue;
			break;
		case CounterType.CounterTimerInt:
			value = base.nextValue() < 0.1 ? 0 : (rawValue / base
					.nextValue()) * 100;
			break;
		}
		return value;
	}

	public void close() {
		CounterCategory.removeCounter(getMachineName(), getCategoryName(),
				getCounterName());
	}

	public String toString() {
		return counterName;
	}

}
