package prirono;

/**
 * Holder of shared problem codes; implemented to use them by name.
 */
public interface ProblemCodes
{
}
