/*
 * Holds the pixel geometry for one two-set Venn image: the canvas size, the center and radius of
 * each circle, and the point where each of the three region labels is centered.
 * VennCreator.calculateVennDrawData builds it, and createVennImage reads the public final fields
 * to size the image, draw the ovals and place the labels.
 */
package net.fenvetix.utils.gui.twovenn;

public class VennDrawData
{
	public final int canvasSizeX;
	public final int canvasSizeY;

	public final int aCenterX, aCenterY;
	public final int aRadius;

	public final int bCenterX, bCenterY;
	public final int bRadius;

	/**
	 * The constructor takes these in A, B, AB order. The A and B label x values are the midpoints
	 * of the two circles' left edges and of their right edges, and the AB label x is the midpoint
	 * of A's right edge and B's left edge.
	 */
	public final int aArCenterX, aArCenterY;
	public final int bArCenterX, bArCenterY;
	public final int abArCenterX, abArCenterY;

	public VennDrawData(
			// Canvas total size
			int canvasSizeX, int canvasSizeY,

			// Circle A attributes
			int aCenterX, int aCenterY,
			int aRadius,

			// Circle B attribs
			int bCenterX, int bCenterY,
			int bRadius,

			// Label centers
			int aArCenterX, int aArCenterY,
			int bArCenterX, int bArCenterY,
			int abArCenterX, int abArCenterY)
	{
		this.canvasSizeX = canvasSizeX;
		this.canvasSizeY = canvasSizeY;

		this.aCenterX = aCenterX;
		this.aCenterY = aCenterY;
		this.aRadius = aRadius;

		this.bCenterX = bCenterX;
		this.bCenterY = bCenterY;
		this.bRadius = bRadius;

		this.aArCenterX = aArCenterX;
		this.aArCenterY = aArCenterY;
		this.bArCenterX = bArCenterX;
		this.bArCenterY = bArCenterY;
		this.abArCenterX = abArCenterX;
		this.abArCenterY = abArCenterY;
	}
}
