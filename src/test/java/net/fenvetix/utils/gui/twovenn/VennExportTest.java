/*
 * Runs the Venn diagram's image export job through a real JobPool and reads the written PNG back.
 * One test checks the image size. Another checks that outline colours chosen in VennParameters
 * appear at the top of each circle, using the geometry VennCreator computes for the same size. A
 * third checks that an equal-sets, equal-labels case finishes at all.
 */
package net.fenvetix.utils.gui.twovenn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.fenvetix.utils.jobpool.JobPool;
import net.fenvetix.utils.jobpool.JobPoolTest;
import net.fenvetix.utils.jobpool.JobResultEvent;
import net.fenvetix.utils.jobpool.parameters.FieldInstanceTest;
import net.fenvetix.utils.jobpool.parameters.ParameterCollection;

public class VennExportTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Exports the diagram's parameters through the export job, as the Export image dialog does.
     */
    static BufferedImage export(VennParameters params, File out, int width, int height) throws Exception {
        VennDiagram venn = new VennDiagram(params);
        // ExportVennImageJob is an inner class, so it is created through the diagram instance
        // whose parameters it draws.
        VennDiagram.ExportVennImageJob job = venn.new ExportVennImageJob();
        ParameterCollection exportParams = job.getParametersForModification();
        // Fields are found by their display names; an unknown name fails the test through an
        // AssertionError.
        FieldInstanceTest.field(exportParams, "Output file").setValue(out);
        FieldInstanceTest.field(exportParams, "Width").setValue(width);
        FieldInstanceTest.field(exportParams, "Height").setValue(height);
        JobPool pool = new JobPool();
        try {
            JobResultEvent event = JobPoolTest.runAndWait(pool, job);
            // The fail reason is the assertion message, so a failed export shows its cause.
            assertFalse(String.valueOf(event.getFailReason()), event.failed());
            assertEquals("Venn diagram image saved.", event.getResult());
        } finally {
            // Disposing in finally ends the pool's threads even when an assertion above fails.
            pool.dispose();
        }
        return ImageIO.read(out);
    }

    @Test
    public void exportJobWritesPngOfTheGivenSize() throws Exception {
        BufferedImage image = export(new VennParameters(), new File(tmp.getRoot(), "venn.png"), 320, 200);
        assertEquals(320, image.getWidth());
        assertEquals(200, image.getHeight());
    }

    @Test
    public void exportKeepsChosenOutlineColours() throws Exception {
        VennParameters params = new VennParameters();
        params.setaCircleOutlineColor(Color.RED);
        params.setbCircleOutlineColor(Color.BLUE);
        BufferedImage image = export(params, new File(tmp.getRoot(), "colours.png"), 400, 300);
        // Recomputes the drawing geometry for the same parameters and size, which tells the test
        // where each circle lies in the exported image.
        VennDrawData d = VennCreator.calculateVennDrawData(params, 400, 300);
        // The top point of circle A is its centre moved up by its radius, where only the outline
        // is drawn.
        assertOutlineAt(image, d.aCenterX, d.aCenterY - d.aRadius, Color.RED);
        assertOutlineAt(image, d.bCenterX, d.bCenterY - d.bRadius, Color.BLUE);
    }

    @Test
    public void exportEndsForEqualSetsWithEqualLabels() throws Exception {
        // Both labels fit with room at one font size and reach past both circles at the next
        VennParameters params = new VennParameters(100, 100, 50);
        params.setaLabel("Set");
        params.setbLabel("Set");
        assertEquals(600, export(params, new File(tmp.getRoot(), "equal.png"), 600, 450).getWidth());
    }

    /**
     * Checks that the visible pixels a few rows around (x, y) have the colour's RGB.
     */
    private static void assertOutlineAt(BufferedImage image, int x, int y, Color colour) {
        int visible = 0;
        // Checks seven rows, y - 3 through y + 3, so a line drawn a pixel or two off the computed
        // point still counts. Transparent pixels are skipped, but at least one must be visible.
        for (int row = y - 3; row <= y + 3; row++) {
            // The true flag keeps the alpha byte, so untouched transparent pixels can be told
            // apart.
            Color c = new Color(image.getRGB(x, row), true);
            if (c.getAlpha() > 0) {
                visible++;
                // Masking with 0xffffff compares only the RGB bytes, ignoring alpha from
                // antialiasing.
                assertEquals(colour.getRGB() & 0xffffff, c.getRGB() & 0xffffff);
            }
        }
        assertTrue(visible > 0);
    }
}
