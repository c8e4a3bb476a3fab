// Stand-in for the coroutine library's segment type, which CompatUtils.requireSegment hands back.
package k2;

public class s_2 {
}
