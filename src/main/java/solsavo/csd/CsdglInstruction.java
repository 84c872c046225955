/*
 * Declares instruction codes as constants, plus accessors for one instruction's byte opcode and
 * its byte arguments by index.
 */
package solsavo.csd;

public interface CsdglInstruction
{
    /**
     * Each code sits in the top byte, as 0x01 shifted left 24 bits, so its low 24 bits are zero;
     * the codes run consecutively from 0x01 to 0x18 at LEFT_ALIGN.
     */
    static final int START_BOX          = 0x01000000;
    static final int END_BOX            = 0x02000000;
    static final int START_BODY         = 0x03000000;
    static final int END_STEM           = 0x04000000;
    static final int STEM_END_PENDING   = 0x05000000;
    static final int END_STRUCTURE      = 0x06000000;
    static final int END_DO             = 0x07000000;
    static final int CHANGE_STRUCTURE   = 0x08000000;
    static final int BEGIN_STRUCTURE    = 0x09000000;
    static final int EXIT_FROM          = 0x0a000000;
    static final int EXIT_TO            = 0x0b000000;
    static final int ENTER              = 0x0c000000;
    static final int ENTER_CASE         = 0x0d000000;
    static final int SET_INDENT         = 0x0e000000;
    static final int END_INDENT         = 0x0f000000;
    static final int OPT_SPACE          = 0x10000000;
    static final int DO_NOTHING         = 0x11000000;
    static final int NEWLINE            = 0x12000000;
    static final int MACRO              = 0x13000000;
    static final int FORCED_NEWLINE     = 0x14000000;
    static final int END_MAGIC          = 0x15000000;
    static final int BREAK_MAGIC        = 0x16000000;
    static final int CHANGE_FLAGS       = 0x17000000;
    static final int LEFT_ALIGN         = 0x18000000;


    byte getOpcode();
    byte getArg(int i);
}
