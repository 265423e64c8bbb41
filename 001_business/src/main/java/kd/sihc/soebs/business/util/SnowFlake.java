/*
 * Generates 64-bit ids by packing the milliseconds since START_TIMESTAMP, a datacenter id, a
 * machine id and a per-millisecond counter into one long. nextId is synchronized because sequence
 * and lastTimestamp are shared between calls.
 */
package kd.sihc.soebs.business.util;

/**
 * 雪花算法 id 生成器：41 位时间戳（毫秒）+ 5 位数据中心 + 5 位机器 + 12 位序列号
 */
public class SnowFlake {
    /**
     * 起始时间戳 2016-11-26 21:21:05.631（UTC+8）
     */
    private static final long START_TIMESTAMP = 1480166465631L;

    private static final long SEQUENCE_BIT = 12L;
    private static final long MACHINE_BIT = 5L;
    private static final long DATACENTER_BIT = 5L;

    /**
     * ~(-1L << n) keeps the low n bits set: 31 for the two 5-bit ids and 4095 for the sequence.
     */
    private static final long MAX_DATACENTER_NUM = ~(-1L << DATACENTER_BIT);
    private static final long MAX_MACHINE_NUM = ~(-1L << MACHINE_BIT);
    private static final long MAX_SEQUENCE = ~(-1L << SEQUENCE_BIT);

    private static final long MACHINE_LEFT = SEQUENCE_BIT;
    private static final long DATACENTER_LEFT = SEQUENCE_BIT + MACHINE_BIT;
    private static final long TIMESTAMP_LEFT = DATACENTER_LEFT + DATACENTER_BIT;

    private final long datacenterId;
    private final long machineId;
    private long sequence = 0L;
    private long lastTimestamp = -1L;

    public SnowFlake(long datacenterId, long machineId) {
        // Both ids must fit their 5 bits, 0 to 31, or they would spill into the neighbouring bit
        // fields.
        if (datacenterId > MAX_DATACENTER_NUM || datacenterId < 0) {
            throw new IllegalArgumentException("datacenterId can't be greater than " + MAX_DATACENTER_NUM + " or less than 0");
        }
        if (machineId > MAX_MACHINE_NUM || machineId < 0) {
            throw new IllegalArgumentException("machineId can't be greater than " + MAX_MACHINE_NUM + " or less than 0");
        }
        this.datacenterId = datacenterId;
        this.machineId = machineId;
    }

    /**
     * 生成下一个 id
     */
    public synchronized long nextId() {
        long currTimestamp = System.currentTimeMillis();
        // A clock that moved back could repeat ids already issued, so the call fails instead.
        if (currTimestamp < lastTimestamp) {
            throw new IllegalStateException("Clock moved backwards. Refusing to generate id");
        }
        if (currTimestamp == lastTimestamp) {
            // 同一毫秒内序列号自增，溢出时等到下一毫秒
            sequence = (sequence + 1) & MAX_SEQUENCE;
            // A wrap to 0 means all 4096 ids of this millisecond are used. The call spins until
            // the clock advances and starts the new millisecond at sequence 0.
            if (sequence == 0L) {
                currTimestamp = getNextMill();
            }
        } else {
            sequence = 0L;
        }
        lastTimestamp = currTimestamp;
        // For example, 1000 ms after the start, with datacenter 1, machine 2 and sequence 3:
        // 1000<<22 | 1<<17 | 2<<12 | 3 = 4194443267.
        return (currTimestamp - START_TIMESTAMP) << TIMESTAMP_LEFT
                | datacenterId << DATACENTER_LEFT
                | machineId << MACHINE_LEFT
                | sequence;
    }

    private long getNextMill() {
        long mill = System.currentTimeMillis();
        while (mill <= lastTimestamp) {
            mill = System.currentTimeMillis();
        }
        return mill;
    }
}
