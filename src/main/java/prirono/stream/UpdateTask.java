/*
 * When run, sends the held-back update for the captured statistic through
 * QosStatistic.sendQosUpdateFor, with 0 and false as the other arguments.
 */
package prirono.stream;

/**
 * Sends a QoS update that was held back because the last one was too recent.
 */
final class UpdateTask implements Runnable {
	private final QosStatistic statistic;

	UpdateTask(QosStatistic statistic) {
		this.statistic = statistic;
	}

	@Override
	public void run() {
		QosStatistic.sendQosUpdateFor(statistic, 0, false);
	}
}
