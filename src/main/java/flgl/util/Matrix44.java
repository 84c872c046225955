package flgl.util;

import java.awt.Font;
import java.awt.geom.AffineTransform;

public class Matrix44 {

    /**
     * A String representation of this matrix
     */
    @Override
    public String toString() {
        StringBuffer rString = new StringBuffer("" + scalex +
                " " + scaley + decodeString("") );
        for (int r = 0; r < 4; ++r) {
            rString.append("[");
            for (int c = 0; c < 4; ++c) {
                if (c > 0) rString.append(decodeString(""));
                rString.append(matrix[r][c]);
            }
            rString.append("]");
        }

        return new String(rString);
    }

    // The Matrix

    /**
       The matrix.  The structure:

       [0][0] [0][1] [0][2] [0][3]  =  [a00] [a01] [a02] [a03]
       [1][0] [1][1] [1][2] [1][3]     [a10] [a11] [a12] [a13]
       [2][0] [2][1] [2][2] [2][3]     [a20] [a21] [a22] [a23]
       [3][0] [3][1] [3][2] [3][3]     [a30] [a31] [a32] [a33]
    */
    public double matrix[][];


    /**
     * x scale factor for fonts, heuristic
     */
    public double scalex;


    /**
     * y scale factor for fonts, heuristic
     */
    public double scaley;

    /**
       Make a 0 matrix
    */
    public Matrix44() {
        matrix = new double[4][4];
    }



    /**
       Make an identity matrix
    */

    public Matrix44(boolean isIdentity) {
        matrix = new double[4][4];
        for (int i = 0; i < 4; ++i)
            matrix[i][i] = 1.0;
    }


    /**
       Multiply this matrix by another matrix (other).  The standard 4x4
       matrix multiply (order of multiplication, precedence, and associtivity
       matters)
    */

    public void mult(Matrix44 other) {
        double nm[][] = new double[4][4];
        double m[][] = matrix;
        double o[][] = other.matrix;

        for(int r = 0; r < 4; ++r)
            for(int c = 0; c < 4; ++c)
                nm[r][c] =
                    m[r][0] * o[0][c] +
                    m[r][1] * o[1][c] +
                    m[r][2] * o[2][c] +
                    m[r][3] * o[3][c];

        for(int r = 0; r < 4; ++r)
            for(int c = 0; c < 4; ++c)
                m[r][c] = nm[r][c];
    }


    /**
       Set this matrix equal to the argument.
    */

    public void setTo(Matrix44 other) {
        for(int r = 0; r < 4; ++r)
            for(int c = 0; c < 4; ++c)
                matrix[r][c] = other.matrix[r][c];
    }



    /**
       Return a scaled font.
    */

    public Font scaledFont( Font f ) {
        if (fontScaled == false || (scalex == 1.0 && scaley == 1.0)) return f;

        Font nf =
            f.deriveFont( (float) ((int) (f.getSize() * scaley)) );
        if (scalex != scaley) {
            nf = nf.deriveFont( Font.ROMAN_BASELINE,
                                new AffineTransform( scalex / scaley,
                                                     0.0, 0.0, 1.0,
                                                     0.0, 0.0 ) );
        }
        return nf;
    }



    /**
       Return a scaled font at the specified additional scale.
    */

    public Font scaledFont(Font f, double scale) {
        if (fontScaled == false || ((scalex * scale) == 1.0 && (scaley * scale) == 1.0)) return f;

        Font nf =
            f.deriveFont( (float) ((int) (f.getSize() * scaley * scale)) );
        if (scalex != scaley) {
            nf = nf.deriveFont( Font.ROMAN_BASELINE,
                                new AffineTransform( scalex / scaley,
                                                     0.0, 0.0, 1.0,
                                                     0.0, 0.0 ) );
        }
        return nf;
    }


    /**
     * setFontScaled
     */
    public void setFontScaled( boolean _fontScaled ) { fontScaled = _fontScaled; }

    /**
     * getFontScaled
     */
    public boolean getFontScaled() { return fontScaled; }
    private boolean fontScaled = true;

    /**
       Set this matrix equal to the matrix product of the 4 arguments.
    */

    public void set(Matrix44 parentXlate, // xlate parent
                    Matrix44 parentRotate, // rotation for parent
                    Matrix44 parentScale, // scale for parent
                    Matrix44 globalXlate // global xlate for all
                    ) {

        setTo(parentXlate);
        mult( parentRotate );
        mult( parentScale );
        mult( globalXlate );
    }

    /**
       Set this matrix to the product of the inverses of the arguments,
       in reverse order: rotateZ, rotateX, scale, xlate.

       The rotations are inverted by negating their off-diagonal sine
       terms, the scale by taking the reciprocal of its diagonal, and
       the translation by negating its x and y offsets.  The arguments
       are left unchanged.
    */

    public void setInverse(Matrix44 xlate,
                           Matrix44 scale,
                           Matrix44 rotateX,
                           Matrix44 rotateZ
                           ) {

        /* invert rotateZ */
        setTo( rotateZ );
        matrix[1][0] = -matrix[1][0];
        matrix[0][1] = -matrix[0][1];

        /* invert rotateX temporarily, multiply, then restore it */
        rotateX.matrix[2][1] = -rotateX.matrix[2][1];
        rotateX.matrix[1][2] = -rotateX.matrix[1][2];
        mult( rotateX );
        rotateX.matrix[2][1] = -rotateX.matrix[2][1];
        rotateX.matrix[1][2] = -rotateX.matrix[1][2];

        Matrix44 temp = new Matrix44();

        /* invert scale */
        temp.setTo( scale );
        temp.matrix[0][0] = 1.0 / temp.matrix[0][0];
        temp.matrix[1][1] = 1.0 / temp.matrix[1][1];
        temp.matrix[2][2] = 1.0 / temp.matrix[2][2];
        mult( temp );

        /* invert xlate */
        temp.setTo( xlate );
        temp.matrix[0][3] = -temp.matrix[0][3];
        temp.matrix[1][3] = -temp.matrix[1][3];
        mult( temp );
    }

    /**
     * Decodes an obfuscated string literal.
     */
    private static String decodeString(String cryptic) {
        char[] reply = cryptic.toCharArray();
        int len = reply.length;
        for (int i=0; i<len; ++i) {
            int off = i % 5;
            switch(off) {
                case 0: off = 122; break;
                case 1: off = 61; break;
                case 2: off = 121; break;
                case 3: off = 8; break;
                default: off = 47; break;
            }
            reply[i] = (char) (reply[i] ^ off);
        }
        return new String(reply);
    }
}
