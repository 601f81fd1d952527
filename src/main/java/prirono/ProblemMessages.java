package prirono;

/**
 * Holder of shared problem message keys; implemented to use them by name.
 */
public interface ProblemMessages
{
}
