package net.fenvetix.utils.jobpool;

/**
 * Categories of jobs. A JobPool can limit how many jobs of a category run at once, and a job can
 * name categories it must not run together with.
 */
public enum JobCategory {
    /**
     * Jobs keep categories in EnumSets, so declaration order is their iteration order.
     */
    CPU;
}
