/*
 * Holds one node network in static per-node arrays and turns it into per-task timing rows. A
 * caller first calls allocate, then marks nodes and registers edges, joins and branches through
 * the mark and add methods, which set flag bits and raise per-group counters. analyze then checks
 * the sequence of tasks and link ends, and returns either a message with a row and column or a
 * DataSet whose values come from computeTimings. computeTimings walks the nodes forward with three
 * stacks of saved values and then backward once, so every flag must be set before analyze runs.
 * All state is static, so only one network exists at a time, and release drops the arrays.
 */
package app.classfile;

import java.awt.Color;

public class TimingNetwork {
  /**
   * Each node's flags word is an OR of these single-bit values, and one add call sets several of
   * them on different nodes.
   */
  private static final int TASK_BIT = 1;
  private static final int LINK_END_BIT = 2;
  private static final int FORK_BIT = 4;
  private static final int JOIN_BIT = 8;
  private static final int EVENT_BIT = 16;
  private static final int DONE_BIT = 32;
  private static final int CHECK_BIT = 64;
  private static final int DURATION_BIT = 128;
  private static final int RANGE_START_BIT = 256;
  private static final int RANGE_END_BIT = 512;
  private static final int ROW_BREAK_BIT = 1024;
  private static final int SWITCH_BIT = 2048;
  private static final int CALL_BIT = 4096;
  private static final int REPEAT_BIT = 8192;
  private static final int REPEAT_END_BIT = 16384;
  private static final int GROUP_BIT = 32768;
  private static final int GROUP_END_BIT = 65536;
  private static final int STEP_BIT = 131072;
  private static final int STEP_END_BIT = 262144;
  private static final int MERGE_BIT = 524288;
  private static final int ERROR_BIT = 1048576;
  /**
   * Equals CALL_BIT | REPEAT_BIT (4096 + 8192), so a test against it matches a node that opens a
   * block of either kind, later closed by a node with REPEAT_END_BIT.
   */
  private static final int FLAG_MASK = 12288;

  /**
   * Indexed by node; allocate creates all four arrays together, and they must exist before any
   * mark, add or analyze call.
   */
  private static int[] nodeFlags;
  private static short[] nodeWeights;
  /**
   * Per group node: how many block starts the add methods closed at it, used as the depth drop in
   * the check scan and as the eventTimes pop; as bytes, the values wrap past 127.
   */
  private static byte[] nodeCounts;
  /**
   * Per group node: how many entries its group end pops off the eventCounts and syncLeft stacks;
   * addStart leaves it unchanged because it saves no such entry.
   */
  private static byte[] nodeDepths;

  /**
   * Column indexes into each timing row; the fifth column is derived from the first four.
   */
  private static final int MODE_FIRST = 0;
  private static final int MODE_SECOND = 1;
  private static final int MODE_THIRD = 2;
  private static final int MODE_FOURTH = 3;
  private static final int MODE_FIFTH = 4;

  private static final String[] LABELS = {
    unscramble(""),
    unscramble(""),
    unscramble(""),
    unscramble(""),
    unscramble("")
  };

  /**
   * Multipliers for MODE_FIRST to MODE_FOURTH when summing MODE_FIFTH, and the fifth entry is not
   * read there; the field is not final and getWeights hands out this array, so edits to it change
   * later results.
   */
  private static double[] WEIGHTS = {1.0, 1.0, 0.1, 1.0, 1.0};

  private static final Color[] PALETTE = {
    Color.red,
    Color.blue,
    Color.green,
    Color.cyan,
    Color.orange
  };

  /**
   * Capacity of each saved-value stack above its base slot; once the position reaches it, a push
   * is skipped.
   */
  private static final int MAX_STACK = 1000;

  /**
   * Replaces any earlier network, so every flag, weight and counter starts at zero.
   */
  public static void allocate(int nodeCount) {
    nodeFlags = new int[nodeCount];
    nodeWeights = new short[nodeCount];
    nodeCounts = new byte[nodeCount];
    nodeDepths = new byte[nodeCount];
  }

  /**
   * Until allocate runs again, any mark, add or analyze call then throws NullPointerException.
   */
  public static void release() {
    nodeFlags = null;
    nodeWeights = null;
    nodeCounts = null;
    nodeDepths = null;
  }

  /**
   * Returns a String when a node carries ERROR_BIT, when the task sequence is malformed, or when
   * there are no tasks, and a DataSet otherwise, so callers must test the type. It also writes
   * LINK_END_BIT into nodeFlags for tasks closed by a switch node.
   */
  public static Object analyze(NodeMetrics metrics) {
    int taskCount = 0;
    int row = 0;
    int column = 0;
    // True while no task is open; a task opens one and a link-end node closes it.
    boolean needSeparator = true;
    // The last node with SWITCH_BIT, where an open task is closed if the next task or the end
    // arrives without an explicit link end.
    int lastCheckIndex = -1;
    int lastTaskIndex = 0;

    for (int i = 0; i < nodeFlags.length; i++) {
      // The position reported is this node's own row and column, because both are advanced only
      // after this test.
      if ((nodeFlags[i] & ERROR_BIT) != 0) {
        return new StringBuffer()
          .append(unscramble(""))
          .append(row)
          .append(" ")
          .append(column)
          .append("\n")
          .toString();
      }

      // In this pass a row-break node counts as column 0 of the new row, so the node after it is
      // at column 1.
      if ((nodeFlags[i] & ROW_BREAK_BIT) != 0) {
        row++;
        column = 0;
      }

      if ((nodeFlags[i] & TASK_BIT) != 0) {
        taskCount++;
        if (!needSeparator) {
          // Closing needs a switch node at or after the open task; for example, a task at 0, a
          // switch at 1 and a task at 2 make node 1 the link end of the first task.
          if (lastCheckIndex < lastTaskIndex) {
            return new StringBuffer()
              .append(unscramble(""))
              .append(row)
              .append(" ")
              .append(column)
              .append("\n")
              .toString();
          }
          // This index lies before i, so this loop never revisits the bit, but the data-set pass
          // below reads it.
          nodeFlags[lastCheckIndex] |= LINK_END_BIT;
        }
        lastTaskIndex = i;
        needSeparator = false;
      }

      // Tested after the task block, so a node that is both task and switch can close its own task
      // when the next task arrives.
      if ((nodeFlags[i] & SWITCH_BIT) != 0) {
        lastCheckIndex = i;
      }

      // A task node that also has this bit is opened and closed at once; a link end with no open
      // task is reported.
      if ((nodeFlags[i] & LINK_END_BIT) != 0) {
        if (needSeparator) {
          return new StringBuffer()
            .append(unscramble(""))
            .append(row)
            .append(" ")
            .append(column)
            .append("\n")
            .toString();
        }
        needSeparator = true;
      }

      column++;
    }

    // A task still open at the end is closed the same way, or else reported at the final row and
    // column.
    if (!needSeparator) {
      if (lastCheckIndex < lastTaskIndex) {
        return new StringBuffer()
          .append(unscramble(""))
          .append(row)
          .append(" ")
          .append(column)
          .append("\n")
          .toString();
      }
      nodeFlags[lastCheckIndex] |= LINK_END_BIT;
    }

    if (taskCount > 0) {
      // DataSet is filled field by field, and values holds one timing row per task from
      // computeTimings.
      DataSet dataSet = new DataSet();
      dataSet.values = computeTimings(taskCount, nodeFlags, nodeWeights, metrics);
      // One label slot per row: the first row plus one for each row-break node.
      int labelCount = 1;

      for (int i = 0; i < nodeFlags.length; i++) {
        if ((nodeFlags[i] & ROW_BREAK_BIT) != 0) {
          labelCount++;
        }
      }

      // Each row slot gets the index of its first task, or -1 if the row has no task.
      int[] labelIndex = new int[labelCount];
      int labelPos = 0;
      int taskPos = 0;

      for (int i = 0; i < labelIndex.length; i++) {
        labelIndex[i] = -1;
      }

      // Sized by node count, so entries past the last task stay 0.
      int[] startTask = new int[nodeFlags.length];
      int[] startOffset = new int[nodeFlags.length];
      int[] endTask = new int[nodeFlags.length];
      int[] endOffset = new int[nodeFlags.length];
      int task = 0;
      int offset = 0;

      // Here a row-break node belongs to the row it ends: it keeps its own offset, and the next
      // node starts at offset 0 of the following row.
      for (int i = 0; i < nodeFlags.length; i++) {
        if ((nodeFlags[i] & TASK_BIT) != 0) {
          if (labelIndex[labelPos] == -1) {
            labelIndex[labelPos] = taskPos;
          }

          startTask[taskPos] = task;
          startOffset[taskPos] = offset;
          taskPos++;
        }

        // The link end is stored for the latest task; the first pass leaves exactly one per task.
        if ((nodeFlags[i] & LINK_END_BIT) != 0) {
          endTask[taskPos - 1] = task;
          endOffset[taskPos - 1] = offset;
        }

        if ((nodeFlags[i] & ROW_BREAK_BIT) != 0) {
          labelPos++;
          task++;
          offset = 0;
        }
        else {
          offset++;
        }
      }

      dataSet.entries = labelIndex;
      dataSet.startRows = startTask;
      dataSet.startCols = startOffset;
      dataSet.endRows = endTask;
      dataSet.endCols = endOffset;
      return dataSet;
    }
    else {
      // With no tasks the result is also a String, not an empty DataSet.
      return unscramble("");
    }
  }

  /**
   * Returns the array itself, not a copy.
   */
  public static String[] getLabels() {
    return LABELS;
  }

  /**
   * Returns the array itself, not a copy.
   */
  public static Color[] getPalette() {
    return PALETTE;
  }

  /**
   * Rows follow the order of task nodes visited outside marked spans, as [first, second, third,
   * fourth, weighted sum]. The forward pass copies the current tops of three stacks into each
   * task's row, and the backward pass then adds to column 0.
   */
  private static double[][] computeTimings(int taskCount, int[] flags, short[] weights, NodeMetrics metrics) {
    int forkDepth;
    double timeTotal;
    int eventCount = 0;
    // syncLeft, eventCounts and eventTimes are stacks of saved values with slot 0 as a base of 0;
    // each matching Value variable holds the current value and each Pos variable is the next free
    // slot.
    double[] syncLeft = new double[MAX_STACK + 1];
    double[] eventCounts = new double[MAX_STACK + 1];
    double[] eventTimes = new double[MAX_STACK + 1];
    boolean inEventBlock =  false;

    // Rows beyond the number of visited tasks keep 0 in their first four columns.
    double[][] timings = new double[taskCount][5];
    int syncLeftPos = 1;
    syncLeft[0] = 0;
    double syncLeftValue = 0;
    int eventCountsPos = 1;
    eventCounts[0] = 0;
    double eventCountsValue = 0;
    int eventTimesPos = 1;
    eventTimes[0] = 0;
    double eventTimesValue = 0;
    int taskIndex = 0;
    double waitTime = 0;

    for (int i = 0; i < taskCount; i++) {
      timings[i][MODE_FIRST] = 0;
      timings[i][MODE_SECOND] = 0;
      timings[i][MODE_THIRD] = 0;
    }

    for (int i = 0; i < flags.length; i++) {
      // Nodes from a span start through its span end, both included, are skipped: the inner loop
      // stops on the end node and the outer i++ steps past it; with no end node, the walk stops.
      if ((flags[i] & RANGE_START_BIT) != 0) {
        for (; i < flags.length && (flags[i] & RANGE_END_BIT) == 0; i++) {
          ;
        }
      }
      else {
        // Fork through join forms one block, and eventCount ends as 1 plus the counted nodes in
        // it, fork and join included; for example, a fork, two counted nodes and an uncounted join
        // give 3.
        if ((flags[i] & FORK_BIT) != 0) {
          inEventBlock =  true;
          eventCount = 1;
        }

        if (inEventBlock  && metrics.isCounted(weights[i])) {
          eventCount++;
        }

        // The latest delay seen is kept for the next event or step node.
        if ((flags[i] & DURATION_BIT) != 0) {
          waitTime = metrics.getDelay(weights[i]);
        }

        if ((flags[i] & JOIN_BIT) != 0) {
          inEventBlock =  false;
        }

        // Saves the current values first, so the matching group end can restore them.
        if ((flags[i] & EVENT_BIT) != 0 || (flags[i] & STEP_BIT) != 0) {
          if (eventCountsPos < MAX_STACK) {
            eventCounts[eventCountsPos++] = eventCountsValue;
          }

          if (syncLeftPos < MAX_STACK) {
            syncLeft[syncLeftPos++] = syncLeftValue;
          }

          // A branch restarts the fourth column at 0, a join end takes the delay, and a plain edge
          // takes the delay and adds its fork-join count to the first column.
          if ((flags[i] & GROUP_BIT) != 0) {
            eventCountsValue = 0;
          }
          else if ((flags[i] & GROUP_END_BIT) != 0) {
            eventCountsValue = waitTime;
          }
          else  {
            eventCountsValue = waitTime;
            syncLeftValue += (double) eventCount;
          }

          // A step leaves the first column unchanged in this pass by reading back the value just
          // saved; its count is added in the backward pass instead.
          if ((flags[i] & STEP_BIT) != 0) {
            syncLeftValue = syncLeft[syncLeftPos - 1];
          }
        }

        boolean startsRange = false;

        // Block start: the value saved here is restored at the block's REPEAT_END node, and the
        // new value is the number of check nodes directly inside the block.
        if ((flags[i] & FLAG_MASK) != 0) {
          startsRange = (flags[i] & REPEAT_BIT) != 0;
        	int depth1 = 0;
        	int total = 0;

          if (eventTimesPos < MAX_STACK) {
              eventTimes[eventTimesPos++] = eventTimesValue;
          }

          // Counts the check nodes at nesting depth zero up to the matching end node.
          for (int i2 = i; i2 < flags.length && (depth1 != 0 || (flags[i2] & REPEAT_END_BIT) == 0); i2++) {
            // For example, a start at 5, a check at 6, a nested start at 7, a check at 8, its end
            // at 9 and the outer end at 10 give a total of 1: node 8 is at depth 1, node 9 brings
            // the depth back to 0, and the scan stops on node 10 without processing it.
            if ((flags[i2] & CALL_BIT) != 0 && i2 > i) {
              depth1++;
            }

            if ((flags[i2] & CHECK_BIT) != 0 && depth1 == 0) {
              // An optional branch does not count itself, but a plain start node that is also a
              // check does.
              if (!startsRange || i2 > i) {
                total++;
              }
            }

            if ((flags[i2] & REPEAT_BIT) != 0 && i2 > i) {
              depth1++;
            }

            // Subtracts the number of starts registered to this end node, undoing the depth added
            // by nested starts.
            if ((flags[i2] & REPEAT_END_BIT) != 0) {
              depth1 -= nodeCounts[i2];
            }
          }

          eventTimesValue = total;
        }

        // Columns are read before the group-end steps below, so a task on a group node still gets
        // the inside values.
        if ((flags[i] & TASK_BIT) != 0) {
          timeTotal = 0;

          int i2 = i;

          // Cost covers the task node through its link-end node inclusive, or to the last node if
          // no link end follows.
          while (i2 < flags.length && (flags[i2] & LINK_END_BIT) == 0) {
            timeTotal += metrics.getCost(weights[i2]);
            i2++;
          }

          if (i2 < flags.length) {
            timeTotal += metrics.getCost(weights[i2]);
          }

          // Natural log clamped at 0: totals below 1, including 0 (negative infinity), give 0, and
          // a total of 20 gives about 3.0.
          double value = Math.log(timeTotal);

          if (value < 0) {
            value = 0;
          }

          timings[taskIndex][MODE_SECOND] = value;

          // A task on an optional-branch node takes the count saved before that node, which is the
          // enclosing block's count, not its own.
          if (startsRange) {
            timings[taskIndex][MODE_THIRD] = eventTimes[eventTimesPos - 1];
          }
          else {
            timings[taskIndex][MODE_THIRD] = eventTimesValue;
          }

          timings[taskIndex][MODE_FOURTH] = eventCountsValue;
          timings[taskIndex][MODE_FIRST] = syncLeftValue;
          taskIndex++;
        }

        // Group end: pops one saved entry for each registered edge or branch, and restores the
        // value saved before the first of them.
        if ((flags[i] & DONE_BIT) != 0 || (flags[i] & MERGE_BIT) != 0 || (flags[i] & STEP_END_BIT) != 0) {
          eventCountsPos -= nodeDepths[i];
          syncLeftPos -= nodeDepths[i];

          if (eventCountsPos != 0) {
            eventCountsValue = eventCounts[eventCountsPos];
          }

          // A lag edge's group end restores only the fourth column, so the first-column increase
          // carries on past it.
          if (syncLeftPos != 0 && (flags[i] & MERGE_BIT) == 0) {
            syncLeftValue = syncLeft[syncLeftPos];
          }
        }

        // Pops the eventTimes entries pushed by the block starts closed here.
        if ((flags[i] & REPEAT_END_BIT) != 0) {
          eventTimesPos -= nodeCounts[i];

          if (eventTimesPos != 0) {
            eventTimesValue = eventTimes[eventTimesPos];
          }
        }
      }
    }

    // Backward pass: adds the counts of the following step blocks to the first column.
    int refTimesPos = 1;
    // The backward pass reuses syncLeft as its stack of saved refTimesValue entries, since the
    // forward contents are no longer needed.
    syncLeft[0] = 0;
    double refTimesValue = 0;
    inEventBlock = false;

    // Walks in reverse and skips the same spans, so task nodes are met in exact reverse order and
    // taskIndex counts back down over the rows filled above.
    for (int i = flags.length - 1; i >= 0; i--) {
      if ((flags[i] & RANGE_END_BIT) != 0) {
        for (; i >= 0 && (flags[i] & RANGE_START_BIT) == 0; i--) {
          ;
        }
      }
      else {
        // Going backward, a join opens the block and a fork closes it, which gives the same count
        // as the forward pass.
        if ((flags[i] & JOIN_BIT) != 0) {
          inEventBlock = true;
          eventCount = 1;
        }

        if (inEventBlock  && metrics.isCounted(weights[i])) {
          eventCount++;
        }

        if ((flags[i] & FORK_BIT) != 0)  {
          inEventBlock =  false;
        }

        // Adds the current eventCount, from the fork-join block met most recently in this walk,
        // for every task from here back to the matching step node, both included.
        if ((flags[i] & STEP_END_BIT) != 0) {
          if (refTimesPos < MAX_STACK) {
            syncLeft[refTimesPos++] = refTimesValue;
          }

          refTimesValue += (double) eventCount;
        }

        if ((flags[i] & TASK_BIT) != 0) {
          taskIndex--;
          timings[taskIndex][MODE_FIRST] += refTimesValue;
        }

        // Ends the step block opened at its group end and restores the value saved there.
        if ((flags[i] & STEP_BIT) != 0) {
          refTimesPos--;

          if (refTimesPos != 0) {
            refTimesValue = syncLeft[refTimesPos];
          }
        }
      }
    }

    // The last column is the weighted sum of the first four.
    for (int i = 0; i < taskCount; i++) {
      timings[i][MODE_FIFTH] = 0;

      for (forkDepth = 0; forkDepth < 4; forkDepth++) {
        // For example, columns 2, 3.0, 10 and 0.5 give 2 + 3.0 + 1.0 + 0.5 = 6.5 with the initial
        // weights.
        timings[i][MODE_FIFTH] += WEIGHTS[forkDepth] * timings[i][forkDepth];
      }
    }

    return timings;
  }

  /**
   * A task runs from this node to its link end or, without one, to the last switch node before the
   * next task.
   */
  public static void markTask(int index) {
    nodeFlags[index] |= TASK_BIT;
  }

  /**
   * The node is also a check node, counted by the block scans in computeTimings.
   */
  public static void markCritical(int index) {
    nodeFlags[index] |= TASK_BIT | CHECK_BIT;
  }

  /**
   * Starts a new row for analyze's reported positions and its label slots.
   */
  public static void markRowBreak(int index) {
    nodeFlags[index] |= ROW_BREAK_BIT;
  }

  /**
   * Both timing passes skip the nodes from start through end, but analyze still checks them.
   */
  public static void markSpan(int start, int end) {
    nodeFlags[start] |= RANGE_START_BIT;
    nodeFlags[end] |= RANGE_END_BIT;
  }

  /**
   * The switch bit and the weight go to two separate indexes, and the weight is what NodeMetrics
   * receives for the node at weightIndex.
   */
  public static void setWeight(int weightIndex, int nodeIndex, short weight) {
    nodeFlags[nodeIndex] |= SWITCH_BIT;
    nodeWeights[weightIndex] = weight;
  }

  public static void addEdge(int taskStart, int taskEnd, int headNode, int tailNode, int groupIndex) {
    addEdgeImpl(taskStart, taskEnd, headNode, tailNode, groupIndex, false);
  }

  /**
   * Same as addEdge, except that the group node gets MERGE_BIT, so the first column is not
   * restored at the group end.
   */
  public static void addLagEdge(int taskStart, int taskEnd, int headNode, int tailNode, int groupIndex) {
    addEdgeImpl(taskStart, taskEnd, headNode, tailNode, groupIndex, true);
  }

  /**
   * Assigns five roles: the task start gets the delay, taskEnd and headNode bound the counted
   * block, the tail opens an event block and the group node ends it. If any role is already taken,
   * the task start gets ERROR_BIT, which analyze reports, but the bits are set anyway.
   */
  private static void addEdgeImpl(int taskStart, int taskEnd, int headNode, int tailNode, int groupIndex, boolean lag) {
    if ((nodeFlags[taskStart] & DURATION_BIT) != 0
        || (nodeFlags[taskEnd] & FORK_BIT) != 0
        || (nodeFlags[headNode] & JOIN_BIT) != 0
        || (nodeFlags[tailNode] & EVENT_BIT) != 0
        || (nodeFlags[tailNode] & STEP_BIT) != 0
        || (nodeFlags[tailNode] & FLAG_MASK) != 0) {
      nodeFlags[taskStart] |= ERROR_BIT;
    }

    nodeFlags[taskStart] |= DURATION_BIT;
    nodeFlags[taskEnd] |= FORK_BIT;
    nodeFlags[headNode] |= JOIN_BIT;
    nodeFlags[tailNode] |= EVENT_BIT;
    nodeFlags[tailNode] |= CALL_BIT;
    nodeFlags[groupIndex] |= lag ? MERGE_BIT : DONE_BIT;
    nodeFlags[groupIndex] |= REPEAT_END_BIT;
    // Adds one more entry for the group end to pop and one more start for it to close.
    nodeDepths[groupIndex]++;
    nodeCounts[groupIndex]++;
  }

  /**
   * Like an edge without a fork-join block: the join node's group-end bit sets the fourth column
   * to the delay without changing the first.
   */
  public static void addJoin(int taskIndex, int joinIndex, int groupIndex) {
    if ((nodeFlags[taskIndex] & DURATION_BIT) != 0
        || (nodeFlags[joinIndex] & EVENT_BIT) != 0
        || (nodeFlags[joinIndex] & STEP_BIT) != 0
        || (nodeFlags[joinIndex] & FLAG_MASK) != 0) {
      nodeFlags[taskIndex] |= ERROR_BIT;
    }

    nodeFlags[taskIndex] |= DURATION_BIT;
    nodeFlags[joinIndex] |= EVENT_BIT;
    nodeFlags[joinIndex] |= CALL_BIT;
    nodeFlags[joinIndex] |= GROUP_END_BIT;
    nodeFlags[groupIndex] |= DONE_BIT;
    nodeFlags[groupIndex] |= REPEAT_END_BIT;
    nodeDepths[groupIndex]++;
    nodeCounts[groupIndex]++;
  }

  /**
   * Like addEdge, but the tail opens a step block and the group ends it with STEP_END_BIT, so its
   * count is applied in the backward pass.
   */
  public static void addSplitEdge(int taskStart, int taskEnd, int headNode, int tailNode, int groupIndex) {
    if ((nodeFlags[taskStart] & DURATION_BIT) != 0
        || (nodeFlags[taskEnd] & FORK_BIT) != 0
        || (nodeFlags[headNode] & JOIN_BIT) != 0
        || (nodeFlags[tailNode] & EVENT_BIT) != 0
        || (nodeFlags[tailNode] & STEP_BIT) != 0
        || (nodeFlags[tailNode] & FLAG_MASK) != 0) {
      nodeFlags[taskStart] |= ERROR_BIT;
    }

    nodeFlags[taskStart] |= DURATION_BIT;
    nodeFlags[taskEnd] |= FORK_BIT;
    nodeFlags[headNode] |= JOIN_BIT;
    nodeFlags[tailNode] |= STEP_BIT;
    nodeFlags[tailNode] |= CALL_BIT;
    nodeFlags[groupIndex] |= STEP_END_BIT;
    nodeFlags[groupIndex] |= REPEAT_END_BIT;
    nodeDepths[groupIndex]++;
    nodeCounts[groupIndex]++;
  }

  /**
   * Opens a check-count block only, so nodeDepths is not raised: the start saves no eventCounts or
   * syncLeft entry.
   */
  public static void addStart(int nodeIndex, int groupIndex) {
    if ((nodeFlags[nodeIndex] & FLAG_MASK) != 0) {
      nodeFlags[nodeIndex] |= ERROR_BIT;
    }

    nodeFlags[nodeIndex] |= CALL_BIT;
    nodeFlags[groupIndex] |= REPEAT_END_BIT;
    nodeCounts[groupIndex]++;
  }

  /**
   * Inside a branch the fourth column restarts at 0; the error test catches nodes that already
   * open a block or an event.
   */
  public static void addBranch(int taskIndex, int groupIndex) {
    if ((nodeFlags[taskIndex] & FLAG_MASK) != 0 || (nodeFlags[taskIndex] & EVENT_BIT) != 0) {
      nodeFlags[taskIndex] |= ERROR_BIT;
    }

    nodeFlags[taskIndex] |= CALL_BIT;
    nodeFlags[taskIndex] |= EVENT_BIT;
    nodeFlags[taskIndex] |= GROUP_BIT;
    nodeFlags[groupIndex] |= REPEAT_END_BIT;
    nodeFlags[groupIndex] |= DONE_BIT;
    nodeCounts[groupIndex]++;
    nodeDepths[groupIndex]++;
  }

  /**
   * Same as addBranch, but opens the block with REPEAT_BIT, so the node leaves itself out of the
   * check count and a task on it takes the outer count.
   */
  public static void addOptionalBranch(int taskIndex, int groupIndex) {
    if ((nodeFlags[taskIndex] & FLAG_MASK) != 0 || (nodeFlags[taskIndex] & EVENT_BIT) != 0) {
      nodeFlags[taskIndex] |= ERROR_BIT;
    }

    nodeFlags[taskIndex] |= REPEAT_BIT;
    nodeFlags[taskIndex] |= EVENT_BIT;
    nodeFlags[taskIndex] |= GROUP_BIT;
    nodeFlags[groupIndex] |= REPEAT_END_BIT;
    nodeFlags[groupIndex] |= DONE_BIT;
    nodeCounts[groupIndex]++;
    nodeDepths[groupIndex]++;
  }

  public static double[] getWeights() {
    return WEIGHTS;
  }

  // Undoes the XOR scrambling of the string constants.
  private static String unscramble(String str) {
    // XORs each char with one of five values picked by its index modulo 5; the length stays the
    // same, and applying it twice gives back the input.
    char[] charData = str.toCharArray();
    int length = charData.length;

    for (int i = 0; i < length; i++) {
      int pos = i;
      char c = charData[pos];
      int delta;

      switch  (i % 5) {
        case 0:
          delta = 0x10;
          break;

        case 1:
          delta = 0x02;
          break;

        case 2:
          delta = 0x08;
          break;

        case 3:
          delta = 0x31;
          break;

        default:
          delta = 0x57;
          break;
      }

      charData[pos] = (char) (c ^ delta);
    }

    return new String(charData);
  }
}
