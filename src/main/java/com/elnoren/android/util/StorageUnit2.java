/*
 * Converts storage amounts between bit, byte, kilobyte, megabyte, gigabyte and terabyte, using 8
 * bits per byte and a factor of 1024 between each byte unit. It also formats an amount as a short
 * string in the largest unit that holds at least one whole unit. The constant you call on names
 * the unit of the input, and it supplies long and double overloads that convert to each target
 * unit. Methods returning long truncate toward zero; the F-suffixed methods return double, cut to
 * two decimals (truncated, not rounded) when the target unit is larger, and the exact product
 * otherwise. size() builds on these by walking from terabyte down to bit, and because no state is
 * kept, calls may come in any order.
 */
package com.elnoren.android.util;

/**
 * Calls read as SOURCE.toTarget(amount), for example KILOBYTE.toByte(2) gives 2048 and
 * BYTE.toKilobyte(2048) gives 2. Each of the six constants overrides the full method set declared
 * at the bottom of the enum.
 */
public enum StorageUnit2 {
    /**
     * The only constant whose downward steps start with a division by 8; every larger target then
     * divides by 1024 once per step.
     */
    BIT {
        @Override
        public long toBit(long d) {
            return d;
        }

        @Override
        public long toBit(double d) {
            // The cast truncates toward zero, so 7.9 gives 7. NaN becomes 0, and values beyond the
            // long range saturate at Long.MIN_VALUE or Long.MAX_VALUE.
            return (long) d;
        }

        @Override
        public long toByte(double d) {
            // Division happens in double before the cast, so 12.0 bits gives 1.5, which truncates
            // to 1 byte.
            return (long) (d / 8.0d);
        }

        @Override
        public double toByteF(double d) {
            // Multiplying by 100, casting to long and dividing by 100 keeps two decimals without
            // rounding: 13 bits is 1.625 bytes, then 162.5, then 162, then 1.62.
            return ((long) ((d / 8.0d) * 100.0d)) / 100.0d;
        }

        @Override
        public double toByteF(long d) {
            // The 8.0 literal forces double division on the long input; integer division would
            // already drop the fraction that this method exists to keep.
            return ((long) ((d / 8.0d) * 100.0d)) / 100.0d;
        }

        @Override
        public long toByte(long d) {
            // Integer division truncates toward zero, so 15 gives 1 and -9 gives -1.
            return d / 8;
        }

        @Override
        public long toKilobyte(double d) {
            return (long) ((d / 8.0d) / 1024.0d);
        }

        @Override
        public double toKilobyteF(double d) {
            // Worked case: 10000 bits is 1250 bytes, then 1.220703125 KB, then 122.07, which
            // truncates to 122 and returns 1.22.
            return ((long) (((d / 8.0d) / 1024.0d) * 100.0d)) / 100.0d;
        }

        @Override
        public double toKilobyteF(long d) {
            return ((long) (((d / 8.0d) / 1024.0d) * 100.0d)) / 100.0d;
        }

        @Override
        public long toKilobyte(long d) {
            // For non-negative d, chained truncating divisions give the same result as one
            // division by 8192 bits per kilobyte.
            return (d / 8) / 1024;
        }

        @Override
        public long toMegabyte(double d) {
            return (long) (((d / 8.0d) / 1024.0d) / 1024.0d);
        }

        @Override
        public double toMegabyteF(double d) {
            return ((long) ((((d / 8.0d) / 1024.0d) / 1024.0d) * 100.0d)) / 100.0d;
        }

        @Override
        public double toMegabyteF(long d) {
            return ((long) ((((d / 8.0d) / 1024.0d) / 1024.0d) * 100.0d)) / 100.0d;
        }

        @Override
        public long toMegabyte(long d) {
            // One megabyte is 8388608 bits here, so any input below that gives 0.
            return ((d / 8) / 1024) / 1024;
        }

        @Override
        public long toGigabyte(double d) {
            return (long) ((((d / 8.0d) / 1024.0d) / 1024.0d) / 1024.0d);
        }

        @Override
        public double toGigabyteF(double d) {
            return ((long) (((((d / 8.0d) / 1024.0d) / 1024.0d) / 1024.0d) * 100.0d)) / 100.0d;
        }

        @Override
        public double toGigabyteF(long d) {
            return ((long) (((((d / 8.0d) / 1024.0d) / 1024.0d) / 1024.0d) * 100.0d)) / 100.0d;
        }

        @Override
        public long toGigabyte(long d) {
            // 8589934592 bits make one gigabyte, so an int-sized count of bits always converts to
            // 0 gigabytes.
            return (((d / 8) / 1024) / 1024) / 1024;
        }

        @Override
        public long toTerabyte(double d) {
            return (long) (((((d / 8.0d) / 1024.0d) / 1024.0d) / 1024.0d) / 1024.0d);
        }

        @Override
        public double toTerabyteF(double d) {
            return ((long) ((((((d / 8.0d) / 1024.0d) / 1024.0d) / 1024.0d) / 1024.0d) * 100.0d)) / 100.0d;
        }

        @Override
        public double toTerabyteF(long d) {
            return ((long) ((((((d / 8.0d) / 1024.0d) / 1024.0d) / 1024.0d) / 1024.0d) * 100.0d)) / 100.0d;
        }

        @Override
        public long toTerabyte(long d) {
            // At 2^43 bits per terabyte, even Long.MAX_VALUE bits comes to only 1048575 terabytes.
            return ((((d / 8) / 1024) / 1024) / 1024) / 1024;
        }

        // Tries units from terabyte down to byte and picks the first whose whole count is above
        // zero. It then prints either that count or its two-decimal F value. Trace for 12:
        // terabyte through kilobyte give 0, bytes give 1, toByteF gives 1.5, and the two differ,
        // so the result is "1.5Byte".
        @Override
        public String size(long d) {
            if (toTerabyte(d) > 0) {
                // The long is promoted to double for ==, so the test passes exactly when the
                // truncated fraction is zero. Printing the long then avoids a trailing ".0" such
                // as "2.0TB".
                if (toTerabyte(d) == toTerabyteF(d)) {
                    return toTerabyte(d) + "TB";
                } else {
                    return toTerabyteF(d) + "TB";
                }
            } else if (toGigabyte(d) > 0) {
                if (toGigabyte(d) == toGigabyteF(d)) {
                    return toGigabyte(d) + "GB";
                } else {
                    return toGigabyteF(d) + "GB";
                }
            } else if (toMegabyte(d) > 0) {
                if (toMegabyte(d) == toMegabyteF(d)) {
                    return toMegabyte(d) + "MB";
                } else {
                    return toMegabyteF(d) + "MB";
                }
            } else if (toKilobyte(d) > 0) {
                if (toKilobyte(d) == toKilobyteF(d)) {
                    return toKilobyte(d) + "KB";
                } else {
                    return toKilobyteF(d) + "KB";
                }
            } else if (toByte(d) > 0) {
                if (toByte(d) == toByteF(d)) {
                    return toByte(d) + "Byte";
                } else {
                    return toByteF(d) + "Byte";
                }
            } else {
                // Reached when even whole bytes are zero: 0 through 7 bits, and negative input
                // such as -3, which gives "-3bit". Bits are the one unit printed without a
                // fraction test.
                return toBit(d) + "bit";
            }
        }

        // Same ladder as the long overload, but each step casts a double, so fractional bits are
        // dropped at the end: 4.5 gives 0 bytes, and toBit gives 4, so the result is "4bit".
        @Override
        public String size(double d) {
            if (toTerabyte(d) > 0) {
                if (toTerabyte(d) == toTerabyteF(d)) {
                    return toTerabyte(d) + "TB";
                } else {
                    return toTerabyteF(d) + "TB";
                }
            } else if (toGigabyte(d) > 0) {
                if (toGigabyte(d) == toGigabyteF(d)) {
                    return toGigabyte(d) + "GB";
                } else {
                    return toGigabyteF(d) + "GB";
                }
            } else if (toMegabyte(d) > 0) {
                if (toMegabyte(d) == toMegabyteF(d)) {
                    return toMegabyte(d) + "MB";
                } else {
                    return toMegabyteF(d) + "MB";
                }
            } else if (toKilobyte(d) > 0) {
                if (toKilobyte(d) == toKilobyteF(d)) {
                    return toKilobyte(d) + "KB";
                } else {
                    return toKilobyteF(d) + "KB";
                }
            } else if (toByte(d) > 0) {
                if (toByte(d) == toByteF(d)) {
                    return toByte(d) + "Byte";
                } else {
                    return toByteF(d) + "Byte";
                }
            } else {
                return toBit(d) + "bit";
            }
        }
    },
    /**
     * Byte-based constant: targets above byte divide by 1024 per step, and the bit target
     * multiplies by 8.
     */
    BYTE {
        @Override
        public long toBit(long d) {
            // The multiply is done in long and wraps silently once d exceeds Long.MAX_VALUE / 8.
            return d * 8;
        }

        @Override
        public long toBit(double d) {
            // Scaling happens in double before truncation, so 0.5 bytes gives 4 bits.
            return (long) (d * 8.0d);
        }

        @Override
        public long toByte(double d) {
            return (long) d;
        }

        @Override
        public double toByteF(double d) {
            // Same-unit F conversion returns the input unchanged, with every decimal kept and no
            // two-place cut.
            return d;
        }

        @Override
        public double toByteF(long d) {
            // The long is widened to double without any scaling.
            return d;
        }

        @Override
        public long toByte(long d) {
            return d;
        }

        @Override
        public long toKilobyte(double d) {
            return (long) (d / 1024.0d);
        }

        @Override
        public double toKilobyteF(double d) {
            // Worked case: 1100 bytes is 1.07421875 KB, then 107.42, which truncates to 107 and
            // returns 1.07.
            return ((long) ((d / 1024.0d) * 100.0d)) / 100.0d;
        }

        @Override
        public double toKilobyteF(long d) {
            return ((long) ((d / 1024.0d) * 100.0d)) / 100.0d;
        }

        @Override
        public long toKilobyte(long d) {
            // Truncating division: 1023 bytes gives 0 KB, which is what sends size() down to the
            // byte branch.
            return d / 1024;
        }

        @Override
        public long toMegabyte(double d) {
            return (long) ((d / 1024.0d) / 1024.0d);
        }

        @Override
        public double toMegabyteF(double d) {
            return ((long) (((d / 1024.0d) / 1024.0d) * 100.0d)) / 100.0d;
        }

        @Override
        public double toMegabyteF(long d) {
            return ((long) (((d / 1024.0d) / 1024.0d) * 100.0d)) / 100.0d;
        }

        @Override
        public long toMegabyte(long d) {
            // Any input below 1048576 gives 0, so size() does not choose MB for it.
            return (d / 1024) / 1024;
        }

        @Override
        public long toGigabyte(double d) {
            return (long) (((d / 1024.0d) / 1024.0d) / 1024.0d);
        }

        @Override
        public double toGigabyteF(double d) {
            return ((long) ((((d / 1024.0d) / 1024.0d) / 1024.0d) * 100.0d)) / 100.0d;
        }

        @Override
        public double toGigabyteF(long d) {
            return ((long) ((((d / 1024.0d) / 1024.0d) / 1024.0d) * 100.0d)) / 100.0d;
        }

        @Override
        public long toGigabyte(long d) {
            // 1073741824 bytes make one gigabyte.
            return ((d / 1024) / 1024) / 1024;
        }

        @Override
        public long toTerabyte(double d) {
            return (long) ((((d / 1024.0d) / 1024.0d) / 1024.0d) / 1024.0d);
        }

        @Override
        public double toTerabyteF(double d) {
            return ((long) (((((d / 1024.0d) / 1024.0d) / 1024.0d) / 1024.0d) * 100.0d)) / 100.0d;
        }

        @Override
        public double toTerabyteF(long d) {
            return ((long) (((((d / 1024.0d) / 1024.0d) / 1024.0d) / 1024.0d) * 100.0d)) / 100.0d;
        }

        @Override
        public long toTerabyte(long d) {
            // Four chained divisions by 1024 equal one division by 2^40 for non-negative d.
            return (((d / 1024) / 1024) / 1024) / 1024;
        }

        // Examples of the ladder: 1536 gives "1.5KB", and 2048 gives "2KB" because 2 equals 2.0.
        // 1025 gives "1KB" because 1.0009765625 truncates to 1.0, so fractions under 0.01 are not
        // shown.
        @Override
        public String size(long d) {
            if (toTerabyte(d) > 0) {
                if (toTerabyte(d) == toTerabyteF(d)) {
                    return toTerabyte(d) + "TB";
                } else {
                    return toTerabyteF(d) + "TB";
                }
            } else if (toGigabyte(d) > 0) {
                if (toGigabyte(d) == toGigabyteF(d)) {
                    return toGigabyte(d) + "GB";
                } else {
                    return toGigabyteF(d) + "GB";
                }
            } else if (toMegabyte(d) > 0) {
                if (toMegabyte(d) == toMegabyteF(d)) {
                    return toMegabyte(d) + "MB";
                } else {
                    return toMegabyteF(d) + "MB";
                }
            } else if (toKilobyte(d) > 0) {
                if (toKilobyte(d) == toKilobyteF(d)) {
                    return toKilobyte(d) + "KB";
                } else {
                    return toKilobyteF(d) + "KB";
                }
            } else if (toByte(d) > 0) {
                if (toByte(d) == toByteF(d)) {
                    return toByte(d) + "Byte";
                } else {
                    return toByteF(d) + "Byte";
                }
            } else {
                // Reached for zero or negative input. 0 returns "0bit" and -5 returns "-40bit",
                // since toBit multiplies before the text is built.
                return toBit(d) + "bit";
            }
        }

        // With fractional bytes below 1, the ladder falls to bits: 0.5 gives 0 KB and 0 bytes,
        // then toBit gives 4, so the result is "4bit".
        @Override
        public String size(double d) {
            if (toTerabyte(d) > 0) {
                if (toTerabyte(d) == toTerabyteF(d)) {
                    return toTerabyte(d) + "TB";
                } else {
                    return toTerabyteF(d) + "TB";
                }
            } else if (toGigabyte(d) > 0) {
                if (toGigabyte(d) == toGigabyteF(d)) {
                    return toGigabyte(d) + "GB";
                } else {
                    return toGigabyteF(d) + "GB";
                }
            } else if (toMegabyte(d) > 0) {
                if (toMegabyte(d) == toMegabyteF(d)) {
                    return toMegabyte(d) + "MB";
                } else {
                    return toMegabyteF(d) + "MB";
                }
            } else if (toKilobyte(d) > 0) {
                if (toKilobyte(d) == toKilobyteF(d)) {
                    return toKilobyte(d) + "KB";
                } else {
                    return toKilobyteF(d) + "KB";
                }
            } else if (toByte(d) > 0) {
                if (toByte(d) == toByteF(d)) {
                    return toByte(d) + "Byte";
                } else {
                    return toByteF(d) + "Byte";
                }
            } else {
                return toBit(d) + "bit";
            }
        }
    },
    /**
     * Kilobyte-based constant: byte and bit targets multiply, and megabyte and larger targets
     * divide by 1024 per step.
     */
    KILOBYTE {
        @Override
        public long toBit(long d) {
            // Works out to d * 8192, computed in long, so very large counts wrap.
            return (d * 8) * 1024;
        }

        @Override
        public long toBit(double d) {
            return (long) ((d * 8.0d) * 1024.0d);
        }

        @Override
        public long toByte(double d) {
            return (long) (d * 1024.0d);
        }

        @Override
        public double toByteF(double d) {
            // Upward F conversions are exact products with no two-decimal truncation, so 0.001 KB
            // gives 1.024 bytes.
            return 1024.0d * d;
        }

        @Override
        public double toByteF(long d) {
            // The int literal times the long d multiplies in long, then widens to double, so the
            // product can wrap before the widening.
            return 1024 * d;
        }

        @Override
        public long toByte(long d) {
            return d * 1024;
        }

        @Override
        public long toKilobyte(double d) {
            // Any amount below 1 KB gives 0 here, which moves size() on to bytes.
            return (long) d;
        }

        @Override
        public double toKilobyteF(double d) {
            return d;
        }

        @Override
        public double toKilobyteF(long d) {
            return d;
        }

        @Override
        public long toKilobyte(long d) {
            return d;
        }

        @Override
        public long toMegabyte(double d) {
            return (long) (d / 1024.0d);
        }

        @Override
        public double toMegabyteF(double d) {
            // Worked case: 1536 KB is 1.5 MB, then 150, then 150, which returns 1.5.
            return ((long) ((d / 1024.0d) * 100.0d)) / 100.0d;
        }

        @Override
        public double toMegabyteF(long d) {
            return ((long) ((d / 1024.0d) * 100.0d)) / 100.0d;
        }

        @Override
        public long toMegabyte(long d) {
            return d / 1024;
        }

        @Override
        public long toGigabyte(double d) {
            return (long) ((d / 1024.0d) / 1024.0d);
        }

        @Override
        public double toGigabyteF(double d) {
            return ((long) (((d / 1024.0d) / 1024.0d) * 100.0d)) / 100.0d;
        }

        @Override
        public double toGigabyteF(long d) {
            return ((long) (((d / 1024.0d) / 1024.0d) * 100.0d)) / 100.0d;
        }

        @Override
        public long toGigabyte(long d) {
            // A gigabyte is 1048576 KB, so smaller inputs give 0.
            return (d / 1024) / 1024;
        }

        @Override
        public long toTerabyte(double d) {
            return (long) (((d / 1024.0d) / 1024.0d) / 1024.0d);
        }

        @Override
        public double toTerabyteF(double d) {
            return ((long) ((((d / 1024.0d) / 1024.0d) / 1024.0d) * 100.0d)) / 100.0d;
        }

        @Override
        public double toTerabyteF(long d) {
            return ((long) ((((d / 1024.0d) / 1024.0d) / 1024.0d) * 100.0d)) / 100.0d;
        }

        @Override
        public long toTerabyte(long d) {
            // A terabyte is 1073741824 KB.
            return ((d / 1024) / 1024) / 1024;
        }

        // Worked case: 1536 gives terabyte and gigabyte counts of 0 and a megabyte count of 1.
        // toMegabyteF gives 1.5, so the result is "1.5MB". Any positive long stops at the kilobyte
        // branch at the latest, because toKilobyte returns d.
        @Override
        public String size(long d) {
            if (toTerabyte(d) > 0) {
                if (toTerabyte(d) == toTerabyteF(d)) {
                    return toTerabyte(d) + "TB";
                } else {
                    return toTerabyteF(d) + "TB";
                }
            } else if (toGigabyte(d) > 0) {
                if (toGigabyte(d) == toGigabyteF(d)) {
                    return toGigabyte(d) + "GB";
                } else {
                    return toGigabyteF(d) + "GB";
                }
            } else if (toMegabyte(d) > 0) {
                if (toMegabyte(d) == toMegabyteF(d)) {
                    return toMegabyte(d) + "MB";
                } else {
                    return toMegabyteF(d) + "MB";
                }
            } else if (toKilobyte(d) > 0) {
                if (toKilobyte(d) == toKilobyteF(d)) {
                    return toKilobyte(d) + "KB";
                } else {
                    return toKilobyteF(d) + "KB";
                }
            } else if (toByte(d) > 0) {
                if (toByte(d) == toByteF(d)) {
                    return toByte(d) + "Byte";
                } else {
                    return toByteF(d) + "Byte";
                }
            } else {
                // Reached for zero and negative input, for example 0 gives "0bit".
                return toBit(d) + "bit";
            }
        }

        // Fractional kilobytes fall through to bytes: 0.5 gives 0 MB and 0 KB, then 512 bytes.
        // toByteF is also 512.0, so the result is "512Byte".
        @Override
        public String size(double d) {
            if (toTerabyte(d) > 0) {
                if (toTerabyte(d) == toTerabyteF(d)) {
                    return toTerabyte(d) + "TB";
                } else {
                    return toTerabyteF(d) + "TB";
                }
            } else if (toGigabyte(d) > 0) {
                if (toGigabyte(d) == toGigabyteF(d)) {
                    return toGigabyte(d) + "GB";
                } else {
                    return toGigabyteF(d) + "GB";
                }
            } else if (toMegabyte(d) > 0) {
                if (toMegabyte(d) == toMegabyteF(d)) {
                    return toMegabyte(d) + "MB";
                } else {
                    return toMegabyteF(d) + "MB";
                }
            } else if (toKilobyte(d) > 0) {
                if (toKilobyte(d) == toKilobyteF(d)) {
                    return toKilobyte(d) + "KB";
                } else {
                    return toKilobyteF(d) + "KB";
                }
            } else if (toByte(d) > 0) {
                if (toByte(d) == toByteF(d)) {
                    return toByte(d) + "Byte";
                } else {
                    return toByteF(d) + "Byte";
                }
            } else {
                // Needs toByte to be 0, which means an input below 1/1024 KB, such as 0.0005,
                // which gives 4 bits.
                return toBit(d) + "bit";
            }
        }
    },

    /**
     * Megabyte-based constant with two upward steps to byte and three to bit, against two downward
     * steps to gigabyte and terabyte.
     */
    MEGABYTE {
        @Override
        public long toBit(long d) {
            // Evaluation is left to right starting from the long d, so every factor is multiplied
            // in long: 1 MB gives 8388608 bits.
            return d * 8 * 1024 * 1024;
        }

        @Override
        public long toBit(double d) {
            // d is a double, so d * 8 is already a double and the int 8 does not truncate
            // anything.
            return (long) (d * 8 * 1024.0d * 1024.0d);
        }

        @Override
        public long toByte(double d) {
            return (long) (d * 1024.0d * 1024.0d);
        }

        @Override
        public double toByteF(double d) {
            return 1024.0d * d * 1024.0d;
        }

        @Override
        public double toByteF(long d) {
            // 1048576 is the number of bytes per MB; the multiply is done in long before widening
            // to double.
            return 1048576 * d;
        }

        @Override
        public long toByte(long d) {
            return d * 1024 * 1024;
        }

        @Override
        public long toKilobyte(double d) {
            // Truncates after scaling, so 0.0005 MB, which is 0.512 KB, gives 0.
            return (long) (d * 1024.0d);
        }

        @Override
        public double toKilobyteF(double d) {
            return 1024.0d * d;
        }

        @Override
        public double toKilobyteF(long d) {
            return 1024 * d;
        }

        @Override
        public long toKilobyte(long d) {
            return d * 1024;
        }

        @Override
        public long toMegabyte(double d) {
            // Truncates fractional megabytes, for example 2.7 gives 2.
            return (long) d;
        }

        @Override
        public double toMegabyteF(double d) {
            return d;
        }

        @Override
        public double toMegabyteF(long d) {
            return d;
        }

        @Override
        public long toMegabyte(long d) {
            return d;
        }

        @Override
        public long toGigabyte(double d) {
            return (long) (d / 1024.0d);
        }

        @Override
        public double toGigabyteF(double d) {
            // Worked case: 1536 MB is 1.5 GB, so this returns 1.5.
            return ((long) ((d / 1024.0d) * 100.0d)) / 100.0d;
        }

        @Override
        public double toGigabyteF(long d) {
            return ((long) ((d / 1024.0d) * 100.0d)) / 100.0d;
        }

        @Override
        public long toGigabyte(long d) {
            return d / 1024;
        }

        @Override
        public long toTerabyte(double d) {
            return (long) ((d / 1024.0d) / 1024.0d);
        }

        @Override
        public double toTerabyteF(double d) {
            return ((long) (((d / 1024.0d) / 1024.0d) * 100.0d)) / 100.0d;
        }

        @Override
        public double toTerabyteF(long d) {
            return ((long) (((d / 1024.0d) / 1024.0d) * 100.0d)) / 100.0d;
        }

        @Override
        public long toTerabyte(long d) {
            // A terabyte is 1048576 MB.
            return (d / 1024) / 1024;
        }

        // Worked case: 3072 gives a terabyte count of 0 and a gigabyte count of 3. toGigabyteF
        // gives 3.0, which is equal, so the result is "3GB".
        @Override
        public String size(long d) {
            if (toTerabyte(d) > 0) {
                if (toTerabyte(d) == toTerabyteF(d)) {
                    return toTerabyte(d) + "TB";
                } else {
                    return toTerabyteF(d) + "TB";
                }
            } else if (toGigabyte(d) > 0) {
                if (toGigabyte(d) == toGigabyteF(d)) {
                    return toGigabyte(d) + "GB";
                } else {
                    return toGigabyteF(d) + "GB";
                }
            } else if (toMegabyte(d) > 0) {
                if (toMegabyte(d) == toMegabyteF(d)) {
                    return toMegabyte(d) + "MB";
                } else {
                    return toMegabyteF(d) + "MB";
                }
            } else if (toKilobyte(d) > 0) {
                if (toKilobyte(d) == toKilobyteF(d)) {
                    return toKilobyte(d) + "KB";
                } else {
                    return toKilobyteF(d) + "KB";
                }
            } else if (toByte(d) > 0) {
                if (toByte(d) == toByteF(d)) {
                    return toByte(d) + "Byte";
                } else {
                    return toByteF(d) + "Byte";
                }
            } else {
                // Reached only when the byte count is not positive, so 0 gives "0bit".
                return toBit(d) + "bit";
            }
        }

        // Worked case: 0.25 gives 0 TB, 0 GB and 0 MB, then 256 KB, and toKilobyteF gives 256.0,
        // so the result is "256KB".
        @Override
        public String size(double d) {
            if (toTerabyte(d) > 0) {
                if (toTerabyte(d) == toTerabyteF(d)) {
                    return toTerabyte(d) + "TB";
                } else {
                    return toTerabyteF(d) + "TB";
                }
            } else if (toGigabyte(d) > 0) {
                if (toGigabyte(d) == toGigabyteF(d)) {
                    return toGigabyte(d) + "GB";
                } else {
                    return toGigabyteF(d) + "GB";
                }
            } else if (toMegabyte(d) > 0) {
                if (toMegabyte(d) == toMegabyteF(d)) {
                    return toMegabyte(d) + "MB";
                } else {
                    return toMegabyteF(d) + "MB";
                }
            } else if (toKilobyte(d) > 0) {
                if (toKilobyte(d) == toKilobyteF(d)) {
                    return toKilobyte(d) + "KB";
                } else {
                    return toKilobyteF(d) + "KB";
                }
            } else if (toByte(d) > 0) {
                if (toByte(d) == toByteF(d)) {
                    return toByte(d) + "Byte";
                } else {
                    return toByteF(d) + "Byte";
                }
            } else {
                return toBit(d) + "bit";
            }
        }
    },
    /**
     * Gigabyte-based constant: terabyte is the only target that divides.
     */
    GIGABYTE {
        @Override
        public long toBit(long d) {
            // At 2^33 bits per gigabyte, a long input of 2^30 or more wraps past Long.MAX_VALUE.
            return d * 8 * 1024 * 1024 * 1024;
        }

        @Override
        public long toBit(double d) {
            return (long) (d * 8 * 1024.0d * 1024.0d * 1024.0d);
        }

        @Override
        public long toByte(double d) {
            return (long) (d * 1024.0d * 1024.0d * 1024.0d);
        }

        @Override
        public double toByteF(double d) {
            return 1024.0d * d * 1024.0d * 1024.0d;
        }

        @Override
        public double toByteF(long d) {
            // Int literal times long d multiplies in long, so it does not overflow for gigabyte
            // counts up to about 8.5 billion.
            return 1073741824 * d;
        }

        @Override
        public long toByte(long d) {
            return d * 1024 * 1024 * 1024;
        }

        @Override
        public long toKilobyte(double d) {
            return (long) (d * 1024.0d * 1024.0d);
        }

        @Override
        public long toKilobyte(long d) {
            return d * 1024 * 1024;
        }

        @Override
        public double toKilobyteF(double d) {
            return 1024.0d * d * 1024.0d;
        }

        @Override
        public double toKilobyteF(long d) {
            return 1048576 * d;
        }

        @Override
        public long toMegabyte(double d) {
            // 0.5 GB gives 512 MB.
            return (long) (d * 1024.0d);
        }

        @Override
        public long toMegabyte(long d) {
            return d * 1024;
        }

        @Override
        public double toMegabyteF(double d) {
            return 1024.0d * d;
        }

        @Override
        public double toMegabyteF(long d) {
            return 1024 * d;
        }

        @Override
        public long toGigabyte(double d) {
            // Truncates, so 1.5 GB gives 1.
            return (long) d;
        }

        @Override
        public long toGigabyte(long d) {
            return d;
        }

        @Override
        public double toGigabyteF(double d) {
            return d;
        }

        @Override
        public double toGigabyteF(long d) {
            return d;
        }

        @Override
        public long toTerabyte(double d) {
            return (long) (d / 1024.0d);
        }

        @Override
        public double toTerabyteF(double d) {
            // Worked case: 1536 GB gives 1.5 TB, while 1025 GB gives 1.0009765625, which truncates
            // to 1.0.
            return ((long) ((d / 1024.0d) * 100.0d)) / 100.0d;
        }

        @Override
        public double toTerabyteF(long d) {
            return ((long) ((d / 1024.0d) * 100.0d)) / 100.0d;
        }

        @Override
        public long toTerabyte(long d) {
            // Whole terabytes only: 1023 GB gives 0.
            return d / 1024;
        }

        // Worked case: 1536 gives 1 TB and toTerabyteF gives 1.5, so the result is "1.5TB". 3
        // gives 0 TB, then 3 GB, so the result is "3GB".
        @Override
        public String size(long d) {
            if (toTerabyte(d) > 0) {
                if (toTerabyte(d) == toTerabyteF(d)) {
                    return toTerabyte(d) + "TB";
                } else {
                    return toTerabyteF(d) + "TB";
                }
            } else if (toGigabyte(d) > 0) {
                if (toGigabyte(d) == toGigabyteF(d)) {
                    return toGigabyte(d) + "GB";
                } else {
                    return toGigabyteF(d) + "GB";
                }
            } else if (toMegabyte(d) > 0) {
                if (toMegabyte(d) == toMegabyteF(d)) {
                    return toMegabyte(d) + "MB";
                } else {
                    return toMegabyteF(d) + "MB";
                }
            } else if (toKilobyte(d) > 0) {
                if (toKilobyte(d) == toKilobyteF(d)) {
                    return toKilobyte(d) + "KB";
                } else {
                    return toKilobyteF(d) + "KB";
                }
            } else if (toByte(d) > 0) {
                if (toByte(d) == toByteF(d)) {
                    return toByte(d) + "Byte";
                } else {
                    return toByteF(d) + "Byte";
                }
            } else {
                // Only reached with zero or negative input, for example 0 gives "0bit".
                return toBit(d) + "bit";
            }
        }

        // Worked case: 1.5 gives 0 TB, then 1 GB, and toGigabyteF gives 1.5, so the result is
        // "1.5GB".
        @Override
        public String size(double d) {
            if (toTerabyte(d) > 0) {
                if (toTerabyte(d) == toTerabyteF(d)) {
                    return toTerabyte(d) + "TB";
                } else {
                    return toTerabyteF(d) + "TB";
                }
            } else if (toGigabyte(d) > 0) {
                if (toGigabyte(d) == toGigabyteF(d)) {
                    return toGigabyte(d) + "GB";
                } else {
                    return toGigabyteF(d) + "GB";
                }
            } else if (toMegabyte(d) > 0) {
                if (toMegabyte(d) == toMegabyteF(d)) {
                    return toMegabyte(d) + "MB";
                } else {
                    return toMegabyteF(d) + "MB";
                }
            } else if (toKilobyte(d) > 0) {
                if (toKilobyte(d) == toKilobyteF(d)) {
                    return toKilobyte(d) + "KB";
                } else {
                    return toKilobyteF(d) + "KB";
                }
            } else if (toByte(d) > 0) {
                if (toByte(d) == toByteF(d)) {
                    return toByte(d) + "Byte";
                } else {
                    return toByteF(d) + "Byte";
                }
            } else {
                // Requires fewer than 1/1073741824 GB, for example 0.0 gives "0bit".
                return toBit(d) + "bit";
            }
        }
    },
    /**
     * Terabyte-based constant, the largest unit, so every target multiplies and the terabyte
     * branch of size() returns whole or fractional terabytes directly.
     */
    TERABYTE {
        @Override
        public long toBit(long d) {
            // 2^43 bits per terabyte: the long product stays in range only up to 1048575 TB and
            // wraps above that.
            return d * 8 * 1024 * 1024 * 1024 * 1024;
        }

        @Override
        public long toBit(double d) {
            return (long) (d * 8 * 1024.0d * 1024.0d * 1024.0d * 1024.0d);
        }

        @Override
        public long toByte(double d) {
            return (long) (d * 1024.0d * 1024.0d * 1024.0d * 1024.0d);
        }

        @Override
        public double toByteF(double d) {
            return 1024.0d * d * 1024.0d * 1024.0d * 1024.0d;
        }

        @Override
        public double toByteF(long d) {
            // The L suffix is required because 2^40 does not fit in an int literal; the product is
            // a long before widening.
            return 1099511627776L * d;
        }

        @Override
        public long toByte(long d) {
            return d * 1024 * 1024 * 1024 * 1024;
        }

        @Override
        public long toKilobyte(double d) {
            // 0.5 TB gives 536870912 KB.
            return (long) (d * 1024.0d * 1024.0d * 1024.0d);
        }

        @Override
        public long toKilobyte(long d) {
            return d * 1024 * 1024 * 1024;
        }

        @Override
        public double toKilobyteF(double d) {
            return 1024.0d * d * 1024.0d * 1024.0d;
        }

        @Override
        public double toKilobyteF(long d) {
            // 2^30 KB per TB, multiplied in long.
            return 1073741824 * d;
        }

        @Override
        public long toMegabyte(double d) {
            return (long) (d * 1024.0d * 1024.0d);
        }

        @Override
        public long toMegabyte(long d) {
            return d * 1024 * 1024;
        }

        @Override
        public double toMegabyteF(double d) {
            return 1024.0d * d * 1024.0d;
        }

        @Override
        public double toMegabyteF(long d) {
            // 2^20 MB per TB, multiplied in long.
            return 1048576 * d;
        }

        @Override
        public long toGigabyte(double d) {
            // 0.75 TB gives 768 GB.
            return (long) (d * 1024.0d);
        }

        @Override
        public long toGigabyte(long d) {
            return d * 1024;
        }

        @Override
        public double toGigabyteF(double d) {
            return 1024.0d * d;
        }

        @Override
        public double toGigabyteF(long d) {
            return 1024 * d;
        }

        @Override
        public long toTerabyte(double d) {
            // Truncates, so 2.9 gives 2 TB.
            return (long) d;
        }

        @Override
        public long toTerabyte(long d) {
            return d;
        }

        @Override
        public double toTerabyteF(double d) {
            return d;
        }

        @Override
        public double toTerabyteF(long d) {
            return d;
        }

        // Both sides of the first test are the same long, widened the same way, so any positive d
        // returns its digits plus "TB", for example 5 gives "5TB". Zero and negative input skip
        // down to the bit branch.
        @Override
        public String size(long d) {
            if (toTerabyte(d) > 0) {
                if (toTerabyte(d) == toTerabyteF(d)) {
                    return toTerabyte(d) + "TB";
                } else {
                    return toTerabyteF(d) + "TB";
                }
            } else if (toGigabyte(d) > 0) {
                if (toGigabyte(d) == toGigabyteF(d)) {
                    return toGigabyte(d) + "GB";
                } else {
                    return toGigabyteF(d) + "GB";
                }
            } else if (toMegabyte(d) > 0) {
                if (toMegabyte(d) == toMegabyteF(d)) {
                    return toMegabyte(d) + "MB";
                } else {
                    return toMegabyteF(d) + "MB";
                }
            } else if (toKilobyte(d) > 0) {
                if (toKilobyte(d) == toKilobyteF(d)) {
                    return toKilobyte(d) + "KB";
                } else {
                    return toKilobyteF(d) + "KB";
                }
            } else if (toByte(d) > 0) {
                if (toByte(d) == toByteF(d)) {
                    return toByte(d) + "Byte";
                } else {
                    return toByteF(d) + "Byte";
                }
            } else {
                return toBit(d) + "bit";
            }
        }

        // Worked case: 0.001 gives 0 TB, then a gigabyte count of 1. toGigabyteF gives 1.024 with
        // no two-decimal cut, because upward F values are not truncated, so the result is
        // "1.024GB".
        @Override
        public String size(double d) {
            if (toTerabyte(d) > 0) {
                if (toTerabyte(d) == toTerabyteF(d)) {
                    return toTerabyte(d) + "TB";
                } else {
                    return toTerabyteF(d) + "TB";
                }
            } else if (toGigabyte(d) > 0) {
                if (toGigabyte(d) == toGigabyteF(d)) {
                    return toGigabyte(d) + "GB";
                } else {
                    return toGigabyteF(d) + "GB";
                }
            } else if (toMegabyte(d) > 0) {
                if (toMegabyte(d) == toMegabyteF(d)) {
                    return toMegabyte(d) + "MB";
                } else {
                    return toMegabyteF(d) + "MB";
                }
            } else if (toKilobyte(d) > 0) {
                if (toKilobyte(d) == toKilobyteF(d)) {
                    return toKilobyte(d) + "KB";
                } else {
                    return toKilobyteF(d) + "KB";
                }
            } else if (toByte(d) > 0) {
                if (toByte(d) == toByteF(d)) {
                    return toByte(d) + "Byte";
                } else {
                    return toByteF(d) + "Byte";
                }
            } else {
                return toBit(d) + "bit";
            }
        }
    };

    /**
     * bit
     */
    public long toBit(long d) {
        // Each constant overrides this and every method below. A method call that reached these
        // base bodies would throw AbstractMethodError, an Error rather than a checked exception,
        // instead of returning a number.
        throw new AbstractMethodError();
    }

    /**
     * There is no toBitF, so results in bits are always whole, and double input loses its fraction
     * in the overriding cast.
     */
    public long toBit(double d) {
        throw new AbstractMethodError();
    }

    /**
     * byte
     */
    public long toByte(long d) {
        // Truncates toward zero for any source above byte scale, for example BIT.toByte(15) gives
        // 1.
        throw new AbstractMethodError();
    }

    public long toByte(double d) {
        throw new AbstractMethodError();
    }

    /**
     * The F variants return double. Overrides whose target unit is larger than the source keep two
     * truncated decimals, and the others return the exact scaled value.
     */
    public double toByteF(long d) {
        throw new AbstractMethodError();
    }

    public double toByteF(double d) {
        throw new AbstractMethodError();
    }

    /**
     * kilobyte
     */
    public long toKilobyte(long d) {
        // Long result: partial kilobytes are dropped, which size() relies on when it tests the
        // count against zero.
        throw new AbstractMethodError();
    }

    public long toKilobyte(double d) {
        throw new AbstractMethodError();
    }

    /**
     * Two-decimal truncated value when converting down from bits or bytes; for megabyte and larger
     * sources, the exact product.
     */
    public double toKilobyteF(long d) {
        throw new AbstractMethodError();
    }

    public double toKilobyteF(double d) {
        throw new AbstractMethodError();
    }

    /**
     * megabyte
     */
    public long toMegabyte(long d) {
        // Zero for any source amount under one megabyte, which makes size() fall through to
        // kilobytes.
        throw new AbstractMethodError();
    }

    public long toMegabyte(double d) {
        throw new AbstractMethodError();
    }

    /**
     * Compared with the long overload inside size() to decide whether "MB" is printed with a
     * fraction.
     */
    public double toMegabyteF(long d) {
        throw new AbstractMethodError();
    }

    public double toMegabyteF(double d) {
        throw new AbstractMethodError();
    }

    /**
     * gigabyte
     */
    public long toGigabyte(long d) {
        // Whole gigabytes, truncated toward zero.
        throw new AbstractMethodError();
    }

    public long toGigabyte(double d) {
        throw new AbstractMethodError();
    }

    public double toGigabyteF(long d) {
        throw new AbstractMethodError();
    }

    /**
     * Only GIGABYTE and TERABYTE return untruncated values here.
     */
    public double toGigabyteF(double d) {
        throw new AbstractMethodError();
    }

    /**
     * terabyte
     */
    public long toTerabyte(long d) {
        // Terabyte is the top unit, so size() always tests this count first.
        throw new AbstractMethodError();
    }

    public long toTerabyte(double d) {
        throw new AbstractMethodError();
    }

    /**
     * Only TERABYTE returns its input unchanged here; the other constants cut to two decimals.
     */
    public double toTerabyteF(long d) {
        throw new AbstractMethodError();
    }

    public double toTerabyteF(double d) {
        throw new AbstractMethodError();
    }

    /**
     * Formats a long amount in the source unit as a number plus one of TB, GB, MB, KB, Byte or
     * bit, with no space between.
     */
    public String size(long d) {
        throw new AbstractMethodError();
    }

    /**
     * Double overload with the same ladder; the casts in each toX decide the unit, so fractional
     * inputs can land in a smaller unit than the long path would reach.
     */
    public String size(double d) {
        throw new AbstractMethodError();
    }
}
