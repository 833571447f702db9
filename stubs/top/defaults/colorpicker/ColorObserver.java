// Stand-in for colorpicker's colour observer (top.defaults:colorpicker, not served): receives the
// chosen colour.
package top.defaults.colorpicker;

public interface ColorObserver {
    void onColorPicked(int color);
}
