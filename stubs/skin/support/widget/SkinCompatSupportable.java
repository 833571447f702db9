// Stand-in for skin-support's SkinCompatSupportable (not served): a view that re-applies its
// skinned resources when asked.
package skin.support.widget;

public interface SkinCompatSupportable {
    void applySkin();
}
