/*
 * Receives the stream's configuration as raw XML text.
 */
package prirono.osa2.listeners;

/**
 * Is told the user configuration a stream came with, as XML text.
 */
public interface StreamConfigurationListener {
	void gotStreamConfiguration(String streamConfXml);
}
