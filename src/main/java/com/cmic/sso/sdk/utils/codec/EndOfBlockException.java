package com.cmic.sso.sdk.utils.codec;

import java.io.IOException;

/**
 * Thrown by {@link StreamCodec#writeChunk} when the input has no more data: it ends the loop of process().
 */
public class EndOfBlockException extends IOException {
}
