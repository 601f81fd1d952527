/*
 * Unit tests for three collections of this package, checked only through their public calls. The
 * RingList test makes its elements wrap and its storage grow, then removes an element through an
 * iterator partway through a walk. The HashMap test mixes a null key with integer keys and removes
 * half of them through its iterator. The LruMap test checks that removal follows the smallest
 * value under a comparator. Each test builds its own collection, so none depends on another.
 */
package prirono.collect.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CollectionsTest {

    @Test
    public void ringListKeepsOrderAcrossTheWrap() {
        // Capacity 4 is what the later steps count on: c, d, e and f fill it exactly, and once
        // removeAt(2) leaves three, g refills it and h is the fifth element.
        RingList l = new RingList(4);
        l.add("a"); l.add("b"); l.add("c");
        assertEquals("a", l.removeFirst());
        assertEquals("b", l.removeFirst());
        l.add("d"); l.add("e"); l.add("f");          // d, e, f wrap to the array start
        assertArrayEquals(new Object[] {"c", "d", "e", "f"}, l.keys());
        assertEquals("f", l.getLast());
        // indexOf counts from the oldest element, c at 0, so f is 3 whichever array slot holds it.
        assertEquals(3, l.indexOf("f"));
        assertEquals("e", l.removeAt(2));             // a slot past the wrap
        l.add("g"); l.add("h");                       // the second add grows the array
        assertArrayEquals(new Object[] {"c", "d", "f", "g", "h"}, l.keys());

        ObjIterator it = l.newIterator();
        assertEquals("c", it.next());
        assertEquals("d", it.next());
        // takeCurrent must remove and return the element the last next() gave, and the following
        // next() must go on to f without skipping it.
        assertEquals("d", it.takeCurrent());
        assertEquals("f", it.next());
        assertArrayEquals(new Object[] {"c", "f", "g", "h"}, l.keys());
    }

    @Test
    public void hashMapIteratesAndRemovesThroughItsIterator() {
        HashMap m = new HashMap(2);
        for (int i = 0; i < 40; i++) m.put(Integer.valueOf(i), "v" + i);
        m.put(null, "none");
        // Putting an existing key returns the value it replaced and adds no entry, so the size is
        // 41: forty integer keys plus null.
        assertEquals("v7", m.put(Integer.valueOf(7), "seven"));
        assertEquals(41, m.size());
        assertEquals("none", m.get(null));

        int seen = 0;
        MMapIterator it = m.iterator();
        while (it.hasNext()) {
            Object k = it.next();
            seen++;
            // Null is skipped before the unboxing; for each even key, remove() on the iterator
            // must return the value get() gave for that key just before.
            if (k != null && ((Integer) k).intValue() % 2 == 0) assertEquals(m.get(k), it.remove());
        }
        assertEquals(41, seen);
        // The twenty even keys 0 to 38 are gone, leaving the twenty odd keys and null.
        assertEquals(21, m.size());
        assertFalse(m.containsKey(Integer.valueOf(8)));
        assertEquals("seven", m.get(Integer.valueOf(7)));

        HashMap copy = new HashMap((MapCollection) m);
        // The copy must equal its source and hash alike; removing only the null key from the copy
        // then breaks equality, so the null entry takes part in equals.
        assertEquals(m, copy);
        assertEquals(m.hashCode(), copy.hashCode());
        copy.remove(null);
        assertFalse(m.equals(copy));
        assertTrue(new HashMap().fixMap().isEmpty());
    }

    @Test
    public void lruMapGivesUpTheEntryWithTheLowestValueFirst() {
        LruMap m = new LruMap((a, b) -> ((Long) a).compareTo((Long) b));
        m.putValue("a", Long.valueOf(30));
        m.putValue("b", Long.valueOf(10));
        m.putValue("c", Long.valueOf(20));
        // Order follows the comparator, not insertion: a was put first, but b at 10 is the
        // smallest value.
        assertEquals("b", m.getFirstKey());
        // Re-putting b returns its old value 10, and its new value 50 ranks it behind c at 20 and
        // a at 30, so c goes next.
        assertEquals(Long.valueOf(10), m.putValue("b", Long.valueOf(50)));
        assertEquals(Long.valueOf(50), m.get("b"));
        assertEquals("c", m.removeEldest());
        assertEquals(Long.valueOf(30), m.removeKey("a"));
        m.putValue("d", Long.valueOf(40));             // reuses a pooled node
        // d at 40 ranks below b at 50, so d leaves first; once the map is empty, removeEldest
        // gives null.
        assertEquals("d", m.removeEldest());
        assertEquals("b", m.removeEldest());
        assertNull(m.removeEldest());
        assertTrue(m.isEmpty());
    }
}
