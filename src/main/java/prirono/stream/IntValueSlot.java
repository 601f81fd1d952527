/*
 * Int holder for a PlaySession where -1 means unset; each mutator returns whether the stored value
 * changed.
 */
package prirono.stream;

public final class IntValueSlot {

    int value = -1;
    final PlaySession source;


    boolean setIfChanged(int newValue)
    {
        // -1 is refused as input, so only reset can make the slot unset again.
        if (newValue == -1 || newValue == value) {
            return false;
        } else {
            this.value = newValue;
            return true;
        } // if
    } // setIfChanged

    boolean reset()
    {
        if (value != -1) {
            value = -1;
            return true;
        } else {
            return false;
        } // if
    } // reset

    public IntValueSlot(PlaySession source)
    {
        this.source = source;
    } // IntValueSlot
}
