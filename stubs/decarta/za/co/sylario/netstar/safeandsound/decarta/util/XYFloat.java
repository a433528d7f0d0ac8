// Stand-in for the vendored deCarta map SDK's XYFloat: a pair of pixel values.
package za.co.sylario.netstar.safeandsound.decarta.util;

public class XYFloat {

    public float x;
    public float y;

    public XYFloat(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
