/*
 * Converts storage amounts between bits, bytes, kilobytes, megabytes and gigabytes, and formats an
 * amount as a short size string. Each constant treats its argument as a count of its own unit and
 * overrides every conversion. The whole-number methods drop remainders through integer division,
 * while the F methods return doubles rounded up to two decimals. The instance size method feeds
 * the constant's own conversions into the static size helper, which picks the largest unit whose
 * value reaches 1.
 */
package com.elnoren.android.log;

enum StorageUnit {

    BITS {
        @Override
        public long toBits(long amount) {
            return amount;
        }

        @Override
        public long toBytes(long amount) {
            // Integer division drops the remainder, so 15 bits give 1 byte and 7 bits give 0.
            return amount / BITS_PER_BYTE;
        }

        @Override
        public long toKilobytes(long amount) {
            // Dividing by 1024 and then by 8 truncates the same way as dividing by 8192 once, so
            // 8191 bits give 0.
            return amount / KILOBYTE_FACTOR / BITS_PER_BYTE;
        }

        @Override
        public long toMegabytes(long amount) {
            return amount / KILOBYTE_FACTOR / MEGABYTE_FACTOR / BITS_PER_BYTE;
        }

        @Override
        public long toGigabytes(long amount) {
            return amount / KILOBYTE_FACTOR / MEGABYTE_FACTOR / GIGABYTE_FACTOR / BITS_PER_BYTE;
        }

        @Override
        public double toBytesF(long amount) {
            // Dividing by 1d forces floating-point division; scaling by 100, taking the ceiling
            // and dividing back rounds up to two decimals, so 9 bits (1.125) give 1.13.
            return Math.ceil(amount / 1d / BITS_PER_BYTE * 100) / 100;
        }

        @Override
        public double toKilobytesF(long amount) {
            // The cast makes every division floating-point: 8192 bits give exactly 1.0, and 4100
            // bits (0.50048...) round up to 0.51.
            return Math.ceil((double) amount / KILOBYTE_FACTOR / 1d / BITS_PER_BYTE * 100) / 100;
        }

        @Override
        public double toMegabytesF(long amount) {
            return Math.ceil((double) amount / KILOBYTE_FACTOR / MEGABYTE_FACTOR / 1d / BITS_PER_BYTE * 100) / 100;
        }

        @Override
        public double toGigabytesF(long amount) {
            // A single bit still yields 0.01, since the ceiling lifts any positive fraction to at
            // least one hundredth.
            return Math.ceil((double) amount / KILOBYTE_FACTOR / MEGABYTE_FACTOR / GIGABYTE_FACTOR / 1d / BITS_PER_BYTE * 100) / 100;
        }

        @Override
        public String size(long amount) {
            // Example: 12 bits give 0.01 for gigabytes, megabytes and kilobytes and 1.5 for bytes,
            // so the helper returns "1.5Byte".
            return size(
                        BITS.toGigabytesF(amount),
                        BITS.toMegabytesF(amount),
                        BITS.toKilobytesF(amount),
                        BITS.toBytesF(amount),
                        BITS.toBits(amount)
            );
        }
    },

    BYTES {
        @Override
        public long toBits(long amount) {
            // Multiplying by 8 wraps around silently for counts of 2^60 or more, as Java long
            // arithmetic does.
            return amount * BITS_PER_BYTE;
        }

        @Override
        public long toBytes(long amount) {
            return amount;
        }

        @Override
        public long toKilobytes(long amount) {
            return amount / KILOBYTE_FACTOR;
        }

        @Override
        public long toMegabytes(long amount) {
            return amount / KILOBYTE_FACTOR / MEGABYTE_FACTOR;
        }

        @Override
        public long toGigabytes(long amount) {
            return amount / KILOBYTE_FACTOR / MEGABYTE_FACTOR / GIGABYTE_FACTOR;
        }

        @Override
        public double toBytesF(long amount) {
            // A byte count is already in bytes, so it is widened to double with no rounding.
            return amount;
        }

        @Override
        public double toKilobytesF(long amount) {
            // Worked example: 1500 / 1024 = 1.4648..., times 100 is 146.48, ceiling 147, result
            // 1.47. Rounding up also lifts 1019 bytes (0.9951...) to 1.0, so size reports them as
            // "1.0KB".
            return Math.ceil((double) amount / KILOBYTE_FACTOR / 1d * 100) / 100;
        }

        @Override
        public double toMegabytesF(long amount) {
            return Math.ceil((double) amount / KILOBYTE_FACTOR / MEGABYTE_FACTOR / 1d * 100) / 100;
        }

        @Override
        public double toGigabytesF(long amount) {
            return Math.ceil((double) amount / KILOBYTE_FACTOR / MEGABYTE_FACTOR / GIGABYTE_FACTOR / 1d * 100) / 100;
        }

        @Override
        public String size(long amount) {
            // Example: 1500 bytes give 0.01 for gigabytes and megabytes and 1.47 for kilobytes, so
            // the result is "1.47KB"; zero bytes pass no threshold and give "0bit".
            return size(
                        BYTES.toGigabytesF(amount),
                        BYTES.toMegabytesF(amount),
                        BYTES.toKilobytesF(amount),
                        BYTES.toBytesF(amount),
                        BYTES.toBits(amount)
            );
        }
    },

    KILOBYTES {
        @Override
        public long toBits(long amount) {
            // A kilobyte is 2^13 bits, so counts of 2^50 or more exceed the long range and wrap.
            return amount * KILOBYTE_FACTOR * BITS_PER_BYTE;
        }

        @Override
        public long toBytes(long amount) {
            return amount * KILOBYTE_FACTOR;
        }

        @Override
        public long toKilobytes(long amount) {
            return amount;
        }

        @Override
        public long toMegabytes(long amount) {
            return amount / MEGABYTE_FACTOR;
        }

        @Override
        public long toGigabytes(long amount) {
            return amount / MEGABYTE_FACTOR / GIGABYTE_FACTOR;
        }

        @Override
        public double toBytesF(long amount) {
            // Whole kilobytes are a whole number of bytes, so the long result is widened to double
            // exactly.
            return toBytes(amount);
        }

        @Override
        public double toKilobytesF(long amount) {
            return toKilobytes(amount);
        }

        @Override
        public double toMegabytesF(long amount) {
            // One division by 1024 goes from kilobytes to megabytes; 1536 kilobytes give 1.5.
            return Math.ceil((double) amount / KILOBYTE_FACTOR / 1d * 100) / 100;
        }

        @Override
        public double toGigabytesF(long amount) {
            return Math.ceil((double) amount / KILOBYTE_FACTOR / MEGABYTE_FACTOR / 1d * 100) / 100;
        }

        @Override
        public String size(long amount) {
            return size(
                        KILOBYTES.toGigabytesF(amount),
                        KILOBYTES.toMegabytesF(amount),
                        KILOBYTES.toKilobytesF(amount),
                        KILOBYTES.toBytesF(amount),
                        KILOBYTES.toBits(amount)
            );
        }
    },

    MEGABYTES {
        @Override
        public long toBits(long amount) {
            // A megabyte is 2^23 bits, so counts of 2^40 or more wrap.
            return amount * KILOBYTE_FACTOR * MEGABYTE_FACTOR * BITS_PER_BYTE;
        }

        @Override
        public long toBytes(long amount) {
            return amount * KILOBYTE_FACTOR * MEGABYTE_FACTOR;
        }

        @Override
        public long toKilobytes(long amount) {
            return amount * KILOBYTE_FACTOR;
        }

        @Override
        public long toMegabytes(long amount) {
            return amount;
        }

        @Override
        public long toGigabytes(long amount) {
            return amount / GIGABYTE_FACTOR;
        }

        @Override
        public double toBytesF(long amount) {
            return toBytes(amount);
        }

        @Override
        public double toKilobytesF(long amount) {
            return toKilobytes(amount);
        }

        @Override
        public double toMegabytesF(long amount) {
            return toMegabytes(amount);
        }

        @Override
        public double toGigabytesF(long amount) {
            // One division by 1024 reaches gigabytes; 512 megabytes give 0.5, so size falls back
            // to "512.0MB".
            return Math.ceil((double) amount / KILOBYTE_FACTOR / 1d * 100) / 100;
        }

        @Override
        public String size(long amount) {
            return size(
                        MEGABYTES.toGigabytesF(amount),
                        MEGABYTES.toMegabytesF(amount),
                        MEGABYTES.toKilobytesF(amount),
                        MEGABYTES.toBytesF(amount),
                        MEGABYTES.toBits(amount)
            );
        }
    },

    GIGABYTES {
        @Override
        public long toBits(long amount) {
            // A gigabyte is 2^33 bits, so counts of 2^30 or more overflow the long range here.
            return amount * KILOBYTE_FACTOR * MEGABYTE_FACTOR * GIGABYTE_FACTOR * BITS_PER_BYTE;
        }

        @Override
        public long toBytes(long amount) {
            return amount * KILOBYTE_FACTOR * MEGABYTE_FACTOR * GIGABYTE_FACTOR;
        }

        @Override
        public long toKilobytes(long amount) {
            return amount * KILOBYTE_FACTOR * MEGABYTE_FACTOR;
        }

        @Override
        public long toMegabytes(long amount) {
            return amount * KILOBYTE_FACTOR;
        }

        @Override
        public long toGigabytes(long amount) {
            return amount;
        }

        @Override
        public double toBytesF(long amount) {
            return toBytes(amount);
        }

        @Override
        public double toKilobytesF(long amount) {
            return toKilobytes(amount);
        }

        @Override
        public double toMegabytesF(long amount) {
            return toMegabytes(amount);
        }

        @Override
        public double toGigabytesF(long amount) {
            // For amounts of 1 or more the helper picks this value first, so the other arguments,
            // even if wrapped, do not affect the text.
            return amount;
        }

        @Override
        public String size(long amount) {
            return size(
                        GIGABYTES.toGigabytesF(amount),
                        GIGABYTES.toMegabytesF(amount),
                        GIGABYTES.toKilobytesF(amount),
                        GIGABYTES.toBytesF(amount),
                        GIGABYTES.toBits(amount)
            );
        }
    }

    ;

    /**
     * Each unit step uses 1024, so a kilobyte is 1024 bytes and a gigabyte is 1024^3 bytes.
     */
    final static long BITS_PER_BYTE = 8;
    final static long BYTE_FACTOR = 1;
    final static long KILOBYTE_FACTOR = 1024;
    final static long MEGABYTE_FACTOR = 1024;
    final static long GIGABYTE_FACTOR = 1024;

    /**
     * Every constant overrides all ten instance methods, so these throwing bodies are reached only
     * by a constant that leaves one out.
     */
    public long toBits(long amount) {
        throw new AbstractMethodError();
    }

    public long toBytes(long amount) {
        throw new AbstractMethodError();
    }

    public long toKilobytes(long amount) {
        throw new AbstractMethodError();
    }

    public long toMegabytes(long amount) {
        throw new AbstractMethodError();
    }

    public long toGigabytes(long amount) {
        throw new AbstractMethodError();
    }

    public double toBytesF(long amount) {
        throw new AbstractMethodError();
    }

    public double toKilobytesF(long amount) {
        throw new AbstractMethodError();
    }

    public double toMegabytesF(long amount) {
        throw new AbstractMethodError();
    }

    public double toGigabytesF(long amount) {
        throw new AbstractMethodError();
    }

    public String size(long amount) {
        throw new AbstractMethodError();
    }

    /**
     * Checks units from largest to smallest and returns the first value of at least 1 with its
     * suffix, printed by Java's default double conversion, e.g. "2.0GB". When every value is below
     * 1, including zero or negative input, the whole bit count is used, e.g. "0bit".
     */
    static String size(double gigabytes, double megabytes, double kilobytes, double bytes, long bits) {
        String std;
        if (gigabytes >= 1) {
            std = gigabytes + "GB";
        } else if (megabytes >= 1) {
            std = megabytes + "MB";
        } else if (kilobytes >= 1) {
            std = kilobytes + "KB";
        } else if (bytes >= 1) {
            std = bytes + "Byte";
        } else {
            std = bits + "bit";
        }
        return std;
    }
}
