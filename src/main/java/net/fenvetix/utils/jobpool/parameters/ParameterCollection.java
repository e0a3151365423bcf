package net.fenvetix.utils.jobpool.parameters;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.Vector;

/**
 * A collection of FieldInstances.
 */
public abstract class ParameterCollection implements Iterable<FieldInstance> {

    /**
     * Built lazily by setFields; any change to the hidden set clears it so the next iterator
     * rebuilds it.
     */
    private Vector<FieldInstance> fields;
    private boolean isFinal = false;
    private String description = "";
    private String helpID = null;
    private URL helpURL = null;

    /**
     * Holds field names, matched against the annotation name() and not the Java field name.
     */
    private final HashSet<String> hiddenFields = new HashSet<String>(1, 1.0f);

    /**
     * There is no way to undo this; afterwards every setValue is refused.
     */
    public final synchronized boolean makeFinal() {
        this.isFinal = true;
        return true;
    }

    public final synchronized boolean isFinal() {
        return this.isFinal;
    }

    public final synchronized String getDescription() {
        return this.description;
    }

    public synchronized String validateFieldRelations() {
        // Default is to allow anything.
        return null;
    }

    public final synchronized String getHelpID() {
        return this.helpID;
    }

    public final synchronized URL getHelpURL() {
        return this.helpURL;
    }

    /**
     * Returns a ListIterator that iterates over the FieldInstances of the ParameterCollection.
     * The fields will be returned in the order they are defined in the implementing classes'
     * definitions.<br/>
     * <br/>
     * For example:<br/>
     * public class SubSuperClass extends SuperClass {<br/>
     * &nbsp;&nbsp;@FieldAnnotations(name="A");<br/>
     * &nbsp;&nbsp;private int A;<br/>
     * }<br/>
     * public class SuperClass extends ParameterCollection {<br/>
     * &nbsp;&nbsp;@FieldAnnotations(name="B");<br/>
     * &nbsp;&nbsp;private int B;<br/>
     * }<br/>
     * The resulting order of a ParmeterCollection of type 'SubSuperClass' will be the following:<br/>
     * #1 B<br/>
     * #2 A<br/>
     * <br/>
     * FieldInstances that are defined in superclasses will be returned first.
     *
     * @return an Iterator that iterates the Collection's FieldInstances.
     */
    public final synchronized ListIterator<FieldInstance> iterator() {
        // Rebuilding happens only after fields has been cleared, so the FieldInstances stay the
        // same across calls otherwise.
        this.setFields();
        return this.fields.listIterator();
    }

    public final synchronized Vector<FieldInstance> parseFieldsWithAnnotations(Object obj) {
        Vector<FieldInstance> resultFields = new Vector<FieldInstance>();
        Class clazz = obj.getClass();
        while (clazz != null) {
            // Start inserting into FIRST location of Vector!
            int additionIndex = 0;
            // For all fields of the class...
            for (Field field : clazz.getDeclaredFields()) {
                FieldAnnotations annotation = field.getAnnotation(FieldAnnotations.class);
                // If field has the FieldAnnotations annotation...
                if (annotation != null && !this.hiddenFields.contains(annotation.name())) {
                    // Create a new Wrapper
                    field.setAccessible(true);
                    FieldInstance fieldInstance = new FieldInstance(this, annotation.name(), annotation.description(),
                            annotation.lines(), annotation.optional(), annotation.internal(), annotation.validator(),
                            annotation.validatorSettings(), field);
                    resultFields.add(additionIndex++, fieldInstance);
                }
            }

            // Go to superclass.
            clazz = clazz.getSuperclass();
        }

        // Clip vector to minimum size.
        resultFields.trimToSize();
        return resultFields;
    }

    public final synchronized void setDescription(String description) {
        if (description == null) {
            description = "";
        }
        this.description = description;
    }

    public final synchronized void setHelpID(String helpID) {
        this.helpID = helpID;
    }

    public final synchronized void setHelpURL(URL helpURL) {
        this.helpURL = helpURL;
    }

    public final synchronized boolean hideFieldByName(String fName) {
        if (fName == null) {
            return false;
        }
        boolean added = this.hiddenFields.add(fName);
        if (added) {
            this.fields = null;
        }
        return added;
    }

    public final synchronized boolean unHideFieldByName(String fName) {
        if (fName == null) {
            return false;
        }
        boolean removed = this.hiddenFields.remove(fName);
        if (removed) {
            this.fields = null;
        }
        return removed;
    }

    public final synchronized boolean clearHiddenFields() {
        if (this.hiddenFields.isEmpty()) {
            return false;
        }
        this.hiddenFields.clear();
        this.fields = null;
        return true;
    }

    @SuppressWarnings({"unchecked"})
    public final synchronized HashSet<String> getHiddenFields() {
        // Returns a copy, so changes to it do not affect this collection.
        return (HashSet<String>)this.hiddenFields.clone();
    }

    @SuppressWarnings({"SuspiciousMethodCalls", "unchecked"})
    public final synchronized boolean copyHiddenFieldsSetFrom(ParameterCollection from) {
        if (from == null) {
            return false;
        }
        HashSet<String> otherHiddenFields = from.getHiddenFields();
        // Returns false only when both sets are empty; otherwise the list of fields is rebuilt
        // even if the two sets are equal.
        if (otherHiddenFields.isEmpty() && this.hiddenFields.isEmpty()) {
            return false;
        }
        this.hiddenFields.clear();
        this.hiddenFields.addAll(otherHiddenFields);
        this.fields = null;
        return true;
    }

    private final synchronized Vector<FieldInstance> setFields() {
        if (this.fields == null) {
            this.fields = this.parseFieldsWithAnnotations(this);
        }
        return this.fields;
    }

}
