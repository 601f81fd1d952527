package prirono.util.xml;

import prirono.collect.util.Transform;

/**
 * The transform that changes nothing.
 */
final class EmptyTransform implements Transform {
}
