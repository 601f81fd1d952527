/*
 * String holder for a PlaySession where null means unset; setIfChanged ignores null and equal
 * values, and clear empties the slot, each returning whether the value changed.
 */
package prirono.stream;

public final class StringValueSlot {
    String value;
    final PlaySession owner;

    boolean setIfChanged(String newValue)
    {
        if (newValue == null || newValue.equals(value)) {
            return false;
        } else {
            this.value = newValue;
            return true;
        } // if
    } // setIfChanged

    boolean clear()
    {
        if (value != null) {
            value = null;
            return true;
        } else {
            return false;
        } // if
    } // clear

    public StringValueSlot(PlaySession owner)
    {
        this.owner = owner;
    } // StringValueSlot

}
