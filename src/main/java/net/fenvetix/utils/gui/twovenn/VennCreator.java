package net.fenvetix.utils.gui.twovenn;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import net.fenvetix.utils.general.StrUtils;

public class VennCreator
{
	/**
	 * Computes circle centres, radii and label anchor points for a two-set diagram on a canvas of
	 * the given size. Both circles share the vertical centre, so only x positions move.
	 */
	public static VennDrawData calculateVennDrawData(VennParameters p, int width, int height)
	{
		// Margins are in pixels; the two set sizes only matter relative to each other, so their
		// units cancel out.
		int margin = p.getMarginImage();
		int marginBetween = p.getMarginBetween();
		double aTotal = p.getaTotal();
		double abIntersect = p.getAbIntersect();
		double bTotal = p.getbTotal();

		int x_o; // Origo
		int y_o;
		int x_1; // Center 1
		int y_1;
		int x_2; // Center 2
		int y_2;
		int r_1; // Radius 1
		int r_2; // Radius 2
		int r_big;
		int r_small;
		double a_big;
		double a_small;

		// Calculated origo point
		x_o = width / 2;
		y_o = height / 2;

		// Default center points to origo
		x_1 = x_o;
		y_1 = y_o;
		x_2 = x_o;
		y_2 = y_o;

		// r_big is the largest radius that lets two circles fit
		// side by side on the canvas
		r_big = Math.min(
				(height - 2 * margin) / 2,
				(width - 2 * margin - marginBetween) / 4
		);

		// r_small is circle that has same area/size ratio
		// to the big one as a to b
		a_big = Math.PI * (r_big * r_big);
		// The small circle's area is scaled so area ratio matches set ratio. For example, totals
		// 100 and 25 give a quarter of the area and so half the radius. If both totals are zero
		// this divides 0 by 0, giving NaN, which rounds to a small radius of 0.
		a_small = Math.min(aTotal, bTotal) * a_big / Math.max(aTotal, bTotal);
		r_small = (int) Math.round(Math.sqrt(a_small / Math.PI));

		// Give the big radius to the larger set and the small one to the other
		if (aTotal >= bTotal)
		{
			r_1 = r_big;
			r_2 = r_small;

			// Reset the center of small circle (B)
			x_2 = x_1 + r_1 - r_2;
		}
		else
		{
			r_1 = r_small;
			r_2 = r_big;

			// Reset the center of small circle (A)
			x_1 = x_2 - r_2 + r_1;
		}

		// No intersection: place the circles side by side
		if (abIntersect <= 0)
		{
			// Because margin is set, the absolute minimum separation between
			// circle centers is 2 * the small radius
			int neededSeparation = 2 * Math.min(r_1, r_2) + marginBetween;

			// Integer halving loses one pixel when the separation is odd; the following increment
			// gives that pixel to B so the full gap is kept.
			x_1 -= neededSeparation / 2;
			x_2 += neededSeparation / 2;

			if (neededSeparation % 2 == 1)
				++x_2;
		}

		// If intersect given (and its valid)
		else if (abIntersect < aTotal && abIntersect < bTotal)
		{
			// Wanted area, size of intersection in relation to total
			// area of the venn diagram
			double optRatio = (abIntersect / (aTotal + bTotal));
			// Target overlap area on screen, proportional to the intersect's share of aTotal +
			// bTotal. For example, totals 60 and 40 with intersect 20 give a ratio of 0.2.
			double optArea = optRatio * (a_big + a_small);

			// Values that are used to measure when to stop area optimization
			// calculations
			int x_old1 = x_1;
			int x_old2 = x_2;
			// Moves A one pixel first so the loop condition differs from the start and the loop
			// runs at least once.
			--x_1;
			boolean lastMoved1 = true;

			// Value for checking if the area has reached a minimum and we can
			// stop optimizing
			double oldAreaDiff = Double.MAX_VALUE;

			// Search the correct offset by moving circles incrementally apart
			// from the starting position, until desired intersect is achieved
			while (!(x_1 == x_old1 && x_2 == x_old2))
			{
				double d = Math.sqrt(
						  ((x_1 - x_2) * (x_1 - x_2))
						+ ((y_1 - y_2) * (y_1 - y_2))
				);

				// Area of the intersect
				double alpha = 2 * Math.acos(
						( (d * d) + (r_1 * r_1) - (r_2 * r_2)) /
						(2 * (r_1 * (d))));

				double beta = 2 * Math.acos(
						((d * d) + (r_2 * r_2) - (r_1 * r_1)) /
						(2 * (r_2 * d)));

				// Now calculate the area of the intersection, using the formula:
				// 0.5 * r_1^2 * (alpha - sin(alpha)) + 0.5 * r_2^2 * (beta - sin(beta))
				double area =
						  0.5 * r_1 * r_1 * (alpha - Math.sin(alpha))
						+ 0.5 * r_2 * r_2 * (beta - Math.sin(beta));

				// The difference to the super-optimal
				double areaDiff = Math.abs(optArea - area);

				// With a NaN area, areaDiff <= oldAreaDiff is false, so NaN steps fall to the else
				// branch and end the search.
				if (areaDiff == Double.NaN || areaDiff <= oldAreaDiff)
				{
					// Keep moving the circles apart, alternating which one moves
					oldAreaDiff = areaDiff;
					x_old1 = x_1;
					x_old2 = x_2;

					if (lastMoved1)
						++x_2;
					else
						--x_1;

					lastMoved1 = !lastMoved1;
				}
				else
				{
					x_1 = x_old1;
					x_2 = x_old2;
				}
			}
		}

		// Label centers for the A-only, B-only and intersection areas
		int aArCenterX = (x_1 - r_1 + (x_2 - r_2)) / 2;
		int aArCenterY = y_1;

		int bArCenterX = (x_1 + r_1 + (x_2 + r_2)) / 2;
		int bArCenterY = y_2;

		int abArCenterX = (x_1 + r_1 + (x_2 - r_2)) / 2;
		int abArCenterY = (y_1 + y_2) / 2;

		return new VennDrawData(width, height,

				x_1, y_1, r_1,
				x_2, y_2, r_2,

				aArCenterX, aArCenterY,
				bArCenterX, bArCenterY,
				abArCenterX, abArCenterY);
	}


	/**
	 * Renders the diagram to an image sized from dData. May write an adjusted font size back into
	 * p, so callers that must keep p unchanged should pass a copy.
	 */
	public static BufferedImage createVennImage(VennParameters p, VennDrawData dData, boolean isArgbImage)
	{
		int imageType = BufferedImage.TYPE_INT_RGB;
		if (isArgbImage)
			imageType = BufferedImage.TYPE_INT_ARGB;

		BufferedImage image = new BufferedImage(dData.canvasSizeX, dData.canvasSizeY, imageType);
		Graphics2D ig = image.createGraphics();

		// Background color
		Color bgColor = p.getCanvasColorBG();
		// For ARGB output the background keeps its RGB values but gets alpha 0, making it fully
		// transparent.
		if (isArgbImage)
			bgColor = new Color(
				p.getCanvasColorBG().getRed(),
				p.getCanvasColorBG().getGreen(),
				p.getCanvasColorBG().getBlue(),
				0);

		ig.setBackground(bgColor);
		ig.setColor(bgColor);


		ig.fillRect(0, 0, image.getWidth(), image.getHeight());

		// Labeling
		String labelA = p.getaLabel().trim();
		String labelB = p.getbLabel().trim();
		String labelAB = p.getAbLabel().trim();

		// Calculate total/unique area of sets
		double intersect = p.getAbIntersect();
		// Unique counts subtract the intersect from each total. The percentages are shares of the
		// union, so the three of them sum to 100.
		double aUnique = p.getaTotal()-intersect;
		double bUnique = p.getbTotal()-intersect;

		double total = (aUnique + bUnique) + intersect;
		double aUniquePercent = 100 * (aUnique / total);
		double bUniquePercent = 100 * (bUnique / total);
		double intersectPercent = 100 * (intersect / total);

		String aUniqueStr = StrUtils.asString(aUnique);
		String bUniqueStr = StrUtils.asString(bUnique);
		String isectStr = StrUtils.asString(intersect);

		String aUniquePercStr = StrUtils.asString(aUniquePercent, 0, 3);
		String bUniquePercStr = StrUtils.asString(bUniquePercent, 0, 3);
		String isectPercStr = StrUtils.asString(intersectPercent, 0, 3);

		// Change the labels using the label type and adjust them according to the
		// labeling paddings
		switch (p.getEmbeddedLabelType()) {
			case PREFIXONLY:
				labelA = " " + labelA + " ";
				labelB = " " + labelB + " ";
				labelAB = " " + labelAB + " ";

				break;

			case PREFIXANDNUMBER:
				// The ": " separator is added only for a non-empty prefix, so an empty label shows
				// just the number. The surrounding spaces pad the text horizontally.
				labelA = " " + labelA
					+ (labelA.length() > 0 ? ": " : "")
					+ aUniqueStr + " ";

				labelB = " " + labelB
					+ (labelB.length() > 0 ? ": " : "")
					+ bUniqueStr + " ";

				labelAB = " " + labelAB
					+ (labelAB.length() > 0 ? ": " : "")
					+ isectStr + " ";
				break;

			case PREFIXANDPERCENTAGE:
				labelA = " " + labelA + (labelA.length() > 0 ? ": " : "")
					+ aUniquePercStr + " % ";

				labelB = " " + labelB + (labelB.length() > 0 ? ": " : "")
					+ bUniquePercStr + " % ";

				labelAB = " " + labelAB + (labelAB.length() > 0 ? ": " : "")
					+ isectPercStr + " % ";
				break;

			case PREFIXANDNUMBERPERCENTAGE:
				labelA = " " + labelA + (labelA.length() > 0 ? ": " : "")
					+ aUniqueStr + " (" + aUniquePercStr + " %) ";

				labelB = " " + labelB + (labelB.length() > 0 ? ": " : "")
					+ bUniqueStr + " (" + bUniquePercStr + " %) ";

				labelAB = " " + labelAB + (labelAB.length() > 0 ? ": " : "")
					+ isectStr + " (" + isectPercStr + " %) ";
				break;

			// Any other label type draws empty strings, which are zero-width and so never trigger
			// the resizing branches.
			default:
				labelA = "";
				labelB = "";
				labelAB = "";
		}

		// Draw Venn circles with label
		if (p.isAntialiase())
			ig.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		else
			ig.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

		ig.setStroke(new BasicStroke(p.getLineThickness()));

		// Draw circle A
		ig.setColor(p.getaCircleOutlineColor());
		ig.drawOval(
				dData.aCenterX - dData.aRadius,
				dData.aCenterY - dData.aRadius,
				dData.aRadius * 2,
				dData.aRadius * 2);

		// Draw circle B
		ig.setColor(p.getbCircleOutlineColor());
		ig.drawOval(
				dData.bCenterX - dData.bRadius,
				dData.bCenterY - dData.bRadius,
				dData.bRadius * 2,
				dData.bRadius * 2);

		// Draw labels. The font size is adjusted so that the labels fit
		// the canvas and circles, and overlapping labels are separated
		// vertically

		// Ensure font size is within minimum and maximum size
		Font f = p.getLabelFont();
		if (f.getSize() < p.getMinFontSize())
			f = new Font(f.getFontName(), f.getStyle(), p.getMinFontSize());
		else if (f.getSize() > p.getMaxFontSize())
			f = new Font(f.getFontName(), f.getStyle(), p.getMaxFontSize());

		// Get coordinates for labels
		boolean reiterate;
		int labStartA;
		int labEndA;
		int labStartAB;
		int labEndAB;
		int labStartB;
		int labEndB;
		int labAY;
		int labABY;
		int labBY;

		// Each pass changes the font size by at most 1 pt and re-measures. Shrinking stops at the
		// minimum size and growing at the maximum, and once the font has shrunk it never grows
		// again, so the loop ends; the last pass positions the labels vertically.
		boolean shrunk = false;
		do {
			reiterate = false;

			FontMetrics fm = ig.getFontMetrics(f);
			labStartA = dData.aArCenterX - (fm.stringWidth(labelA) / 2);
			labEndA = dData.aArCenterX + (fm.stringWidth(labelA) / 2);

			labStartAB = dData.abArCenterX - (fm.stringWidth(labelAB) / 2);
			labEndAB = dData.abArCenterX + (fm.stringWidth(labelAB) / 2);

			labStartB = dData.bArCenterX - (fm.stringWidth(labelB) / 2);
			labEndB = dData.bArCenterX + (fm.stringWidth(labelB) / 2);

			// Baselines that center the labels vertically on their areas
			labAY = dData.aArCenterY + (fm.getAscent() + fm.getDescent()) / 2;
			labABY = dData.abArCenterY + (fm.getAscent() + fm.getDescent()) / 2;
			labBY = dData.bArCenterY + (fm.getAscent() + fm.getDescent()) / 2;

			int fSize = f.getSize();

			// Decrease font size if either label is out of bounds. Because of the
			// nature of this algorithm the left border should be checked first
			if (fSize > p.getMinFontSize() && (labStartA < 0 || labEndB > dData.canvasSizeX))
			{
				f = new Font(f.getFontName(), f.getStyle(), fSize-1);
				reiterate = true;
				shrunk = true;
			}

			// Decrease font size if both outer labels reach past
			// their circle outlines
			else if (fSize > p.getMinFontSize() && labStartA < (dData.aCenterX - dData.aRadius + 5) && labEndB > (dData.bCenterX + dData.bRadius - 5))
			{
				f = new Font(f.getFontName(), f.getStyle(), fSize-1);
				reiterate = true;
				shrunk = true;
			}

			// If there is at least 5 pixels of room on both sides, and both labels
			// don't intersect the graphics, increase the font
			else if (!shrunk && fSize < p.getMaxFontSize() && labStartA > (dData.aCenterX - dData.aRadius + 5) && labEndB < (dData.bCenterX + dData.bRadius - 5))
			{
				f = new Font(f.getFontName(), f.getStyle(), fSize+1);
				reiterate = true;
			}

			// Else do the vertical movement (set labels position) and break
			// free from here, if intersecting labels are found no matter
			// what the font size
			else
			{
				boolean abyFixed = false;
				// h is one full line height; moving labels by h/2 each way separates them by one
				// line.
				int h = fm.getAscent() + fm.getDescent() + fm.getLeading();

				// If the intersection label overlaps a neighbour, move A and B
				// up and AB down
				if (labEndA > labStartAB
					|| labEndAB > labStartB)
				{
					labAY -= h / 2;
					labBY -= h / 2;
					labABY += h / 2;

					abyFixed = true;
				}

				// Separate A and B vertically if they overlap each other
				if (labEndA > labStartB)
				{
					// If AB was already pushed down, A and B are both up by h/2; moving B a
					// further h up stacks it one line above A.
					if (abyFixed)
						labBY -= h;
					else
					{
						labAY -= h / 2;
						labBY += h / 2;
					}
				}
			}
		} while (reiterate);

		// Draw the labels
		ig.setFont(f);
		ig.setColor(p.getLabelAColor());
		ig.drawString(labelA, labStartA, labAY);

		ig.setColor(p.getLabelABColor());
		ig.drawString(labelAB, labStartAB, labABY);

		ig.setColor(p.getLabelBColor());
		ig.drawString(labelB, labStartB, labBY);

		// Store the adjusted font size back into the parameters
		if (p.getLabelFont().getSize() != f.getSize())
			p.setLabelFontSize(f.getSize());

		ig.dispose();
		return image;
	}
}
