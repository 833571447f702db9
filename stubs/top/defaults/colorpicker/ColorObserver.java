// Stand-in for colorpicker's colour observer (top.defaults:colorpicker, not served; the caller uses
// the minified names e_3 and b): receives the chosen colour.
package top.defaults.colorpicker.e_2;

public interface e_3 {
    void b(int color);
}
