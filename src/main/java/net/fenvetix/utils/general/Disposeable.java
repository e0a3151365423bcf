package net.fenvetix.utils.general;

/**
 * Objects implementing this interface can 'dispose' themselves at will - that is, they unload any elements
 * that use system resources.
 */
public interface Disposeable {

    /**
     * Free whatever system resources are in use by the implementing object.
     * It is NOT necessary (or possible) to call this method on exit or when the object is otherwise garbace
     * collected. 
     */
    public void dispose();
}
