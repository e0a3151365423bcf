package net.fenvetix.utils.jobpool.parameters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.EnumSet;

import org.junit.Test;

import net.fenvetix.utils.jobpool.JobPriority;

public class FieldInstanceTest {

    static class Settings extends ParameterCollection {
        @FieldAnnotations(name = "Priorities")
        private SyncEnumSet<JobPriority> priorities = SyncEnumSet.noneOf(JobPriority.class);
    }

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
        assertEquals(SyncEnumSet.class, priorities.getType());

        SyncEnumSet<JobPriority> chosen = SyncEnumSet.noneOf(JobPriority.class);
        chosen.add(JobPriority.HIGH);
        chosen.add(JobPriority.LOW);
        assertTrue(priorities.setValue(chosen));

        SyncEnumSet<?> read = (SyncEnumSet<?>)priorities.getValue();
        assertEquals(JobPriority.class, read.getElementType());
        assertEquals(EnumSet.of(JobPriority.HIGH, JobPriority.LOW), read);
    }
}
