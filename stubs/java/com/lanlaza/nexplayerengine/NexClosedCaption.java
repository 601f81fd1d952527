package com.lanlaza.nexplayerengine;

/**
 * Stand-in for the NexPlayer SDK's caption payload. The code only passes it on to the caption
 * renderer, and the stand-in engine decodes no captions, so it carries nothing.
 */
public class NexClosedCaption {
}
