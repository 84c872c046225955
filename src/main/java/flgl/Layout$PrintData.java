package flgl;

import flgl.util.Matrix44;

import java.awt.Component;

/**
 **
 ** Additional information stored with page ranges during printing
 **
 **/
public class Layout$PrintData extends PrintPreviewPanel$MultiPageData {
    Matrix44 viewMatrix = new Matrix44();
    Matrix44 inverseMatrix = new Matrix44();
    public double lineWidth;
    
    /**
     * All arguments pass unchanged to the base class. Matrices stay as newly built and lineWidth
     * stays 0.
     */
    public Layout$PrintData (Component component, double paperWidth, double paperHeight,
			     double marginL, double marginT,
			     double marginR, double marginB,
			     double displayDPI, double xResolution,
			     boolean letterhead, int first, int last) {
	
	super(component, paperWidth, paperHeight, marginL, marginT, marginR, marginB,
	      displayDPI, xResolution, letterhead, first, last);
    }
}
