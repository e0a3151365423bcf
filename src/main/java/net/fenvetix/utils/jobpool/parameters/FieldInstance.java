package net.fenvetix.utils.jobpool.parameters;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import javax.print.attribute.UnmodifiableSetException;
import javax.swing.SwingUtilities;

import net.fenvetix.utils.jobpool.parameters.gui.ValueComponent;
import net.fenvetix.utils.jobpool.parameters.validators.ParameterValidator;

/**
 * Wraps one annotated field of a ParameterCollection, handling its validation, type conversion,
 * listeners and GUI component.
 */
public class FieldInstance {

    /**
     * The static set of FieldTypeHandlers. Their priority is related to the
     * order they were added.
     */
    private static final LinkedList<FieldTypeHandler> fieldTypeHandlers = new LinkedList<FieldTypeHandler>();
    /**
     * A class field type to FieldTypeHandler map. Used for quick access.
     */
    private static final HashMap<Class, FieldTypeHandler> fieldTypeToHandlerMap =
            new HashMap<Class, FieldTypeHandler>(8);

    private final ParameterCollection owner;
    private final String name;

    /**
     * The short description.
     */
    private final String descr;

    /**
     * The full html description.
     */
    private final String fullHtmlDescription;
    private final boolean optional;
    private final boolean internal;
    private final ParameterValidator validator;
    private final HashMap<FieldListener, Boolean> fieldListeners;
    private final Class supportedFieldType;
    private final int lines;

    static {
        // The default handler is added first, so it has the lowest priority; handlers added later
        // are consulted before it.
        addFieldTypeHandler(new DefaultFieldTypeHandler());
    }

    @SuppressWarnings({"unchecked"})
    public FieldInstance(final ParameterCollection owner, final String name, final String descr, final int lines, final boolean optional,
                         final boolean internal, final Class<? extends ParameterValidator> validator, final String[] validatorParams,
                         final Field reflectField) {
        this.owner = owner;
        this.name = name;
        this.descr = descr;
        this.lines = lines;
        this.optional = optional;
        this.internal = internal;


        // Create the validator
        ParameterValidator val = null;
        try {
            // The validator needs a public constructor taking (FieldInstance, String[]); if it is
            // absent or throws, the field simply has no validator.
            final Constructor vc = validator.getConstructor(FieldInstance.class, validatorParams.getClass());
            val = (ParameterValidator)vc.newInstance(this, validatorParams);
        } catch (Exception ex) {
            // empty
        }
        this.validator = val;

        final StringBuilder htmlSB = new StringBuilder();
        htmlSB.append("<html><b>");
        htmlSB.append(name);
        htmlSB.append("</b><br/><br/>");
        // descr must not be null, because replaceAll is called on it.
        htmlSB.append(descr.replaceAll("\n", "<br/>"));
        if (val != null) {
            final String valRules = val.uiValidationRules();
            if (valRules != null && valRules.length() > 0)  {
                htmlSB.append("<br/><br/>");
                htmlSB.append(valRules.replaceAll("\n", "<br/>"));
            }
        }
        htmlSB.append("</html>");
        this.fullHtmlDescription = htmlSB.toString();
        this.fieldListeners = new HashMap<FieldListener, Boolean>(2);
        this.field = reflectField;

        // Get the supported field type
        final Class fieldType = this.field.getType();
        Class supportedType = null;
        // Handlers are tried newest first, and the first one to recognise the type is recorded as
        // the handler for that supported type, replacing any earlier entry for the same type.
        synchronized(fieldTypeHandlers) {
            given_type_loop:
            for (Iterator<FieldTypeHandler> it = fieldTypeHandlers.descendingIterator();
                 it.hasNext();) {
                final FieldTypeHandler fth = it.next();
                supportedType = fth.getAsSupportedType(fieldType);
                if (supportedType != null) {
                    // Written under the map's own lock, which its readers take
                    synchronized (fieldTypeToHandlerMap) {
                        this.fieldTypeToHandlerMap.put(supportedType, fth);
                    }
                    break given_type_loop;
                }
            }
        }
        // Stays null when no handler recognises the field; setValue and getValueComponent then
        // fail on the map lookup.
        this.supportedFieldType = supportedType;
        if (supportedType == null) {
            supportedType = fieldType;
        }
    }

    public ParameterCollection getOwner() {
        return this.owner;
    }

    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return this.descr;
    }

    public String getFullHtmlDescription() {
        return this.fullHtmlDescription;
    }

    public int getLines() {
        return this.lines;
    }

    public boolean isOptional() {
        return this.optional;
    }

    public boolean isInternal() {
        return this.internal;
    }

    public Class getType() {
        return this.supportedFieldType;
    }

    public synchronized Object getValue() {
        this.field.setAccessible(true);
        Object value = null;
        try {
            value = this.field.get(this.owner);
        } catch (IllegalAccessException ex) {
            // empty
        }
        return value;
    }

    public synchronized boolean setValue(Object value) throws UnmodifiableSetException {
        // Once the owner is final, the change is refused, but listeners are sent the current value
        // so that views can revert.
        if (this.owner.isFinal()) {
            fireValueChangedEvent(this.getValue());
            return false;
        }
        // A null value skips conversion and goes straight to validation and assignment.
        if (value == null) {
            return this.actualSetValue(value);
        }
        // Type conversion
        synchronized (this.fieldTypeToHandlerMap) {
            value = this.fieldTypeToHandlerMap.get(this.getType()).convertType(
                    value, value.getClass(), this.getType());
        }

        // The type must match the supported type exactly, so subclasses of it are rejected here;
        // an enum constant with a body of its own counts as its enum.
        final Class valueType = value instanceof Enum ? ((Enum) value).getDeclaringClass() : value.getClass();
        if (valueType.equals(this.getType())) {
            return this.actualSetValue(value);
        } else {
            throw new IllegalArgumentException("Trying to set a parameter with an incorrect type ("
                    + value.getClass() + " -> " + this.field.getType());
        }
    }

    /**
     * Returns false only when validation fails; an access failure still returns true.
     */
    private synchronized boolean actualSetValue(final Object value) {
        try {
            // validate...
            if (this.validator != null) {
                final String valResult = this.validator.validate(value);
                if (valResult != null) {
                    this.fireValidationFailed(valResult);
                    return false;
                }
            }
            this.field.setAccessible(true);
            this.field.set(this.owner, value);
            // Listeners receive the value read back from the field, not the argument.
            fireValueChangedEvent(getValue());
        } catch (IllegalAccessException ex) {
            // empty
        }
        return true;
    }

    public String validate(final Object value) {
        if (this.validator == null) {
            return null;
        }
        return this.validator.validate(value);
    }

    /**
     * May return null if the handler has no component for this type.
     */
    public ValueComponent getValueComponent(final boolean allowEdit) {
        synchronized (this.fieldTypeToHandlerMap) {
            return this.fieldTypeToHandlerMap.get(this.getType()).getValueComponentFor(
                    this.getType(), this, allowEdit);
        }
    }

    public String uiValidationRules() {
        if (this.validator == null) {
            return "";
        }
        return this.validator.uiValidationRules();
    }

    private Field field;

    public void addFieldListener(final FieldListener listener) {
        this.addFieldListener(listener, false);
    }

    /**
     * Swing listeners are notified later on the event dispatch thread; the others are called
     * synchronously on the setting thread.
     */
    public void addFieldListener(final FieldListener listener, final boolean isSwingListener) {
        synchronized (this.fieldListeners) {
            // Adding the same listener again overwrites its Swing flag rather than registering it
            // twice.
            this.fieldListeners.put(listener, isSwingListener);
        }
    }

    public boolean removeFieldListener(final FieldListener listener) {
        boolean removed;
        synchronized (this.fieldListeners) {
            removed = this.fieldListeners.remove(listener) != null;
        }
        return removed;
    }

    @SuppressWarnings({"unchecked"})
    private void fireValueChangedEvent(final Object newValue) {
        synchronized (this.fieldListeners) {
            // The listener lock is held while synchronous listeners run, so a listener that adds
            // or removes listeners on another thread will block until it returns. A copy is
            // iterated, so a listener may add or remove listeners on this thread.
            final HashMap<FieldListener, Boolean> listeners = new HashMap<FieldListener, Boolean>(this.fieldListeners);
            for (final FieldListener listener : listeners.keySet()) {
                if (listeners.get(listener).equals(Boolean.TRUE)) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            listener.fieldValueChanged(FieldInstance.this, newValue);
                        }
                    });
                } else {
                    listener.fieldValueChanged(this, newValue);
                }
            }
        }
    }

    @SuppressWarnings({"unchecked"})
    public void fireValidationFailed(final String reason) {
        synchronized (this.fieldListeners) {
            final HashMap<FieldListener, Boolean> listeners = new HashMap<FieldListener, Boolean>(this.fieldListeners);
            for (final FieldListener listener : listeners.keySet()) {
                if (listeners.get(listener).equals(Boolean.TRUE)) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            listener.validationFailed(FieldInstance.this, reason);
                        }
                    });
                } else {
                    listener.validationFailed(this, reason);
                }
            }
        }
    }

    /**
     * Adds a new FieldTypeHandler to the set of global field type handlers.
     * Although this method is thread-safe, all prior class instances will not have access to the
     * new handler. So it is advisable to call this method early on in the program (before fields
     * are actually initiated).
     *
     * @param fth the field type handler instance to add.
     */
    public static void addFieldTypeHandler(FieldTypeHandler fth) {
        synchronized (fieldTypeHandlers) {
            fieldTypeHandlers.add(fth);
        }
    }

    /**
     * Removes a FieldTypeHandler from the set of global field type handlers.
     * Although thread-safe, already created FieldInstance classes will continue to reference
     * the removed FieldTypeHandler.
     *
     * @param fth the field type handler instance to remove.
     */
    public static void removeFieldTypeHandler(FieldTypeHandler fth) {
        synchronized (fieldTypeHandlers) {
            fieldTypeHandlers.remove(fth);
        }
    }
}
