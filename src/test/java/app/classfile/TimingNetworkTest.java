package app.classfile;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TimingNetworkTest {

    static final NodeMetrics METRICS = new NodeMetrics() {
        public boolean isCounted(short weight) { return false; }
        public double getDelay(short weight) { return 0; }
        public double getCost(short weight) { return 1; }
    };

    // The last task node is also the switch that ends it: a one-node task, as the loop accepts.
    @Test
    void lastTaskEndedByItsOwnSwitchNode() {
        TimingNetwork.allocate(2);
        for (int i = 0; i < 2; i++) {
            TimingNetwork.markTask(i);
            TimingNetwork.setWeight(i, i, (short) 1);
        }
        Object result = TimingNetwork.analyze(METRICS);
        TimingNetwork.release();
        assertEquals(2, ((DataSet) result).values.length);
    }
}
