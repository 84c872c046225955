/*
 * Reformats a source byte buffer into a new byte buffer, plus a parallel attribute array and a
 * table of output line numbers, by copying the source one byte at a time and running rule lists
 * attached to source positions. The rule lists live in the same int table as the per-position
 * heads. Each node holds a packed rule and the index of the next node. Rules edit an indent prefix
 * that is re-emitted after every line break, push and pop levels on three parallel stacks, and
 * rewrite bytes already written on the current output line. All state is static and shared, so
 * format must finish one run before the next begins, which its synchronized modifier enforces.
 */
package app.classfile;

import app.core.GlyphRenderer;
import app.ui.Settings;
import app.ui.FileTypeRegistry;

import java.util.Arrays;

/**
 * Line formatter driven by rule codes linked from each source position.
 *
 * <p>The class maintains a byte and attribute output buffer, an indent prefix that
 * is repeated at the start of every new line, and a stack of nested block states.
 * While the source is copied into the output, the rules found in the link table are
 * applied to it.
 */
public class LineFormatter {
   public static final int NO_OP = 0;
   public static final int push = 1;
   public static final int LOAD = 2;
   public static final int add = 3;
   public static final int JOIN = 4;
   public static final int POP = 5;
   public static final int SPACE = 128;
   public static final int MULTI = 64;
   public static final int isString = 1;
   public static final int isInt = 2;
   public static final int BALANCED = 4;
   public static final int STRAY = 8;
   public static final int REMOVE = 0x10;
   public static final int WIDTH_LOCKED = 0x20;
   public static final int HEIGHT = 0x80;
   public static final int MULTILINE = 0x40;
   public static final int NEGATIVE = Integer.MIN_VALUE;
   /**
    * Option switches read from Settings at the start of each format call; each one selects
    * branches inside applyRule, format or startNewLine.
    */
   private static boolean reflowComments;
   private static boolean honorEscapes;
   private static boolean splitStatements;
   private static boolean alignArguments;
   private static boolean compactBlocks;
   private static boolean keepBlankLines;
   private static boolean wrapOperators;
   /**
    * Source being formatted, held only for the duration of format and cleared before it returns.
    */
   private static byte[] sourceBytes;
   /**
    * Entry i for a source position is 0 or the index of the first rule node for that position.
    * Node n stores the packed rule at n and the next node index at n + 1, with 0 ending the list.
    */
   private static int[] lineLinks;
   private static int sourceLength;
   /**
    * Index of the innermost open level in the three stack arrays; level 0 is the base level set up
    * by format.
    */
   private static int depth;
   /**
    * 1 right after a line break was produced and before any content is appended; startNewLine uses
    * it to avoid inserting a second break.
    */
   private static int atLineStart;
   /**
    * 1 while the current output line holds only break-attributed prefix bytes; startNewLine treats
    * a break request in that state as an overflow instead of emitting an empty line.
    */
   private static int atBreak;
   /**
    * Offset from lineStartOffset to the end of the emitted prefix plus one, or -1 once real
    * content has been written on the line. While it is non-negative, the line holds only prefix
    * and copied indentation, so it can be rewound to that point.
    */
   private static int indentAnchor;
   /**
    * Current width of the indent prefix in outBytes; outBytes[column] is always kept 0 after each
    * prefix edit.
    */
   private static int column;
   private static int lineIndexCount;
   /**
    * Output line number reached at the last copied source newline; together with newlinesInLine it
    * gives the values stored in lineStarts.
    */
   private static int lineOffsetBase;
   /**
    * Newline bytes appended to the output since the last source newline, counted by emitString,
    * emitChars and emitByte.
    */
   private static int newlinesInLine;
   private static int lineCountTotal;
   /**
    * Output index of the newline that began the current output line, so lineStartOffset + c is the
    * output byte under prefix column c. It starts at -1 so that the same arithmetic works on the
    * first line.
    */
   private static int lineStartOffset;
   /**
    * When false, the emit and overwrite helpers write nothing, while prefix and stack edits still
    * happen; the alternatives rule clears it for every alternative after the first.
    */
   private static boolean emitEnabled;
   /**
    * True when honorEscapes is set and the previous source line ended with a backslash; the next
    * line then keeps its source indentation untouched.
    */
   private static boolean continuation;
   private static int outLength;
   private static int sourcePos;
   /**
    * Set to 1 whenever an edit is skipped because fewer bytes or columns exist than the edit would
    * touch.
    */
   private static int overflowed;
   /**
    * Prefix column at which each open level starts; popping a level truncates the prefix back to
    * the parent's value.
    */
   private static int[] stackColumns = new int[500];
   /**
    * Per-level flag bits taken from the rule's low byte. Bit 128 marks levels opened by the
    * block-open rule, bit 64 marks a pending re-insertion consumed by later rules, and bit 32 is
    * examined by the link rules.
    */
   private static int[] stackFlags = new int[500];
   /**
    * Per-level state bits: bit 1 is set by rule 0x05 and cleared by rule 0x08; bit 2 records that
    * a pattern was re-inserted into the prefix at this level.
    */
   private static int[] stackState = new int[500];
   /**
    * One output line number per source newline plus a final entry, sized from the newline count in
    * format.
    */
   private static int[] lineStarts;
   // output buffer and its attributes
   private static byte[] tokenBytes;
   private static char[] tokenAttrs;
   // indent prefix copied to the start of each new output line
   private static byte[] outBytes;
   private static char[] outAttrs;
   private static final int INITIAL_CAPACITY = 500;
   private static final int ROLE_PRIMARY = 1;
   private static final int ROLE_SECONDARY = 2;
   /**
    * Tab stop spacing used when measuring indentation; a tab advances the width to the next
    * multiple of this value.
    */
   private static int TAB_WIDTH = 3;
   /**
    * Index into openTokens, midTokens and closeTokens of the block opened by the last block-open
    * rule, or -1 when none is open, which makes the mid and close rules no-ops.
    */
   private static int currentToken = -1;
   /**
    * Whether the open block emitted an extra break string; close and mid rules then work one
    * prefix column further left.
    */
   private static boolean pendingBreak;
   /**
    * Reusable buffer for String.getChars; every helper that copies text goes through it.
    */
   private static char[] charScratch = new char[50];
   /**
    * Indexed by the second rule byte of a block-open rule; its first character decides the
    * alignment mode and pendingBreak overwrites output with it.
    */
   private static final String[] operatorNames = {unscramble(""), unscramble(""), unscramble(""), unscramble(""),
         unscramble(""), unscramble(""), unscramble(""), unscramble(""),
         unscramble(""), unscramble(""), unscramble(""), unscramble(""),
         unscramble(""), unscramble(""), unscramble(""), unscramble(""),
         unscramble(""), unscramble("")};
   private static final int TOKEN_LBRACE = 10;
   private static final int TOKEN_RBRACE = 11;
   private static final int TOKEN_SEMI = 7;
   private static final int TOKEN_RETURN = 22;
   /**
    * openTokens, midTokens and closeTokens are indexed by currentToken and are emitted only in the
    * wrapOperators branches.
    */
   private static final String[] openTokens = {unscramble(""),
         unscramble(""),
         unscramble(""),
         unscramble(""),
         unscramble(""),
         unscramble("")};
   private static final String[] midTokens = {unscramble(""),
         unscramble(""),
         unscramble(""),
         unscramble(""),
         unscramble(""),
         unscramble("")};
   private static final String[] closeTokens = {unscramble(""),
         unscramble(""),
         unscramble(""),
         unscramble(""),
         unscramble(""),
         unscramble("")};
   private static final int FLAG_KEEP = 256;
   private static final int FLAG_SPACE_AFTER = 512;
   private static final int FLAG_NO_BREAK = 1024;
   /**
    * Indexed by the third rule byte. The int passed with the text carries an alias index in its
    * low byte (used when alignArguments is off) and flag bits 256, 512 and 1024 tested by rules
    * 0x08 and 0x09.
    */
   private static final Token[] tokenDefs = {new Token(unscramble(""), 1024), new Token(unscramble("")),
         new Token(unscramble(""), 4), new Token(unscramble(""), 4), new Token(unscramble("")),
         new Token(unscramble("")), new Token(unscramble("")), new Token(unscramble("")),
         new Token(unscramble("")), new Token(unscramble("")), new Token(unscramble("")),
         new Token(unscramble("")), new Token(unscramble("")), new Token(unscramble("")),
         new Token(unscramble("")), new Token(unscramble("")), new Token(unscramble("")),
         new Token(unscramble("")), new Token(unscramble("")), new Token(unscramble("")), new Token(""),
         new Token(unscramble(""), 1), new Token(unscramble("")), new Token(unscramble("")),
         new Token(unscramble("")), new Token(unscramble(""), 256), new Token("", 512)};
   private static final int ROLE_LOW = 1;
   private static final int ROLE_HIGH = 2;
   /**
    * Indexed by the second rule byte. Offset bit 1 suppresses a forced break in rule 0x09 and bit
    * 2 suppresses end marking; entry 3 is the text re-inserted into the prefix by the pending-flag
    * paths.
    */
   private static final Token[] tokenPatterns = {new Token(unscramble("")), new Token(unscramble(""), 1),
         new Token(unscramble(""), 1), new Token(unscramble("")), new Token(unscramble("")),
         new Token(unscramble("")), new Token(unscramble("")), new Token(unscramble("")), new Token("", 1),
         new Token(unscramble(""), 3)};

   /**
    * Runs the whole pass: resets every static field, walks the source once applying the rule
    * lists, and returns the output bytes, their attributes, the byte count without the trailing 0
    * terminator, and the line table. The static buffers are nulled at the end so the result arrays
    * are owned by the returned ParseBuffers.
    */
   public static synchronized ParseBuffers format(Settings editorPanel, byte[] input, int inputLength, int[] script) {
      reflowComments = editorPanel.getBoolean(3);
      honorEscapes = FileTypeRegistry.isEditable(editorPanel.getProfileIndex());
      splitStatements = editorPanel.getBoolean(0);
      alignArguments = editorPanel.getBoolean(1);
      compactBlocks = editorPanel.getBoolean(5);
      keepBlankLines = editorPanel.getBoolean(4);
      wrapOperators = editorPanel.getBoolean(2);
      sourceBytes = input;
      lineLinks = script;
      sourceLength = inputLength;
      outBytes = new byte[500];
      outAttrs = new char[500];
      depth = 0;
      stackColumns[0] = 0;
      stackFlags[0] = 0;
      stackState[0] = 0;
      atLineStart = 0;
      atBreak = 0;
      indentAnchor = 1;
      outBytes[0] = 0;
      column = 0;
      lineOffsetBase = 0;
      lineIndexCount = 0;
      int lineOffset = 0;
      newlinesInLine = 0;
      lineCountTotal = 1;

      // Counts newlines so that lineStarts has one slot per newline plus the final entry written
      // after the loop; for example, "a\nb\n" gives 3 slots.
      for(int i = 0; i < inputLength; ++i) {
         if (sourceBytes[i] == 10) {
            ++lineCountTotal;
         }
      }

      lineStarts = new int[lineCountTotal];
      emitEnabled = true;
      // -1 makes lineStartOffset + c + 1 address prefix column c on the very first line, which has
      // no preceding newline byte.
      lineStartOffset = -1;
      continuation = false;
      outLength = 0;
      // Starts with half again the input size plus slack; for example, 90 input bytes give (100 *
      // 3) / 2 = 150, and growOutput enlarges it when rules insert more.
      tokenBytes = new byte[(inputLength + 10) * 3 / 2];
      tokenAttrs = new char[tokenBytes.length];

      for(sourcePos = 0; sourcePos < inputLength; ++sourcePos) {
         int link;
         // A node whose rule has the sign bit set runs before the byte is copied. The first node
         // without it ends this loop and, with every node after it, runs after the copy in the
         // loop further down.
         if ((link = lineLinks[sourcePos]) != 0) {
            int rule;
            // rules with the high bit set run before the source byte is copied
            while(link != 0 && ((rule = lineLinks[link]) & Integer.MIN_VALUE) != 0) {
               applyRule(rule, link);
               link = lineLinks[link + 1];
            }
         }

         // One free slot is ensured before the direct two-array write below.
         if (outLength >= tokenBytes.length) {
            growOutput(tokenBytes.length);
         }

         tokenAttrs[outLength] = 0;
         tokenBytes[outLength++] = sourceBytes[sourcePos];
         atLineStart = 0;
         atBreak = 0;
         // Fires on the first non-blank byte after a line break. The source indentation copied so
         // far is replaced so that the emitted prefix stands in for the first indentAnchor - 1
         // visual columns of it.
         if (indentAnchor >= 0 && sourceBytes[sourcePos] != 32 && sourceBytes[sourcePos] != 9) {
            if (!continuation) {
               // replace the source indentation by the indentation up to the anchor column
               --outLength;
               // lineEnd marks the end of the copied indentation; the loop then backs over every
               // trailing space or tab so that readPos points at the first indentation byte.
               int lineEnd = outLength;

               while(outLength != 0 && (tokenBytes[outLength - 1] == 32 || tokenBytes[outLength - 1] == 9)) {
                  --outLength;
               }

               // tabStop is the visual column at which readPos moves to the next indentation byte:
               // TAB_WIDTH for a leading tab, otherwise 1.
               int tabStop = 1;
               int readPos = outLength;
               if (readPos < lineEnd && tokenBytes[readPos] == 9) {
                  tabStop = TAB_WIDTH;
               }

               int target = indentAnchor;

               // Skips source indentation worth column visual columns. With column 3, TAB_WIDTH 3
               // and "\t\tx", col 1 and 2 stay below tabStop 3, col 3 advances to the second tab
               // and sets tabStop to 6, so one tab is dropped and "\tx" remains.
               for(int col = 1; col < target && readPos < lineEnd; ++col) {
                  if (col >= tabStop) {
                     if (++readPos < lineEnd && tokenBytes[readPos] == 9) {
                        tabStop = (tabStop / TAB_WIDTH + 1) * TAB_WIDTH;
                     } else {
                        ++tabStop;
                     }
                  }
               }

               // The remaining indentation and the held-back byte are moved down, closing the gap
               // left by the dropped columns.
               while(readPos < lineEnd) {
                  tokenAttrs[outLength] = tokenAttrs[readPos];
                  tokenBytes[outLength++] = tokenBytes[readPos++];
               }

               tokenAttrs[outLength] = 0;
               tokenBytes[outLength++] = sourceBytes[sourcePos];
            }

            // Setting -1 both ends the re-indent and tells startNewLine and the blank-line rules
            // that the line has content.
            indentAnchor = -1;
         }

         // A copied newline ends a source line. It records the line number, re-bases the line
         // counters, and re-emits the prefix so the next line starts indented.
         if (sourceBytes[sourcePos] == 10) {
            lineStarts[lineIndexCount++] = lineOffset;
            lineOffsetBase += newlinesInLine + 1;
            newlinesInLine = 0;
            // A backslash just before the newline keeps the next line's indentation as copied.
            continuation = honorEscapes && sourcePos != 0 && sourceBytes[sourcePos - 1] == 92;
            // The newline just copied is at outLength - 1 and becomes the base for prefix-column
            // addressing.
            lineStartOffset = outLength - 1;
            emitChars(outBytes, outAttrs, column);
            atLineStart = 1;
            atBreak = 1;
            indentAnchor = column + 1;
         }

         // Computed after the newline handling, so the entry stored at the next newline reflects
         // breaks inserted up to the end of the previous iteration.
         lineOffset = lineOffsetBase + newlinesInLine;

         // Continues the same list after the pre-copy nodes, running the rules that apply after
         // the byte was copied.
         while(link != 0) {
            applyRule(lineLinks[link], link);
            link = lineLinks[link + 1];
         }
      }

      // Trailing blanks are trimmed unless the last line is a backslash continuation, whose
      // indentation is kept.
      if (!continuation) {
         while(outLength > 0 && (tokenBytes[outLength - 1] == 32 || tokenBytes[outLength - 1] == 9)) {
            --outLength;
         }
      }

      // The terminator is part of the buffer but is excluded from count, which is outLength - 1.
      emitByte((byte)0);
      lineStarts[lineIndexCount] = lineOffsetBase;
      outBytes = null;
      sourceBytes = null;
      ParseBuffers parseResult = new ParseBuffers();
      parseResult.byteData = tokenBytes;
      tokenBytes = null;
      parseResult.charData = tokenAttrs;
      tokenAttrs = null;
      parseResult.count = outLength - 1;
      parseResult.indices = lineStarts;
      lineStarts = null;
      return parseResult;
   }

   /**
    * Decodes a packed rule and performs it: the bits under mask 0x7F000000 pick the case, and the
    * next three bytes are attr2, attr3 and attr4. operandCount is the node index, used only by the
    * alternatives case to find its slots. Cases that break out of the switch fall into the
    * level-closing code after it.
    */
   private static void applyRule(int bytesCount, int operandCount) {
      // The sign bit is excluded, so pre-copy and post-copy rules of the same kind reach the same
      // case.
      int specialFlags = bytesCount & 2130706432;
      int attr2 = bytesCount >> 16 & 255;
      int attr3 = bytesCount >> 8 & 255;
      int attr4 = bytesCount & 255;
      int level = 0;
      int spare = 0;
      switch(specialFlags) {
      // Block open. It starts a line, records the block in currentToken, writes the opening
      // strings, and pushes a level whose flags carry 128 so that later rules can tell it apart
      // from other levels.
      case 16777216: {
         startNewLine();
         currentToken = attr2;
         pendingBreak = splitStatements && attr3 != 255;
         // newAlign is 1 only while emitting and when either attr3 is 255 or the first character
         // of operatorNames[attr3] equals 234.
         int newAlign = attr3 != 255 && operatorNames[attr3].charAt(0) != 234 || !emitEnabled ? 0 : 1;
         int openColumn = column;
         int markIndex;
         // The wrap form writes the open token, marks its byte at column + 3 with 4096, and
         // re-emits the prefix after re-basing lineStartOffset at the current end, without calling
         // startNewLine.
         if (wrapOperators) {
            emitString(openTokens[currentToken], 384);
            emitString("", 0);
            if (emitEnabled) {
               tokenAttrs[lineStartOffset + column + 3] = (char)(tokenAttrs[lineStartOffset + column + 3] | 4096);
            }

            lineStartOffset = outLength - 1;
            emitChars(outBytes, outAttrs, column);
         }

         // When the previous byte came from the prefix (attribute 128), it is turned into its
         // start form. If rule 0x05 flagged this level, it is turned into its end form instead and
         // the last prefix byte is overwritten.
         if (newAlign != 0 && outLength > 0 && (tokenAttrs[outLength - 1] & 128) != 0) {
            tokenBytes[outLength - 1] = GlyphRenderer.toStartForm(tokenBytes[outLength - 1]);
            if ((stackState[depth] & 1) != 0) {
               if (emitEnabled) {
                  tokenBytes[outLength - 1] = GlyphRenderer.toEndForm(tokenBytes[outLength - 1]);
               }

               overwriteTail("", 1);
            }
         }

         if (pendingBreak && !wrapOperators) {
            if (newAlign != 0) {
               emitString("", 128);
            } else {
               emitString("", 128);
            }
         }

         if (newAlign != 0) {
            if (wrapOperators) {
               emitString(unscramble(""), 128);
            } else {
               emitString(unscramble(""), 128);
            }
         } else {
            emitString(unscramble(""), 128);
         }

         if (wrapOperators) {
            if (currentToken == 1 || currentToken == 4) {
               appendToken(unscramble(""), 3);
            } else if (currentToken == 2 || currentToken == 5) {
               appendToken(unscramble(""), 3);
            } else {
               appendToken(unscramble(""), 3);
            }
         } else if (pendingBreak) {
            appendToken(unscramble(""), 4);
         } else {
            appendToken(unscramble(""), 3);
         }

         if (pendingBreak) {
            overwriteOutput(operatorNames[attr3], 3);
         } else if (!wrapOperators) {
            if (newAlign == 0) {
               overwriteOutput("", 1);
            }
         } else if (currentToken == 2 || currentToken == 5) {
            if (newAlign != 0) {
               overwriteOutput(unscramble(""), 2);
            } else {
               overwriteOutput(unscramble(""), 2);
            }
         } else if (currentToken == 1 || currentToken == 4) {
            overwriteOutput(unscramble(""), 2);
         } else if (newAlign != 0) {
            overwriteOutput(unscramble(""), 2);
         } else {
            overwriteOutput(unscramble(""), 2);
         }

         // Bit 4096 is set on the output byte at the opening column + 3 and on the prefix byte
         // just before the new level. The prefix byte is one column further left when a separate
         // break string was written.
         if (emitEnabled) {
            tokenAttrs[lineStartOffset + openColumn + 3] = (char)(tokenAttrs[lineStartOffset + openColumn + 3] | 4096);
            markIndex = column - (pendingBreak && !wrapOperators ? 2 : 1);
            outAttrs[markIndex] = (char)(outAttrs[markIndex] | 4096);
         }

         // The new level starts at the prefix width reached after the tokens above were appended.
         stackColumns[++depth] = column;
         stackFlags[depth] = attr4 | 128;
         stackState[depth] = 0;
         return;
      }
      // Block close, ignored when no block is open. The plain form converts the byte under the
      // closing column to its end form and pops the level.
      case 33554432:
         if (currentToken == -1) {
            return;
         }

         if (!wrapOperators) {
            if (!pendingBreak) {
               if (lineStartOffset + column < 0) {
                  overflowed = 1;
               } else if (emitEnabled && (tokenAttrs[lineStartOffset + column] & 128) != 0) {
                  tokenBytes[lineStartOffset + column] = GlyphRenderer.toEndForm(tokenBytes[lineStartOffset + column]);
               }
            } else if (lineStartOffset + column - 1 < 0) {
               overflowed = 1;
            } else if (emitEnabled && (tokenAttrs[lineStartOffset + column - 1] & 128) != 0) {
               tokenBytes[lineStartOffset + column - 1] = GlyphRenderer.toEndForm(tokenBytes[lineStartOffset + column - 1]);
            }

            column = stackColumns[--depth];
            outBytes[column] = 0;
         } else {
            // In the wrap form the rest of a plain source line is copied first, then 3 output
            // bytes are dropped and replaced by the close token. Its attribute 640 counts as
            // content for atBreak.
            skipFollowing();
            startNewLine();
            dropOutput(3);
            emitString(closeTokens[currentToken], 640);
            currentToken = -1;
            column = stackColumns[--depth];
            outBytes[column] = 0;
            // A fresh line follows the close token unless the source already continues with a
            // newline.
            if (sourceBytes[sourcePos + 1] != 10 && emitEnabled) {
               startNewLine();
            }
         }
         return;
      // Mid-block token, for example a branch separator. It keeps the level open but moves its
      // start to the current prefix width, so later closes return here.
      case 50331648:
         if (currentToken == -1) {
            return;
         }

         if (!wrapOperators) {
            if (pendingBreak) {
               trimColumns(1);
            }

            int attrIndex;
            if (emitEnabled && lineStartOffset + column >= 0) {
               attrIndex = lineStartOffset + column;
               tokenAttrs[attrIndex] = (char)(tokenAttrs[attrIndex] | 36864);
            }

            if (column > 0) {
               // The prefix byte before the cursor gains 32768 and loses 4096, so the lines that
               // follow carry the mid mark instead of the open mark.
               outAttrs[column - 1] = (char)(outAttrs[column - 1] | 32768);
               outAttrs[column - 1] &= -4097;
            }
         } else {
            skipFollowing();
            startNewLine();
            dropOutput(3);
            int closeStart = outLength;
            emitString(midTokens[currentToken], 640);
            currentToken = -1;
            if (emitEnabled) {
               tokenAttrs[closeStart + 2] = (char)(tokenAttrs[closeStart + 2] | 4096);
               tokenAttrs[closeStart + 2] = (char)(tokenAttrs[closeStart + 2] | 32768);
            }

            overwriteTail(unscramble(""), 2);
            if (column > 0) {
               outAttrs[column - 1] = (char)(outAttrs[column - 1] | 32768);
               outAttrs[column - 1] &= -4097;
            }

            if (sourceBytes[sourcePos + 1] != 10 && emitEnabled) {
               startNewLine();
            }
         }

         stackColumns[depth] = column;
         return;
      // For levels not opened by a block open (no flag 128), the byte under the prefix end is
      // closed and the last prefix byte is overwritten with a one-character string.
      case 67108864:
         if (lineStartOffset + column < 0) {
            overflowed = 1;
         } else if (emitEnabled && (stackFlags[depth] & 128) == 0 && (tokenAttrs[lineStartOffset + column] & 128) != 0) {
            tokenBytes[lineStartOffset + column] = GlyphRenderer.toEndForm(tokenBytes[lineStartOffset + column]);
         }

         if ((stackFlags[depth] & 128) == 0) {
            overwriteTail("", 1);
         }
         return;
      // Marks the level so that the next block open or rule 0x09 ends its glyph instead of
      // starting it; rule 0x08 clears the mark.
      case 83886080:
         if ((stackFlags[depth] & 128) == 0) {
            stackState[depth] |= 1;
         }
         return;
      // Level close with glyph repair. It runs only when the level is wider than its parent, then
      // breaks to the common close below; rule 0x07 additionally maps three specific byte values
      // to others.
      case 100663296:
      case 117440512:
         if (depth < 1) {
            return;
         }

         if (lineStartOffset + column - 1 >= 0 && column >= 1) {
            if (emitEnabled && stackColumns[depth - 1] < column) {
               if ((tokenAttrs[lineStartOffset + column] & 128) != 0) {
                  tokenBytes[lineStartOffset + column] = GlyphRenderer.toEndForm(tokenBytes[lineStartOffset + column]);
                  if (specialFlags == 117440512) {
                     if (tokenBytes[lineStartOffset + column] == -80) {
                        tokenBytes[lineStartOffset + column] = -14;
                     } else if (tokenBytes[lineStartOffset + column] == 36) {
                        tokenBytes[lineStartOffset + column] = 37;
                     } else if (tokenBytes[lineStartOffset + column] == 34) {
                        tokenBytes[lineStartOffset + column] = 38;
                     }
                  }
               }

               // The byte before the cursor is also closed, unless the level is only one column
               // wide.
               if ((tokenAttrs[lineStartOffset + column - 1] & 128) != 0 && column > stackColumns[depth - 1] + 1) {
                  tokenBytes[lineStartOffset + column - 1] = GlyphRenderer.toEndForm(tokenBytes[lineStartOffset + column - 1]);
               }
            }
         } else {
            overflowed = 1;
         }
         break;
      // Rewrites the prefix tail with the pattern text and the last 3 output bytes with the
      // definition text.
      case 134217728: {
         startNewLine();
         int patternLength = Token.getLength(tokenPatterns[attr3]);
         String group = Token.getText(tokenPatterns[attr3]);
         boolean match = true;
         // With definition flag 256, the rewrite is done only when the prefix does not already end
         // with the pattern text, since any mismatch sets match back to true.
         if ((Token.getOffset(tokenDefs[attr2]) & 256) != 0) {
            match = false;

            for(int i = 0; i < patternLength; ++i) {
               if (outBytes[column - patternLength + i] != (byte)group.charAt(i)) {
                  match = true;
                  break;
               }
            }
         }

         if (match) {
            overwriteOutput(Token.getText(tokenDefs[attr2]), 3);
         }

         if (emitEnabled && (Token.getOffset(tokenDefs[attr2]) & 1024) == 0) {
            tokenAttrs[outLength - 1] = (char)(tokenAttrs[outLength - 1] | 16384);
         }

         if (match) {
            overwriteTail(group, patternLength);
         }

         // Clearing bit 1 undoes the mark set by rule 0x05.
         stackState[depth] &= 254;
         return;
      }
      // Opens a level for a definition and pattern pair: it optionally starts a line, emits the
      // definition text, appends the pattern to the prefix and pushes the level.
      case 150994944: {
         // A break is forced only for a non-empty pattern, and only when at least one holds:
         // keepBlankLines is on and the definition lacks flag 512; the pattern lacks bit 1; or the
         // line still holds only indentation and the definition lacks flag 512.
         boolean breakBefore = (keepBlankLines && (Token.getOffset(tokenDefs[attr2]) & 512) == 0 || (Token.getOffset(tokenPatterns[attr3]) & 1) == 0 || indentAnchor >= 0 && (Token.getOffset(tokenDefs[attr2]) & 512) == 0) && Token.getLength(tokenPatterns[attr3]) > 0;
         boolean markEnd = (Token.getOffset(tokenPatterns[attr3]) & 2) == 0;
         if (breakBefore) {
            startNewLine();
         }

         int extra = 0;
         // Consumes the pending flag 64 set by rule 0x16. A non-empty pattern either swaps
         // definition 11 for 22 and 10 for 7, or re-inserts definition 5 and pattern 3 and moves
         // this level's start.
         if ((stackFlags[depth] & 64) != 0) {
            stackFlags[depth] -= 64;
            if (Token.getLength(tokenPatterns[attr3]) != 0) {
               if (attr2 == 11) {
                  attr2 = 22;
               } else if (attr2 == 10) {
                  attr2 = 7;
               } else {
                  if (breakBefore) {
                     emitString(Token.getText(tokenDefs[5]), 128);
                  }

                  appendToken(Token.getText(tokenPatterns[3]), Token.getLength(tokenPatterns[3]));
                  stackState[depth] |= 2;
                  stackColumns[depth] = column;
               }
            }
         }

         // Applies only to definitions whose first character is 185 or 234. It repeats the
         // start-form/end-form choice made by block open, based on state bit 1.
         if (Token.getLength(tokenDefs[attr2]) > 0 && (Token.getText(tokenDefs[attr2]).charAt(0) == 185 || Token.getText(tokenDefs[attr2]).charAt(0) == 234) && emitEnabled && outLength > 0) {
            if ((tokenAttrs[lineStartOffset + column] & 128) != 0) {
               tokenBytes[lineStartOffset + column] = GlyphRenderer.toStartForm(tokenBytes[lineStartOffset + column]);
            }

            if ((stackState[depth] & 1) != 0) {
               if (emitEnabled && (tokenAttrs[lineStartOffset + column] & 128) != 0) {
                  tokenBytes[lineStartOffset + column] = GlyphRenderer.toEndForm(tokenBytes[lineStartOffset + column]);
               }

               overwriteTail("", 1);
            }
         }

         // defLength remembers how much was emitted, so that the prefix byte at the end of that
         // span can receive the 32768 mark below.
         int defLength = 0;
         if (breakBefore) {
            int alias = Token.getOffset(tokenDefs[attr2]) & 255;
            if (!alignArguments && alias != 0) {
               emitString(Token.getText(tokenDefs[alias]), 128);
               defLength = Token.getLength(tokenDefs[alias]);
            } else {
               emitString(Token.getText(tokenDefs[attr2]), 128);
               defLength = Token.getLength(tokenDefs[attr2]);
            }

            if (markEnd) {
               tokenAttrs[outLength - 1] = (char)(tokenAttrs[outLength - 1] | 36864);
            }
         }

         int startColumn = column;
         appendToken(Token.getText(tokenPatterns[attr3]), Token.getLength(tokenPatterns[attr3]));
         if (markEnd && defLength != 0 && startColumn + defLength - 1 < column) {
            outAttrs[startColumn + defLength - 1] = (char)(outAttrs[startColumn + defLength - 1] | 32768);
         }

         stackColumns[++depth] = column;
         // A level with an empty pattern adds no prefix text and inherits the parent's bits 64 and
         // 128, so the pending and block-open checks see through it.
         if (Token.getLength(tokenPatterns[attr3]) == 0) {
            attr4 |= stackFlags[depth - 1] & 192;
         }

         stackFlags[depth] = attr4;
         stackState[depth] = 0;
         return;
      }
      // Link rules that draw connections from an earlier column of the current line down to the
      // cursor. They act only while emitting, and attr4 0 first starts a line.
      case 167772160:
      case 184549376:
      case 201326592:
      case 218103808: {
         if (!emitEnabled) {
            return;
         }

         if (attr4 == 0) {
            startNewLine();
         }

         int target;
         // attr3 128 targets the line start (shifted by 3 except for 0x0A); attr3 64 targets the
         // cursor column; any other value searches the stack.
         if (attr3 == 128) {
            target = lineStartOffset + (specialFlags == 167772160 ? 0 : 3);
         } else if (attr3 == 64) {
            target = lineStartOffset + column;
         } else {
            // find the attr2-th enclosing level carrying one of the attr3 flags
            int remaining = attr2 + 1;

            // The loop stops at the (attr2 + 1)-th level, counted from depth, whose flags share a
            // bit with attr3. With attr2 1, the first match lowers remaining to 1 and continues,
            // and the second match stops; reaching level 0 returns.
            for(level = depth; level > 0 && ((stackFlags[level] & attr3) == 0 || --remaining != 0); --level) {
            }

            if (level <= 0) {
               return;
            }

            // 0x0A uses the parent's start column, and the others use the found level's column.
            // Levels that share their parent's column are skipped, up to depth, so zero-width
            // levels do not hide the target.
            if (specialFlags == 167772160) {
               target = lineStartOffset + stackColumns[level - 1];
            } else {
               target = lineStartOffset + stackColumns[level];

               while(stackColumns[level] == stackColumns[level - 1] && level < depth) {
                  ++level;
               }

               target = lineStartOffset + stackColumns[level];
            }
         }

         // For every level whose start lies right of the target, levels with flag 32 get their
         // column byte set to one of two codes chosen by the prefix byte before it, and that
         // prefix byte is updated so later lines continue the mark.
         if (specialFlags == 167772160 || specialFlags == 184549376) {
            for(level = depth; lineStartOffset + stackColumns[level] > target; --level) {
               if ((stackFlags[level] & 32) != 0) {
                  int pos = lineStartOffset + stackColumns[level];
                  if (outBytes[stackColumns[level] - 1] == 61) {
                     tokenBytes[pos] = 64;
                  } else {
                     tokenBytes[pos] = 65;
                     outBytes[stackColumns[level] - 1] = 61;
                  }

                  tokenBytes[pos + 1] = GlyphRenderer.toMiddleForm(tokenBytes[pos + 1]);
               }
            }
         }

         // 0x0A needs at least three bytes between the target and the cursor; it then sets the
         // first byte and puts the next two in middle form.
         if (specialFlags == 167772160) {
            if (target + 3 > lineStartOffset + column) {
               return;
            }

            tokenBytes[target + 1] = -62;
            tokenBytes[target + 2] = GlyphRenderer.toMiddleForm(tokenBytes[target + 2]);
            tokenBytes[target + 3] = GlyphRenderer.toMiddleForm(tokenBytes[target + 3]);
            return;
         }

         if (specialFlags == 184549376) {
            if (target <= lineStartOffset + column && target > lineStartOffset) {
               if (tokenBytes[target] != 53 && tokenBytes[target] != 55 && tokenBytes[target] != -57) {
                  if (tokenBytes[target] == -80 || tokenBytes[target] == -48 || tokenBytes[target] == -46) {
                     tokenBytes[target] = -31;
                  }
               } else {
                  tokenBytes[target] = -44;
               }

               if (target + 1 < outLength) {
                  tokenBytes[target + 1] = GlyphRenderer.toMiddleForm(tokenBytes[target + 1]);
               }
            }
            return;
         }

         // 0x0C first re-inserts pattern 3 if the pending flag 64 is set, which moves the target
         // right by the inserted 3 bytes. It then rewrites the target byte and the two bytes
         // before it.
         if (specialFlags == 201326592) {
            int inserted = 0;
            if ((stackFlags[depth] & 64) != 0) {
               stackFlags[depth] -= 64;
               if (emitEnabled) {
                  emitString(Token.getText(tokenDefs[12]), 128);
               }

               appendToken(Token.getText(tokenPatterns[3]), Token.getLength(tokenPatterns[3]));
               stackState[depth] |= 2;
               stackColumns[depth] = column;
               inserted = 1;
               target += 3;
            }

            if (target - 2 <= lineStartOffset) {
               return;
            }

            if (inserted != 0) {
               tokenBytes[target] = 56;
            } else if (tokenBytes[target] == 53) {
               tokenBytes[target] = 33;
            } else if (tokenBytes[target] == -85) {
               tokenBytes[target] = 56;
            } else {
               tokenBytes[target] = -61;
            }

            tokenBytes[target - 1] = GlyphRenderer.toMiddleForm(tokenBytes[target - 1]);
            tokenBytes[target - 2] = GlyphRenderer.toMiddleForm(tokenBytes[target - 2]);
            if (attr2 != 0 && target - 3 > lineStartOffset) {
               tokenBytes[target - 3] = -77;
            }
            return;
         }

         if (specialFlags == 218103808) {
            // level is still 0 here when the target came from attr3 128 or 64, so stackState[0] is
            // tested then.
            if ((stackState[level] & 2) != 0) {
               target -= 3;
            }

            int inserted = 0;
            if ((stackFlags[depth] & 64) != 0) {
               stackFlags[depth] -= 64;
               if (emitEnabled) {
                  emitString(Token.getText(tokenDefs[12]), 128);
               }

               appendToken(Token.getText(tokenPatterns[3]), Token.getLength(tokenPatterns[3]));
               inserted = 1;
               stackState[depth] |= 2;
               stackColumns[depth] = column;
            }

            if (target + 1 < outLength && target > lineStartOffset) {
               tokenBytes[target] = -9;
               tokenBytes[target + 1] = GlyphRenderer.toMiddleForm(tokenBytes[target + 1]);
               // When the target is exactly three bytes before the cursor, it also gains attribute
               // 16384, and the prefix byte before that column is set so the next lines repeat the
               // mark.
               if (target == lineStartOffset + column - 3) {
                  tokenAttrs[target] = (char)(tokenAttrs[target] | 16384);
               }

               int prefixPos = target - lineStartOffset;
               if (prefixPos < column) {
                  outBytes[prefixPos - 1] = 54;
               }

               if (inserted != 0) {
                  return;
               }

               int endPos = lineStartOffset + column;
               if (endPos - 2 <= lineStartOffset) {
                  return;
               }

               if (tokenBytes[endPos] == 53) {
                  tokenBytes[endPos] = 33;
               } else if (tokenBytes[endPos] == -85) {
                  tokenBytes[endPos] = 56;
               } else {
                  tokenBytes[endPos] = -61;
               }

               tokenBytes[endPos - 1] = GlyphRenderer.toMiddleForm(tokenBytes[endPos - 1]);
               tokenBytes[endPos - 2] = GlyphRenderer.toMiddleForm(tokenBytes[endPos - 2]);
            }
            return;
         }
         return;
      }
      // Pushes a level, optionally padding the prefix first when reflowComments is on, so that the
      // following lines align with the current visual position.
      case 234881024: {
         if (reflowComments) {
            // indent the new block to the current visual column, limited to 18
            int pad;
            // On a line with only indentation, trailing blanks are removed and attr2 pad strings
            // are written. Otherwise the visual width of the output line is measured, with tabs
            // rounded up to TAB_WIDTH stops.
            if (emitEnabled) {
               if (indentAnchor >= 0) {
                  int end;
                  for(end = outLength - 1; end > 0 && (tokenBytes[end] == 32 || tokenBytes[end] == 9); --end) {
                  }

                  outLength = end + 1;
                  pad = attr2;

                  for(int i = 0; i < pad; ++i) {
                     emitString("", 128);
                  }
               } else {
                  int start;
                  for(start = outLength - 1; start > 0 && tokenBytes[start] != 10; --start) {
                  }

                  if (tokenBytes[start] == 10) {
                     ++start;
                  }

                  int width = 0;

                  while(start < outLength) {
                     if (tokenBytes[start++] == 9) {
                        width = (width / TAB_WIDTH + 1) * TAB_WIDTH;
                     } else {
                        ++width;
                     }
                  }

                  pad = width - column;
               }
            } else {
               pad = 3;
            }

            // The pad is clamped to at least 0, then at least attr2, then at most 18. For example,
            // width 10 and column 4 give 6; with attr2 8 it becomes 8; with width 40 it becomes
            // 18.
            if (pad < 0) {
               pad = 0;
            }

            if (pad < attr2) {
               pad = attr2;
            }

            if (pad > 18) {
               pad = 18;
            }

            // Padding is applied only if it fits in the prefix array with room for the terminator;
            // otherwise the level is pushed without padding.
            if (column + pad + 1 < outBytes.length) {
               for(int i = 0; i < pad; ++i) {
                  outBytes[column + i] = -49;
                  outAttrs[column + i] = 128;
               }

               column += pad;
               outBytes[column] = 0;
            }
         }

         stackColumns[++depth] = column;
         stackFlags[depth] = 0;
         stackState[depth] = 0;
         return;
      }
      // Plain level close: it goes directly to the common closing code after the switch.
      case 251658240:
         break;
      // Cancels a pending line start. While the line still holds only indentation, output is cut
      // back to the end of the prefix; otherwise only the compactBlocks variant 0x10 may add a
      // string, and only if the line consists of the prefix alone.
      case 268435456:
      case 402653184:
         if (!emitEnabled) {
            return;
         }

         if (indentAnchor < 0) {
            if (compactBlocks && specialFlags == 268435456 && outLength - lineStartOffset - 1 == column && (tokenAttrs[outLength - 1] & 128) != 0) {
               emitString(unscramble(""), 128);
            }
            return;
         }

         outLength = lineStartOffset + indentAnchor;
         atLineStart = 1;
         atBreak = 1;
         if (compactBlocks && specialFlags == 268435456) {
            emitString(unscramble(""), 128);
         }
         return;
      // Explicit line break request; startNewLine ignores it when the line already starts fresh.
      case 301989888:
         startNewLine();
         return;
      case 318767104: {
         // applies the rules of every alternative, but only the first one emits output
         int first = operandCount + 2;
         int end = first + lineLinks[first];
         ++first;
         boolean savedEmit = emitEnabled;

         for(int slot = first; slot < end; ++slot) {
            int link;
            if ((link = lineLinks[slot]) != 0) {
               while(link != 0) {
                  applyRule(lineLinks[link], link);
                  link = lineLinks[link + 1];
               }
            }

            // After the first alternative, later ones update only the stack and prefix, because
            // every output helper checks emitEnabled.
            if (slot == first) {
               emitEnabled = false;
            }
         }

         // The flag is restored rather than set to true, so nested alternatives inside a
         // suppressed one stay suppressed.
         emitEnabled = savedEmit;
         return;
      }
      // Blank line handling: with keepBlankLines a line break is requested; otherwise a line
      // holding only indentation is cut back to its prefix.
      case 335544320:
         if (keepBlankLines) {
            startNewLine();
         } else if (indentAnchor >= 0) {
            outLength = lineStartOffset + indentAnchor;
            atLineStart = 1;
            atBreak = 1;
         }
         return;
      // Removes 3 prefix columns from the current level, unless that would reach the parent's
      // column. 0x16 also needs state bit 2 and sets flag 64 so that the next rule 0x09, 0x0C or
      // 0x0D re-inserts pattern 3.
      case 352321536:
      case 369098752: {
         if (specialFlags == 369098752 && (stackState[depth] & 2) == 0) {
            return;
         }

         if (column - 3 <= stackColumns[depth - 1]) {
            return;
         }

         if ((tokenAttrs[lineStartOffset + column] & 128) != 0) {
            tokenBytes[lineStartOffset + column] = GlyphRenderer.toEndForm(tokenBytes[lineStartOffset + column]);
         }

         column -= 3;
         outBytes[column] = 0;
         if (specialFlags != 369098752) {
            return;
         }

         stackFlags[depth] |= 64;
         if (column < 2) {
            return;
         }

         int pos = lineStartOffset + column;
         // A specific three-byte sequence ending at the new column is replaced by other values.
         if ((tokenBytes[pos] & 255) == 189 && (tokenBytes[pos - 1] & 255) == 185 && (tokenBytes[pos - 2] & 255) == 194) {
            tokenBytes[pos] = 54;
            tokenBytes[pos - 2] = -49;
            tokenBytes[pos - 1] = -49;
         }
         return;
      }
      // attr2 bits are set and attr3 bits are cleared in the current level's flags, in that order,
      // so a bit named in both ends up cleared.
      case 385875968:
         stackFlags[depth] |= attr2;
         stackFlags[depth] &= -1 ^ attr3;
         return;
      default:
         return;
      }

      // close the current level and mark the break attributes inside it
      if (depth >= 1) {
         // Every byte of the current line between the parent's start and the cursor that has bit
         // 4096 or 32768 gains 8192, recording that the level closed.
         for(int pos = lineStartOffset + stackColumns[depth - 1] + 1; pos < lineStartOffset + column + 1; ++pos) {
            if ((tokenAttrs[pos] & 36864) != 0) {
               tokenAttrs[pos] = (char)(tokenAttrs[pos] | 8192);
            }
         }

         // Popping restores the parent's prefix width and re-terminates the prefix there.
         column = stackColumns[--depth];
         outBytes[column] = 0;
      }
   }

   /**
    * Appends text to the output, giving every byte the same attribute. It clears indentAnchor
    * because the line now has content, and clears atBreak unless the flag's bits under 896 equal
    * exactly 128. For example, 384 and 640 count as content, while 128 does not.
    */
   private static void emitString(String text, int tokenFlag) {
      int length = text.length();
      if (emitEnabled && length > 0) {
         if (outLength + length >= tokenBytes.length) {
            growOutput(outLength + length);
         }

         text.getChars(0, length, charScratch, 0);
         Arrays.fill(tokenAttrs, outLength, outLength + length, (char)tokenFlag);

         for(int i = 0; i < length; ++i) {
            tokenBytes[outLength++] = (byte)charScratch[i];
            if (charScratch[i] == '\n') {
               ++newlinesInLine;
            }
         }

         atLineStart = 0;
         indentAnchor = -1;
         if ((tokenFlag & 896) != 128) {
            atBreak = 0;
         }

      }
   }

   /**
    * Copies the first count prefix bytes with their own attributes; this is how the prefix is
    * reproduced after every line break.
    */
   private static void emitChars(byte[] bytes, char[] byteFlags, int count) {
      if (emitEnabled && count > 0) {
         if (outLength + count >= tokenBytes.length) {
            growOutput(outLength + count);
         }

         for(int i = 0; i < count; ++i) {
            tokenAttrs[outLength] = byteFlags[i];
            if ((byteFlags[i] & 896) != 128) {
               atBreak = 0;
            }

            tokenBytes[outLength++] = bytes[i];
            if (bytes[i] == 10) {
               ++newlinesInLine;
            }
         }

         atLineStart = 0;
         indentAnchor = -1;
      }
   }

   /**
    * Narrows the prefix by width columns, or only records an overflow if it is shorter than that.
    */
   private static void trimColumns(int width) {
      if (column < width) {
         overflowed = 1;
      } else {
         column -= width;
         outBytes[column] = 0;
      }
   }

   /**
    * Overwrites the last matchLen prefix bytes in place with the start of replacement, leaving
    * column unchanged.
    */
   private static void overwriteTail(String replacement, int matchLen) {
      if (column < matchLen) {
         overflowed = 1;
      } else {
         replacement.getChars(0, matchLen, charScratch, 0);

         for(int i = 0; i < matchLen; ++i) {
            outBytes[column - matchLen + i] = (byte)charScratch[i];
         }

      }
   }

   /**
    * Appends text to the prefix with attribute 128. The arrays double when the text plus the
    * terminator would not fit.
    */
   private static void appendToken(String tokenText, int tokenLength) {
      if (column + tokenLength >= outBytes.length) {
         byte[] grownBytes = new byte[outBytes.length * 2];
         System.arraycopy(outBytes, 0, grownBytes, 0, outBytes.length);
         char[] grownAttrs = new char[outBytes.length * 2];
         System.arraycopy(outAttrs, 0, grownAttrs, 0, outBytes.length);
         outBytes = grownBytes;
         outAttrs = grownAttrs;
      }

      tokenText.getChars(0, tokenLength, charScratch, 0);

      for(int i = 0; i < tokenLength; ++i) {
         outBytes[column] = (byte)charScratch[i];
         outAttrs[column++] = 128;
      }

      outBytes[column] = 0;
   }

   /**
    * Overwrites the last count output bytes with the start of replacement, leaving outLength
    * unchanged.
    */
   private static void overwriteOutput(String replacement, int count) {
      if (emitEnabled) {
         if (outLength < count) {
            overflowed = 1;
         } else {
            replacement.getChars(0, count, charScratch, 0);

            for(int i = 0; i < count; ++i) {
               tokenBytes[outLength - count + i] = (byte)charScratch[i];
            }

         }
      }
   }

   // Copies the rest of the source line while only line-break rules are attached to it.
   private static void skipFollowing() {
      if (emitEnabled) {
         // Stops before a newline, a 0 byte, or the first byte that carries any rule other than
         // the two line-start-cancel kinds. The cancel rules on copied bytes are not run, and
         // copied bytes bypass the re-indent step in format.
         while(sourceBytes[sourcePos + 1] != 10 && sourceBytes[sourcePos + 1] != 0) {
            for(int link = lineLinks[sourcePos + 1]; link != 0; link = lineLinks[link + 1]) {
               int kind = lineLinks[link] & 2130706432;
               if (kind != 268435456 && kind != 402653184) {
                  return;
               }
            }

            emitByte(sourceBytes[sourcePos + 1]);
            ++sourcePos;
         }

      }
   }

   /**
    * Removes the last count output bytes, or records an overflow if there are fewer.
    */
   private static void dropOutput(int count) {
      if (emitEnabled) {
         if (outLength < count) {
            overflowed = 1;
         } else {
            outLength -= count;
         }
      }
   }

   /**
    * Appends one byte with attribute 0 even when emitEnabled is false; it is used for inserted
    * newlines and the final terminator.
    */
   static void emitByte(byte value) {
      if (outLength >= tokenBytes.length) {
         growOutput(tokenBytes.length);
      }

      tokenAttrs[outLength] = 0;
      tokenBytes[outLength++] = value;
      if (value == 10) {
         ++newlinesInLine;
      }

      atLineStart = 0;
      atBreak = 0;
   }

   /**
    * Both arrays grow to size * 3 / 2 + 10 and keep their contents; for example, 100 becomes 160.
    */
   private static void growOutput(int size) {
      int newSize = size * 3 / 2 + 10;
      byte[] grownBytes = new byte[newSize];
      char[] grownAttrs = new char[newSize];
      System.arraycopy(tokenBytes, 0, grownBytes, 0, tokenBytes.length);
      System.arraycopy(tokenAttrs, 0, grownAttrs, 0, tokenAttrs.length);
      tokenBytes = grownBytes;
      tokenAttrs = grownAttrs;
   }

   /**
    * Begins a new output line unless already at one, choosing between three paths based on the
    * line's current state.
    */
   private static void startNewLine() {
      if (emitEnabled) {
         if (atLineStart == 0) {
            // The line still holds only prefix and indentation, so output is cut back to just
            // after the prefix instead of adding a break.
            if (indentAnchor >= 0) {
               outLength = lineStartOffset + indentAnchor;
               atLineStart = 1;
               atBreak = 1;
            } else if (atBreak != 0) {
               overflowed = 1;
            } else {
               // The newline is skipped when the output is empty or already ends in one;
               // lineStartOffset points at it so that prefix column addressing starts there.
               if (outLength != 0 && tokenBytes[outLength - 1] != 10) {
                  lineStartOffset = outLength;
                  emitByte((byte)10);
               }

               emitChars(outBytes, outAttrs, column);
               atLineStart = 1;
               atBreak = 1;
               indentAnchor = column + 1;
            }
         }
      }
   }

   /**
    * Restores text by XOR-ing each character with a key chosen by its index modulo 5; index
    * classes 2 and 4 share the initial key because case 2 falls through.
    */
   private static String unscramble(String obfuscated) {
      char[] chars = obfuscated.toCharArray();
      int length = chars.length;

      for(int i = 0; i < length; ++i) {
         int key = '\u001e';
         switch(i % 5) {
         case 0:
            key = 116;
            break;
         case 1:
            key = 32;
            break;
         case 3:
            key = 112;
            break;
         case 2:
            key = 91;
         case 4:
         }

         chars[i] ^= key;
      }

      return new String(chars);
   }
}
