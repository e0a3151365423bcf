package net.fenvetix.utils.gui.twovenn;

import java.awt.Color;
import java.awt.Font;
import java.util.HashSet;

import net.fenvetix.utils.jobpool.parameters.FieldAnnotations;
import net.fenvetix.utils.jobpool.parameters.ParameterCollection;
import net.fenvetix.utils.jobpool.parameters.validators.DoubleMinMaxValidator;
import net.fenvetix.utils.jobpool.parameters.validators.IntegerMinMaxValidator;
import net.fenvetix.utils.jobpool.parameters.validators.StringValidator;

/**
 * Parameters for the Venn Diagram. A and B represents the two different sets. The total size of A
 * is the size of the left hand side set. In addition to the left hand set there is the right hand side
 * set. The size of the intersection between these sets (if
 * there is any) is determined by the third parameter ab
 *
 */
public class VennParameters extends ParameterCollection implements Cloneable  {

    /**
     * Type for Venn labels.
     */
    public enum LabelType {

        /** Only prefix is in the label */
        PREFIXONLY,
        /** Label contains both prefix and number */
        PREFIXANDNUMBER,
        PREFIXANDPERCENTAGE,
        PREFIXANDNUMBERPERCENTAGE,
        NONE;

        @Override
        public String toString() {
            if (equals(PREFIXONLY)) {
                return "Prefix only";
            } else if (equals(PREFIXANDNUMBER)) {
                return "Prefix and amount";
            } else if (equals(PREFIXANDPERCENTAGE)) {
                return "Prefix and %";
            } else if (equals(PREFIXANDNUMBERPERCENTAGE)) {
                return "Prefix, amount and %";
            } else if (equals(NONE)) {
                return "No labels";
            } else {
                return name();
            }
        }
    }

    /**
     * The validator keeps each size between 0 and 1e9. The relation abIntersect <= aTotal, bTotal
     * is checked only in validateFieldRelations and in the three-argument constructor.
     */
    @FieldAnnotations(name = "A: total size", description = "Total size of A: A-(A∩B)", validator = DoubleMinMaxValidator.class, validatorSettings = {"0.0", "1000000000.0"})
    protected double aTotal = 75;
    @FieldAnnotations(name = "A∩B: size", description = "The size of the intersection A-(A∩B)", validator = DoubleMinMaxValidator.class, validatorSettings = {"0.0", "1000000000.0"})
    protected double abIntersect = 50;
    @FieldAnnotations(name = "B: total size", description = "Total size of B: B-(A∩B)", validator = DoubleMinMaxValidator.class, validatorSettings = {"0.0", "1000000000.0"})
    protected double bTotal = 100;
    /** Label prefix for area A */
    @FieldAnnotations(name = "Label A prefix", description = "Label prefix for circle A", validator = StringValidator.class, validatorSettings = {"0", "32", FieldAnnotations.NULL})
    private String aLabel = "A-(A∩B)";
    /** Label prefix for area A∩B */
    @FieldAnnotations(name = "Label A∩B prefix", description = "Label prefix for intersection area A∩B", validator = StringValidator.class, validatorSettings = {"0", "32", FieldAnnotations.NULL})
    private String abLabel = "A∩B";
    /** Label prefix for right area B */
    @FieldAnnotations(name = "Label B prefix", description = "Label prefix for circle B", validator = StringValidator.class, validatorSettings = {"0", "32", FieldAnnotations.NULL})
    private String bLabel = "B-(A∩B)";
    /** Type of embedded labels, from {@link LabelType enumeration} */
    @FieldAnnotations(name = "Label type", description = "Label type")
    private LabelType embeddedLabelType = LabelType.PREFIXANDNUMBER;
    /** Type of external labels, from {@link LabelType enumeration}
     * Labels External to VennDiagram's boundaries outside the area 
     */
    private LabelType externalLabelType = LabelType.NONE;
    /** Font used for all labels */
    @FieldAnnotations(name = "Font", description = "Font used for labels")
    private Font labelFont = new Font("Dialog", Font.PLAIN, 16);
    /** Minimum font size in boundaries of image size */
    @FieldAnnotations(name = "Min font size", description = "Minimum size of the font", validator = IntegerMinMaxValidator.class, validatorSettings = {"6", "72"})
    private int minFontSize = 10;
    /** Maximum font size in boundaries of image size */
    @FieldAnnotations(name = "Max font size", description = "Maximum size of the font", validator = IntegerMinMaxValidator.class, validatorSettings = {"6", "72"})
    private int maxFontSize = 72;
    /** Minimum size of image border contracted to the Venn diagram */
    @FieldAnnotations(name = "Margin", description = "Minimum size of margin in the edges of the image", validator = IntegerMinMaxValidator.class, validatorSettings = {"1", "100"})
    private int marginImage = 5;
    /** Margin between diagram parts */
    private int marginBetween = 5;
    /** Minimum distance from the label to artificial or Venn Diagram boundry (area circles). */
    private int marginLabel = 4;
    /** Thickness of area circle lines. */
    @FieldAnnotations(name = "Line Thickness", description = "Thickness of the circles in pixels", validator = IntegerMinMaxValidator.class, validatorSettings = {"1", "100"})
    private int lineThickness = 2;
    /** Color of canvas - area that is not Venn Diagram */
    @FieldAnnotations(name = "Background color",
    description = "Has effect only when displaying or exporting to JPG.\nPNG's will be exported with transparent background.")
    private Color canvasColorBG = Color.WHITE;
    /** Color of the label text in area A */
    @FieldAnnotations(name = "Text Color for Label A", description = "Color for the text in Label A")
    private Color aLabelColor = Color.BLACK;
    /** Color of the label text in intersection area A∩B */
    @FieldAnnotations(name = "Text Color for Label A∩B", description = "Color for the text in Label A∩B")
    private Color abLabelColor = Color.BLACK;
    /** Color of the label text in area B */
    @FieldAnnotations(name = "Text Color for Label B", description = "Color for the text in Label B")
    private Color bLabelColor = Color.BLACK;
    /** Color of the circle side defining circle A*/
    @FieldAnnotations(name = "Circle Outline Color for A", description = "Color for the circle A's outline")
    private Color aCircleOutlineColor = Color.BLACK;
    /** Color of the circle side defining circle B*/
    @FieldAnnotations(name = "Circle Outline Color for B", description = "Color for the circle B's outline")
    private Color bCircleOutlineColor = Color.BLACK;
    /** Wheter user wants antialiasing*/
    @FieldAnnotations(name = "Antialiasing", description = "Use antialiasing to boost image quality (recommended)")
    private boolean antialiase = true;
    /** Objects/panels that have been associated to listen paremeter changes */
    private HashSet<VennPanel> parameterChangedListeners = new HashSet<>(1, 1);
    
    /**
     * Default empty constructor.
     */
    public VennParameters() {
        // Only this constructor sets the description; the three-argument constructor does not call
        // it.
        setDescription("Parameters for a visual two-way Venn diagram");
    }
    
    /**
    * Creates parameters and sets values.
    * @param aTotal The size of the left hand side set
    * @param bTotal  The size of the right hand side set
    * @param abIntersect The size of the intersection between left and right hand side sets
    * @throws IllegalArgumentException if parameter values are negative 
    * or the intersection size is greater than total size values
    * @see #setaTotal
    * @see #setbTotal
    * @see #setAbIntersect 
    */

    public VennParameters(double aTotal, double bTotal, double abIntersect) {
        // Both checks happen before any field is assigned, so a rejected call leaves no partly set
        // object. For example, (75, 100, 80) is rejected because 80 > 75.
        if (aTotal < 0 || bTotal < 0 || abIntersect < 0) {
            throw new IllegalArgumentException("Parameter values for Venn Diagram must be >=0");
        }
        if (abIntersect > aTotal || abIntersect > bTotal) {
            throw new IllegalArgumentException("Intersection can not be greater than a nor b");
        }
        // Assigns the fields directly, so no listeners are notified; none can be registered yet
        // anyway.
        this.aTotal = aTotal;
        this.bTotal = bTotal;
        this.abIntersect = abIntersect;
    }

    /**
    * Get <p>maxFontSize</p>
    * @see #setMaxFontSize
    */
        public synchronized int getMaxFontSize()
    {
        return maxFontSize;
    }

    /**
    * Set <p>maxFontSize</p>
    * @see #getMaxFontSize
    */
        public synchronized void setMaxFontSize(int maxFontSize) {
        // setter contains validation logic
        if (maxFontSize < 6) {
            // The value is clamped to 6..72, matching the validator range on the field. For
            // example, 100 becomes 72 and 3 becomes 6. The result is not compared with
            // minFontSize; validateFieldRelations reports that case.
            this.maxFontSize = 6;
        } else
        if (maxFontSize > 72) {
            this.maxFontSize = 72;
        } else {
            this.maxFontSize = maxFontSize;
        }
        parametersChanged();
    }

    /**
    * Gets <p>minFontSize</p>
    * @see #setMinFontSize
    */
        public synchronized int getMinFontSize()
    {
        return minFontSize;
    }

    /**
    * Sets <p>minFontSize</p>
    * @see #getMinFontSize
    */
        public synchronized void setMinFontSize(int minFontSize) {
        // setter contains validation logic
        if (minFontSize > 72) {
            // The value is clamped to 6..72, the same range as the maximum font size.
            this.minFontSize = 72;
        } else if (minFontSize < 6) {
            this.minFontSize = 6;
        } else {
            this.minFontSize = minFontSize;
        }

        parametersChanged();
    }

    /**
    * Gets label color for area A
    * @see #setLabelAColor
    */
    public synchronized Color getLabelAColor() {
        return aLabelColor;
    }

    /**
    * Sets label color for area A
    * @param aColorFG Color to set
    * @see #getLabelAColor
    */
    public synchronized void setLabelAColor(Color aColorFG) {
        this.aLabelColor = aColorFG;
        parametersChanged();
    }

    /**
    * Gets <p>aLabel</p>
    * @see #setaLabel
    */
    public synchronized String getaLabel() {
        return aLabel;
    }

    /**
    * Sets <p>aLabel</p>
    * @see #getaLabel
    */
    public synchronized void setaLabel(String aLabel) {
        this.aLabel = aLabel;
        parametersChanged();
    }

    /**
    * Gets <p>aTotal</p>
    * @see #setaTotal
    */
    public synchronized double getaTotal() {
        return aTotal;
    }

    /**
    * Sets <p>aTotal</p>
    * @see #getaTotal
    */
    public synchronized void setaTotal(double aTotal) {
        // No range or relation check is done here; use validateFieldRelations to catch an
        // intersection larger than A.
        this.aTotal = aTotal;
        parametersChanged();
    }

    /**
    * Gets label color for area A∩B
    * @see #setLabelABColor
    */
        public synchronized Color getLabelABColor()
    {
        return abLabelColor;
    }

    /**
    * Sets label color for area A∩B
    * @param abColorFG Color to set
    * @see #getLabelABColor
    */
    public synchronized void setLabelABColor(Color abColorFG) {
        this.abLabelColor = abColorFG;
        parametersChanged();
    }

    /**
    * Gets <p>abIntersect</p>
    * @see #setAbIntersect
    */
    public synchronized double getAbIntersect() {
        return abIntersect;
    }

    /**
    * Sets <p>abIntersect</p>
    * @see #getAbIntersect
    */
    public synchronized void setAbIntersect(double abIntersect) {
        // Not checked against aTotal or bTotal here; validateFieldRelations reports that case.
        this.abIntersect = abIntersect;
        parametersChanged();
    }

    /**
    * Gets <p>abLabel</p>
    * @see #setAbLabel
    */
    public synchronized String getAbLabel() {
        return abLabel;
    }

    /**
    * Sets <p>abLabel</p>
    * @see #getAbLabel
    */
    public synchronized void setAbLabel(String abLabel) {
        this.abLabel = abLabel;
        parametersChanged();
    }

    /**
    * Gets <p>antialiase</p>
    * @see #setAntialiase
    */
        public synchronized boolean isAntialiase()
    {
        return antialiase;
    }

    /**
    * Sets <p>antialiase</p>
    * @see #isAntialiase
    */
        public synchronized void setAntialiase(boolean antialiase)
    {
        this.antialiase = antialiase;
        parametersChanged();
    }

    /**
    * Gets label color for area B
     *
    * @see #getLabelBColor(Color)
    */
        public synchronized Color getLabelBColor()
    {
        return bLabelColor;
    }

    /**
    * Sets label color for area B
    * @param bColorFG Color to set
    * @see #getLabelBColor()
    */
        public synchronized void getLabelBColor(Color bColorFG)
    {
        // Despite its get-prefixed name, this method sets the B label color and notifies
        // listeners.
        this.bLabelColor = bColorFG;
        parametersChanged();
    }

    /**
    * Gets <p>aCircleOutlineColor</p>
    * @see #setaCircleOutlineColor
    */
        public synchronized Color getaCircleOutlineColor()
    {
        return aCircleOutlineColor;
    }

    /**
    * Sets <p>aCircleOutlineColor</p>
    * @see #getaCircleOutlineColor
    */
        public synchronized void setaCircleOutlineColor(Color aCircleOutlineColor)
    {
        this.aCircleOutlineColor = aCircleOutlineColor;
        parametersChanged();
    }

    /**
    * Gets <p>bCircleOutlineColor</p>
    * @see #setbCircleOutlineColor
    */
        public synchronized Color getbCircleOutlineColor()
    {
        return bCircleOutlineColor;
    }

    /**
    * Sets <p>bCircleOutlineColor</p>
    * @see #getbCircleOutlineColor
    */
        public synchronized void setbCircleOutlineColor(Color bCircleOutlineColor)
    {
        this.bCircleOutlineColor = bCircleOutlineColor;
        parametersChanged();
    }


    /**
    * Gets <p>bLabel</p>
    * @see #setbLabel
    */
    public synchronized String getbLabel() {
        return bLabel;
    }

    /**
    * Sets <p>bLabel</p>
    * @see #getbLabel
    */
    public synchronized void setbLabel(String bLabel) {
        this.bLabel = bLabel;
        parametersChanged();
    }

    /**
    * Gets <p>bTotal</p>
    * @see #setbTotal
    */
    public synchronized double getbTotal() {
        return bTotal;
    }

    /**
    * Sets <p>bTotal</p>
    * @see #getbTotal
    */
    public synchronized void setbTotal(double bTotal) {
        this.bTotal = bTotal;
        parametersChanged();
    }

    /**
    * Gets <p>canvasColorBG</p>
    * @see #setCanvasColorBG
    */
        public synchronized Color getCanvasColorBG()
    {
        return canvasColorBG;
    }

    /**
    * Sets <p>canvasColorBG</p>
    * @see #getCanvasColorBG
    */
        public synchronized void setCanvasColorBG(Color canvasColorBG)
    {
        this.canvasColorBG = canvasColorBG;
        parametersChanged();
    }

    /**
    * Gets <p>embeddedLabelType</p>
    * @see #setEmbeddedLabelType
    */
        public synchronized LabelType getEmbeddedLabelType()
    {
        return embeddedLabelType;
    }

    /**
    * Sets <p>embeddedLabelType</p>
    * @see #getEmbeddedLabelType
    */
        public synchronized void setEmbeddedLabelType(LabelType embeddedLabelType)
    {
        this.embeddedLabelType = embeddedLabelType;
        parametersChanged();
    }

    /**
    * Gets <p>externalLabelType</p>
    * @see #setExternalLabelType
    */
        public synchronized LabelType getExternalLabelType()
    {
        return externalLabelType;
    }

    /**
    * Sets <p>externalLabelType</p>
    * @see #getExternalLabelType
    */
        public synchronized void setExternalLabelType(LabelType externalLabelType)
    {
        this.externalLabelType = externalLabelType;
        parametersChanged();
    }

    /**
    * Gets <p>lineThickness</p>
    * @see #setLineThickness
    */
        public synchronized int getLineThickness()
    {
        return lineThickness;
    }

    /**
    * Sets <p>lineThickness</p>
    * @see #getLineThickness
    */
        public synchronized void setLineThickness(int lineThickness)
    {
        this.lineThickness = lineThickness;
        parametersChanged();
    }

    /**
    * Gets <p>marginBetween</p>
    * @see #setMarginBetween
    */
        public synchronized int getMarginBetween()
    {
        return marginBetween;
    }

    /**
    * Sets <p>marginBetween</p>
    * @see #getMarginBetween
    */
        public synchronized void setMarginBetween(int marginBetween)
    {
        this.marginBetween = marginBetween;
        parametersChanged();
    }

    /**
    * Gets <p>marginImage</p>
    * @see #setMarginImage
    */
        public synchronized int getMarginImage()
    {
        return marginImage;
    }

    /**
    * Sets <p>marginImage</p>
    * @see #getMarginImage
    */
        public synchronized void setMarginImage(int marginImage)
    {
        this.marginImage = marginImage;
        parametersChanged();
    }

    /**
    * Gets <p>marginLabel</p>
    * @see #setMarginLabel
    */
        public synchronized int getMarginLabel()
    {
        return marginLabel;
    }

    /**
    * Sets <p>marginLabel</p>
    * @see #getMarginLabel
    */
        public synchronized void setMarginLabel(int marginLabel)
    {
        this.marginLabel = marginLabel;
        parametersChanged();
    }

    /**
    * Gets <p>labelFont</p>
    * @see #setLabelFont
    */
        public synchronized Font getLabelFont()
    {
        return labelFont;
    }

    /**
    * Sets <p>labelFont</p>
    * @see #getLabelFont
    */
        public synchronized void setLabelFont(Font labelFont)
    {
        this.labelFont = labelFont;

        // The font size is clamped to the current min and max font sizes. If min is greater than
        // max, the max check runs second and wins.
        if (this.labelFont.getSize() < this.getMinFontSize()) {
            this.labelFont = new Font(this.labelFont.getFontName(), this.labelFont.getStyle(), this.getMinFontSize());
         }
        if (this.labelFont.getSize() > this.getMaxFontSize()) {
           this.labelFont = new Font(this.labelFont.getFontName(), this.labelFont.getStyle(), this.getMaxFontSize());
        }
        
        parametersChanged();
    }
        
     /**
    * Sets label font size, limited to the minimum and maximum font sizes
    * @param size Size of the font to set
    * @see #getLabelFont
    */
        synchronized void setLabelFontSize(int size) {
        // Unlike setLabelFont, this does not call parametersChanged, so registered panels are not
        // repainted by it.
        this.labelFont = new Font(this.labelFont.getFontName(), this.labelFont.getStyle(), size);
        if (labelFont.getSize() < getMinFontSize()) {
            labelFont = new Font(labelFont.getFontName(), labelFont.getStyle(), getMinFontSize());
        }
        if (this.labelFont.getSize() > this.getMaxFontSize()) {
        labelFont = new Font(labelFont.getFontName(), labelFont.getStyle(), getMaxFontSize());
        }
    }
            
    /**
     * Adds given {@link VennPanel panel} to this {@link VennParameters parameter structure}.
     * If any of the fields that contains painting-relevant data, changes, all listeners will be
     * notified.
     * @param p Panel to be added as listener for parameter changes
     */
    public synchronized void addParameterChangedListener(VennPanel p) {
        // Because a HashSet is used, adding the same panel twice leaves one entry, so it is
        // notified once per change.
        parameterChangedListeners.add(p);
    }
    
    /**
     * Removes {@link VennPanel panel} as parameter listener.
     * @see #addParameterChangedListener
     * @param p Panel to be removed from parameter change listener list.
     * @return True if the panel was among the parameter listener list, false if not.
     */
    public synchronized boolean removeParameterChangedListener(VennPanel p) {
        return parameterChangedListeners.remove(p);
    }
    
    @Override
    public synchronized String validateFieldRelations() {
        // validate relations between fields
         if (this.aTotal < abIntersect) {
             return "Intersect can't be greater than A";
         }
        if (this.bTotal < abIntersect) {
            return "Intersect can't be greater than B";
        }
        if (this.maxFontSize < this.minFontSize) {
            return "Min font size can't be greater than max font size";
        }
        return null;
    }

    
    @Override
    public synchronized VennParameters clone() {
        // The new object has no listeners, so the setter notifications during copying reach no
        // panel.
        VennParameters p = new VennParameters();

        // The size setters do no checks, so values are copied exactly even when they break the
        // intersection rule.
        p.setaTotal(this.getaTotal());
        p.setbTotal(this.getbTotal());
        p.setAbIntersect(this.getAbIntersect());
        copySecondaryParamData(this, p);
        
        return p;
    }
    
    private static void copySecondaryParamData(VennParameters pFrom, VennParameters pTo) {
        pTo.setLabelABColor(pFrom.getLabelABColor());
        pTo.setAbLabel(pFrom.getAbLabel());
        pTo.setAntialiase(pFrom.isAntialiase());
        pTo.setCanvasColorBG(pFrom.getCanvasColorBG());
        pTo.setEmbeddedLabelType(pFrom.getEmbeddedLabelType());
        pTo.setExternalLabelType(pFrom.getExternalLabelType());
        pTo.setLineThickness(pFrom.getLineThickness());
        pTo.setMarginBetween(pFrom.getMarginBetween());
        pTo.setMarginImage(pFrom.getMarginImage());
        pTo.setMarginLabel(pFrom.getMarginLabel());
        // Max is set before min, and both are set before setLabelFont below, so the copied font is
        // clamped against the copied limits and not the defaults.
        pTo.setMaxFontSize(pFrom.getMaxFontSize());
        pTo.setMinFontSize(pFrom.getMinFontSize());
        pTo.setLabelAColor(pFrom.getLabelAColor());
        pTo.setaLabel(pFrom.getaLabel());
        // This getLabelBColor overload takes a Color and acts as the setter for the B label color.
        pTo.getLabelBColor(pFrom.getLabelBColor());
        pTo.setbLabel(pFrom.getbLabel());
        pTo.setaCircleOutlineColor(pFrom.getaCircleOutlineColor());
        pTo.setbCircleOutlineColor(pFrom.getbCircleOutlineColor());
        // This must come after the min and max sizes above, because setLabelFont clamps the font
        // to those limits.
        pTo.setLabelFont(pFrom.getLabelFont());
        pTo.copyHiddenFieldsSetFrom(pFrom);
    }

    /**
     * This method is called to notify all associated {@link VennPanel panels}, that some parametes have 
     * changed
     */
    private synchronized void parametersChanged() {
        // The loop runs while holding this object's monitor; each panel then takes its own lock
        // and schedules its repaint on the event thread.
        for (VennPanel p : parameterChangedListeners) {
            p.parametersUpdated();
        }
    }
        

}
