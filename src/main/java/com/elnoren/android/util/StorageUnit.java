/*
 * Converts an amount in one storage unit (bit, byte, KB, MB, GB, each step 1024 above the byte)
 * into the others and formats it as a short readable string. Conversions to a larger unit truncate
 * in the long methods and round up to two decimals in the F methods. Conversions to the same or a
 * smaller unit are exact products. size passes the GB, MB, KB, byte and bit values of one amount
 * to the static size helper, which picks the first unit large enough.
 */
package com.elnoren.android.util;

public enum StorageUnit {

    /**
     * The base unit of memory: 1Bit
     */
    BITS {
        @Override
        public long toBytes(long bits) {
            // Integer division truncates: 15 bits give 1 byte, and 7 bits give 0.
            return bits / BITS_PER_BYTE;
        }

        @Override
        public long toKilobytes(long bits) {
            return bits / KILOBYTE_SCALE / BITS_PER_BYTE;
        }

        @Override
        public long toMegabytes(long bits) {
            return bits / KILOBYTE_SCALE / MEGABYTE_SCALE / BITS_PER_BYTE;
        }

        @Override
        public long toGigabytes(long bits) {
            return bits / KILOBYTE_SCALE / MEGABYTE_SCALE / GIGABYTE_SCALE / BITS_PER_BYTE;
        }

        @Override
        public double toBytesF(long bits) {
            // ceil(x * 100) / 100 rounds up to two decimals, so any positive amount becomes at
            // least 0.01. For 1 bit: 0.125 × 100 = 12.5, ceil gives 13, so the result is 0.13.
            return Math.ceil(bits / 1d / BITS_PER_BYTE * 100) / 100;
        }

        @Override
        public double toKilobytesF(long bits) {
            return Math.ceil(bits / 1024d / 1 / BITS_PER_BYTE * 100) / 100;
        }

        @Override
        public double toMegabytesF(long bits) {
            return Math.ceil(bits / 1024d / 1024d / 1 / BITS_PER_BYTE * 100) / 100;
        }

        @Override
        public double toGigabytesF(long bits) {
            return Math.ceil(bits / 1024d / 1024d / 1024d / 1 / BITS_PER_BYTE * 100) / 100;
        }

        @Override
        public String size(long bits) {
            // toBits is the identity here, so the last argument is the input unchanged.
            return size(toGigabytesF(bits), toMegabytesF(bits), toKilobytesF(bits), toBytesF(bits), toBits(bits));
        }

        @Override
        public long toBits(long bits) {
            return bits;
        }
    },

    /**
     * 1Byte
     */
    BYTES {
        @Override
        public long toKilobytes(long bytes) {
            return bytes / KILOBYTE_SCALE;
        }

        @Override
        public long toMegabytes(long bytes) {
            return bytes / KILOBYTE_SCALE / MEGABYTE_SCALE;
        }

        @Override
        public long toGigabytes(long bytes) {
            return bytes / KILOBYTE_SCALE / MEGABYTE_SCALE / GIGABYTE_SCALE;
        }

        @Override
        public double toKilobytesF(long bytes) {
            // Rounds up to two decimals. For 1500 bytes: 1.4648 × 100 = 146.48, ceil gives 147, so
            // the result is 1.47.
            return Math.ceil(bytes / 1024d / 1 * 100) / 100;
        }

        @Override
        public double toMegabytesF(long bytes) {
            return Math.ceil(bytes / 1024d / 1024d / 1 * 100) / 100;
        }

        @Override
        public double toGigabytesF(long bytes) {
            return Math.ceil(bytes / 1024d / 1024d / 1024d / 1 * 100) / 100;
        }

        @Override
        public String size(long bytes) {
            // Worked case for 200000 bytes: GB 0.000186 rounds up to 0.01, which is below 1; MB
            // 0.1907 rounds up to 0.2, which is at least 0.1. The result is "0.2MB".
            return size(toGigabytesF(bytes), toMegabytesF(bytes), toKilobytesF(bytes), toBytesF(bytes), toBits(bytes));
        }

        @Override
        public long toBits(long bytes) {
            // Long multiplication wraps silently once the input exceeds Long.MAX_VALUE / 8.
            return bytes * BITS_PER_BYTE;
        }

        @Override
        public double toBytesF(long bytes) {
            // Already whole bytes, so no rounding is applied, unlike the BITS version.
            return bytes;
        }

        @Override
        public long toBytes(long bytes) {
            return bytes;
        }
    },

    /**
     * 1KB = 1024 Byte
     */
    KILOBYTES {
        @Override
        public long toMegabytes(long kilobytes) {
            return kilobytes / MEGABYTE_SCALE;
        }

        @Override
        public long toGigabytes(long kilobytes) {
            return kilobytes / MEGABYTE_SCALE / GIGABYTE_SCALE;
        }

        @Override
        public double toBytesF(long kilobytes) {
            // The exact byte count comes from toBytes, so this shares its long arithmetic and
            // range.
            return toBytes(kilobytes);
        }

        @Override
        public double toKilobytesF(long kilobytes) {
            return toKilobytes(kilobytes);
        }

        @Override
        public double toMegabytesF(long kilobytes) {
            // 1536 KB gives 1.5 MB; 1000 KB gives 0.9766, which rounds up to 0.98.
            return Math.ceil(kilobytes / 1024d * 100) / 100;
        }

        @Override
        public double toGigabytesF(long kilobytes) {
            return Math.ceil(kilobytes / 1024d / 1024d * 100) / 100;
        }

        @Override
        public String size(long kilobytes) {
            // For 512 KB: GB rounds up to 0.01, below 1; MB is 0.5, at least 0.1. The result is
            // "0.5MB".
            return size(toGigabytesF(kilobytes), toMegabytesF(kilobytes), toKilobytesF(kilobytes), toBytesF(kilobytes), toBits(kilobytes));
        }

        @Override
        public long toBits(long kilobytes) {
            return kilobytes * BITS_PER_BYTE * KILOBYTE_SCALE;
        }

        @Override
        public long toBytes(long kilobytes) {
            return kilobytes * KILOBYTE_SCALE;
        }

        @Override
        public long toKilobytes(long kilobytes) {
            return kilobytes;
        }
    },

    /**
     * 1MB = 1024 * 1024 Byte
     */
    MEGABYTES {
        @Override
        public long toGigabytes(long megabytes) {
            return megabytes / GIGABYTE_SCALE;
        }

        @Override
        public double toBytesF(long megabytes) {
            return toBytes(megabytes);
        }

        @Override
        public double toKilobytesF(long megabytes) {
            return toKilobytes(megabytes);
        }

        @Override
        public double toMegabytesF(long megabytes) {
            return toMegabytes(megabytes);
        }

        @Override
        public double toGigabytesF(long megabytes) {
            // 1000 MB gives 0.9765625, ×100 ceil gives 98, so the result is 0.98.
            return Math.ceil(megabytes / 1024d * 100) / 100;
        }

        @Override
        public String size(long megabytes) {
            return size(toGigabytesF(megabytes), toMegabytesF(megabytes), toKilobytesF(megabytes), toBytesF(megabytes), toBits(megabytes));
        }

        @Override
        public long toBits(long megabytes) {
            return megabytes * KILOBYTE_SCALE * KILOBYTE_SCALE * BITS_PER_BYTE;
        }

        @Override
        public long toBytes(long megabytes) {
            return megabytes * KILOBYTE_SCALE * KILOBYTE_SCALE;
        }

        @Override
        public long toKilobytes(long megabytes) {
            return megabytes * KILOBYTE_SCALE;
        }

        @Override
        public long toMegabytes(long megabytes) {
            return megabytes;
        }
    },

    /**
     * 1GB = 1024 * 1024 * 1024 Byte
     */
    GIGABYTES {
        @Override
        public double toBytesF(long gigabytes) {
            return toBytes(gigabytes);
        }

        @Override
        public double toKilobytesF(long gigabytes) {
            return toKilobytes(gigabytes);
        }

        @Override
        public double toMegabytesF(long gigabytes) {
            return toMegabytes(gigabytes);
        }

        @Override
        public String size(long gigabytes) {
            // Since toGigabytesF returns the input as a double, any count of 1 or more prints as
            // whole gigabytes, e.g. 2 gives "2.0GB". 0 falls through every branch to "0Bit".
            return size(toGigabytesF(gigabytes), toMegabytesF(gigabytes), toKilobytesF(gigabytes), toBytesF(gigabytes), toBits(gigabytes));
        }

        @Override
        public long toBits(long gigabytes) {
            // This overflows long once gigabytes exceeds about 1.07 billion (2^63 / 2^33). toBytes
            // allows up to about 8.6 billion.
            return gigabytes * KILOBYTE_SCALE * KILOBYTE_SCALE * KILOBYTE_SCALE * BITS_PER_BYTE;
        }

        @Override
        public long toBytes(long gigabytes) {
            return gigabytes * KILOBYTE_SCALE * KILOBYTE_SCALE * KILOBYTE_SCALE;
        }

        @Override
        public long toGigabytes(long gigabytes) {
            return gigabytes;
        }

        @Override
        public double toGigabytesF(long gigabytes) {
            return gigabytes;
        }

        @Override
        public long toKilobytes(long gigabytes) {
            return gigabytes * KILOBYTE_SCALE * KILOBYTE_SCALE;
        }

        @Override
        public long toMegabytes(long gigabytes) {
            return gigabytes * KILOBYTE_SCALE;
        }
    };

    /**
     * Each scale is the factor from one unit to the next larger one, so KB to GB divides by
     * MEGABYTE_SCALE and then GIGABYTE_SCALE.
     */
    static final long BITS_PER_BYTE = 8;
    static final long BYTE_SCALE = 1;
    static final long KILOBYTE_SCALE = 1024;
    static final long MEGABYTE_SCALE = 1024;
    static final long GIGABYTE_SCALE = 1024;

    /**
     * 将当前值换算为对应存储单位的 bit 值
     *
     * @param trunk 当前值
     */
    public long toBits(long trunk) {
        // Every constant shown overrides this and the other nine instance methods, so these
        // throwing bodies run only for a constant without its own override.
        throw new AbstractMethodError();
    }

    /**
     * 将当前值换算为对应存储单位的 Byte 值
     *
     * @param trunk 当前值
     */
    public long toBytes(long trunk) {
        throw new AbstractMethodError();
    }

    /**
     * 将当前值换算为对应存储单位的 KB 值。
     *
     * @param trunk 当前值
     */
    public long toKilobytes(long trunk) {
        throw new AbstractMethodError();
    }

    /**
     * 将当前值换算为对应存储单位的 MB 值。
     *
     * @param trunk 当前值
     */
    public long toMegabytes(long trunk) {
        throw new AbstractMethodError();
    }

    /**
     * 将当前值换算为对应存储单位的 GB 值。
     *
     * @param trunk 当前值
     */
    public long toGigabytes(long trunk) {
        throw new AbstractMethodError();
    }

    /**
     * 将当前值换算为对应存储单位的 Byte 值。
     *
     * @param trunk 当前值
     */
    public double toBytesF(long trunk) {
        throw new AbstractMethodError();
    }

    /**
     * 将当前值换算为对应存储单位的 KB 值。
     *
     * @param trunk 当前值
     */
    public double toKilobytesF(long trunk) {
        throw new AbstractMethodError();
    }

    /**
     * 将当前值换算为对应存储单位的 MB 值。
     *
     * @param trunk 当前值
     */
    public double toMegabytesF(long trunk) {
        throw new AbstractMethodError();
    }

    /**
     * 将当前值换算为对应存储单位的 GB 值。
     *
     * @param trunk 当前值
     */
    public double toGigabytesF(long trunk) {
        throw new AbstractMethodError();
    }

    /**
     * Each constant implements this by passing its own five converted values to the static size
     * below.
     */
    public String size(long trunk) {
        throw new AbstractMethodError();
    }

    /**
     * Units are checked from largest to smallest. MB is used from 0.1, so 0.1 to 0.99 MB shows in
     * MB rather than KB. Because the F values round up, anything above 0.99 GB already shows as
     * "1.0GB". Only the KB result has a space before the unit.
     */
    static String size(double gigabytes, double megabytes, double kilobytes, double bytes, long bits) {
        if (gigabytes >= 1) {
            return gigabytes + "GB";
        } else if (megabytes >= 0.1) {
            return megabytes + "MB";
        } else if (kilobytes >= 1) {
            return kilobytes + " KB";
        } else if (bytes >= 1) {
            return bytes + "Byte";
        }
        // Reached when the byte value is below 1. For BITS, rounding up makes 8 or more bits show
        // as at least "1.0Byte", so only 0 to 7 bits end here. For other units the byte value is
        // exact, so only 0 or a negative amount ends here.
        return bits + "Bit";
    }

}
