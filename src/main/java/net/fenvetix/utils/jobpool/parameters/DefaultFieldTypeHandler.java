/*
 * Maps a field's declared class to one of a fixed set of supported value types, converts incoming
 * values toward that type, and picks a Swing editor component for it. FieldInstance asks
 * getAsSupportedType once when each field is built, then uses the same handler for convertType
 * before each set and for getValueComponentFor when a GUI is built. The handler keeps no state, so
 * one instance can serve all fields.
 */
package net.fenvetix.utils.jobpool.parameters;

import java.awt.Color;
import java.awt.Font;
import java.io.File;

import net.fenvetix.utils.jobpool.parameters.gui.BooleanComponent;
import net.fenvetix.utils.jobpool.parameters.gui.ColorChooserComponent;
import net.fenvetix.utils.jobpool.parameters.gui.DoubleComponent;
import net.fenvetix.utils.jobpool.parameters.gui.EnumComponent;
import net.fenvetix.utils.jobpool.parameters.gui.EnumSetComponent;
import net.fenvetix.utils.jobpool.parameters.gui.FileChooserComponent;
import net.fenvetix.utils.jobpool.parameters.gui.FontChooserComponent;
import net.fenvetix.utils.jobpool.parameters.gui.IntegerComponent;
import net.fenvetix.utils.jobpool.parameters.gui.StringComponent;
import net.fenvetix.utils.jobpool.parameters.gui.ValueComponent;

public class DefaultFieldTypeHandler implements FieldTypeHandler {

    /**
     * Primitives map to their wrapper classes, so int and Integer fields share Integer, while
     * enums and SyncEnumSet map to themselves. Returns null when nothing on the superclass chain
     * matches.
     */
    public Class getAsSupportedType(final Class rawType) {
        Class testType = rawType;
        Class supportedType = null;
        // Stops at Object or null, which also ends the walk for interfaces and unmatched
        // primitives, as their superclass is null.
        while (supportedType == null && testType != null && !testType.equals(Object.class)) {
            if (testType.equals(int.class) || testType.equals(Integer.class)) {
                supportedType = Integer.class;
            } else if (testType.equals(boolean.class) || testType.equals(Boolean.class)) {
                supportedType = Boolean.class;
            } else if (testType.equals(double.class) || testType.equals(Double.class)) {
                supportedType = Double.class;
            } else if (testType.equals(long.class) || testType.equals(Long.class)) {
                supportedType = Long.class;
            } else if (testType.equals(String.class)) {
                supportedType = String.class;
            } else if (testType.equals(OutputFile.class)) {
                supportedType = OutputFile.class;
            } else if (testType.equals(InputFile.class)) {
                supportedType = InputFile.class;
            } else if (testType.equals(File.class)) {
                supportedType = File.class;
            } else if (testType.equals(Color.class)) {
                supportedType = Color.class;
            } else if (testType.equals(Font.class)) {
                supportedType = Font.class;
            } else if (testType.equals(ParameterCollection.class)) {
                supportedType = ParameterCollection.class;
            } else if (testType.equals(SyncEnumSet.class)) {
                supportedType = testType;
            } else if (testType.isEnum()) {
                supportedType = testType;
            }

            // Only on a miss does the walk climb, so a subclass of Color maps to Color and a File
            // subclass other than InputFile or OutputFile maps to File.
            if (supportedType == null) {
                testType = testType.getSuperclass();
            }
        }
        return supportedType;
    }

    /**
     * Only the pairings below are converted; anything else, including a value already of the
     * return type, comes back unchanged for the caller's exact type check.
     */
    public Object convertType(Object value, Class valueType, Class returnType) {
        if (returnType.equals(Integer.class)) {
            if (valueType.equals(Long.class)) {
                // Narrows by keeping the low 32 bits, so 4294967301L becomes 5.
                return new Integer(((Long)value).intValue());
            }
        } else if (returnType.equals(Double.class)) {
            if (valueType.equals(Float.class)) {
                // Widening keeps the float's binary value, so 0.1f becomes 0.10000000149011612.
                return new Double(((Float)value).floatValue());
            } else if (valueType.equals(Long.class)) {
                return new Double(((Long)value).longValue());
            } else if (valueType.equals(Integer.class)) {
                return new Double(((Integer)value).intValue());
            }
        } else if (returnType.equals(Long.class)) {
            if (valueType.equals(Integer.class)) {
                return new Long(((Integer)value).intValue());
            }
        } else if (returnType.equals(OutputFile.class)) {
            // Rewraps the path string; a value that is not a File throws ClassCastException.
            return new OutputFile(((File)value).toString());
        } else if (returnType.equals(InputFile.class)) {
            return new InputFile(((File)value).toString());
        }
        return value;
    }

    /**
     * Every File kind shares one chooser, SyncEnumSet is matched before the general enum test, and
     * a type with no branch yields null.
     */
    @SuppressWarnings({"unchecked"})
    public ValueComponent getValueComponentFor(final Class supportedType, final FieldInstance field, final boolean allowEdit) {
        if (supportedType.equals(Boolean.class)) {
            return new BooleanComponent(field, allowEdit);
        } else if (supportedType.equals(Integer.class)) {
            return new IntegerComponent(field, allowEdit);
        } else if (supportedType.equals(Double.class)) {
            return new DoubleComponent(field, allowEdit);
        } else if (supportedType.equals(File.class) || supportedType.equals(OutputFile.class) || supportedType.equals(InputFile.class)) {
            return new FileChooserComponent(field, allowEdit);
        } else if (supportedType.equals(String.class)) {
            return new StringComponent(field, allowEdit);
        } else if (supportedType.equals(Color.class)) {
            return new ColorChooserComponent(field, allowEdit);
        } else if (supportedType.equals(Font.class)) {
            return new FontChooserComponent(field, allowEdit);
        } else if (supportedType.equals(SyncEnumSet.class)) {
            return new EnumSetComponent(field, allowEdit);
        } else if (supportedType.isEnum()) {
            return new EnumComponent(field, allowEdit);
        } else {
            return null;
        }
    }
}
