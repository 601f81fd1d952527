package prirono;

/**
 * Is told how much of a piece of work there is and how far it has come.
 */
public interface ProgressListener {
    /** @param total the number of steps the work has */
    void reportTotal(int total);

    /** @param permille how far the work has come, in thousandths */
    void onProgress(int permille);
}
