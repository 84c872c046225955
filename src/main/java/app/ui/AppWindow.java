/*
 * Shows a pattern tester dialog: the user enters a pattern and an input text, presses a button,
 * and the read-only bottom area shows a report. The constructor lays out three labelled text areas
 * and a row of three buttons, and all three buttons report to actionPerformed. Two commands run
 * evaluate, one in whole-input mode and one in find-all mode, and the third closes the window.
 * evaluate compiles the pattern through Dialogs2, runs a Jakarta ORO Perl5Matcher and calls
 * formatGroups to list each match's capture groups.
 */
package app.ui;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Matcher;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.LineBorder;

public final class AppWindow extends CenteredDialog implements ActionListener {
   JTextArea grammarArea;
   JTextArea inputArea;
   JTextArea outputArea;

   public AppWindow(JFrame frame) {
      super(frame);
      // 2 is DISPOSE_ON_CLOSE, so closing the window releases it instead of only hiding it.
      this.setDefaultCloseOperation(2);
      this.setTitle(decode(""));
      this.grammarArea = new JTextArea(4, 40);
      this.inputArea = new JTextArea(4, 40);
      this.outputArea = new JTextArea(4, 40);
      this.outputArea.setEditable(false);
      String[] labels = new String[]{decode(""), decode(""), decode("")};
      final JTextArea[] areas = new JTextArea[]{this.grammarArea, this.inputArea, this.outputArea};
      final Container contentPane = this.getContentPane();
      final GridBagLayout layout = new GridBagLayout();
      contentPane.setLayout(layout);
      final GridBagConstraints constraints = new GridBagConstraints();
      constraints.insets = new Insets(5, 5, 5, 5);
      // gridwidth 0 is REMAINDER and fill 1 is BOTH, so each label and text area takes a full row
      // and stretches both ways.
      constraints.gridwidth = 0;
      constraints.fill = 1;
      constraints.weightx = 1.0;
      JLabel label = new JLabel(decode(""));
      layout.setConstraints(label, constraints);
      contentPane.add(label);

      // Labels and areas are paired by index, so the two arrays must have the same length and
      // order.
      for(int i = 0; i < labels.length; ++i) {
         // The tiny weighty gives labels almost no extra height, which leaves vertical growth to
         // the scroll panes at weight 1.0.
         constraints.weighty = 1.0E-4;
         // A bottom inset of 0 here and a top inset of 0 below keep each label tight against its
         // area, and top goes back to 5 so the next label keeps its gap.
         constraints.insets.bottom = 0;
         label = new JLabel(labels[i]);
         layout.setConstraints(label, constraints);
         contentPane.add(label);
         constraints.insets.bottom = 5;
         constraints.insets.top = 0;
         constraints.weighty = 1.0;
         JScrollPane scrollPane = new JScrollPane(areas[i]);
         scrollPane.setBorder(LineBorder.createBlackLineBorder());
         layout.setConstraints(scrollPane, constraints);
         contentPane.add(scrollPane);
         constraints.insets.top = 5;
      }

      // A JButton's action command defaults to its text, and actionPerformed compares against
      // exactly these captions.
      labels = new String[]{decode(""), decode(""), decode("")};
      constraints.weighty = 1.0E-4;
      constraints.weightx = 1.0E-4;
      // gridwidth 1 and fill 0 (NONE) keep the buttons on one row at natural size, and only the
      // last one, set to REMAINDER, closes the row.
      constraints.gridwidth = 1;
      constraints.fill = 0;
      JButton defaultButton = null;

      for(int i = 0; i < labels.length; ++i) {
         if (i == labels.length - 1) {
            constraints.gridwidth = 0;
         }

         JButton button = new JButton(labels[i]);
         if (i == 0) {
            defaultButton = button;
         }

         layout.setConstraints(button, constraints);
         contentPane.add(button);
         button.addActionListener(this);
      }

      // The first button becomes the root pane's default, so Enter triggers it.
      this.getRootPane().setDefaultButton(defaultButton);
      this.pack();
      this.setLocationRelativeTo(frame);
   }

   public void actionPerformed(ActionEvent event) {
      String command = event.getActionCommand();
      if (command.equals(decode(""))) {
         this.outputArea.setText(this.evaluate(true));
      } else if (command.equals(decode(""))) {
         this.outputArea.setText(this.evaluate(false));
      } else if (command.equals(decode(""))) {
         this.dispose();
      }

   }

   /**
    * matchWhole chooses between matching the entire input once and scanning for every occurrence.
    * A pattern that fails to compile returns the parser's message and no match output.
    */
   public String evaluate(boolean matchWhole) {
      Pattern pattern;
      try {
         pattern = Dialogs2.parseExpression(this.grammarArea.getText());
      } catch (MalformedPatternException error) {
         return decode("") + error.getMessage();
      }

      Perl5Matcher matcher = new Perl5Matcher();
      String input = this.inputArea.getText();
      StringBuffer result = new StringBuffer();
      // Empty input gives a fixed message without running the matcher.
      if (input.length() == 0) {
         result.append(decode(""));
      } else {
         PatternMatcherInput matchInput;
         int count;
         if (matchWhole) {
            try {
               // matches succeeds only when the pattern covers the whole input, not just a prefix
               // or a substring.
               if (matcher.matches(input, pattern)) {
                  result.append(formatGroups(matcher.getMatch()));
               } else {
                  result.append(decode(""));
               }
            } catch (StackOverflowError overflow) {
               result.append(decode(""));
            }
         } else {
            // PatternMatcherInput keeps the offset after each match, so each contains call resumes
            // past the previous one and the loop stops at the first failure. With two matches the
            // headings are numbered 1 and 2.
            matchInput = new PatternMatcherInput(input);

            try {
               count = 0;

               while(matcher.contains(matchInput, pattern)) {
                  result.append(decode("") + (count + 1) + "\n");
                  result.append(formatGroups(matcher.getMatch()) + "\n");
                  ++count;
               }

               if (count == 0) {
                  result.append(decode(""));
               }
            } catch (StackOverflowError overflow) {
               result.append(decode(""));
            }
         }
      }

      return new String(result);
   }

   /**
    * groups() counts group 0, the whole match. A pattern with two parenthesised groups gives 3,
    * and the loop writes groups 1 and 2. A count of 1 means there are no capture groups, so a
    * fixed note is written instead. A null group text is concatenated as null.
    */
   public static StringBuffer formatGroups(MatchResult match) {
      StringBuffer text = new StringBuffer();
      int groupCount = match.groups();
      if (groupCount == 1) {
         text.append(decode(""));
      }

      for(int i = 1; i < groupCount; ++i) {
         text.append(decode("") + i + decode("") + match.group(i) + decode(""));
      }

      return text;
   }

   // Reverses the XOR masking applied to the string literals of this class.
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      int length = chars.length;

      for(int i = 0; i < length; ++i) {
         // The key index wraps with i modulo the key length, and because XOR undoes itself the
         // same routine both masks and unmasks.
         chars[i] = (char)(chars[i] ^ "ox)bl".charAt(i % "ox)bl".length()));
      }

      return new String(chars);
   }
}
