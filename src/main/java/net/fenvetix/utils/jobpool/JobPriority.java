package net.fenvetix.utils.jobpool;

/**
 * Possible priority levels for a job, they define execution order for ready-to-run jobs but do
 * not interrupt a running job.
 */
public enum JobPriority {
    //Declaration order defines priority levels, best first
    IMMEDIATE, HIGHEST, HIGHER, HIGH, NORMAL, LOW, LOWER, LOWEST;
}
