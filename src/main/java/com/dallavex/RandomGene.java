package com.dallavex;

/**
 * The key material of the reader protocol: Common copies a 16-byte key from offset nK (at most
 * 4672) of this array, so it holds 4672 + 16 = 4688 bytes.
 * <p>
 * NOTE: the real content is protocol data that is not known here. This is its plainest form of
 * the right size and type: all bytes are zero. A reader that expects the real keys will not
 * accept packets built with it.
 */
public class RandomGene
{
	public static final byte[] m_glbArrayRandomGene = new byte[4688];
}
