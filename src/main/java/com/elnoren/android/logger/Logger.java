/*
 * Static logging facade that sends each message to a logcat printer and, on request, to a
 * separately configured reportable printer. One static Config holds the default tag and both
 * printers; Builder.setUp replaces it. The static initializer installs a Config with the tag
 * "Logger", a LogcatPrinter and no reportable printer. Every log call creates a PrinterAdapter,
 * which copies the tag when constructed but reads the printers on each call, merging them into a
 * MergePrinter that forwards to each in turn.
 */
package com.elnoren.android.logger;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Logger {

    private static final String TAG = "Logger";

    /**
     * setUp itself assigns config, so this assignment stores the same object again.
     */
    private static Config config = newConfig().setUp();

    /**
     * Returns a builder with default settings; nothing changes until setUp is called on it.
     */
    public static Config.Builder newConfig() {
        return new Config.Builder();
    }

    /**
     * Each call returns a new adapter, so a tag or report flag applies only to log calls made on
     * that adapter.
     */
    public static PrinterAdapter tag(String tag) {
        return new PrinterAdapter().tag(tag);
    }

    public static PrinterAdapter report() {
        return new PrinterAdapter().report();
    }

    public static void v(String msg) {
        new PrinterAdapter().v(msg);
    }

    public static void v(String msg, Throwable e) {
        new PrinterAdapter().v(msg, e);
    }

    public static void d(String msg) {
        new PrinterAdapter().d(msg);
    }

    public static void d(String msg, Throwable e) {
        new PrinterAdapter().d(msg, e);
    }

    public static void i(String msg) {
        new PrinterAdapter().i(msg);
    }

    public static void i(String msg, Throwable e) {
        new PrinterAdapter().i(msg, e);
    }

    public static void w(String msg) {
        new PrinterAdapter().w(msg);
    }

    public static void w(String msg, Throwable e) {
        new PrinterAdapter().w(msg, e);
    }

    public static void e(String msg) {
        new PrinterAdapter().e(msg);
    }

    public static void e(String msg, Throwable e) {
        new PrinterAdapter().e(msg, e);
    }

    static class Config {

        private final String tag;

        /**
         * Consulted only by adapters that called report().
         */
        private final Printer reportablePrinter;

        private final Printer logcatPrinter;

        private Config(Builder builder) {
            // A null builder tag falls back to the default tag.
            tag = builder.tag != null ? builder.tag : TAG;
            logcatPrinter = builder.logcatPrinter;
            reportablePrinter = builder.reportablePrinter;
        }

        public static class Builder {

            Builder() {
            }

            private String tag;

            /**
             * Logcat output is on by default; passing null to setLogcatPrinter turns it off.
             */
            private Printer logcatPrinter = new LogcatPrinter();

            /**
             * Null by default, so report() has no effect until a reportable printer is set.
             */
            private Printer reportablePrinter;

            public Builder setTag(String tag) {
                this.tag = tag;
                return this;
            }

            public Builder setLogcatPrinter(Printer logcatPrinter) {
                this.logcatPrinter = logcatPrinter;
                return this;
            }

            public Builder setReportablePrinter(Printer reportablePrinter) {
                this.reportablePrinter = reportablePrinter;
                return this;
            }

            /**
             * Replaces the shared config at once; adapters created earlier keep their copied tag
             * but use the new printers on their next call.
             */
            public Config setUp() {
                config = new Config(this);
                return config;
            }

        }
    }

    public static class PrinterAdapter {

        private boolean report;
        /**
         * Copied when the adapter is created; a later setUp does not change it.
         */
        private String tag = config.tag;

        /**
         * Builds a fresh MergePrinter on every call, logcat first and then the reportable printer
         * if report() was requested. Returns null when neither applies, which the log methods
         * treat as nothing to print.
         */
        protected Printer getPrinter() {
            MergePrinter printer = new MergePrinter();
            if (config.logcatPrinter != null) {
                printer.addPrinter(config.logcatPrinter);
            }
            if (report && config.reportablePrinter != null) {
                printer.addPrinter(config.reportablePrinter);
            }
            return printer.isEmpty() ? null : printer;
        }

        public PrinterAdapter tag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Sends this adapter's messages to the reportable printer as well as to logcat.
         */
        public PrinterAdapter report() {
            this.report = true;
            return this;
        }

        /**
         * Each log method resolves the printer anew and does nothing when getPrinter returns null.
         */
        public void v(String msg) {
            Printer printer = getPrinter();
            if (printer != null) {
                printer.v(tag, msg);
            }
        }

        public void v(String msg, Throwable e) {
            Printer printer = getPrinter();
            if (printer != null) {
                printer.v(tag, msg, e);
            }
        }

        public void d(String msg) {
            Printer printer = getPrinter();
            if (printer != null) {
                printer.d(tag, msg);
            }
        }

        public void d(String msg, Throwable e) {
            Printer printer = getPrinter();
            if (printer != null) {
                printer.d(tag, msg, e);
            }
        }

        public void i(String msg) {
            Printer printer = getPrinter();
            if (printer != null) {
                printer.i(tag, msg);
            }
        }

        public void i(String msg, Throwable e) {
            Printer printer = getPrinter();
            if (printer != null) {
                printer.i(tag, msg, e);
            }
        }

        public void w(String msg) {
            Printer printer = getPrinter();
            if (printer != null) {
                printer.w(tag, msg);
            }
        }

        public void w(String msg, Throwable e) {
            Printer printer = getPrinter();
            if (printer != null) {
                printer.w(tag, msg, e);
            }
        }

        public void e(String msg) {
            Printer printer = getPrinter();
            if (printer != null) {
                printer.e(tag, msg);
            }
        }

        public void e(String msg, Throwable e) {
            Printer printer = getPrinter();
            if (printer != null) {
                printer.e(tag, msg, e);
            }
        }

    }

    /**
     * One method per level, each with and without a throwable; implementations receive the tag
     * chosen by the adapter.
     */
    public interface Printer {

        void v(String tag, String msg);

        void v(String tag, String msg, Throwable e);

        void d(String tag, String msg);

        void d(String tag, String msg, Throwable e);

        void i(String tag, String msg);

        void i(String tag, String msg, Throwable e);

        void w(String tag, String msg);

        void w(String tag, String msg, Throwable e);

        void e(String tag, String msg);

        void e(String tag, String msg, Throwable e);

    }

    /**
     * Forwards each call to android.util.Log at the matching level.
     */
    private static final class LogcatPrinter implements Printer {

        @Override
        public void v(String tag, String msg) {
            Log.v(tag, msg);
        }

        @Override
        public void v(String tag, String msg, Throwable e) {
            Log.v(tag, msg, e);
        }

        @Override
        public void d(String tag, String msg) {
            Log.d(tag, msg);
        }

        @Override
        public void d(String tag, String msg, Throwable e) {
            Log.d(tag, msg, e);
        }

        @Override
        public void i(String tag, String msg) {
            Log.i(tag, msg);
        }

        @Override
        public void i(String tag, String msg, Throwable e) {
            Log.i(tag, msg, e);
        }

        @Override
        public void w(String tag, String msg) {
            Log.w(tag, msg);
        }

        @Override
        public void w(String tag, String msg, Throwable e) {
            Log.w(tag, msg, e);
        }

        @Override
        public void e(String tag, String msg) {
            Log.e(tag, msg);
        }

        @Override
        public void e(String tag, String msg, Throwable e) {
            Log.e(tag, msg, e);
        }

    }

    /**
     * Passes every call to each added printer in insertion order; a printer added twice prints
     * twice, and an exception from one stops the printers after it.
     */
    static class MergePrinter implements Printer {

        private final List<Printer> printerList = new ArrayList<>();

        /**
         * Lets getPrinter tell that no printer was added.
         */
        public boolean isEmpty() {
            return printerList.isEmpty();
        }

        public void addPrinter(Printer printer) {
            printerList.add(printer);
        }

        @Override
        public void v(String tag, String msg) {
            for (Printer printer : printerList) {
                printer.v(tag, msg);
            }
        }

        @Override
        public void v(String tag, String msg, Throwable e) {
            for (Printer printer : printerList) {
                printer.v(tag, msg, e);
            }
        }

        @Override
        public void d(String tag, String msg) {
            for (Printer printer : printerList) {
                printer.d(tag, msg);
            }
        }

        @Override
        public void d(String tag, String msg, Throwable e) {
            for (Printer printer : printerList) {
                printer.d(tag, msg, e);
            }
        }

        @Override
        public void i(String tag, String msg) {
            for (Printer printer : printerList) {
                printer.i(tag, msg);
            }
        }

        @Override
        public void i(String tag, String msg, Throwable e) {
            for (Printer printer : printerList) {
                printer.i(tag, msg, e);
            }
        }

        @Override
        public void w(String tag, String msg) {
            for (Printer printer : printerList) {
                printer.w(tag, msg);
            }
        }

        @Override
        public void w(String tag, String msg, Throwable e) {
            for (Printer printer : printerList) {
                printer.w(tag, msg, e);
            }
        }

        @Override
        public void e(String tag, String msg) {
            for (Printer printer : printerList) {
                printer.e(tag, msg);
            }
        }

        @Override
        public void e(String tag, String msg, Throwable e) {
            for (Printer printer : printerList) {
                printer.e(tag, msg, e);
            }
        }

    }

}
