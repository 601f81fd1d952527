/*
 * Exposes a named group of metrics addressed by index up to getMetricCount, each with a name, a
 * value and flags.
 */
package prirono;

/**
 * A named set of numbered metrics that can be read one by one.
 */
public interface MetricsSource {
	String getSourceName();

	int getMetricCount();

	/** @return the metric's name, or null if the index holds none */
	String getMetricName(int metricIndex);

	/** @return the metric's value, or Long.MIN_VALUE if it has none */
	long getMetricValue(int metricIndex);

	long getMetricFlags(int metricIndex);
}
