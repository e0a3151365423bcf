/*
 * Collects the settings for exporting a Venn diagram to an image file: format, output file, width
 * and height. The annotated fields carry display names and descriptions, and the output file also
 * names a validator. validateFieldRelations returns a message when the file extension does not fit
 * the format, and null when it does; setParams attaches the diagram parameters and pixel size.
 */
package net.fenvetix.utils.gui.twovenn;

import net.fenvetix.utils.jobpool.parameters.FieldAnnotations;
import net.fenvetix.utils.jobpool.parameters.OutputFile;
import net.fenvetix.utils.jobpool.parameters.ParameterCollection;
import net.fenvetix.utils.jobpool.parameters.validators.OutputFileValidator;

public class VennExportParameters extends ParameterCollection
{
	public enum ImageType {PNG, JPG};
	private VennParameters p = null;

	@FieldAnnotations(name="Image format",
			description="<b>PNG</b>: lossless with transparent background, <b><i>recommended</i></b>\n<b>JPG</b>: worse quality, colored background")
	private ImageType type = ImageType.PNG;

	@FieldAnnotations(name = "Output file",
	description = "Image file to write into",
	validator = OutputFileValidator.class)
	private OutputFile file = null;

	@FieldAnnotations(name = "Width",
	description = "Image width (x) in pixels")
	private int x = 500;

	@FieldAnnotations(name = "Height",
	description = "Image height (y) in pixels")
	private int y = 500;

	public VennExportParameters()
	{
		this.setDescription("Exports Venn diagram to an image file");
	}

	@Override
	public synchronized String validateFieldRelations()
	{
		// The file must already be set here. The name is lowercased so ".PNG" passes as well as
		// ".png"; JPG accepts both ".jpg" and ".jpeg".
		String fname = file.getName().toLowerCase();

		// Ensure file name extension matches the image
		// type chosen
		if (type.equals(ImageType.JPG) && (!fname.endsWith(".jpg") && !fname.endsWith(".jpeg")))
			return "File name extension must be .jpg, when using JPG";

		if (type.equals(ImageType.PNG) && !fname.endsWith(".png"))
			return "File name extension must be .png, if using PNG";

		return null;
	}

	/**
	 * Overwrites the 500 by 500 defaults with the caller's size, which getX and getY then return
	 * under the same lock.
	 */
	synchronized void setParams(VennParameters p, int x, int y)
	{
		this.p = p;
		this.x = x;
		this.y = y;
	}

	public OutputFile getFile() {
		return file;
	}

	public ImageType getType() {
		return type;
	}

	public synchronized int getX() {
		return x;
	}

	public synchronized int getY() {
		return y;
	}

	public synchronized  VennParameters getVennParameters() {
		return p;
	}
}
