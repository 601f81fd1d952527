/*
 * Tries each diagnostics class by name, in order, and returns the first one that loads and
 * instantiates. A failure of any kind moves on to the next class.
 */
package prirono.diagnostics;

import prirono.util.TextBuilder;

/**
 * Picks the richest diagnostics provider this runtime can load: java.lang.management (absent on
 * Android), then nanoTime, then the default. If none loads, this class itself is the provider and
 * keeps the base hooks.
 */
final class DiagnosticsFactory extends DiagnosticsBase {
    static DiagnosticsBase create() {
        final String[] names = {"JdkDiagnostics", "NanoTimeDiagnostics", "DefaultDiagnostics"};
        for (int i = 0; i < names.length; i++) {
            try {
                // Class.newInstance needs an accessible no-argument constructor. Any Throwable,
                // including a missing class or a failed cast, counts as unavailable.
                return (DiagnosticsBase) Class.forName("prirono.diagnostics." + names[i]).newInstance();
            } catch (Throwable t) {
                // not available here: try the next one
            }
        }
        return new DiagnosticsFactory();
    }

    @Override
    public void reportError(TextBuilder sb, Throwable t) {
        // Writes only the throwable's own text, with no stack trace and no causes.
        sb.appendObject(t);
    }
}
