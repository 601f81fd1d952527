package prirono;

/**
 * Generates an arithmetic integer sequence of a fixed length and
 * returns -1 once it is exhausted.
 */
public class CountingSequence implements IntSequence
{
    /**
     * Each call returns current and then adds step. For example, (5, 2, 10) gives 5, 15 and then
     * -1.
     */
    private final int step;
    int current;
    int remaining;

    CountingSequence(int value, int length, int offset)
    {
        this.step = offset;
        this.current = value;
        this.remaining = length;
    }

    @Override
    public int nextValue()
    {
        int result;
        // Stays at -1 once exhausted. A negative length never reaches zero, so the sequence does
        // not end.
        if(remaining == 0)
            result = -1;
        else
        {
            remaining--;
            result = current;
            current += step;
        }
        return result;
    }
}
