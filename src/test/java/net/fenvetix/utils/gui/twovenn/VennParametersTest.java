/*
 * Checks that default Venn parameters pass the cross-field check and that an intersection of 80 is
 * refused with the A-bound message.
 */
package net.fenvetix.utils.gui.twovenn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class VennParametersTest {

    @Test
    public void relationCheckRefusesIntersectionLargerThanA() {
        VennParameters params = new VennParameters();
        assertNull(params.validateFieldRelations());
        params.setAbIntersect(80);
        assertEquals("Intersect can't be greater than A", params.validateFieldRelations());
    }
}
