/*
 * Writes each log record to the console as one line. A record whose level (the low 7 bits of its
 * flags) exceeds maxloglevel, 100 by default, is dropped. Levels above 5 go to stdout unless the
 * 0x400 flag is set; all other records go to stderr. For example, flags 0x407 give level 7, and
 * the set 0x400 bit sends the line to stderr. One shared buffer is refilled for each record, so
 * formatting and printing both happen under the monitor.
 */
package prirono;

import prirono.util.AttributeParser;
import prirono.util.CharArrayBuilder;
import prirono.util.xml.XmlNodeView;

public final class ConsoleLogger implements LogWriter {
   private final ObjectMonitor logger = ObjectMonitor.forObject(this);
   private final CharArrayBuilder buffer = new CharArrayBuilder();
   private final LogSink output;
   private LogContext formatter;
   private boolean started;
   private final boolean noStdout;
   private final int maxLevel;

   public ConsoleLogger(LogSink handler, XmlNodeView config) {
      this.formatter = LogContext.DEFAULT;
      this.output = handler;
      // started begins false only when LogContext.delayedStart is set; markStarted sets it true on
      // the first record that passes the level filter.
      this.started = !LogContext.delayedStart;
      this.noStdout = AttributeParser.lenientBoolean(config, "nostdout", false);
      this.maxLevel = AttributeParser.lenientInt(config, "maxloglevel", 100);
   }

   private boolean formatLine(Loggable record) {
      this.buffer.clear();
      this.output.format(this.formatter, this.buffer, record, 0L);
      this.formatter.finishLine(this.buffer);
      boolean outputted;
      // A record that formats to nothing returns false, so no blank line is printed.
      if(this.buffer.length() == 0) {
         outputted = false;
      } else {
         this.buffer.appendChar2('\n');
         outputted = true;
      }

      return outputted;
   }

   @Override
   public void log(Loggable record) {
      if((record.getLevelFlags() & 127) <= this.maxLevel) {
         synchronized(this.logger) {
            this.markStarted();
            // Levels above 5 without the 0x400 flag go to stdout, the rest to stderr
            if((record.getLevelFlags() & 127) > 5 && (record.getLevelFlags() & 1024) != 1024) {
               if(!this.noStdout && this.formatLine(record)) {
                  System.out.print(this.buffer.toString());
               }
            } else if(this.formatLine(record)) {
               // stdout is flushed first so that its earlier lines appear before this stderr line.
               System.out.flush();
               System.err.print(this.buffer.toString());
               System.err.flush();
            }
         }
      }

   }

   public void markStarted() {
      if(!this.started) {
         this.started = true;
      }

   }

   @Override
   public void flush() {
      System.out.flush();
      System.err.flush();
   }
}
