/*
 * Inclusive start and end positions, both -1 until assigned.
 */
package unnamed;

public final class PosRange
{
	int start = -1, end = -1;
}
