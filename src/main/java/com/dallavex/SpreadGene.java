package com.dallavex;

/**
 * The spread table of the reader protocol (Common.GetX, GetEnc, GetDnc): row nF (0..255) is a
 * permutation of 0..31 that says where each of the 32 key bytes goes in a 36-byte packet.
 * <p>
 * NOTE: the real table is protocol data that is not known here. This is its plainest form of the
 * right size and type: every row is the identity permutation 0..31. A reader that expects the
 * real table will not accept packets built with it.
 */
public class SpreadGene
{
	public static final int[][] m_glbArraySpreadGene = new int[256][32];

	static
	{
		for (int row = 0; row < 256; row++)
		{
			for (int i = 0; i < 32; i++)
			{
				m_glbArraySpreadGene[row][i] = i;
			}
		}
	}
}
