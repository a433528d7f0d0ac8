// Stand-in for the vendored deCarta map SDK's XYInteger: a pair of whole pixel values.
package za.co.sylario.netstar.safeandsound.decarta.util;

public class XYInteger {

    public int x;
    public int y;

    public XYInteger(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
