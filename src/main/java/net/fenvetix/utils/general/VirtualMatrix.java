package net.fenvetix.utils.general;

import java.lang.reflect.Array;

/**
 * Provides matrix interface to dealing with memory consuming data structures
 * by storing only the cells that lie within a maximum distance from the diagonal.
 * @param <T> Class of objects contained in the matrix.
 */
public class VirtualMatrix<T> {

  /**
   * Matrix data.
   */
  private final T[][] matrix;
  /**
   * Maximum supported distance from diagonal.
   */
  private final int maxDist;
  /**
   * J position in matrix data of diagonal i element.
   */
  private final int midIdx;
  /**
   * Size of the second dimension as seen by users of the matrix.
   */
  private final int virtualSizeJ;
  /**
   * Value returned but never stored for cell positions that are further than the maximum distance from the diagonal.
   */
  private final T outValue;

  /**
   * Creates a new matrix.
   * @param sizeI First dimension size.
   * @param sizeJ Second dimension size.
   * @param maxDist Maximum distance from diagonal supported.
   * @param sampleValue Sample value used only to determine stored objects class.
   * @param outValue Value returned but never stored for cell positions that are further than the maximum distance from the diagonal.
   * @throws NullPointerException When came across trying to use it with null sample value.
   */
  public VirtualMatrix(int sizeI, int sizeJ, int maxDist, T sampleValue, T outValue) throws NullPointerException {

    // Each stored row is wide enough to hold the band of maxDist cells on either side of the
    // diagonal plus the size difference, e.g. sizeI=5, sizeJ=3, maxDist=1 gives 1+2+2=5 columns.
    int realSizeJ = 1 + 2 * maxDist + Math.abs(sizeI - sizeJ);
    // Column of the diagonal cell within a stored row; with the numbers above (5+5-3)/2=3.
    midIdx = (realSizeJ + sizeI - sizeJ) / 2;
    // The element class comes from the sample value, so a null sample fails here, and a subclass
    // sample makes the array reject values of its sibling types.
    matrix = (T[][])Array.newInstance(sampleValue.getClass(), sizeI, realSizeJ);
    
    this.maxDist = maxDist;
    virtualSizeJ = sizeJ;

    this.outValue = outValue;
  }

  /**
   * Returns the value of a {i, j} cell.
   * @param i First dimension position.
   * @param j Second dimension position.
   * @return The value of a {i, j} cell.
   * @throws IndexOutOfBoundsException When i or j are out of matrix bounds.
   */
  public final T get(int i, int j) throws IndexOutOfBoundsException {

    if ((i < 0) || (i >= matrix.length) || (j < 0) || (j >= virtualSizeJ))
      throw new IndexOutOfBoundsException("i=" + i + ", j=" + j);

    int realI, realJ;

    if (i == j) {
      realI = i;
      realJ = midIdx;
    } else if (i > j) {
      realI = j;
      // Offset is the negative distance from the diagonal, e.g. midIdx=3, i=4, j=2 gives column 1.
      realJ = midIdx + j - i;
    } else {
      realI = i;
      realJ = midIdx - i + j;
    }

    // Cells outside the stored band read as outValue instead of failing.
    if ((realJ < 0) || (realJ >= matrix[0].length)) return outValue;

    synchronized (matrix) {
      return matrix[realI][realJ];
    }
  }

  /**
   * Stores a new value on a {i, j} cell.
   * @param i First dimension position.
   * @param j Second dimension position.
   * @param value Value to store.
   * @throws IndexOutOfBoundsException When i or j are out of matrix bounds.
   */
  public final void set(int i, int j, T value) throws IndexOutOfBoundsException {

    if ((i < 0) || (i >= matrix.length) || (j < 0) || (j >= virtualSizeJ))
      throw new IndexOutOfBoundsException("i=" + i + ", j=" + j);

    int realI, realJ;

    if (i == j) {
      realI = i;
      realJ = midIdx;
    } else if (i > j) {
      realI = j;
      realJ = midIdx + j - i;
    } else {
      realI = i;
      realJ = midIdx - i + j;
    }

    // Writes outside the stored band are silently dropped, so a later get returns outValue.
    if ((realJ < 0) || (realJ >= matrix[0].length)) return;

    synchronized (matrix) {
      matrix[realI][realJ] = value;
    }
  }

  /**
   * @return Maximum distance from diagonal supported.
   */
  public int getMaxDist() {
    return maxDist;
  }
}
