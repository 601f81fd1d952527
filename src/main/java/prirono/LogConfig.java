/*
 * Holds logging settings as nullable fields, where null means "not set", so partial configs can be
 * layered over defaults() with merge. toXml renders only the set values into a log element with
 * server, console and file children, and toString serialises that same XML. SimpleLogger renders
 * these values when no log node is configured. The setters return this so calls can be chained.
 */
package prirono;

import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlSerializable;

public final class LogConfig implements XmlSerializable {

    public Boolean consoleEnabled;
    public Boolean noStdout;
    public Boolean fileEnabled;
    public java.lang.String logPath;
    public Boolean serverEnabled;
    public Integer rateLimit;
    public Long mask;

    /**
     * Sets every field. Because merge copies only non-null values, a config built from this stays
     * fully set unless setLogPath(null) clears the path.
     */
    public static LogConfig defaults() {
        LogConfig config = new LogConfig();
        config.consoleEnabled = Boolean.TRUE;
        config.noStdout = Boolean.FALSE;
        config.fileEnabled = Boolean.TRUE;
        config.logPath = ".";
        config.serverEnabled = Boolean.FALSE;
        config.rateLimit = Integer.valueOf(2000);
        config.mask = 0L;
        return config;
    }

    /**
     * Each non-null field of other replaces the current value, and each null field leaves it
     * unchanged, so a null can never be merged in. other itself must not be null.
     */
    public void merge(LogConfig other) {
        if(other.consoleEnabled != null) {
            this.consoleEnabled = other.consoleEnabled;
        }

        if(other.noStdout != null) {
            this.noStdout = other.noStdout;
        }

        if(other.fileEnabled != null) {
            this.fileEnabled = other.fileEnabled;
        }

        if(other.logPath != null) {
            this.logPath = other.logPath;
        }

        if(other.serverEnabled != null) {
            this.serverEnabled = other.serverEnabled;
        }

        if(other.rateLimit != null) {
            this.rateLimit = other.rateLimit;
        }

        if(other.mask != null) {
            this.mask = other.mask;
        }

    }

    /**
     * A null path disables file logging and clears the path. Any other path enables it, e.g.
     * setLogPath("logs") sets fileEnabled to TRUE and logPath to "logs".
     */
    public LogConfig setLogPath(String path) {
        if(path == null) {
            this.fileEnabled = Boolean.FALSE;
            this.logPath = null;
        } else {
            this.fileEnabled = Boolean.TRUE;
            this.logPath = path;
        }

        return this;
    }

    @Override
    public XmlNode toXml() {
        XmlNode node = new XmlNode("log");
        // Attributes are added only for set values. "" + value uses the boxed value's toString, so
        // rateLimit 2000 gives ratelimit="2000".
        node.setAttribute("type", "NORMAL");
        if(this.rateLimit != null) {
            node.setAttribute("ratelimit", "" + this.rateLimit);
        }

        if(this.mask != null) {
            node.setAttribute("mask", "" + this.mask);
        }

        // Children are written only when isAnyEnabled holds. With console and file both FALSE and
        // server unset or FALSE, the element carries just its attributes.
        if(this.isAnyEnabled()) {
            XmlNode child;
            if(this.serverEnabled != null) {
                child = new XmlNode("server");
                child.setAttribute("useold", "true");
                child.setAttribute("enabled", "" + this.serverEnabled);
                node.addChild(child);
            }

            if(this.consoleEnabled != null) {
                child = new XmlNode("console");
                child.setAttribute("enabled", "" + this.consoleEnabled);
                if(this.noStdout != null) {
                    child.setAttribute("nostdout", "" + this.noStdout);
                }

                node.addChild(child);
            }

            // The file child is written if either file field is set. When fileEnabled is unset
            // here, the enabled attribute renders as "null".
            if(this.fileEnabled != null || this.logPath != null) {
                child = new XmlNode("file");
                child.setAttribute("enabled", "" + this.fileEnabled);
                if(this.logPath != null) {
                    child.setAttribute("logpath", this.logPath);
                }

                node.addChild(child);
            }
        }

        return node;
    }

    /**
     * An unset console or file counts as enabled, while server counts only when it is explicitly
     * TRUE. All fields null yields true; console FALSE, file FALSE and server null yields false.
     */
    public boolean isAnyEnabled() {
        return this.consoleEnabled == null || this.consoleEnabled.booleanValue() || this.fileEnabled == null || this.fileEnabled.booleanValue() || this.serverEnabled != null && this.serverEnabled.booleanValue();
    }

    public LogConfig setConsoleEnabled(boolean enabled) {
        this.consoleEnabled = Boolean.valueOf(enabled);
        return this;
    }

    @Override
    public String toString() {
        return this.toXml().serialize();
    }

    public LogConfig setServerEnabled(boolean enabled) {
        this.serverEnabled = Boolean.valueOf(enabled);
        return this;
    }
}
