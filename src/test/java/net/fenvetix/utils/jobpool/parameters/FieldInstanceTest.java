/*
 * Tests the reflection-based parameter fields. It covers how a ParameterCollection iterates its
 * annotated fields as FieldInstance objects, and how setValue converts, validates or refuses
 * values. It also covers how listeners hear of changes and failed validations, and how editing
 * components built on the event thread show a null value and pass typed text back. The field
 * helper is public and static, so other tests reuse it to set job parameters by display name.
 */
package net.fenvetix.utils.jobpool.parameters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import net.fenvetix.utils.jobpool.JobPriority;
import net.fenvetix.utils.jobpool.parameters.validators.IntegerMinMaxValidator;

public class FieldInstanceTest {

    /**
     * A single SyncEnumSet field, to check that the set and its element type survive being set
     * through FieldInstance.
     */
    static class Settings extends ParameterCollection {
        @FieldAnnotations(name = "Priorities")
        private SyncEnumSet<JobPriority> priorities = SyncEnumSet.noneOf(JobPriority.class);
    }

    static class Base extends ParameterCollection {
        /**
         * The two settings are the minimum and maximum IntegerMinMaxValidator checks against.
         */
        @FieldAnnotations(name = "Count", validator = IntegerMinMaxValidator.class, validatorSettings = {"1", "10"})
        private int count = 1;
    }

    /**
     * Inherits Count from Base, so iteration order across the class hierarchy can be checked.
     */
    static class Derived extends Base {
        @FieldAnnotations(name = "Total")
        private long total = 0;
        @FieldAnnotations(name = "Output")
        private OutputFile output = null;
    }

    /**
     * Text and Number are optional and start null. Font is not optional yet also starts null.
     */
    static class Optionals extends ParameterCollection {
        @FieldAnnotations(name = "Text", optional = true)
        private String text = null;
        @FieldAnnotations(name = "Number", optional = true)
        private Integer number = null;
        @FieldAnnotations(name = "Font")
        private Font font = null;
    }

    enum Shape {
        CIRCLE,
        /**
         * A constant with a body is an anonymous subclass of Shape, so its getClass is not Shape
         * itself; setValue must still accept it.
         */
        SQUARE {
            @Override
            public String toString() {
                return "square";
            }
        }
    }

    static class Shapes extends ParameterCollection {
        @FieldAnnotations(name = "Shape")
        private Shape shape = Shape.CIRCLE;
    }

    private static List<String> names(ParameterCollection params) {
        List<String> names = new ArrayList<>();
        for (FieldInstance f : params)
            names.add(f.getName());
        return names;
    }

    /**
     * Returns the first visible field with that display name, or fails the test. Hidden fields
     * cannot be found, because the iterator skips them.
     */
    public static FieldInstance field(ParameterCollection params, String name) {
        for (FieldInstance f : params)
            if (f.getName().equals(name))
                return f;
        throw new AssertionError("no field " + name);
    }

    @Test
    public void syncEnumSetSetThroughFieldReadsBack() {
        Settings settings = new Settings();
        FieldInstance priorities = field(settings, "Priorities");
        // getType reports the declared field type.
        assertEquals(SyncEnumSet.class, priorities.getType());

        SyncEnumSet<JobPriority> chosen = SyncEnumSet.noneOf(JobPriority.class);
        chosen.add(JobPriority.HIGH);
        chosen.add(JobPriority.LOW);
        // true means the value was accepted and stored.
        assertTrue(priorities.setValue(chosen));

        SyncEnumSet<?> read = (SyncEnumSet<?>)priorities.getValue();
        // The element type is kept, so the read-back set still knows its enum class.
        assertEquals(JobPriority.class, read.getElementType());
        assertEquals(EnumSet.of(JobPriority.HIGH, JobPriority.LOW), read);
    }

    @Test
    public void iteratorListsSuperclassFieldsFirstAndSkipsHiddenOnes() {
        Derived params = new Derived();
        // Superclass fields come before subclass fields, each in declaration order.
        assertEquals(Arrays.asList("Count", "Total", "Output"), names(params));
        // A hidden field is skipped by the iterator but its neighbours keep their order.
        params.hideFieldByName("Total");
        assertEquals(Arrays.asList("Count", "Output"), names(params));
    }

    @Test
    public void setValueConvertsTypes() {
        Derived params = new Derived();
        // The Integer 5 is stored into the long field, so getValue returns the Long 5L.
        assertTrue(field(params, "Total").setValue(5));
        assertEquals(5L, field(params, "Total").getValue());
        // A plain File is turned into the field's OutputFile type.
        assertTrue(field(params, "Output").setValue(new File("out.png")));
        assertEquals(OutputFile.class, field(params, "Output").getValue().getClass());
        // an enum constant with a body of its own
        Shapes shapes = new Shapes();
        assertTrue(field(shapes, "Shape").setValue(Shape.SQUARE));
        assertEquals(Shape.SQUARE, field(shapes, "Shape").getValue());
    }

    @Test(expected = IllegalArgumentException.class)
    public void setValueRejectsAWrongType() {
        // A value that cannot be converted throws rather than returning false.
        field(new Derived(), "Count").setValue("three");
    }

    @Test
    public void setValueIsRefusedOnceFinal() {
        Derived params = new Derived();
        // Once final, setValue returns false and the old value 1 stays.
        params.makeFinal();
        assertFalse(field(params, "Count").setValue(5));
        assertEquals(1, field(params, "Count").getValue());
    }

    @Test
    public void validatorMessageReachesFieldListener() {
        final List<String> reasons = new ArrayList<>();
        FieldInstance count = field(new Derived(), "Count");
        count.addFieldListener(new FieldListener<Object>() {
            @Override
            public void fieldValueChanged(FieldInstance field, Object newValue) {
            }

            @Override
            public void validationFailed(FieldInstance field, String reason) {
                reasons.add(reason);
            }
        });
        // 11 is above the maximum 10. The call returns false, the listener receives the
        // validator's message, and the value stays at 1.
        assertFalse(count.setValue(11));
        assertEquals(Arrays.asList("Maximum allowed value is 10"), reasons);
        assertEquals(1, count.getValue());
    }

    @Test
    public void listenersMayRemoveThemselvesWhenCalled() {
        final List<String> called = new ArrayList<>();
        FieldInstance count = field(new Derived(), "Count");
        // Each listener removes itself during its first call, so the first setValue calls both and
        // the second calls neither. Sorting makes the check independent of call order.
        for (final String name : Arrays.asList("a", "b"))
            count.addFieldListener(new FieldListener<Object>() {
                @Override
                public void fieldValueChanged(FieldInstance field, Object newValue) {
                    called.add(name);
                    field.removeFieldListener(this);
                }

                @Override
                public void validationFailed(FieldInstance field, String reason) {
                }
            });
        assertTrue(count.setValue(5));
        assertTrue(count.setValue(6));
        Collections.sort(called);
        assertEquals(Arrays.asList("a", "b"), called);
    }

    /** Runs the step on the event dispatch thread, then lets the Swing listeners it queued run. */
    private static void onEdt(Runnable step) throws Exception {
        // The step itself runs on the event dispatch thread.
        SwingUtilities.invokeAndWait(step);
        // Runs only after anything the step queued with invokeLater, so its effects are visible
        // when onEdt returns.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    /**
     * Types into the text field of the component that ParameterDialog would build, then clears
     * the field as an unticked check box does, twice.
     */
    private static void typeAfterNull(final FieldInstance field, final String typed, final Object expected) throws Exception {
        final JTextComponent[] text = new JTextComponent[1];
        onEdt(new Runnable() {
            public void run() {
                // The component is built on the event thread, and its first child is the text
                // field that edits the value.
                text[0] = (JTextComponent)field.getValueComponent(true).getComponent(0);
            }
        });
        // A null value is shown as empty text.
        assertEquals("", text[0].getText());
        for (int round = 0; round < 2; round++) {
            onEdt(new Runnable() {
                public void run() {
                    // Typed text reaches the field as a converted value.
                    text[0].setText(typed);
                }
            });
            assertEquals(expected, field.getValue());
            // As the dialog does when an optional field's check box is cleared.
            onEdt(new Runnable() {
                public void run() {
                    // Setting null must clear the text. The second round shows typing still works
                    // after such a clear.
                    field.setValue(null);
                }
            });
            assertNull(field.getValue());
            assertEquals("", text[0].getText());
        }
    }

    @Test
    public void componentsShowANullValueAndPassLaterInputOn() throws Exception {
        final Optionals params = new Optionals();
        typeAfterNull(field(params, "Text"), "abc", "abc");
        // The text "42" is parsed into the Integer 42.
        typeAfterNull(field(params, "Number"), "42", 42);

        final FieldInstance font = field(params, "Font");
        onEdt(new Runnable() {
            public void run() {
                // Building the component for the non-optional Font field, which starts null,
                // leaves a Font value in the field.
                font.getValueComponent(true);
            }
        });
        assertEquals(Font.class, font.getValue().getClass());
    }
}
