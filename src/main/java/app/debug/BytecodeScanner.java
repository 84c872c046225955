/*
 * Scans a method's bytecode from offset 0, stepping by each instruction's length, and collects the
 * offsets of field and invoke instructions whose two-byte operand equals a constant-pool index.
 * findOffsets drives the walk, instructionLength sizes each instruction, and readInt reads the
 * big-endian table bounds that the variable lengths depend on.
 */
package app.debug;

import java.util.ArrayList;

// Walks a method's bytecode to find the instructions that use a field or method reference
public class BytecodeScanner {

    /** @return the offsets in code of the field and invoke instructions whose constant-pool index is cpIndex */
    public static int[] findOffsets(byte[] code, int length, int cpIndex) {
        ArrayList found = new ArrayList();
        int pc = 0;
        while (pc < length) {
            int op = code[pc] & 0xFF;
            // The operand is the two bytes after the opcode, high byte first; the bound check
            // keeps both bytes inside length.
            if (op >= 0xb2 && op <= 0xb9 && pc + 2 < length
                    && (((code[pc + 1] & 0xFF) << 8) | (code[pc + 2] & 0xFF)) == cpIndex) {
                found.add(new Integer(pc));
            }
            // Stepping by the instruction's length, not by one byte, keeps operand bytes from
            // being read as opcodes.
            pc += instructionLength(code, pc, op);
        }
        int[] offsets = new int[found.size()];
        for (int i = 0; i < offsets.length; i++) {
            offsets[i] = ((Integer) found.get(i)).intValue();
        }
        return offsets;
    }

    private static int instructionLength(byte[] code, int pc, int op) {
        if (op == 0xaa || op == 0xab) {
            // Operands of these two instructions start at the next multiple of 4 after the opcode:
            // pc 5 gives base 8, so the length counts 2 padding bytes.
            int base = (pc + 4) & ~3;
            if (op == 0xaa) {
                return base - pc + 12 + 4 * (readInt(code, base + 8) - readInt(code, base + 4) + 1);
            }
            return base - pc + 8 + 8 * readInt(code, base + 4);
        }
        if (op == 0xc4) {
            return (code[pc + 1] & 0xFF) == 0x84 ? 6 : 4;
        }
        if (op == 0x10 || op == 0x12 || (op >= 0x15 && op <= 0x19) || (op >= 0x36 && op <= 0x3a)
                || op == 0xa9 || op == 0xbc) {
            return 2;
        }
        if (op == 0x11 || op == 0x13 || op == 0x14 || op == 0x84 || (op >= 0x99 && op <= 0xa8)
                || (op >= 0xb2 && op <= 0xb8) || op == 0xbb || op == 0xbd || op == 0xc0 || op == 0xc1
                || op == 0xc6 || op == 0xc7) {
            return 3;
        }
        if (op == 0xc5) {
            return 4;
        }
        if (op == 0xb9 || op == 0xba || op == 0xc8 || op == 0xc9) {
            return 5;
        }
        return 1;
    }

    private static int readInt(byte[] code, int pos) {
        return ((code[pos] & 0xFF) << 24) | ((code[pos + 1] & 0xFF) << 16) | ((code[pos + 2] & 0xFF) << 8) | (code[pos + 3] & 0xFF);
    }
}
