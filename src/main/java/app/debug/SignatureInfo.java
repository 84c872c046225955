/*
 * Parses a JVM generic class signature into its formal type parameters, its outer class segment
 * and any inner class segments, and can print that structure. parse first reads an optional
 * angle-bracket block into FieldEntry items whose bound text comes from SignatureParser.parseType.
 * It then walks the class segments and formats their type arguments with the parameters renamed by
 * position to the letters a, b, c and so on. findTypeArgs looks up a segment's type-argument list
 * by its dotted name.
 */
package app.debug;

import java.util.ArrayList;
import java.util.List;

public class SignatureInfo {
    /**
     * FieldEntry items for the formal type parameters, or null when the signature has no
     * angle-bracket block.
     */
    public List typeParams;
    /**
     * The first class segment, assigned on the first pass of the segment loop.
     */
    public SignatureSegment classSig;
    /**
     * The segments after the first, in order; null when there are none.
     */
    public List innerSegments;
    public String signature;

    /**
     * Writes the parameters, then the class segment, then each inner segment with its type
     * arguments, one item per line, and skips any part that is null.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        if (typeParams != null) {
            sb.append(xorDecode(""));
            for (int i = 0; i < typeParams.size(); i++) {
                sb.append(xorDecode("") +
                        typeParams.get(i) + "\n");
            }
        }
        if (classSig != null) {
            sb.append(xorDecode(""));
            sb.append(xorDecode("") +
                    classSig.name + "\n");
            for (int i = 0; i < classSig.typeArgs.size(); i++) {
                sb.append(xorDecode("") +
                        classSig.typeArgs.get(i) + "\n");
            }
        }
        if (innerSegments != null) {
            for (int i = 0; i < innerSegments.size(); i++) {
                SignatureSegment seg = (SignatureSegment)
                        innerSegments.get(i);
                sb.append(xorDecode(""));
                sb.append(xorDecode("") +
                        seg.name + "\n");
                for (int j = 0; j < seg.typeArgs.size(); j++) {
                    sb.append(xorDecode("") +
                            seg.typeArgs.get(j) + "\n");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Returns null for an empty string, an unclosed parameter block, a parameter block that ends
     * the string, a class segment with no terminating ';', and any text other than '.' or ';'
     * after a segment's type arguments. A ';' directly after the parameter block returns only the
     * parameters.
     */
    public static SignatureInfo parse(String sig) {
        int len = sig.length();
        if (len == 0) return null;
        int pos = 0;

        SignatureInfo info = new SignatureInfo();

        // Parse optional type parameters
        if (sig.charAt(pos) == '<') {
            pos++;
            info.typeParams = new ArrayList();
            while (pos < len && sig.charAt(pos) != '>') {
                int start = pos;
                // Each formal parameter reads as an identifier, a colon, the class bound, then
                // zero or more colon-prefixed interface bounds; the identifier runs up to the next
                // colon.
                int colon = sig.indexOf(':', pos);
                if (colon < 0)
                    break;

                pos = colon + 1;
                if (pos >= len)
                    break;

                boolean isClass = false;
                // A colon directly after the first one means the class bound is absent; the flag
                // then changes which separator text goes into bound2.
                if (sig.charAt(pos) == ':') {
                    isClass = true;
                    pos++;
                }

                StringBuffer bound = new StringBuffer(xorDecode(""));
                StringBuffer bound2 = new StringBuffer(xorDecode(""));
                if (isClass) {
                    bound2.append(xorDecode(""));
                } else
                    bound2.append(xorDecode(""));
                while (true) {
                    StringBuffer typeBuf = new StringBuffer();
                    // parseType runs with no arr text, no second buffer, no type parameters and
                    // mode 0; it appends the bound's text to typeBuf and returns the index just
                    // past that bound.
                    pos = SignatureParser.parseType(
                            sig, pos, len, null, typeBuf, null, false,
                            null, 0);
                    bound2.append(typeBuf);
                    bound.append(typeBuf);
                    // Each further colon-prefixed bound repeats the loop; after the first pass the
                    // flag is forced true, so later separators use the same text.
                    if (pos >= len || sig.charAt(pos) != ':')
                        break;
                    pos++;
                    if (!isClass)
                        bound2.append(xorDecode(""));
                    else
                        bound2.append(xorDecode(""));
                    isClass = true;
                    bound.append(xorDecode(""));
                }
                String typeName = bound.toString();
                String typeBound = bound2.toString();
                // When the collected bound text equals one fixed text, the entry's bound and
                // suffix are both cleared.
                if (typeBound.equals(xorDecode(""))) {
                    typeBound = typeName = "";
                }

                // The entry keeps the identifier as its name, the separator-annotated bounds as
                // its bound and the plain bound text as its suffix.
                String name = sig.substring(start, colon);
                FieldEntry fe = new FieldEntry(
                        name, typeBound, typeName);
                info.typeParams.add(fe);
            }
            // The parameter loop must stop on '>'; reaching the end of the string means the block
            // was never closed.
            if (pos >= len ||
                    sig.charAt(pos) != '>') {
                return null;
            }
            pos++;
            if (pos >= len) return null;
            if (sig.charAt(pos) == ';') {
                return info;
            }
        }

        // Parse class and inner class segments
        int segIndex = 0;
        while (pos < len) {
            // Each segment gets a fresh list that maps the parameters by position to letters; for
            // example, parameters K and V map to a and b, so type variables in that segment's
            // arguments print as a and b.
            List typeParams = null;
            if (info.typeParams != null) {
                typeParams = new ArrayList(info.typeParams.size());
                for (int i = 0; i < info.typeParams.size(); i++) {
                    typeParams.add(new FieldEntry(
                            ((FieldEntry) info.typeParams.get(i)).name,
                            new String("" +
                                    (char) ('a' + i)), ""));
                }
            }
            SignatureSegment seg;
            if (segIndex == 0) {
                seg = info.classSig = new SignatureSegment();
            } else {
                seg = new SignatureSegment();
                if (info.innerSegments == null) {
                    info.innerSegments = new ArrayList();
                }
                info.innerSegments.add(seg);
            }
            seg.name = "";
            // Name parts joined by '.' within one segment, each with its own type arguments, are
            // concatenated into seg.name; typeArgs is recreated on each pass, so only the last
            // part's arguments are kept.
            while (true) {
                // The name ends at whichever of ';' or '<' comes first; pos sits on the leading
                // 'L' or '.', so the substring starts at pos + 1. For example, "Ljava/util/Map;"
                // gives java.util.Map.
                int end = sig.indexOf(';', pos);
                int end2 = sig.indexOf('<', pos);
                if (end2 >= 0 && end2 < end)
                    end = end2;
                if (end < 0) {
                    return null;
                }
                seg.name += sig
                        .substring(pos + 1, end).replace('/', '.');
                seg.typeArgs = new ArrayList();
                pos = end;
                if (sig.charAt(pos) != '<') {
                    pos++;
                    break;
                }
                pos++;
                // Each type argument is formatted by parseType with the letter mapping and stored
                // as a string.
                while (pos < len && sig.charAt(pos) != '>') {
                    StringBuffer typeBuf = new StringBuffer();
                    pos = SignatureParser.parseType(
                            sig, pos, len, null, typeBuf,
                            null, false, typeParams, 0);
                    seg.typeArgs.add(typeBuf.toString());
                }
                pos++;
                if (pos >= len) return null;
                if (sig.charAt(pos) == ';') {
                    pos++;
                    break;
                }
                if (sig.charAt(pos) != '.')
                    return null;
                seg.name += "";
            }
            segIndex++;
        }

        return info;
    }

    /**
     * Checks the outer segment first, then the inner segments in order, and returns the type
     * arguments of the first match, or null if none matches.
     */
    public List findTypeArgs(String name) {
        if (classSig.name.equals(name)) {
            return classSig.typeArgs;
        }
        if (innerSegments != null) {
            for (int i = 0; i < innerSegments.size(); i++) {
                SignatureSegment seg = (SignatureSegment)
                        innerSegments.get(i);
                if (seg.name.equals(name)) {
                    return seg.typeArgs;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Uses the same position-keyed XOR transform as InvokeTask, with its own five key values.
     */
    private static String xorDecode(String s) {
        char[] c = s.toCharArray();
        int len = c.length;
        for (int i = 0; i < len; i++) {
            c[i] = (char) (c[i] ^ (
                    switch (i % 5) {
            case 0 -> 64;
            case 1 -> 49;
            case 2 -> 105;
            case 3 -> 122;
            default -> 8;
        }
            ));
        }
        return new String(c);
    }
}
