package prirono.util.xml;

/**
 * An entity defined outside the document; the parser supports none.
 */
public interface ExternalEntity {
}
